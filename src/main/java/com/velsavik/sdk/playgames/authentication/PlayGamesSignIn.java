/*
 * Wraps the Play Games sign-in client: the status check and the interactive sign-in both verify
 * Google Play services first, then, once the player is authenticated, request a server auth code
 * for the given server key and deliver it through SignInCallback. The callback lives in a static
 * field shared by every caller, so setSignInCallback must be called before checkLoginStatus or
 * signIn, and a later set replaces the earlier one. Failures report -1, except a Play services
 * availability failure, which reports the status code returned by the availability check.
 */
package com.velsavik.sdk.playgames.authentication;

import android.app.Activity;
import android.util.Log;

import com.velsavik.sdk.common.utils.Toaster;
import com.velsavik.sdk.event.LogManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

public class PlayGamesSignIn {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PlayGamesSignIn instance;
    private static SignInCallback callback;

    private PlayGamesSignIn() {}

    public static PlayGamesSignIn getInstance() {
        if (instance == null) {
            synchronized (PlayGamesSignIn.class) {
                if (instance == null) {
                    instance = new PlayGamesSignIn();
                }
            }
        }
        return instance;
    }

    public void setSignInCallback(SignInCallback callback) {
        PlayGamesSignIn.callback = callback;
    }

    public void checkLoginStatus(Activity activity, String serverKey) {
        Log.d("TAG", "checkLoginStatus: ");
        if (checkGooglePlayServices(activity)) {
            GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(activity);
            gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
                Log.d("TAG", "signIn onComplete");

                // A failed task and an unauthenticated result both count as not signed in. The &&
                // keeps getResult from being called on a failed task.
                boolean isAuthenticated = (task.isSuccessful() &&
                        task.getResult().isAuthenticated());
                Log.d("TAG", "checkLoginStatus isAuthenticated: " + isAuthenticated);
                if (isAuthenticated) {
                    // Continue with Play Games Services
                    requestServerSideAccess(activity, gamesSignInClient, serverKey, callback);
                } else {
                    if (callback != null) {
                        callback.onFailure(-1);
                    }
                }
            });
        }
    }

    public void signIn(Activity activity, String serverKey) {
        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        if (checkGooglePlayServices(activity)) {
            // Ends in the same branches as checkLoginStatus. setSignInCallback must have been
            // called first, since the failure branch calls the stored callback directly.
            gamesSignInClient.signIn().addOnCompleteListener(task -> {
                Log.d("TAG", "signIn onComplete");

                boolean isAuthenticated = (task.isSuccessful() &&
                                task.getResult().isAuthenticated());
                Log.d("TAG", "signIn: " + task.isSuccessful() + " - " + isAuthenticated);
                if (isAuthenticated) {
                    // Continue with Play Games Services
                    requestServerSideAccess(activity, gamesSignInClient, serverKey, callback);
                } else {
                    callback.onFailure(-1);
                }
            });
        }
    }

    /**
     * Uses the callback passed in rather than the stored one, resolving with the server auth code
     * on success or -1 on failure. A null client is replaced by one obtained from the activity,
     * and false asks for no forced token refresh.
     */
    public void requestServerSideAccess(Activity activity, GamesSignInClient gamesSignInClient, final String serverKey, final SignInCallback callback) {
        if (gamesSignInClient == null) {
            gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        }
        gamesSignInClient.requestServerSideAccess(serverKey, false)
                .addOnCompleteListener((Task<String> task) -> {
                    if (callback != null) {
                        if (task.isSuccessful()) {
                            callback.onSuccess(task.getResult());
                        } else {
                            callback.onFailure(-1);
                        }
                    }
                });
    }

    /**
     * Returns true only for SUCCESS. Any other status is logged as an sdk event under
     * google_services_connect_code and passed to the stored callback; a disabled service also
     * shows a toast.
     */
    private boolean checkGooglePlayServices(Activity activity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int status = apiAvailability.isGooglePlayServicesAvailable(activity);
        Log.d("TAG", "checkGooglePlayServices: " + status);
        if (status == ConnectionResult.SUCCESS) {
            return true;
        }
        if (status == ConnectionResult.SERVICE_DISABLED) {
            Toaster.show(activity, "Please enable Google Play Services");
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("google_services_connect_code", status);
        LogManager.getInstance().sdkLog(activity, "google_services_connect_result", map);
        if (callback != null) {
            callback.onFailure(status);
        }
        return false;
    }

    public interface SignInCallback {
        void onSuccess(String serverAuthCode);

        void onFailure(int code);
    }
}
