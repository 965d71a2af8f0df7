/*
 * Keeps the signed-in GoatUser in a static field backed by the file cache. getAuthUser fills the
 * field lazily from the goat_auth_user JSON, and when that has no token, from a bare token stored
 * under goat_user_token. setAuthUser replaces the user and updateAuthUser merges into it, and both
 * then write the JSON back; clear blanks both entries.
 */
package com.velsavik.sdk.auth;

import android.content.Context;
import android.text.TextUtils;

import com.velsavik.sdk.Logger;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.common.utils.Cache;
import com.velsavik.sdk.common.utils.GsonUtils;
import com.google.gson.Gson;

import java.util.Map;

public class UserPersisted {
    private static final String GOAT_AUTH_USER = "goat_auth_user";
    private static final String GOAT_USER_TOKEN = "goat_user_token";
    /**
     * This prefix is removed from tokens read from goat_user_token, so "gt abc123" becomes
     * "abc123".
     */
    private static final String TOKEN_PREFIX = "gt "; // Token前缀

    private static GoatUser authUser = new GoatUser();
    private static final Gson gson = new Gson();

    public static GoatUser getAuthUser(Context context) {
        // The lookup order is memory, then the user JSON, then the bare token; each later step is
        // taken only while the token is still empty.
        if (!TextUtils.isEmpty(authUser.getToken())) return authUser;
        String authUserStr = Cache.getInstance().getFileCache(context)
                .readString(GOAT_AUTH_USER, "");
        if (!TextUtils.isEmpty(authUserStr)) {
            try {
                authUser = gson.fromJson(authUserStr, GoatUser.class);
            } catch (Exception e) {
                // A JSON parse failure returns null and leaves the in-memory user unchanged, so
                // callers must handle null.
                return null;
            }
        }
        if (!TextUtils.isEmpty(authUser.getToken())) return authUser;
        String authUserToken = Cache.getInstance().getFileCache(context)
                .readString(GOAT_USER_TOKEN, "");
        if (!TextUtils.isEmpty(authUserToken)) {
            if (authUserToken.startsWith(TOKEN_PREFIX)) {
                authUserToken = authUserToken.replace(TOKEN_PREFIX, "");
            }
            authUser.setToken(authUserToken);
        }
        return authUser;
    }

    public static void setAuthUser(Context context, GoatUser user) {
        authUser = user;
        saveToCache(context);
    }

    public static void updateAuthUser(Context context, GoatUser user) {
        GoatUser oldUp;
        // With no current user, the new user is merged with itself, which amounts to storing it.
        if (authUser == null) {
            oldUp = user;
        } else {
            oldUp = authUser;
        }
        try {
            Map<String, Object> oldMap = GsonUtils.object2Map(oldUp);
            Map<String, Object> newMap = GsonUtils.object2Map(user);
            // Each key present in the new user's map overwrites the old value, and keys found only
            // in the old map survive.
            for (Map.Entry<String, Object> entry : newMap.entrySet()) {
                oldMap.put(entry.getKey(), entry.getValue());
            }
            oldUp = gson.fromJson(gson.toJson(oldMap), GoatUser.class);
        } catch (Exception e) {
            // If any conversion throws, the new user replaces the old one whole.
            oldUp = user;
        } finally {
            // The finally block stores and saves in every case, so the cache always ends with the
            // value chosen above.
            authUser = oldUp;
            saveToCache(context);
        }
    }

    public static void clear(Context context) {
        authUser = new GoatUser();
        Logger.print("UserPersisted - clear");
        // Both goat_auth_user and goat_user_token are blanked, so getAuthUser finds no user.
        Cache.getInstance().getFileCache(context).writeString(GOAT_AUTH_USER, "");
        Cache.getInstance().getFileCache(context).writeString(GOAT_USER_TOKEN, "");
    }

    private static void saveToCache(Context context) {
        // Only goat_auth_user is written here. goat_user_token is read by getAuthUser and blanked
        // by clear, but nothing here writes it.
        String json = gson.toJson(authUser);
        Logger.print("UserPersisted - saveToCache", json);
        Cache.getInstance().getFileCache(context).writeString(GOAT_AUTH_USER, json);
    }

}
