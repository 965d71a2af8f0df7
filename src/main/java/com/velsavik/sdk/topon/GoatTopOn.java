/*
 * Loads and shows rewarded video ads through the TopOn SDK for ad positions held by AdStorage.
 * initSDK must run first: it checks manifest meta-data, initializes the SDK and calls
 * AdStorage.getAdPositions. loadAd resolves a caller identify to a placement id, attaches request
 * data, registers the ad in AdStorage and loads it. showAd later looks the ad up by the same
 * identify, swaps in a play listener, reports open, fail, close and reward events through
 * LogManager, and drops the stored ad on close, so each show needs a fresh load.
 */
package com.velsavik.sdk.topon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.velsavik.sdk.Logger;
import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.bean.GoatRole;
import com.velsavik.sdk.common.utils.Crypts;
import com.velsavik.sdk.common.utils.Device;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.topon.bean.AdInfo;
import com.velsavik.sdk.topon.bean.AdPosition;
import com.velsavik.sdk.topon.event.LogManager;
import com.velsavik.sdk.topon.interfaces.ATRewardVideoLoadListener;
import com.velsavik.sdk.topon.interfaces.ATRewardVideoPlayListener;
import com.velsavik.sdk.topon.interfaces.GoatAdListener;
import com.velsavik.sdk.topon.interfaces.GoatAdLoadListener;
import com.velsavik.sdk.topon.storage.AdStorage;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class GoatTopOn {
    public static final String TAG = "plugin-topOn";

    /**
     * Returns true only when both the game id and the AdMob application id meta-data are
     * non-empty. It also has a side effect: on Android P and later, in any process whose name
     * differs from the package name, it gives WebView a per-process data directory suffix, which
     * WebView needs when more than one process uses it.
     */
    public static boolean enable(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!context.getPackageName().equals(processName)) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }
        String gameId = MetaData.getInstance(context).getGameId();
        String admobAppId = MetaData.getInstance(context).getValue("com.google.android.gms.ads.APPLICATION_ID");
        if (TextUtils.isEmpty(admobAppId) || TextUtils.isEmpty(gameId)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Throws NullPointerException when enable fails or when TOPON_APP_ID or TOPON_APP_KEY
     * meta-data is empty. Because enable runs here, the WebView suffix is applied during init too.
     * The SDK receives the application context rather than the activity.
     */
    public static void initSDK(Activity activity) {
        if (!enable(activity)) {
            throw new NullPointerException("TopOn App Id or Game Id is missing!");
        }
        String appId = MetaData.getInstance(activity).getValue("TOPON_APP_ID");
        String appKey = MetaData.getInstance(activity).getValue("TOPON_APP_KEY");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            throw new NullPointerException("TopOn App Id or TopOn App Key is empty!");
        }
        ATSDK.init(activity.getApplicationContext(), appId, appKey);
        // Sandbox builds turn on network debug logging and the SDK integration check.
        if (MetaData.getInstance(activity).isSandbox()) {
            ATSDK.setNetworkLogDebug(true);
            Log.d(TAG, "initSDK: " + ATSDK.getSDKVersionName());
            ATSDK.integrationChecking(activity);
        }
        AdStorage.getAdPositions(activity);
        Logger.print("GT_VERSION", "com.velsavik.sdk.topon", "3.0.11", "SDK_VERSION", ATSDK.getSDKVersionName());
    }

    public static void loadAd(Activity activity, String identify, final GoatRole role, GoatAdLoadListener loadListener) {
        // The start event fires before any lookup, so it comes before even the early failures
        // below.
        loadListener.onAdLoadStart();
        AdPosition adPosition = AdStorage.getAdPosition(identify);
        if (adPosition == null) {
            Log.d(TAG, "loadAd fail: " + identify + " is not exist");
            loadListener.onAdLoadFail(identify + " is not exist");
            return;
        }
        // A position known to AdStorage can still lack its server-side advertise entry or
        // placement id. That case fails with a different message from the unknown-identify case.
        if (adPosition.advertise == null || TextUtils.isEmpty(adPosition.advertise.identify)) {
            Log.d(TAG, "loadAd fail: " + identify + " not exist in service , please concat us!");
            loadListener.onAdLoadFail(identify + " not exist in service , please concat us!");
            return;
        }
        // The advertise identify is the TopOn placement id. The caller's identify only serves as
        // the local key.
        ATRewardVideoAd atRewardVideoAd = new ATRewardVideoAd(activity, adPosition.advertise.identify);
        atRewardVideoAd.setAdListener(new ATRewardVideoLoadListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d(TAG, "onRewardedVideoAdLoaded:" + identify);
                loadListener.onAdLoadSuccess(identify);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                Log.d(TAG, "onRewardedVideoAdFailed:" + adError.getFullErrorInfo());
                loadListener.onAdLoadFail(adError.getFullErrorInfo());
            }
        });

        // Must run before load so the local extra is attached to this request and the ad is linked
        // in AdStorage under identify, which showAd depends on.
        setPlacementIdLocalExtra(activity, role, identify, adPosition.advertise.identify, atRewardVideoAd);

        atRewardVideoAd.load();
    }

    public static void showAd(Activity activity, String identify, final GoatRole role, final GoatAdListener listener) {
        Log.d(TAG, "showAd：" + identify);
        // The AdInfo is the one setPlacementIdLocalExtra linked during loadAd. A null rewarded ad
        // means the ad was never loaded or was removed after closing.
        AdInfo adInfo = AdStorage.getAdInfo(identify);
        if (adInfo == null || adInfo.getAdPosition() == null) {
            Log.d(TAG, "loadAd fail: " + identify + " is not exist");
            listener.onAdPlayFailed(identify + " is not exist");
            return;
        }
        if (adInfo.getAdPosition().advertise == null || TextUtils.isEmpty(adInfo.getAdPosition().advertise.identify)) {
            Log.d(TAG, "loadAd fail: " + identify + " not exist in service , please concat us!");
            listener.onAdPlayFailed(identify + " not exist in service , please concat us!");
            return;
        }
        if (adInfo.getRewardedAd() == null) {
            listener.onAdPlayFailed(identify + " Ad is not exist or Ad is dismissed, please try after login again");
            return;
        }

        // Replaces the load listener set in loadAd. Play start, fail, close and reward events also
        // go to LogManager with the reward custom data and network firm id, using empty strings
        // when the SDK passes no ad info.
        adInfo.getRewardedAd().setAdListener(new ATRewardVideoPlayListener() {
            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                Log.d(TAG, "onRewardedVideoAdPlayStart: " + atAdInfo);
                LogManager.report(activity, LogManager.KEY_OPEN, adInfo, atAdInfo != null ? atAdInfo.getRewardUserCustomData() : "", atAdInfo != null ? atAdInfo.getNetworkFirmId() + "" : "", role);
                if (listener != null) {
                    listener.onAdPlayStart();
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                Log.d(TAG, "onRewardedVideoAdPlayEnd: " + atAdInfo);
                if (listener != null) {
                    listener.onAdPlayEnd();
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                Log.d(TAG, "onRewardedVideoAdPlayFailed: " + atAdInfo + " adError: " + adError);
                LogManager.report(activity, LogManager.KEY_FAIL, adInfo, atAdInfo != null ? atAdInfo.getRewardUserCustomData() : "", atAdInfo != null ? atAdInfo.getNetworkFirmId() + "" : "", role);
                if (listener != null) {
                    listener.onAdPlayFailed(adError.getFullErrorInfo());
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                Log.d(TAG, "onRewardedVideoAdClosed: " + atAdInfo);
                LogManager.report(activity, LogManager.KEY_CLOSE, adInfo, atAdInfo != null ? atAdInfo.getRewardUserCustomData() : "", atAdInfo != null ? atAdInfo.getNetworkFirmId() + "" : "", role);
                // Because the ad is removed on close, a second showAd for the same identify fails
                // until loadAd runs again.
                AdStorage.removeRewardedAd(identify);
                if (listener != null) {
                    listener.onAdPlayClose();
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                Log.d(TAG, "onRewardedVideoAdPlayClicked: " + atAdInfo);
                if (listener != null) {
                    listener.onAdPlayClicked();
                }
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                Log.d(TAG, "onReward: " + atAdInfo);
                LogManager.report(activity, LogManager.KEY_REWARD, adInfo, atAdInfo != null ? atAdInfo.getRewardUserCustomData() : "", atAdInfo != null ? atAdInfo.getNetworkFirmId() + "" : "", role);
                if (listener != null) {
                    listener.onAdPlayReward(atAdInfo);
                }
            }
        });
        // An ad that is linked but still loading or failed to load is not ready, so a failure is
        // reported instead of a show.
        if (adInfo.getRewardedAd().isAdReady()) {
            adInfo.getRewardedAd().show(activity);
        } else {
            listener.onAdPlayFailed("Return Ad is empty");
        }
    }

    /**
     * Builds a per-request id and the local extra TopOn carries with the ad. The app id comes from
     * GOAT_APP_ID meta-data, or from the package name when that is empty.
     */
    private static void setPlacementIdLocalExtra(Activity activity, GoatRole role, String identify, String placementId, ATRewardVideoAd atRewardVideoAd) {
        String gid = MetaData.getInstance(activity).getGameId();
        String aid = MetaData.getInstance(activity).getValue("GOAT_APP_ID");
        if (TextUtils.isEmpty(aid)) {
            aid = activity.getPackageName();
        }
        String platform = MetaData.getInstance(activity).getValue("GOAT_PLATFORM");
        String oid = Device.get(3);
        // The platform match ignores case and only replaces an empty slot 3 value.
        if ("huawei".equalsIgnoreCase(platform) && TextUtils.isEmpty(oid)) {
            oid = Device.get(8);
        }
        // this package always takes the id from slot 8, falling back to slot 2
        if (aid.equals("com.renmevik.goat.huawei")) {
            oid = Device.get(8);
            if (TextUtils.isEmpty(oid)) {
                oid = Device.get(2);
            }
        }
        // The MD5 input mixes Device.get slot values, game, app, user, server and role ids with
        // the current time in milliseconds and a random number from 1 to 1000 (nextInt(1000)
        // yields 0 to 999, plus 1). As a result, two loads for the same role get different ids. A
        // logged-out user contributes an empty string, and role must be non-null.
        String customId = Crypts.md5(
                Device.get(4)
                        + oid
                        + gid
                        + aid
                        + (AuthManager.currentLoginUser(activity) != null ? AuthManager.currentLoginUser(activity).getUserId() : "")
                        + role.getGoatServerId()
                        + role.getGoatRoleId()
                        + System.currentTimeMillis()
                        + Device.get(5)
                        + (new Random().nextInt(1000) + 1)
                        + "TopOn"
                        + placementId
        );

        Log.d(TAG, "identify: " + identify + " - placementId: " + placementId + " - customId: " + customId);
        JsonObject jsonObject = new JsonObject();
        // Integer.valueOf throws NumberFormatException if the game id meta-data is not numeric,
        // which aborts loadAd before the ad loads.
        jsonObject.addProperty("game_id", Integer.valueOf(MetaData.getInstance(activity).getGameId()));
        jsonObject.addProperty("app_id", aid);
        jsonObject.addProperty("request_id", customId);
        jsonObject.addProperty("server_id", role.getGoatServerId());
        jsonObject.addProperty("role_id", role.getGoatRoleId());

        Map<String, Object> map = new HashMap<>();

        // user_id is added only for a logged-in user with a non-empty id. user_custom_data, the
        // JSON string above, is always present.
        if (AuthManager.currentLoginUser(activity) != null && !TextUtils.isEmpty(AuthManager.currentLoginUser(activity).getUserId())) {
            map.put("user_id", AuthManager.currentLoginUser(activity).getUserId());
        }
        map.put("user_custom_data", jsonObject.toString());

        // The extra goes on the ad that is loaded next, so its request and reward carry it.
        atRewardVideoAd.setLocalExtra(map);

        // Stores the ad and its request id under identify for showAd. A later load for the same
        // identify passes a new ad and a new id.
        AdStorage.adPositionLinkRewardedAd(identify, customId, atRewardVideoAd);
    }

    /**
     * Maps a network firm id to a display name. Ids without a case, such as 18, fall back to
     * Others. Case order does not affect matching, so 50, listed after 66, still matches.
     */
    private static String transform(int firmId) {
        String firmName = "Others";
        switch (firmId) {
            case 1:
                firmName = "Facebook";
                break;
            case 2:
                firmName = "Admob";
                break;
            case 3:
                firmName = "Inmobi";
                break;
            case 4:
                firmName = "Flurry";
                break;
            case 5:
                firmName = "Applovin";
                break;
            case 6:
                firmName = "Mintegral";
                break;
            case 7:
                firmName = "Mopub";
                break;
            case 8:
                firmName = "腾讯广告（GDT）";
                break;
            case 9:
                firmName = "Chartboost";
                break;
            case 10:
                firmName = "Tapjoy";
                break;
            case 11:
                firmName = "Ironsource";
                break;
            case 12:
                firmName = "UnityAds";
                break;
            case 13:
                firmName = "Vungle";
                break;
            case 14:
                firmName = "Adcolony";
                break;
            case 15:
                firmName = "穿山甲（CSJ）";
                break;
            case 16:
                firmName = "聚量传媒";
                break;
            case 17:
                firmName = "Oneway";
                break;
            case 19:
                firmName = "金山云";
                break;
            case 21:
                firmName = "Appnext";
                break;
            case 22:
                firmName = "百度";
                break;
            case 23:
                firmName = "Nend";
                break;
            case 24:
                firmName = "Maio";
                break;
            case 25:
                firmName = "StartApp";
                break;
            case 26:
                firmName = "SuperAwesome";
                break;
            case 28:
                firmName = "快手";
                break;
            case 29:
                firmName = "Sigmob";
                break;
            case 32:
                firmName = "myTarget";
                break;
            case 35:
                firmName = "交叉推广（MyOffer）";
                break;
            case 36:
                firmName = "Ogury";
                break;
            case 37:
                firmName = "Fyber";
                break;
            case 39:
                firmName = "Huawei";
                break;
            case 40:
                firmName = "Helium";
                break;
            case 45:
                firmName = "Kidoz";
                break;
            case 49:
                firmName = "米盟";
                break;
            case 51:
                firmName = "游可赢（Klevin）";
                break;
            case 66:
                firmName = "TopOn Adx";
                break;
            case 50:
                firmName = "Pangle";
                break;
        }
        return firmName;
    }
}
