/*
 * Static entry points for Play Games sign-in that pass each call on to the shared PlayGamesSignIn
 * singleton. init must run first so the Play Games SDK is initialized. checkLoginStatus and signIn
 * store the callback on the singleton before starting, while requestServerSideAccess hands its
 * callback straight through without storing it.
 */
package com.velsavik.sdk.playgames;

import android.app.Activity;
import android.content.Context;

import com.velsavik.sdk.Logger;
import com.velsavik.sdk.playgames.authentication.PlayGamesSignIn;
import com.google.android.gms.games.PlayGamesSdk;

public class GoatPlayGames {
    public static final String TAG = "plugin-play-games";

    public static void init(Context context) {
        Logger.print("GT_VERSION", "com.velsavik.sdk.playgames", "3.0.11", "SDK_VERSION");
        PlayGamesSdk.initialize(context);
    }

    public static void checkLoginStatus(
            Activity activity,
            String serverKey,
            PlayGamesSignIn.SignInCallback callback)
    {
        // The callback is stored before the check starts because the completion listener reads it
        // later. A later call to any of these methods replaces it.
        PlayGamesSignIn.getInstance().setSignInCallback(callback);
        PlayGamesSignIn.getInstance().checkLoginStatus(activity, serverKey);
    }

    public static void signIn(
            Activity activity,
            String serverKey,
            PlayGamesSignIn.SignInCallback callback)
    {
        PlayGamesSignIn.getInstance().setSignInCallback(callback);
        PlayGamesSignIn.getInstance().signIn(activity, serverKey);
    }

    public static void requestServerSideAccess(Activity activity, String serverKey, PlayGamesSignIn.SignInCallback callback) {
        // Passing null for the client makes the singleton obtain one from the activity.
        PlayGamesSignIn.getInstance().requestServerSideAccess(activity, null, serverKey, callback);
    }

    public static void onCreate(Activity activity) {
    }

    public static void onDestroy(Activity activity) {

    }
}
