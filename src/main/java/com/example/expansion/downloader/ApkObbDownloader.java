/*
 * Checks whether the app's main expansion file is present and, if it is not, starts the expansion
 * downloader service, forwarding its state changes and progress to a Lua function as JSON strings.
 * The activity given to init is kept in a static field that every static helper reads, so init
 * must run before StartCheckAndDownload or expansionFilesDelivered. StartCheckAndDownload stores
 * the Lua function id and connects a client stub. It then either reports completion at once or
 * leaves the service to call back through onServiceConnected, onDownloadStateChanged and
 * onDownloadProgress. Each event is a JSON array holding an event name and then an object of
 * values, and it is posted to the GL thread before the Lua call.
 */
package com.example.expansion.downloader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApkObbDownloader implements IDownloaderClient {
    private static final String LOG_TAG = "ObbDownloader";
    private static final float SMOOTHING_FACTOR = 0.005F;
    /**
     * Static, so it is shared by all instances and stays null until init is called.
     */
    private static Activity appActivity = null;

    private IStub mDownloaderClientStub;
    private IDownloaderService mRemoteService;
    private boolean mCancelValidation;

    /**
     * Id of the Lua callback; events are sent only while it is above zero, so the default 0 leaves
     * every event unsent.
     */
    private int luaFuncId_apkDownloadListener;

    public void init(Activity activity) {
        appActivity = activity;
    }

    /**
     * The expected file name comes from the current version code, and its size comes from manifest
     * metadata. Long.parseLong throws NumberFormatException if that metadata is not numeric after
     * trimming; the "-1" fallback parses to -1.
     */
    public static boolean expansionFilesDelivered() {
        String filename = Helpers.getExpansionAPKFileName(appActivity, true, getAPKVersionCode());

        long potentialObbFileSize = Long.parseLong(getObbFileSize());
        return Helpers.doesFileExist(appActivity, filename, potentialObbFileSize, false);
    }

    public static String getObbFileSize() {
        String obbFileSize = "-1";
        try {
            obbFileSize = appActivity.getPackageManager()
                    .getApplicationInfo(appActivity.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData // 可以在 AndroidManifest.xml 的 <application> 标签内找
                    .getString("APK_OBB_FILESIZE");
            // The first character of the stored metadata string is dropped, so the numeric size
            // must start at its second character.
            obbFileSize = obbFileSize.substring(1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return obbFileSize;
    }

    /**
     * Falls back to 0 on any failure, and that 0 is then used to build the expansion file name.
     */
    private static int getAPKVersionCode() {
        try {
            return appActivity.getPackageManager().getPackageInfo(appActivity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Does not inspect any file; it only sends the finished event
     * ["onPostExecute",{"Result":true}] to the Lua listener.
     */
    void validateXAPKZipFiles() {
        if (luaFuncId_apkDownloadListener > 0) {
            try {
                JSONArray event = new JSONArray();
                event.put("onPostExecute");
                JSONObject values = new JSONObject();
                values.put("Result", true);

                event.put(values);
                final String jsonStr = event.toString();
                Log.d(LOG_TAG, jsonStr);
                // The Lua bridge is called through Cocos2dxHelper.runOnGLThread rather than on the
                // thread that raised the event.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncId_apkDownloadListener, jsonStr);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void StartCheckAndDownload(int luaFuncId_apkDownloadListener) {
        this.luaFuncId_apkDownloadListener = luaFuncId_apkDownloadListener;
        // The stub must exist before start(), because start() does nothing while the stub is null.
        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, SampleDownloaderService.class);
        start();
        if (!expansionFilesDelivered()) {
            try {
                Intent launchIntent = appActivity.getIntent();
                // The notification relaunches this same activity class with the launch action and
                // categories. NEW_TASK plus CLEAR_TOP brings an existing instance to the front
                // rather than stacking a new one.
                Intent intentToLaunchThisActivityFromNotification = new Intent(appActivity, appActivity.getClass());
                intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

                if (launchIntent.getCategories() != null) {
                    for (String category : launchIntent.getCategories()) {
                        intentToLaunchThisActivityFromNotification.addCategory(category);
                    }
                }

                // Request code 0 with FLAG_UPDATE_CURRENT makes a later call update the matching
                // pending intent instead of adding another.
                PendingIntent pendingIntent = PendingIntent.getActivity(appActivity, 0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
                int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(appActivity, pendingIntent, SampleDownloaderService.class);
                // Any other result means the service has taken over, so completion reaches Lua
                // later through onDownloadStateChanged.
                if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                    return;
                }
                // The service found the file delivered, so the listener gets the finished event.
                validateXAPKZipFiles();
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(LOG_TAG, "Cannot find own package! MAYDAY!");
                e.printStackTrace();
                return;
            }
        } else {
            validateXAPKZipFiles();
        }

    }

    /**
     * Holds whether an expansion file is the main one, along with its version and its size in
     * bytes.
     */
    private static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }

    public void start() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(appActivity);
        }
    }

    public void stop() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect(appActivity);
        }
    }

    @Override
    public void onServiceConnected(Messenger m) {
        // Builds a proxy for the service's messenger and hands it this stub's messenger, so the
        // service knows where to send state and progress updates.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(final int newState) {
        // Every state other than STATE_COMPLETED is forwarded as its raw number, for example
        // ["onDownloadStateChanged",{"State":4}]. Completion becomes the same onPostExecute event
        // sent when no download was needed.
        if (newState != STATE_COMPLETED) {
            if (luaFuncId_apkDownloadListener > 0) {
                try {
                    JSONArray event = new JSONArray();
                    event.put("onDownloadStateChanged");
                    JSONObject values = new JSONObject();
                    values.put("State", newState);
                    event.put(values);
                    final String jsonStr = event.toString();
                    Log.d(LOG_TAG, jsonStr);
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncId_apkDownloadListener, jsonStr);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            validateXAPKZipFiles();
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        if (luaFuncId_apkDownloadListener > 0) {
            try {
                JSONArray event = new JSONArray();
                event.put("onDownloadProgress");
                JSONObject values = new JSONObject();
                // The four progress fields go out unchanged under fixed keys that the Lua side
                // reads by name.
                values.put("CurrentSpeed", progress.mCurrentSpeed);
                values.put("TimeRemaining", progress.mTimeRemaining);
                values.put("OverallProgress", progress.mOverallProgress);
                values.put("OverallTotal", progress.mOverallTotal);
                event.put(values);
                final String jsonStr = event.toString();
                Log.d(LOG_TAG, jsonStr);
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncId_apkDownloadListener, jsonStr);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void destroy() {
        // Only sets the flag; disconnecting the stub is done by stop().
        this.mCancelValidation = true;
    }

}
