/*
 * Stand-in for the publisher SDK's entry point (com.union.sdk.UnionSDK), not served by any registry.
 * The publisher's sign-in, billing, ad, analytics, sharing and user-centre services are not rebuilt:
 * this plain stand-in keeps only the members AppActivity calls and answers from what it is given and
 * from this device. Accounts are guest accounts made here; billing answers unpaid unless a test's
 * own call sets it paid; ads play only the identifiers set before; what the real SDK would send to
 * its servers (events, roles, logs, pages) is logged under the tag "UnionSDK".
 */
package com.union.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.union.sdk.bean.None;
import com.union.sdk.bean.UnionEventParams;
import com.union.sdk.bean.UnionIpInfo;
import com.union.sdk.bean.UnionPay;
import com.union.sdk.bean.UnionRole;
import com.union.sdk.bean.UnionUser;
import com.union.sdk.common.interfaces.AdListener;
import com.union.sdk.common.interfaces.DispatcherCallback;
import com.union.sdk.common.interfaces.DispatcherSuccess;
import com.union.sdk.common.interfaces.UnionListener;
import com.union.sdk.common.utils.Device;
import com.union.sdk.share.SharePicture;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class UnionSDK {
    public static final String TAG = "UnionSDK";
    public static final int ERROR_NOT_INITIALISED = 1001;
    public static final int ERROR_UNPAID = 1002;

    private static UnionSDK INSTANCE = null;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> guardCodes = new HashMap<>();
    private final List<String> testingDevices = new ArrayList<>();
    private final List<String> skuList = new ArrayList<>();
    private final List<String> preAdList = new ArrayList<>();
    private Application application;
    private UnionListener unionListener;
    private UnionUser currentUser;
    private String language = "";
    private boolean paid = false;

    public static synchronized UnionSDK getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UnionSDK();
        }
        return INSTANCE;
    }

    public void initSDK(Application app, Activity activity, DispatcherCallback<JsonObject> callback) {
        application = app;
        Device.init(app);
        JsonObject data = new JsonObject();
        data.addProperty("deviceId", getDeviceId(app));
        callback.onSuccess("", data);
    }

    public void addTestingDevices(List<String> devices) {
        testingDevices.clear();
        testingDevices.addAll(devices);
        Log.i(TAG, "addTestingDevices " + gson.toJson(testingDevices));
    }

    public void setSkuList(Context context, List<String> skus) {
        skuList.clear();
        skuList.addAll(skus);
        Log.i(TAG, "setSkuList " + gson.toJson(skuList));
    }

    public void setUnionListener(UnionListener listener) {
        unionListener = listener;
        Log.i(TAG, "setUnionListener " + listener.getClass().getName());
    }

    /* Accounts: guest accounts made on this device. */

    public void signIn(Activity activity, DispatcherCallback<UnionUser> callback) {
        if (application == null) {
            callback.onFailure(ERROR_NOT_INITIALISED, "SDK not initialised");
            return;
        }
        currentUser = newGuest(getDeviceId(activity));
        callback.onSuccess("", currentUser);
    }

    public void showSwitchAccount(Activity activity) {
        currentUser = newGuest(UUID.randomUUID().toString());
        if (unionListener != null) {
            unionListener.switchAccountEvent(currentUser);
        }
    }

    public void showBindAccount(Activity activity) {
        if (unionListener != null) {
            unionListener.bindAccountEvent(currentUser);
        }
    }

    public void showCancellationAccount(Activity activity) {
        currentUser = null;
        if (unionListener != null) {
            unionListener.cancellationAccountEvent(new None());
        }
    }

    private UnionUser newGuest(String id) {
        UnionUser user = new UnionUser();
        user.userId = "guest-" + id;
        user.token = UUID.randomUUID().toString();
        user.loginType = "guest";
        return user;
    }

    /* Passwords: the verification code stands for the mail and is logged. */

    public void sendGuardCode(Activity activity, String account, DispatcherSuccess<None> callback) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        guardCodes.put(account, code);
        Log.i(TAG, "verification code for " + account + ": " + code);
        callback.onSuccess("verification code sent", new None());
    }

    public void forgotPassword(Activity activity, String account, String code, String newPassword, DispatcherSuccess<None> callback) {
        String sent = guardCodes.get(account);
        if (sent == null || !sent.equals(code) || TextUtils.isEmpty(newPassword)) {
            Log.i(TAG, "forgotPassword refused for " + account);
            return;
        }
        guardCodes.remove(account);
        callback.onSuccess("password reset", new None());
    }

    public void changePassword(Activity activity, String oldPassword, String newPassword, DispatcherSuccess<None> callback) {
        if (TextUtils.isEmpty(newPassword)) {
            Log.i(TAG, "changePassword refused: empty password");
            return;
        }
        callback.onSuccess("password changed", new None());
    }

    /* Billing: unpaid unless a test's own call sets it paid. */

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void purchase(Activity activity, UnionPay pay, DispatcherCallback<JsonObject> callback) {
        Log.i(TAG, "purchase " + gson.toJson(pay));
        if (paid) {
            callback.onSuccess("paid", gson.toJsonTree(pay).getAsJsonObject());
        } else {
            callback.onFailure(ERROR_UNPAID, "unpaid");
        }
    }

    public void subscribe(Activity activity, UnionPay pay, DispatcherSuccess<JsonObject> callback) {
        Log.i(TAG, "subscribe " + gson.toJson(pay));
        if (paid) {
            callback.onSuccess("paid", gson.toJsonTree(pay).getAsJsonObject());
        }
    }

    public void pageHelper(Activity activity, UnionPay pay, DispatcherSuccess<None> callback) {
        Log.i(TAG, "pageHelper " + gson.toJson(pay));
    }

    public void reissueRewardsSilently(Activity activity) {
        Log.i(TAG, "reissueRewardsSilently: nothing to reissue");
    }

    public void startStore(Activity activity, String type, DispatcherSuccess<None> callback) {
        if ("review".equals(type)) {
            callback.onSuccess("", new None());
        } else if ("google".equals(type)) {
            view(activity, "market://details?id=" + activity.getPackageName());
        }
    }

    public void openStoreSubscriptions(Activity activity, String skuId) {
        view(activity, "https://play.google.com/store/account/subscriptions?sku=" + Uri.encode(skuId)
                + "&package=" + activity.getPackageName());
    }

    public void openUrl(Activity activity, String url, UnionRole role) {
        Log.i(TAG, "openUrl " + url + " " + gson.toJson(role));
        view(activity, url);
    }

    private void view(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /* Ads: only the identifiers set before are ready and play. */

    public void setPreAdList(Activity activity, List<String> adIdentifys, UnionRole role) {
        preAdList.clear();
        preAdList.addAll(adIdentifys);
        Log.i(TAG, "setPreAdList " + gson.toJson(preAdList) + " " + gson.toJson(role));
    }

    public boolean isAdReady(Context context, String adIdentify) {
        return preAdList.contains(adIdentify);
    }

    public void loadAdToShow(Activity activity, String adIdentify, UnionRole role, AdListener listener) {
        Log.i(TAG, "loadAdToShow " + adIdentify + " " + gson.toJson(role));
        if (!preAdList.contains(adIdentify)) {
            listener.onAdPlayFailed("no ad loaded for " + adIdentify);
            return;
        }
        listener.onAdPlayStart();
        listener.onAdPlayReward("1");
        listener.onAdPlayEnd();
        listener.onAdPlayClose();
    }

    /* Events, roles, pages and logs: logged as the real SDK would send them. */

    public void logEvent(Context context, String eventName, UnionEventParams params) {
        Log.i(TAG, "logEvent " + eventName + " " + gson.toJson(params));
    }

    public void logEventOnlySelf(Context context, String eventName, UnionEventParams params) {
        Log.i(TAG, "logEventOnlySelf " + eventName + " " + gson.toJson(params));
    }

    public void trackRole(Activity activity, UnionRole role, HashMap<String, String> params) {
        Log.i(TAG, "trackRole " + gson.toJson(role) + " " + gson.toJson(params));
    }

    public void startProfile(Activity activity, UnionRole role) {
        Log.i(TAG, "startProfile " + gson.toJson(role));
    }

    public void startCustomService(Activity activity, UnionRole role) {
        Log.i(TAG, "startCustomService " + gson.toJson(role));
    }

    public void setLanguage(Activity activity, String language) {
        this.language = language;
        Log.i(TAG, "setLanguage " + language);
    }

    public void uploadHbLogs(Activity activity) {
        Log.i(TAG, "uploadHbLogs");
    }

    public void stopHbLogs(Activity activity) {
        Log.i(TAG, "stopHbLogs");
    }

    public void closeHBLogs(Activity activity) {
        Log.i(TAG, "closeHBLogs");
    }

    public void share(Activity activity, String platform, SharePicture picture, DispatcherSuccess<None> callback) {
        Log.i(TAG, "share " + platform + " " + (picture == null ? "null" : picture.getClass().getSimpleName() + gson.toJson(picture)));
        if (picture != null) {
            callback.onSuccess("", new None());
        }
    }

    /* Device and SDK info: from this device and this stand-in's own state. */

    public void getIpInfo(Activity activity, DispatcherSuccess<UnionIpInfo> callback) {
        UnionIpInfo info = new UnionIpInfo();
        info.ip = localIpv4();
        info.country = Locale.getDefault().getCountry();
        callback.onSuccess("", info);
    }

    private static String localIpv4() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "no network interface", e);
        }
        return "";
    }

    public String getSystemInfo(Context context, String key) {
        switch (key) {
            case "model":
                return Build.MODEL;
            case "brand":
                return Build.BRAND;
            case "manufacturer":
                return Build.MANUFACTURER;
            case "osVersion":
                return Build.VERSION.RELEASE;
            case "sdkInt":
                return String.valueOf(Build.VERSION.SDK_INT);
            case "language":
                return Locale.getDefault().getLanguage();
            case "country":
                return Locale.getDefault().getCountry();
            default:
                return "";
        }
    }

    public String getSdkInfo(Context context, String key) {
        switch (key) {
            case "deviceId":
                return getDeviceId(context);
            case "platform":
                return getPlatform(context);
            case "language":
                return language;
            case "userId":
                return currentUser == null ? "" : currentUser.userId;
            default:
                return "";
        }
    }

    /** The store that installed the game: "google" for Google Play, else the installer, or "". */
    public String getPlatform(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if (installer == null) {
            return "";
        }
        return "com.android.vending".equals(installer) ? "google" : installer;
    }

    /** The device's Android id, or, where it has none, an id made once and kept by this stand-in. */
    public String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        return keptId(context, "device_id");
    }

    /** An id made once on this device and kept by this stand-in under the key. */
    public String keptId(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("union_sdk", Context.MODE_PRIVATE);
        String id = preferences.getString(key, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(key, id).apply();
        }
        return id;
    }

    public int hasGooglePlayServices(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /* Lifecycle: logged. */

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void dispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
