/*
 * A lazily created singleton facade for the SDK, through which games reach sign-in, account,
 * billing, store and reporting features. Most public methods pass straight through to SDKBase. The
 * logic that lives here is Play Games sign-in, the launching of purchases, subscriptions and
 * pre-registration, out-of-app purchase handling, and store navigation. signIn goes through
 * playGamesSign when the Play Games plugin is enabled. New users then try a silent Play Games
 * login and fall back to the interactive one, and both paths end in a "pgs" bind-third sign-in
 * request. The billing entry points register the caller's callback on a client or service
 * singleton before starting the activity or service. Purchase, subscribe and the store methods are
 * gated by locker.allowClick, each under its own key.
 */
package com.velsavik.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.base.api.SDKBase;
import com.velsavik.sdk.base.plugin.PluginPlayGames;
import com.velsavik.sdk.bean.GoatEventParams;
import com.velsavik.sdk.bean.GoatPay;
import com.velsavik.sdk.bean.GoatRole;
import com.velsavik.sdk.bean.GoatSku;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.bean.GooglePurchase;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.billing.GoatOOAPService;
import com.velsavik.sdk.billing.GoatPayActivity;
import com.velsavik.sdk.billing.GoatPayService;
import com.velsavik.sdk.billing.GoatPreRegisterService;
import com.velsavik.sdk.billing.GoatReissueRewardService;
import com.velsavik.sdk.billing.GoatSubscriptionActivity;
import com.velsavik.sdk.billing.bean.GPPay;
import com.velsavik.sdk.billing.clients.PreReissuedClient;
import com.velsavik.sdk.billing.clients.PurchaseClient;
import com.velsavik.sdk.billing.clients.QueryClient;
import com.velsavik.sdk.billing.clients.SubscriptionClient;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.utils.LifecycleCallback;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.callback.GoatIDispatcherWithLoading;
import com.velsavik.sdk.http.request.LoginWithBindThird;
import com.velsavik.sdk.share.SharePicture;
import com.velsavik.sdk.store.StoreApi;
import com.velsavik.sdk.store.StoreKit;
import com.velsavik.sdk.webview.WebDispatcher;
import com.velsavik.sdk.webview.WebViewDialogManager;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 接入SDK API入口，通过单例模式对外使用SDK
 */
public class GoatSDK extends SDKBase implements StoreApi {

    private GoatSDK() {
    }

    /**
     * Stays null until the first getInstance call creates it.
     */
    private static GoatSDK INSTANCE = null;

    /**
     * 单例模式，获取接入SDK的入口
     */
    public static GoatSDK getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both saw null from each creating one.
        if (INSTANCE == null) {
            synchronized (GoatSDK.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoatSDK();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void initSDK(Application app, Activity activity) {
        // The base initialisation runs first, and only then is the JavaScript dispatcher for the
        // web view dialogs installed.
        super.initSDK(app, activity);
        //set the callback of js
        WebViewDialogManager.getInstance().setJsIDispatcher(new WebDispatcher() {
            @Override
            public void jsAskConsume(String msg) {
                // Uses the activity LifecycleCallback currently tracks, not the one passed to
                // initSDK. When none is tracked, no toast is shown, and the toast is posted to the
                // UI thread.
                Activity activity = LifecycleCallback.CREATE.getCurrentActivity();
                if (activity != null) activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity.getApplicationContext(), "Successfully", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

    }

    @Override
    public void getProductIdDetails(Activity activity, List<String> idArr, GoatIDispatcher<Map<String, GoatSku>> callback) {
        // The query client is initialised with the application on every call before the SKU
        // details query starts.
        QueryClient.getInstance().initSDK(activity.getApplication());
        QueryClient.getInstance().querySkuDetails(activity, idArr, callback);
    }

    @Override
    public void signIn(final Activity activity, final GoatIDispatcher<GoatUser> dispatcher) {
        // When the plugin is not enabled, the ordinary SDKBase sign-in runs with the same
        // dispatcher.
        if (PluginPlayGames.getInstance().enable(activity)) {
            playGamesSign(activity, dispatcher);
        } else super.signIn(activity, dispatcher);
    }

    /**
     * The play games service is available
     */
    private void playGamesSign(Activity activity, GoatIDispatcher<GoatUser> dispatcher) {
        GoatIDispatcherCallback<JsonObject> newUserRequest = new GoatIDispatcherCallback<JsonObject>() {

            @Override
            public void onSuccess(String msg, JsonObject data) {
                // The server's boolean "new" field decides the path. New users try Play Games
                // login, and existing users take the base sign-in.
                boolean isNew = data.get("new").getAsBoolean();
                if (isNew) {
                    // new users go through the play games login
                    checkPGSAutoLoginState(activity, dispatcher);
                } else {
                    // Inside the anonymous class a plain super would mean its own superclass.
                    // GoatSDK.super calls SDKBase.signIn directly and bypasses this class's
                    // override, so control never loops back to the plugin check.
                    GoatSDK.super.signIn(activity, dispatcher);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                GoatIDispatcherManager.getInstance().onFailure(dispatcher, code, msg);
            }

            @Override
            public void onError(Exception e) {
                GoatIDispatcherManager.getInstance().onError(dispatcher, e);
            }
        };
        GoatIDispatcher<JsonObject> checkNewUserCallback = new GoatIDispatcherWithLoading<>(activity, newUserRequest);
        // The anonymous TypeToken subclass keeps the generic type Resp<JsonObject> available at
        // runtime for Gson to parse the reply.
        GoatHttpApi.isNewUser(activity, checkNewUserCallback, new TypeToken<Resp<JsonObject>>() {
        });

    }

    /**
     * Check whether pgs can log in successfully without the user's perception
     *
     * @param activity game activity
     * @param dispatcher last callback
     */
    private void checkPGSAutoLoginState(final Activity activity, final GoatIDispatcher<GoatUser> dispatcher) {
        PluginPlayGames.getInstance().setAutoLoginStateCallback(activity, new GoatIDispatcherCallback<String>() {
            @Override
            public void onSuccess(String msg, String data) {
                //pgs code login
                Log.e("TAG", "onSuccess: " + msg + " - " + data);
                // The stored user is saved again with an empty token before the bind-third request
                // is sent.
                GoatUser goatUser = AuthManager.currentLoginUser(activity);
                goatUser.setToken("");
                AuthManager.persistedGoatUser(activity, goatUser);
                // The Play Games code is put into a JSON string by concatenation, so data "abc"
                // becomes {"code":"abc"}.
                LoginWithBindThird loginWithBindThird = new LoginWithBindThird("pgs", "{\"code\":\"" + data + "\"}");
                GoatHttpApi.signInWithBindThird(activity, loginWithBindThird, new GoatIDispatcherWithLoading<>(activity, dispatcher), new TypeToken<Resp<GoatUser>>() {
                });

            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure code 3 reaches the caller unchanged. Any other failure code, and any
                // exception, falls back to the interactive Play Games login.
                if (code == 3) {
                    GoatIDispatcherManager.getInstance().onFailure(dispatcher, code, msg);
                } else {
                    toSignPGS(activity, dispatcher);
                }
            }

            @Override
            public void onError(Exception e) {
                toSignPGS(activity, dispatcher);
            }
        });
    }

    /**
     * play games sign in
     */
    private void toSignPGS(Activity activity, GoatIDispatcher<GoatUser> dispatcher) {
        GoatIDispatcherCallback<JsonObject> callback = new GoatIDispatcherCallback<JsonObject>() {
            @Override
            public void onSuccess(String msg, JsonObject data) {
                // The interactive login returns its code in the "code" field, which is wrapped the
                // same way as in the silent path.
                String code = data.get("code").getAsString();
                LoginWithBindThird loginWithBindThird = new LoginWithBindThird("pgs", "{\"code\":\"" + code + "\"}");
                GoatHttpApi.signInWithBindThird(activity, loginWithBindThird, new GoatIDispatcherWithLoading<>(activity, dispatcher), new TypeToken<Resp<GoatUser>>() {
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.v("Goat", "toSignPGS errCode: " + code + " to -2");
                // Every interactive login failure reaches the caller as -2, so a plugin code of 7
                // arrives as -2 and the original code only appears in the log.
                code = -2;
                GoatIDispatcherManager.getInstance().onFailure(dispatcher, code, msg);
            }

            @Override
            public void onError(Exception e) {
                GoatIDispatcherManager.getInstance().onError(dispatcher, e);
            }
        };
        PluginPlayGames.getInstance().toLogin(activity, callback);
    }

    @Override
    public void reissueRewardsSilently(Activity activity) {
        try {
            // LifecycleCallback is initialised with this activity before the reward service
            // starts. Any exception is only logged, so the caller gets no signal of failure.
            LifecycleCallback.CREATE.init(activity, activity.getApplicationContext());
            GoatReissueRewardService.getInstance(activity).initToStart();
        } catch (Exception e) {
            Log.e("TAG", "reissueRewardsSilently: " + e.getMessage());
        }
    }

    @Override
    public void purchase(Activity activity, GoatPay goatPay, GoatIDispatcher<JsonObject> payCallback) {
        // When allowClick("pay") returns false, the call is dropped and payCallback is never
        // invoked.
        if (locker.allowClick("pay")) {
            try {
                // Any running GoatPayService is stopped before a new purchase begins, and a
                // failure to stop it is logged and ignored.
                activity.stopService(new Intent(activity, GoatPayService.class));
            } catch (Exception ignored) {
                Log.i("TAG", "Catch purchase Exception");
            }
            // The callback cannot travel inside the intent, so it is handed to the PurchaseClient
            // obtained for the application before GoatPayActivity is started.
            PurchaseClient.getInstance(activity.getApplication()).setPayCallback(payCallback);
            GoatUser goatUser = AuthManager.currentLoginUser(activity);
            // The current user's id and the order are combined into one GPPay, which the activity
            // reads from the "pay" extra.
            GPPay gpPay = new GPPay(goatUser.getUserId(), goatPay);
            Intent intent = new Intent(activity, GoatPayActivity.class);
            intent.putExtra("pay", gpPay);
            activity.startActivity(intent);
        }
    }

    @Override
    public void subscribe(Activity activity, GoatPay goatPay, GoatIDispatcher<JsonObject> payCallback) {
        // Follows the same pattern as purchase, but with its own lock key and SubscriptionClient,
        // and without stopping any service first.
        if (locker.allowClick("subscribe")) {
            SubscriptionClient.getInstance(activity.getApplication()).setPurchaseCallback(payCallback);
            GoatUser goatUser = AuthManager.currentLoginUser(activity);
            GPPay gpPay = new GPPay(goatUser.getUserId(), goatPay);
            Intent intent = new Intent(activity, GoatSubscriptionActivity.class);
            intent.putExtra("pay", gpPay);
            activity.startActivity(intent);
        }
    }

    /**
     * @param account  用户账号
     * @param callback 回调
     * @Description 发送修改密码的验证码
     */
    public void sendGuardCode(Activity activity, String account, GoatIDispatcher<None> callback) {
        super.sendGuardCode(activity, account, callback);
    }

    /**
     * @param activity    上下文
     * @param account     用户账号
     * @param code        修改密码的验证码
     * @param newPassword 修改密码
     * @param callback    回调
     * @Description 调用修改密码接口
     */
    public void forgotPassword(Activity activity, String account, String code, String newPassword, GoatIDispatcher<None> callback) {
        super.forgotPassword(activity, account, code, newPassword, callback);
    }

    /**
     * @param activity    上下文
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @param callback    回调
     * @Description 用户最开始默认使用账号+密码登录，需要通过账号+密码修改密码时调用
     */
    public void changePassword(Activity activity, String oldPassword, String newPassword, GoatIDispatcher<None> callback) {
        super.changePassword(activity, oldPassword, newPassword, callback);
    }

    /**
     * 绑定账号+密码,使用绑定之后将切换成账号+密码登录的方式
     *
     * @param activity 安卓 activity
     * @param account  用户邮箱
     * @param password 用户密码
     * @param captcha  验证码
     * @param callback 回调接口
     */
    public void bindWithAccount(Activity activity, String account, String password, String captcha, GoatIDispatcher<GoatUser> callback) {
        super.bindWithAccount(activity, account, password, captcha, callback);
    }

    /**
     * 使用账号+密码登录
     *
     * @param activity 安卓 activity
     * @param account  用户邮箱
     * @param password 用户密码
     * @param callback 回调接口
     */
    @Override
    public void signInWithAccount(Activity activity, String account, String password, GoatIDispatcher<GoatUser> callback) {
        super.signInWithAccount(activity, account, password, callback);
    }

    /**
     * 使用游戏接入的账号登录 Goat
     *
     * @param activity 安卓activity
     * @param callback 回调接口
     */
    public void signInWithGoatID(Activity activity, GoatIDispatcher<GoatUser> callback) {
        super.signInWithGoatID(activity, callback);
    }

    /**
     * 第三方登录，调起第三方授权页面触发登录
     *
     * @param activity   安卓 activity
     * @param thirdParty 第三方账号类型
     * @param callback   回调接口
     */
    public void signInWithThird(Activity activity, String thirdParty, GoatIDispatcher<GoatUser> callback) {
        super.signInWithThird(activity, thirdParty, callback);
    }

    /**
     * 绑定三方账号，绑定三方成功以后，用户可使用绑定的三方登录
     *
     * @param activity   安卓  activity
     * @param thirdParty 三方账号
     * @param callback   回调接口
     */
    public void bindWithThird(Activity activity, String thirdParty, GoatIDispatcher<GoatUser> callback) {
        super.bindWithThird(activity, thirdParty, callback);
    }

    /**
     * 存储自定义数据到goat
     *
     * @param activity        安卓 activity
     * @param cloudCustomData 存储的数据
     * @param callback        回调接口
     */
    public void setCloudCustomData(Activity activity, String cloudCustomData, GoatIDispatcher<None> callback) {
        super.setCloudCustomData(activity, cloudCustomData, callback);
    }

    /**
     * 启动 Goat 个人中心页面
     *
     * @param activity            安卓 activity
     * @param role                角色
     * @param switchUserCallback  切换其他账号的回调 接口
     * @param switchRoleCallback  切换授权角色回调接口
     * @param authDeletedCallback 授权删除回调接口
     */
    @Override
    public void startProfile(Activity activity, GoatRole role, GoatIDispatcher<GoatUser> switchUserCallback, GoatIDispatcher<GoatUser> switchRoleCallback, GoatIDispatcher<None> authDeletedCallback) {
        super.startProfile(activity, role, switchUserCallback, switchRoleCallback, authDeletedCallback);
    }

    /**
     * 组装参数，打开google play 的商品列表页面
     */
    public void startStore(Activity activity, String type, GoatIDispatcher<None> dispatcher) {
        // type is compared with equals, so it must not be null. "review" opens the review flow
        // with the dispatcher, and "google" opens the market page for this package. Any other
        // value does nothing, and the dispatcher is never called.
        if (locker.allowClick("startStore")) {
            if (type.equals("review")) {
                new StoreKit().googleReview(activity, dispatcher);
            } else if (type.equals("google")) {
                new StoreKit().gotoMarket(activity, activity.getPackageName());
            }
        }
    }

    /**
     * Jump to the merchant's subscription page and view subscription-related information
     */
    public void openStoreSubscriptions(Activity activity, String shopType) {
        if (locker.allowClick("openStoreSubscriptions")) {
            // shopType is passed to StoreKit unchanged, and repeated calls are filtered by their
            // own lock key.
            new StoreKit().openStoreSubscriptions(activity, shopType);
        }
    }

    /**
     * 退出登录
     *
     * @param activity 安卓  activity
     * @param callback 回调接口
     */
    public void logout(Activity activity, GoatIDispatcher<None> callback) {
        super.logout(activity, callback);

    }

    /**
     * 记录用户等级上报
     */
    public void trackRole(Activity activity, GoatRole goatRole, HashMap<String, String> data) {
        super.trackRole(activity, goatRole, data);
    }

    /**
     * 启动客服页面
     *
     * @param activity  安卓 activity
     * @param goatRoles 游戏用户角色
     */
    public void startCustomService(Activity activity, GoatRole goatRoles) {
        super.startCustomService(activity, goatRoles);
    }

    /**
     * 查询客服是否回复了查询用户反馈问题
     *
     * @param activity
     * @param callback
     */
    public void getCsUnReadStatus(Activity activity, GoatIDispatcher<JsonObject> callback) {
        super.getCsUnReadStatus(activity, callback);
    }

    /**
     * 上报事件
     *
     * @param context   安卓 activity 或 application
     * @param eventName 事件名称
     */
    public void logEvent(Context context, String eventName) {
        super.logEvent(context, eventName);
    }

    /**
     * 上报带有参数的事件
     *
     * @param context   安卓 activity
     * @param eventName 事件名称
     * @param params    参数
     */
    public void logEvent(Context context, String eventName, GoatEventParams params) {
        super.logEvent(context, eventName, params);
    }


    /**
     * 获取唯一设备号
     *
     * @param context 安卓 application
     */
    public String getDeviceId(Context context) {
        return super.getDeviceId(context);
    }

    /**
     * 获取三方平台名称
     *
     * @param context 安卓 application
     */
    public String getPlatform(Context context) {
        return super.getPlatform(context);
    }

    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * @param activity 安卓  activity
     * @param text     分享的文本内容数据
     * @param picture  分享时的图片地址
     * @param callback 回调接口
     */
    public void share(Activity activity, String text, SharePicture picture, GoatIDispatcher<None> callback) {
        super.share(activity, text, picture, callback);
    }

    /**
     * 获取游戏公告
     */
    public void getAnnouncement(Activity activity, GoatIDispatcher<JsonObject> callback) {
        super.getAnnouncement(activity, callback);
    }

    /**
     * 设置游戏语言
     */
    public void setLanguage(Activity activity, String language) {
        super.setLanguage(activity, language);
    }

    /**
     * 获取游戏语言
     */
    public String getLanguage(Activity activity) {
        return super.getLanguage(activity);
    }

    /**
     * 使用默认方式登录
     * @param activity
     * @param callback
     */
    public void defaultLogin(Activity activity, GoatIDispatcher<GoatUser> callback) {
        super.defaultLogin(activity, callback);
    }

    /**
     * preRegister
     * @param activity
     * @param goatRole
     * @param dispatcherCallback
     */
    public void preRegister(Activity activity, GoatRole goatRole, GoatIDispatcher<JsonObject> dispatcherCallback) {
        try {
            // Stops any running pre-register service, registers the callback on PreReissuedClient,
            // and then starts the service with the role in the "goatRole" extra. Unlike purchase,
            // this path has no allowClick gate.
            activity.stopService(new Intent(activity, GoatPreRegisterService.class));
        } catch (Exception ignored) {
            Log.i("TAG", "Catch preRegister Exception");
        }
        PreReissuedClient.getInstance(activity.getApplication()).setPurchaseCallback(dispatcherCallback);
        Intent intent = new Intent(activity, GoatPreRegisterService.class);
        intent.putExtra("goatRole", goatRole);
        activity.startService(intent);
    }

    public void getOOAPShopList(Activity activity, GoatIDispatcher<List<GooglePurchase>> callback) {
        // LifecycleCallback is initialised first, and the callback is set on the GoatOOAPService
        // instance before initToStart. The "queryPurchase" action passes null for both the role
        // and the purchase list.
        LifecycleCallback.CREATE.init(activity, activity.getApplicationContext());
        GoatOOAPService.getInstance(activity).setCallback(callback);
        GoatOOAPService.getInstance(activity).initToStart("queryPurchase", null, null);
    }

    public void doOOAPConsume(Activity activity, GoatRole goatRole, List<GooglePurchase> googlePurchases, GoatIDispatcher<List<GooglePurchase>> callback) {
        // Shares the service and callback wiring of getOOAPShopList, but runs the "consume" action
        // with the given role and purchases.
        LifecycleCallback.CREATE.init(activity, activity.getApplicationContext());
        GoatOOAPService.getInstance(activity).setCallback(callback);
        GoatOOAPService.getInstance(activity).initToStart("consume", goatRole, googlePurchases);
    }

    /**
     * @return 当前sdk版本
     */
    public String getSdkVersion() {
        // The version string is a constant in code and is not read from build metadata.
        return "3.0.32";
    }

}
