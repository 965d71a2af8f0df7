/*
 * Holds the signed-in session as static state and routes login results into UserPersisted. Network
 * responses reach persistedGoatUser together with their URL. Only URLs containing one of the
 * fragments set by setNeedPersistedUrs are turned into a GoatUser and stored, and a user with an
 * id also notifies the registered login dispatcher. persistedGoatUserInfo keeps the profile in
 * memory and copies its display fields into the stored user's goat info. Roles and the profile
 * live only in memory while the user goes through UserPersisted, and logout resets all of them but
 * leaves the dispatcher registered.
 */
package com.velsavik.sdk.auth;

import android.content.Context;
import android.text.TextUtils;

import com.velsavik.sdk.bean.GoatRole;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.bean.GoatUserInfo;
import com.velsavik.sdk.common.interfaces.GoatIAuthDispatcherSuccess;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.event.LogManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

public class AuthManager {

    /**
     * 网络请求对象序列化之后将要持久化的url
     */
    private static final ArrayList<String> persistedUrs = new ArrayList<>();

    // 登录成功的回调
    private static GoatIAuthDispatcherSuccess<GoatUser> loginSuccessDispatcher;

    // 切换角色后，登录上的角色
    private static GoatRole role = new GoatRole();

    private static GoatRole currentRole = new GoatRole();
    private static GoatUserInfo authUserInfo = new GoatUserInfo();

    public static void setNeedPersistedUrs(String[] needPersistedUrs) {
        // Replaces rather than appends, so each call sets the full list of URL fragments matched
        // later.
        persistedUrs.clear();
        Collections.addAll(persistedUrs, needPersistedUrs);
    }

    /**
     * 退出/注销的方法
     *
     * @param context
     */
    public static void logout(Context context) {
        // The persisted user is cleared first, then the heartbeat stops. The three in-memory
        // objects are then replaced by fresh empty ones rather than null, so their getters do not
        // return null after logout.
        UserPersisted.clear(context);
        LogManager.getInstance().stopHeartbeat();
        currentRole = new GoatRole();
        role = new GoatRole();
        authUserInfo = new GoatUserInfo();
    }

    /**
     * 登录，切换账号成功后需要的逻辑
     *
     * @param context
     * @param user
     */
    public static void persistedGoatUser(Context context, GoatUser user) {
        // An empty user id means a partial update: fields are merged into the stored user and the
        // dispatcher is not fired. A non-empty id replaces the stored user and reports success
        // with an empty URL.
        if (TextUtils.isEmpty(user.getUserId())) {
            UserPersisted.updateAuthUser(context, user);
        } else {
            UserPersisted.setAuthUser(context, user);
            if (loginSuccessDispatcher != null) {
                loginSuccessDispatcher.onSuccess("success", "", user);
            }
        }
    }

    /**
     * 保存登录成功后获取到的current角色信息
     *
     * @param context
     * @param currentRole
     */
    public static void persistedGoatRole(Context context, GoatRole currentRole) {
        AuthManager.currentRole = currentRole;
    }

    /**
     * 用户设定的需要保存的角色
     *
     * @param inputRole
     */
    public static void setUserCenterRole(GoatRole inputRole) {
        role = inputRole;
    }

    /**
     * 持久化  GoatUser
     *
     * @param context
     * @param urString 和将要持久化接口url比较的字符串
     * @param data     持久化的数据
     * @param <T>
     */
    public static <T> void persistedGoatUser(Context context, String urString, T data) {
        if (data == null) return;
        // Matching is by substring, so the fragment "/login" matches "/api/login?x=1". The first
        // match wins and break stops further checks, so at most one store happens per call.
        for (String url : persistedUrs) {
            if (urString.contains(url)) {
                // The old profile is dropped before parsing, so it stays reset even when the
                // conversion below fails.
                AuthManager.resetLoginUserInfo();
                try {
                    Gson gson = new Gson();
                    // Round-tripping through JSON converts any response type whose field names fit
                    // GoatUser; fields with no match are dropped.
                    GoatUser user = gson.fromJson(gson.toJson(data), GoatUser.class);
                    if (TextUtils.isEmpty(user.getUserId())) {
                        UserPersisted.updateAuthUser(context, user);
                    } else {
                        UserPersisted.setAuthUser(context, user);
                        if (loginSuccessDispatcher != null) {
                            loginSuccessDispatcher.onSuccess("success", urString, user);
                        }
                    }
                } catch (Exception e) {
                    // A conversion failure is only printed, and the caller gets no signal.
                    e.printStackTrace();
                }
                break;
            }

        }
    }

    /**
     * 持久化  GoatUserInfo
     *
     * @param context
     * @param urString
     * @param data
     * @param <T>
     */
    public static <T> void persistedGoatUserInfo(Context context, String urString, T data) {
        if (data == null) return;
        try {
            Gson gson = new Gson();
            // The profile is replaced even when no login user exists, so currentLoginUserInfo
            // reflects the latest response either way.
            authUserInfo = gson.fromJson(gson.toJson(data), GoatUserInfo.class);
            if (authUserInfo != null) {
                authUserInfo.account = authUserInfo.email;
                //更新login user 中的数据
                if (AuthManager.currentLoginUser(context) == null ||
                        AuthManager.currentLoginUser(context).getGoatInfo() == null)
                    return;
                // Each currentLoginUser call reads through UserPersisted.getAuthUser, and these
                // fields are written into the goat info object it returns. No cache write happens
                // in this method.
                AuthManager.currentLoginUser(context).getGoatInfo().email =
                        authUserInfo.email;
                AuthManager.currentLoginUser(context).getGoatInfo().avatar =
                        authUserInfo.avatar;
                AuthManager.currentLoginUser(context).getGoatInfo().nickname =
                        authUserInfo.nickname;
                // 更新用户等级
                if (!TextUtils.isEmpty(authUserInfo.level)){
                    // An empty level keeps the stored level. Email, avatar and nickname, by
                    // contrast, are overwritten even with null or empty values.
                    AuthManager.currentLoginUser(context).getGoatInfo().level =
                            authUserInfo.level;
                }
                AuthManager.currentLoginUser(context).getGoatInfo().account =
                        authUserInfo.email;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前登录的GoatUser
     *
     * @return
     */
    public static GoatUser currentLoginUser(Context context) {
        return UserPersisted.getAuthUser(context);
    }

    public static GoatRole currentLoginRole() {
        return currentRole;
    }

    /**
     * 切换角色后，登录上的角色
     *
     * @return
     */
    public static GoatRole getUserCenterRole() {
        return role;
    }

    /**
     * 获取当前登录的GoatUserInfo
     *
     * @return
     */
    public static GoatUserInfo currentLoginUserInfo() {
        return authUserInfo;
    }

    public static void resetLoginUserInfo() {
        authUserInfo = new GoatUserInfo();
    }

    /**
     * 获取token是否存在
     */
    public static boolean accessTokenIsExist(Context context) {
        GoatUser user = AuthManager.currentLoginUser(context);
        // A token alone counts, including one that UserPersisted recovered from the separate token
        // cache entry without a full user record.
        return user != null && !TextUtils.isEmpty(user.getToken());
    }

    /**
     * 登录/切换账号成功回调
     *
     * @return
     */
    public static GoatIDispatcherSuccess<GoatUser> getLoginSuccessDispatcher() {
        return loginSuccessDispatcher;
    }

    /**
     * Only one dispatcher is held: setting a new one replaces the old, and null turns off login
     * notifications.
     */
    public static void setLoginSuccessDispatcher(GoatIAuthDispatcherSuccess<GoatUser> loginSuccessDispatcher) {
        AuthManager.loginSuccessDispatcher = loginSuccessDispatcher;
    }
}
