/*
 * Hosts the Lua game engine on Android and connects Lua script calls to an account, payment,
 * advertising and analytics SDK, plus device services such as the clipboard, memory statistics,
 * notifications, web pages and sound. Most static methods take a JSON string and a Lua function id
 * from Lua. They store the id in a static field, parse the JSON and post the SDK call to the UI
 * thread. The SDK's answer is packed into a JSON string and posted to the GL thread, where the Lua
 * function is called and, for one-shot requests, released. onCreate caches the system services and
 * the process id that the memory helpers use, and onStart builds the overlay layout that
 * showWebView draws into, so those helpers only work after those lifecycle steps.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.expansion.downloader.ApkObbDownloader;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.tiktok.R;
import com.union.sdk.UnionSDK;
import com.union.sdk.bean.None;
import com.union.sdk.bean.UnionEventParams;
import com.union.sdk.bean.UnionEventWithPriceParams;
import com.union.sdk.bean.UnionIpInfo;
import com.union.sdk.bean.UnionPay;
import com.union.sdk.bean.UnionRole;
import com.union.sdk.bean.UnionUser;
import com.union.sdk.common.interfaces.AdListener;
import com.union.sdk.common.interfaces.DispatcherCallback;
import com.union.sdk.common.interfaces.DispatcherSuccess;
import com.union.sdk.common.interfaces.UnionListener;
import com.union.sdk.common.utils.Device;
import com.union.sdk.share.ShareLinkPicture;
import com.union.sdk.share.ShareLocalPicture;
import com.union.sdk.share.SharePicture;
import com.union.sdk.share.ShareScreenshotPicture;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.PSNetwork;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity implements View.OnGenericMotionListener,View.OnKeyListener {
    /**
     * Set to true in onResume and false in onPause, so it marks the window between those two
     * callbacks; public so other classes can read it.
     */
    public static boolean isForeground = false;
    /**
     * True after onCreate, onStart or onResume and false after onPause, onStop or onDestroy;
     * isShowNotification returns its negation, so notifications are allowed only while the game is
     * paused or stopped.
     */
    private static boolean _isRunning = false;
    /**
     * Only ever set to true, so startGetMemoryInfoByThread starts at most one sampling thread for
     * the whole process.
     */
    private static boolean _isMemoryThreadRun = false;
    /**
     * Full-screen overlay created in onStart and shared by showWebView and removeWebView; static,
     * so the last started activity's layout is the one used.
     */
    private static FrameLayout _frameLayout = null;
    /**
     * MATCH_PARENT params created together with _frameLayout and reused as the web view's layout
     * params.
     */
    private static FrameLayout.LayoutParams _matchParent = null;
    /**
     * Created on the first showWebView and reused afterwards, so it keeps its settings and history
     * between showings.
     */
    private static WebView _webView = null;
    private static ImageButton _button = null;
    /**
     * Sound path from the latest showWebView call; the close button reads it at click time, so a
     * newer call changes the sound of an older button.
     */
    private static String _closeSound = null;
    public static DispatcherSuccess<None> memberShipCallback = null;
    /**
     * Set by savePushInfo; while false, sendOffLineNotification starts no service. It lives only
     * in memory, so after a process restart it is false until Lua calls savePushInfo again.
     */
    private static boolean isWJPushAvailable = false;
    /**
     * Written before the UI-thread post in startCheckAndDownloadOBB, so the posted runnable reads
     * the newest id when it runs.
     */
    private static int luaFuncId_apkDownloadListener = 0;
    /**
     * Cached on the first onCreate and typed Object; setStringToSysClipboard casts it to the
     * clipboard manager class that matches the API level.
     */
    static Object clipboard = null;
    /**
     * Cached together with myPid on the first onCreate; both memory-sampling threads cast and use
     * it, so they must not start before that.
     */
    static Object activityManager= null;
    /**
     * One-slot handoff between the sampling thread and the Lua getters: null asks the thread for a
     * fresh sample, and getPSS or getMoreMemoryInfo set it back to null after reading. Volatile so
     * each side sees the other's write.
     */
    static volatile Object memoryInfo= null;
    /**
     * One-shot sample filled by initMemoryInfo4Trace's thread and cleared by
     * getAndroidMemory4Trace.
     */
    static Object memoryInfo4Trace = null;

    static String hostIpAddress = "0.0.0.0";
    /**
     * The pid whose memory is sampled; set only when activityManager is first cached.
     */
    static int myPid = 0;
    /**
     * Passed to createGoatCallback to choose loginCallbackId as the receiver of the result.
     */
    public static final int CALLBACKID_Login = 1;
    /**
     * Passed to createGoatCallback to choose changeLoginCallbackId as the receiver of the result.
     */
    public static final int CALLBACKID_ChangeLogin = 2;

    /**
     * Lua function handles; 0 means none registered, and most senders check for a positive id
     * before calling. Handles for one-shot requests are released after their first result, while
     * the account, mouse, key and ad handles serve repeated events.
     */
    static int loginCallbackId = 0;
    static int changeLoginCallbackId = 0;
    static int accountEventCallbackId = 0;
    static int logoutCallbackId = 0;
    static int alterpasswordId = 0;
    static int resetpasswordId = 0;
    static int bindCallbackId = 0;
    static int ipInfoCallbackId = 0;
    static int efunPayCallbackId = 0;
    static int gtLoadAdCallbackId = 0;
    static int gtShowAdCallbackId = 0;
    static int efunShareCallbackId = 0;

    /**
     * Mouse-wheel and key-up handlers; the input listeners check them both before posting and
     * again on the GL thread.
     */
    static int mousescrollCallbackId=0;
    static int keyCodeCallbackId=0;

    /**
     * A value of 0 turns off mouse-wheel forwarding; replacing an id does not release the old Lua
     * function.
     */
    static public void setMouseScrollCallBackId(int _mousescrollCallbackId){
        mousescrollCallbackId=_mousescrollCallbackId;
    }
    /**
     * A value of 0 turns off key-up forwarding; replacing an id does not release the old Lua
     * function.
     */
    static public void setKeyCodeCallBackId(int _keyCodeCallbackId){
        keyCodeCallbackId=_keyCodeCallbackId;
    }
    
    /**
     * Implemented in the engine's native library; onCreate uses it to pick landscape or portrait.
     */
    private static native boolean nativeIsLandScape();

    /**
     * Implemented in the engine's native library; true turns on the debug-only network check and
     * IP lookup in onCreate.
     */
    private static native boolean nativeIsDebug();

    /**
     * super.onCreate must run first because it creates the GL surface view that the key and motion
     * listeners are attached to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _isRunning = true;
        getGLSurfaceView().setOnKeyListener(this);
        getGLSurfaceView().setOnGenericMotionListener(this);

        // getGameInfo also sets PSNetwork.mNetState to false for channel "11182", so that takes
        // effect here before anything later in onCreate. Only channel "11184" asks for runtime
        // permissions.
        String  channelID = getGameInfo();
        Log.d("wjtec","ChannelID " + channelID );
        if(channelID.equals("11184")){
        Log.d("wjtec","judgePermission");
        judgePermission();
        }

        // On success the SDK gets its testing-device list and the purchasable product ids.
        // onFailure and onError do nothing, so after a failed init the product list is not set.
        UnionSDK.getInstance().initSDK(getApplication(), this, new DispatcherCallback<JsonObject>() {
            @Override
            public void onSuccess(String msg, JsonObject userEntity) {
                // Device identifiers the SDK should treat as test devices, passed as literal
                // strings.
                List<String> testingDevices = new ArrayList<>();
                testingDevices.add("7d08b631-2e08-4073-8bf1-f96e82f52580");
                testingDevices.add("0c1f47f8-308b-4eb2-807f-8dcb088fdcdf");
                testingDevices.add("4cfc46ce-9a94-4266-b65f-d93c02660da5");
                testingDevices.add("62bd3fcf-22bd-4a9b-b509-ee0ed5178af2");
                testingDevices.add("61c2d9d1-4657-4910-8212-6044eb1677f6");
                testingDevices.add("e127b0fa-5b00-454c-95dc-43738788051b");
                UnionSDK.getInstance().addTestingDevices(testingDevices);

                // Product ids registered with the SDK's store; a purchase whose ProductId is not
                // among them depends on how the SDK handles unknown ids.
                List<String> skuList = new ArrayList<>();
                skuList.add("global.stgl.1usd");
                skuList.add("global.stgl.2usd");
                skuList.add("global.stgl.3usd");
                skuList.add("global.stgl.4usd");
                skuList.add("global.stgl.5usd");
                skuList.add("global.stgl.10usd");
                skuList.add("global.stgl.15usd");
                skuList.add("global.stgl.20usd");
                skuList.add("global.stgl.30usd.mc");
                skuList.add("global.stgl.50usd");
                skuList.add("global.stgl.100usd");
                UnionSDK.getInstance().setSkuList(getContext(), skuList);
            }

            @Override
            public void onFailure(int i, String s) {

            }

            @Override
            public void onError(Exception e) {

            }
        });

        // The SDK calls these for account changes it starts itself. Each handler builds the JSON
        // on the calling thread and posts the Lua call to the GL thread, because Lua functions
        // must run there.
        UnionSDK.getInstance().setUnionListener(new UnionListener() {
            @Override
            public void logoutEvent() {
                // errCode tells Lua which account event fired: 2 for logout or account
                // cancellation, 0 for switch, 1 for bind. All four share accountEventCallbackId,
                // which is never released because it serves repeated events.
                final JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("errCode", 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // getContext returns the running engine activity, which is needed here for
                // runOnGLThread.
                Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the GL thread, so an id set to 0 after posting suppresses the
                        // call.
                        if (accountEventCallbackId > 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(accountEventCallbackId, jsonObj.toString());
                        }
                    }
                });
            }

            @Override
            public void cancellationAccountEvent(None none) {
                final JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("data", none);
                    jsonObj.put("errCode", 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppActivity activity = (AppActivity) Cocos2dxActivity.getContext();
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (accountEventCallbackId > 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(accountEventCallbackId, jsonObj.toString());
                        }
                    }
                });
            }

            @Override
            public void switchAccountEvent(UnionUser currentUser) {
                final JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("errCode", 0);
                    // Gson turns the user into a JSON text that is stored as a string value, so
                    // Lua gets data double-encoded, e.g. {"errCode":0,"data":"{\"...\"}"}, and
                    // must decode data a second time.
                    String result = new Gson().toJson(currentUser);
                    jsonObj.put("data", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppActivity activity = (AppActivity) Cocos2dxActivity.getContext();
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (accountEventCallbackId > 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(accountEventCallbackId, jsonObj.toString());
                        }
                    }
                });
            }

            @Override
            public void bindAccountEvent(UnionUser currentUser) {
                final JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("errCode", 1);
                    // Same double encoding as the switch event, but errCode 1 tells Lua the
                    // account was bound rather than switched.
                    String result = new Gson().toJson(currentUser);
                    jsonObj.put("data", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppActivity activity = (AppActivity) Cocos2dxActivity.getContext();
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (accountEventCallbackId > 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(accountEventCallbackId, jsonObj.toString());
                        }
                    }
                });
            }
        });

        // Display cutouts exist only on API 28 and later; OpenNotchScreen checks the version again
        // itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            OpenNotchScreen();
        }

        // SENSOR_ variants let the device turn between the two landscape (or portrait) directions
        // but never leave that orientation.
        if (nativeIsLandScape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // Debug builds keep the screen on, warn when neither Wi-Fi nor Ethernet is active, and
        // record the Wi-Fi IP for getLocalIpAddress.
        if (nativeIsDebug()) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            
        	if (false == isNetworkConnected()) {
	            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	            dialog.setTitle("Warning");
	            dialog.setMessage("Please open WIFI for debuging...");
	            // OK opens Wi-Fi settings, then finishes the activity and ends the process; Cancel
	            // only closes the dialog and the game goes on.
	            dialog.setPositiveButton("OK",
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	                	AppActivity.this.finish();
	                    System.exit(0);
	                }
	            });
	            dialog.setNegativeButton("Cancel", null);
	            dialog.setCancelable(true);
	            dialog.show();
        	}
            hostIpAddress = getHostIpAddress();
        }

        // Applies to every build, so the screen stays on while the game window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Cached once per process; a later activity instance reuses the manager obtained from the
        // first one.
        if (clipboard == null) {
            clipboard = getSystemService(CLIPBOARD_SERVICE);
        }
        
        // Must run before startGetMemoryInfoByThread or initMemoryInfo4Trace, whose threads cast
        // activityManager and query myPid; with a null manager those threads throw a
        // NullPointerException.
        if(activityManager == null){
            activityManager = getSystemService(Context.ACTIVITY_SERVICE);
            myPid = android.os.Process.myPid();
        }
    }
    
    public static void initObbPackage() {
    }

    /**
     * Each call makes a new ApkObbDownloader on the UI thread. The runnable reads the static id
     * when it runs, so two quick calls both report to the second id.
     */
    public static void startCheckAndDownloadOBB(int funcId) {
        luaFuncId_apkDownloadListener = funcId;

        Log.d("obb_down", " startCheckAndDownloadOBB" + funcId);
        Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ApkObbDownloader downloader = new ApkObbDownloader();
                downloader.init(activity);
                downloader.StartCheckAndDownload(luaFuncId_apkDownloadListener);
                }
        });
    }
    /**
     * Forwards new intents to the SDK, for example when the activity is brought back by a link
     * while it is already running.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UnionSDK.getInstance().onNewIntent(this, intent);
    }
    
    /**
     * Starts a background thread that refills memoryInfo whenever a getter has cleared it. A
     * second call returns at once because of _isMemoryThreadRun, and the loop has no exit, so
     * sampling lasts for the life of the process.
     */
    public static void startGetMemoryInfoByThread() {
    	if (_isMemoryThreadRun) {
    		return;
    	}
    	_isMemoryThreadRun = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if(memoryInfo == null) {
                    	// A request for one pid returns a one-element array, so index 0 is this
                    	// process.
                    	android.os.Debug.MemoryInfo[] memoryInfos = ((ActivityManager)activityManager).getProcessMemoryInfo(new int[]{myPid});
                        memoryInfo = memoryInfos[0];
                    }
                }
            }
        }).start();
    }
    
    /**
     * Returns true only when the active network is Wi-Fi or Ethernet; mobile data or no network
     * gives false.
     */
    private boolean isNetworkConnected() {
    	ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
        	NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            
        	List<Integer> networkType = new ArrayList<>();
		    networkType.add(ConnectivityManager.TYPE_WIFI);
		    try {
		    	//TYPE_ETHERNET在低版本中不可用
		        Class<ConnectivityManager> cls = ConnectivityManager.class;
		        // Reading TYPE_ETHERNET by reflection keeps this working on API levels without the
		        // field; when it is absent only Wi-Fi counts.
		        Field field = cls.getDeclaredField("TYPE_ETHERNET");
		        networkType.add(field.getInt(null));
		
		    } catch (NoSuchFieldException e) {
		    } catch (IllegalAccessException e) {
		        // An access failure is rethrown unchecked and ends onCreate with an exception
		        // instead of being ignored.
		        throw new RuntimeException(e);
		    }
            // A null active network means no connection and falls through to false.
            if (activeNetInfo != null
            && networkType.contains(activeNetInfo.getType()))
            {
                return true;
            }
        }
        return false;
    }

    public String getHostIpAddress() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int IP =  wifiManager.getConnectionInfo().getIpAddress();
        String IPString = ((IP       ) & 0xFF) + "." +
                          ((IP >>  8 ) & 0xFF) + "." +
                          ((IP >> 16 ) & 0xFF) + "." +
                          (IP >>> 24);
        return IPString;
    }
    
    public static String getLocalIpAddress() {
    	return hostIpAddress;
    }
    
    /**
     * Does nothing before the first onCreate has cached the clipboard. Before Honeycomb it uses
     * the old text clipboard; later it sets a plain-text ClipData with a null label.
     */
    public static void setStringToSysClipboard(String str) {
        if(null == clipboard) {return;}
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            ((android.text.ClipboardManager)clipboard).setText(str);
        else
            ((android.content.ClipboardManager)clipboard).setPrimaryClip(ClipData.newPlainText(null, str));
    }
    
    /**
     * Total private dirty memory in kB divided by 1024 gives MB, e.g. 153600 kB gives 150.0.
     * Unlike getPSS it leaves memoryInfo in place, so a following getPSS reads the same sample.
     */
    public static float getUSS() {
        if (null == memoryInfo) {return 0.0f;}
        return ((android.os.Debug.MemoryInfo)memoryInfo).getTotalPrivateDirty()/1024;
    }
    
    /**
     * Returns 0 when no sample is waiting. Clearing memoryInfo hands the slot back to the sampling
     * thread, so each sample is read once, and a call that comes before the thread has refilled it
     * gets 0.
     */
    public static float getPSS() {
        if (null == memoryInfo) {return 0.0f;}
    	float p = ((android.os.Debug.MemoryInfo)memoryInfo).getTotalPss()/1024;
    	memoryInfo = null;
        return p;
    }
    
    /**
     * Returns "" when no sample is waiting; otherwise something like
     * "Pss[150.0]Rss[20.0]Uss[90.0]". The Rss field holds total shared dirty memory. Like getPSS,
     * it clears the slot so the next sample is taken.
     */
    public static String getMoreMemoryInfo() {
        if (null == memoryInfo) {return "";}
        float p = ((android.os.Debug.MemoryInfo)memoryInfo).getTotalPss()/1024;
        float r = ((android.os.Debug.MemoryInfo)memoryInfo).getTotalSharedDirty()/1024;
        float u = ((android.os.Debug.MemoryInfo)memoryInfo).getTotalPrivateDirty()/1024;
        memoryInfo = null;
        return String.format("Pss[%.1f]Rss[%.1f]Uss[%.1f]", p, r, u);
    }
    
    /**
     * Clears the previous sample before the thread starts, so getAndroidMemory4Trace returns ""
     * until this new one-shot sample is ready.
     */
    public static void initMemoryInfo4Trace() {
    	memoryInfo4Trace = null;
        new Thread(new Runnable() {
            public void run() {
            	android.os.Debug.MemoryInfo[] memoryInfos = ((ActivityManager)activityManager).getProcessMemoryInfo(new int[]{myPid});
                memoryInfo4Trace = memoryInfos[0];
            }
        }).start();
    }
    
    /**
     * Formats the one-shot sample in MB as "[P150.0-R20.0-U90.0]" and clears it, so a second call
     * without a new initMemoryInfo4Trace returns "".
     */
    public static String getAndroidMemory4Trace() {
        if (null == memoryInfo4Trace) {return "";}
        float p = ((android.os.Debug.MemoryInfo)memoryInfo4Trace).getTotalPss()/1024;
        float r = ((android.os.Debug.MemoryInfo)memoryInfo4Trace).getTotalSharedDirty()/1024;
        float u = ((android.os.Debug.MemoryInfo)memoryInfo4Trace).getTotalPrivateDirty()/1024;
        memoryInfo4Trace = null;
        return String.format("[P%.1f-R%.1f-U%.1f]", p, r, u);
    }
    
    public static String getIMEI(){
    	TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId may return null or refuse without the phone-state permission; both map to "".
		String imei = null;
		try {
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		
		if (imei != null) {
			return imei;
		}
		return "";
    }
    
    /**
     * Read through the application context; the result is whatever Settings.Secure holds for
     * ANDROID_ID.
     */
    public static String getAndroidID(){
    	return Settings.Secure.getString(getContext().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    
    /**
     * Reads up to 8192 bytes of the wlan0 address file and trims the trailing newline, e.g.
     * "aa:bb:cc:dd:ee:ff\n" becomes "aa:bb:cc:dd:ee:ff". Any exception on wlan0 moves to the eth0
     * file, and if both fail the result is "nil".
     */
    public static String getMac() {
        String result = null;
        final int size = 8192;
        try {
            FileInputStream is = new FileInputStream("sys/class/net/wlan0/address");
            byte[] b = new byte[size];
            int readBytes = is.read(b);
            if (readBytes > 0) {
                result = new String(b, 0, readBytes, "utf-8");
            }
            // An empty wlan0 file gives "" at once and does not fall back to eth0, unlike a failed
            // open.
            if (null == result) {
                is.close();
                return "";
            }
            is.close();
        } catch (Exception e) {
            // fall back to the ethernet interface
            try {
                FileInputStream is = new FileInputStream("sys/class/net/eth0/address");
                byte[] b = new byte[size];
                int readBytes = is.read(b);
                if (readBytes > 0) {
                    result = new String(b, 0, readBytes, "utf-8");
                }
                is.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        if (null == result) {
            return "nil";
        }
        return result.trim();
    }

    /**
     * cancel() is an empty hook; the SDK gets its resume call after the engine has resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        isForeground = true;
        _isRunning = true;
        
        cancel();

        //SDK Common Resume
        UnionSDK.getInstance().onResume(this);
    }

    /**
     * The SDK's pause call comes after the engine has paused, so isForeground and _isRunning are
     * already false when it runs.
     */
    @Override
    protected void onPause() {
        super.onPause();

        isForeground = false;
        _isRunning = false;

        //SDK Common Pause
        UnionSDK.getInstance().onPause(this);
    }

    /**
     * Notifications are cleared at every start, because while the game is visible they are no
     * longer needed.
     */
    @Override
    protected void onStart() {
        // clear notifications
        AppNotification.cancel(getContext());

        // showWebView and removeWebView rely on these statics, so they only work after onStart.
        // The first start of each activity adds a full-screen FrameLayout; later starts keep it,
        // so the close button still clears the page shown before the game went away.
        if (_frameLayout == null || _frameLayout.getContext() != this) {
            _matchParent = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            _frameLayout = new FrameLayout(getContext());
            addContentView(_frameLayout, _matchParent);
        }

        // super.onStart runs only after the overlay layout exists, so showWebView posted from Lua
        // during start finds _frameLayout set.
        super.onStart();
        _isRunning = true;

        cancel();
        UnionSDK.getInstance().onStart(this);
    }
    /**
     * The offline notification service starts before super.onStop, while _isRunning still reads
     * true; it starts only if savePushInfo enabled it.
     */
    @Override
    protected void onStop() {
        Log.d("SOCKET PUSH", " ---AppActivity onStop--- ");
        sendOffLineNotification();
        super.onStop();
        _isRunning = false;
        UnionSDK.getInstance().onStop(this);
    }

    /**
     * sendOffLineNotification may run here as well as in onStop; startService on a service that is
     * already running only sends it another start command.
     */
    @Override
    protected void onDestroy() {
        Log.d("SOCKET PUSH", " AppActivity onDestroy");
        _isRunning = false;
        sendOffLineNotification();
        super.onDestroy();

        UnionSDK.getInstance().onDestroy(this);
    }

    /**
     * Every pointer-class event is consumed, including hovers and clicks that are not scrolls, so
     * none of them reaches other handlers on the GL view. Mouse wheel axes are normalized to
     * -1.0..1.0, so one notch down gives scrollY -1.
     */
    @Override
    public boolean onGenericMotion(View view, MotionEvent event) {
        Log.d("wjtec","onGenericMotion===>"+event.getAction());
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                final float scrollX = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
                final float scrollY = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                // Handle mouse scrolling
                Log.d("wjtec", "Mouse scrolled " + scrollX + ", " + scrollY);
                Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
                // Checking before posting skips the GL-thread hop when no Lua handler is set; the
                // check inside the runnable covers an id cleared in between.
                if(mousescrollCallbackId>0){
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mousescrollCallbackId>0){
                                JSONObject info = new JSONObject();
                                try {
                                    info.put("scrollX", scrollX);
                                    info.put("scrollY", scrollY);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mousescrollCallbackId, info.toString());
                            }
                        }
                    });
                }
            }
            return true; // Consume the event
        }
        return false; // Event not consumed
    }
    /**
     * Only key-up events go to Lua and are consumed; key-down returns false, so default handling
     * still sees downs. Example: releasing the back key sends {"KeyCode":4}.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            Log.d("wjtec","KeyEvent keyCode "+keyCode);
            Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
            if(keyCodeCallbackId>0) {
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (keyCodeCallbackId > 0) {
                            JSONObject info = new JSONObject();
                            try {
                                info.put("KeyCode", keyCode);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(keyCodeCallbackId, info.toString());
                        }
                    }
                });
            }
            return true; // Consume the event
        }
        return false; // Event not consumed
    }
    /**
     * The SDK sees each touch first, its result is ignored, and normal dispatch then runs as
     * usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        UnionSDK.getInstance().dispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    private void sendOffLineNotification() {
        if (isWJPushAvailable) {
            startService(new Intent(getContext(), WJNotificationService.class));
        }
    }

    /**
     * An empty host or a port of 0 keeps the values stored before, while the user name is always
     * overwritten. The failure counter conPSFailedT is reset to 0 and the title comes from the app
     * name. apply() writes asynchronously, and isAvailable decides whether onStop and onDestroy
     * start the service.
     */
    public static void savePushInfo(String user, String host, int port, boolean isAvailable) {
        SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        if (!host.equals("")) {
            sharedata.putString("NotificationServiceHost", host);
        }
        if (port != 0) {
            sharedata.putInt("NotificationServicePort", port);
        }
        sharedata.putString("NotificationServiceUser", user);
        sharedata.putInt("conPSFailedT", 0);
        sharedata.putString("NotificationServiceTitle", getContext().getText(R.string.app_name).toString());
        sharedata.apply();
        isWJPushAvailable = isAvailable;
    }

    /**
     * Stores both intervals unchanged in the default shared preferences; apply() writes them
     * asynchronously.
     */
    public static void saveMorePushInfo(int alarmTime, int hbSendTime) {
        SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        sharedata.putInt("conalarmtime", alarmTime);
        sharedata.putInt("conhbsendtime", hbSendTime);
        sharedata.apply();
    }

    /**
     * Stops the service only for now; isWJPushAvailable stays as it was, so the next onStop starts
     * it again unless savePushInfo is called with false.
     */
    public static void stopWJPushService() {
        Intent it = new Intent(getContext(), WJNotificationService.class);
        getContext().stopService(it);
    }

    /**
     * Needs onStart to have created _frameLayout and _matchParent. The same WebView and button are
     * added to the overlay again on each call, so removeWebView must run first; adding a view that
     * already has a parent throws IllegalStateException.
     */
    public static void showWebView(final String homeUrl, final String imagePath, final String closeNoticePath, final float right, final float top) {
    	_closeSound = closeNoticePath;
        ((Cocos2dxActivity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // init web
              	if (_webView == null) {
              		_webView = new WebView(getContext());
              	}
              	WebSettings webSettings = _webView.getSettings();
              	// JavaScript is turned on for every page this view loads, including pages reached
              	// through links.
              	webSettings.setJavaScriptEnabled(true);
              	
            	_webView.setLayoutParams(_matchParent);
            	// Returning true after loadUrl keeps every link inside this overlay view instead
            	// of handing it to another app.
            	_webView.setWebViewClient(new WebViewClient() {
                  // open all links in the same web view
                  public boolean shouldOverrideUrlLoading(WebView view, String url) {
                	    view.loadUrl(url);
                	    return true;
                  }
                });
            	_webView.loadUrl(homeUrl);
            	_frameLayout.addView(_webView);
            	
                // close button
                Bitmap bitmap = null;
                try {
                	
                	// Removes the 7-character "assets/" prefix and reads from the APK assets, e.g.
                	// "assets/ui/close.png" becomes "ui/close.png"; any other path is read from
                	// the file system.
                	if (imagePath.startsWith("assets/")) {
		                InputStream is = readAssetAsStream(imagePath.substring(7));
		                bitmap = BitmapFactory.decodeStream(is);
		                is.close();
                	}
                	else {
            	        FileInputStream is = readFile(imagePath);
            	        bitmap = BitmapFactory.decodeStream(is);
            	        is.close();
                	}
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                // Without a bitmap the page is shown with no close button, and only a call to
                // removeWebView from Lua can take it away.
                if (bitmap != null) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // Float margins are cut to whole pixels, e.g. 10.7 becomes 10, measured from
                    // the top-right corner because of the gravity below.
                    layoutParams.rightMargin = (int)right;
                    layoutParams.topMargin = (int)top;
                    layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                    
                	if (_button == null) {
	                    _button = new ImageButton(getContext(), null, android.R.style.Widget_Button_Inset);
                	}
					_button.setLayoutParams(layoutParams);
                    _button.setImageBitmap(bitmap);
                    // Removing the views first and then playing the saved sound means a missing
                    // sound file still closes the page.
                    _button.setOnClickListener(new View.OnClickListener() {
                    	@Override
                    	public void onClick(View v) {
                    		AppActivity.removeWebView();
                            if (_closeSound != null) {
                                AppActivity.playSound(_closeSound);
                            }
                    	}
                    });
                    
                    _frameLayout.addView(_button);
                }
            }
        });
    }

    /**
     * Removes every child of the overlay, the web view and the close button alike. _webView itself
     * is kept, so the next showWebView reuses it.
     */
    public static void removeWebView() {
    	((Cocos2dxActivity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {

            	_frameLayout.removeAllViews();
			}
        });
    }
    
    /**
     * Runs the SDK's store flow on the UI thread; success is only logged and nothing goes back to
     * Lua.
     */
    public static void openStartStore(final String reviewuserid) {
        Log.i("wjtec","openStartStore");
        final AppActivity activity = (AppActivity) getContext();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnionSDK.getInstance().startStore(activity, reviewuserid, new DispatcherSuccess<None>() {
                    @Override
                    public void onSuccess(String s, None none) {
                        Log.i("wjtec","评分成功！！！");
                    }
                });
            }
        });

    }
    
    /**
     * Both branches open the store page of this app's own package name. With an empty
     * packageString any handler may open it and 1 is returned; otherwise the intent is limited to
     * the package named in packageString, and 0 is returned when that package cannot handle it.
     */
    public static int openMarketApk(String packageString) {
    	String  packageName = getContext().getPackageName();
    	if (TextUtils.isEmpty(packageString)) {
            Intent localIntent = new Intent("android.intent.action.VIEW");
            localIntent.setData(Uri.parse("market://details?id=" + packageName));
            getContext().startActivity(localIntent);
            return 1;
        }
        
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent localIntent = new Intent(Intent.ACTION_VIEW, uri);
            localIntent.setPackage(packageString);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(localIntent);
            return 1;
        } catch (ActivityNotFoundException anfe) {
            return 0;
        }
	}
	
	/**
	 * Tries the stock browser activity by its explicit class name first; when that activity does
	 * not exist the generic VIEW intent lets the system choose an app.
	 */
	public static void  openHttpUrl(String url) {
        Log.i("wjtec","openHttpUrl->"+url);

		try {
            Intent  intent = new Intent(); 
            intent.setAction("android.intent.action.VIEW");       //浏览网页的Action(动作)
            
            Uri content_url = Uri.parse(url);   
            intent.setData(content_url);  
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");  
            getContext().startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            Log.i("wjtec","没有默认浏览器->"+url);
			
            Uri uri = Uri.parse(url); 
            Intent it  = new Intent(Intent.ACTION_VIEW,uri); 
            getContext().startActivity(it); 
        }
	}

    /**
     * The role JSON is parsed with createGoatRole, so it needs the same keys; the URL is handed to
     * the SDK with that role.
     */
    public static void openHttpUrlOfGoat(String jsonStr, String url) {
        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnionRole role = createGoatRole(jsonStr);
                UnionSDK.getInstance().openUrl(activity, url, role);
            }
        });
    }

    /**
     * Starts the named launcher activity in a new task only when the package is installed;
     * otherwise it returns quietly.
     */
    public static void openApplication(String packageName, String className) {
        Log.i("wjtec", "openApplication->" + packageName);
        if (ApplicationisInstall(packageName)) {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName(packageName, className);

            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cn);
            getContext().startActivity(intent);
        }
    }

    /**
     * Scans the installed package list in order. On API 30 and later that list holds only the
     * packages visible to this app.
     */
    public static boolean ApplicationisInstall(String packageName) {

        PackageManager packageManager = getContext().getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals(packageName)) {
                    return true;
                }
            }
        }

        return false;
    }

	/**
	 * Looks up the package with GET_ACTIVITIES; NameNotFoundException means not installed and
	 * gives 0.
	 */
	public static int isInstallApk(String strApkId)
	{
	    PackageInfo packageInfo;  
	    try {  
	        // The result is 1 or 0 rather than a boolean.
	        packageInfo = getContext().getPackageManager().getPackageInfo(strApkId, PackageManager.GET_ACTIVITIES);  
	    } catch (PackageManager.NameNotFoundException e) {  
	        e.printStackTrace();  
	        return 0;
	    }  
	    if (packageInfo == null) {  
	        return 0;
	    } else {
	    	return 1;
	    }
	}
	
	/**
	 * Also called from the web view's close button on the UI thread, where a blocking prepare()
	 * holds that thread until the sound is ready.
	 */
	public static void playSound(String filePath) {
        try {
            FileDescriptor fd = null;
            AssetFileDescriptor asset = null;
            FileInputStream is = null;
            // "assets/" paths are opened from the APK assets, other paths from the file system. A
            // missing file makes readAsset or readFile return null; the exception that follows is
            // caught and nothing plays.
            if (filePath.startsWith("assets/")) {
                asset = readAsset(filePath.substring(7));
                fd = asset.getFileDescriptor();
            }
            else {
                is = readFile(filePath);
                fd = is.getFD();
            }
            if (fd == null) return;
            
            // Each call makes a new player, which releases itself once the sound ends. prepare()
            // blocks the calling thread until the source is ready.
            MediaPlayer player  = new MediaPlayer();
            // An asset lies inside the package file, so only its own part of that file is played.
            if (asset != null) {
                player.setDataSource(fd, asset.getStartOffset(), asset.getLength());
                asset.close();
            } else {
                player.setDataSource(fd);
                is.close();
            }
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.prepare();
            player.start();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static InputStream readAssetAsStream(String assetName) {
        try {
        	return getContext().getAssets().open(assetName);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Returns null on failure, which makes playSound play nothing.
     */
    public static AssetFileDescriptor readAsset(String assetName) {
        AssetFileDescriptor fd = null;
        try {
        	fd = getContext().getAssets().openFd(assetName);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return fd;
    }

    /*
     *  获取渠道
     */
    public static String getChannel() {
        // Takes the "gamechannel" meta-data string and drops its first character, e.g. "t123"
        // becomes "123". When the key is absent the default "t0" gives "0", and a failed package
        // lookup also gives "0".
        AppActivity context = (AppActivity)getContext();

        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("gamechannel", "t0").substring(1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "0";
    }

    public static String getGTClientID() {
        return "";
    }

    public static void startGTPushService() {
    }

    public static void stopGTPushService() {
    }
    
    /**
     * Returns null when the file cannot be opened; callers run inside their own try blocks and
     * treat that as failure.
     */
    public static FileInputStream readFile(String filePath) {
    	FileInputStream is = null;
        try {
	        is = new FileInputStream(filePath);       
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return is;
	}

	/**
	 * Free bytes on the data partition are the block size times the available blocks, e.g. 4096 ×
	 * 1000000 = "4096000000". Before API 18 the int getters are used, later the long ones, and the
	 * product is formatted as a decimal string.
	 */
	public static String getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = 0;
        long availableBlocks = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        } else {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        }
        return String.format("%d", blockSize * availableBlocks);
    }

    /**
     * Same calculation with the total block count, so the result is the size of the data partition
     * in bytes as a decimal string.
     */
    public static String getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = 0;
        long totalBlocks = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
        } else {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
        }
        return String.format("%d", blockSize * totalBlocks);
    }

    public static void addEmojiCharacterRange(int rangeindex, int hideitemindex) {
        // Passes the range through to the engine helper that handles emoji characters.
        Cocos2dxHelper.addEmojiCharacterRange(rangeindex, hideitemindex);
    }

    public static void addEmojiCharacters(String emoji) {
        Cocos2dxHelper.addEmojiCharacters(emoji);
    }

/******************* VelsaVik SDK *********************/

    public static DispatcherCallback<UnionUser> createGoatCallback(final int type) {
        // Builds the signIn callback; the activity is captured when the callback is made. Success
        // sends errCode 0 with the user double-encoded in data, failure sends the SDK code and
        // message, and an exception sends errCode -1. In every case the Lua function picked by
        // type is called once and released.
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        DispatcherCallback<UnionUser> callback = new DispatcherCallback<UnionUser>() {
            @Override
            public void onSuccess(String msg, UnionUser userEntity) {
                Log.i("onSuccess", "String:" + msg);

                final JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("errCode", 0);
                    jsonObj.put("message", "");
                    String result = new Gson().toJson(userEntity);
                    jsonObj.put("data", result);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.i("onSuccess", "GoatUser:" + jsonObj.toString());
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // A type that matches neither constant, or an id of 0, makes the result go
                        // nowhere.
                        if (CALLBACKID_Login == type && loginCallbackId > 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallbackId, jsonObj.toString());
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(loginCallbackId);
                        } else if (CALLBACKID_ChangeLogin == type && changeLoginCallbackId > 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(changeLoginCallbackId, jsonObj.toString());
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(changeLoginCallbackId);
                        }
                    }
                });

            }
            @Override
            public void onFailure(int code, String msg) {
                Log.e("VelsaVik", "login erro code:" + code + " msg:" + msg);

                final JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("errCode", code);
                    jsonObj.put("message", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (CALLBACKID_Login == type && loginCallbackId > 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallbackId, jsonObj.toString());
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(loginCallbackId);
                        } else if (CALLBACKID_ChangeLogin == type && changeLoginCallbackId > 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(changeLoginCallbackId, jsonObj.toString());
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(changeLoginCallbackId);
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                Log.e("VelsaVik", "Exception:");

                final JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("errCode", -1);
                    jsonObj.put("message", e.getMessage());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (CALLBACKID_Login == type && loginCallbackId > 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallbackId, jsonObj.toString());
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(loginCallbackId);
                        } else if (CALLBACKID_ChangeLogin == type && changeLoginCallbackId > 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(changeLoginCallbackId, jsonObj.toString());
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(changeLoginCallbackId);
                        }
                    }
                });
            }
        };
        return callback;
    }

    /**
     * Reads the keys in a fixed order, and the first missing or mistyped key stops the parse, so
     * every field after it keeps its default. Example: without "RoleName", serverId and roleId are
     * set, while roleName and serverName stay "" and roleLv stays 0.
     */
    public static UnionRole createGoatRole(String jsonStr) {
        int serverId = 0;
        String serverName = "";
        String roleId = "";
        String roleName = "";
        int roleLv = 0;
        try {
            JSONObject jo = new JSONObject(jsonStr);
            serverId = jo.getInt("ServerId");
            roleId = jo.getString("RoleId");
            roleName = jo.getString("RoleName");
            serverName = jo.getString("ServerName");
            roleLv = jo.getInt("RoleLevel");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UnionRole role = new UnionRole();
        // The server id is read as an int but the SDK takes a string, e.g. 12 becomes "12".
        role.setServerId("" + serverId);
        role.setServerName(serverName);
        role.setRoleId(roleId);
        role.setRoleName(roleName);
        role.setRoleLevel(roleLv);

        return role;
    }

    /**
     * Starts the SDK's log upload on the UI thread; nothing is reported back to Lua.
     */
    public static void goatUploadHbLogs() {
        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("wjtec","goatUploadHbLogs");
                UnionSDK.getInstance().uploadHbLogs(activity);

            }
        });

    }

    /**
     * Stops the SDK's log upload on the UI thread; nothing is reported back to Lua.
     */
    public static void goatStopHbLogs() {
        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("wjtec","goatStopHbLogs");
                UnionSDK.getInstance().stopHbLogs(activity);

            }
        });

    }

    /**
     * Closes the SDK's log upload on the UI thread; nothing is reported back to Lua.
     */
    public static void goatCloseHbLogs() {
        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("wjtec","goatCloseHbLogs");
                UnionSDK.getInstance().closeHBLogs(activity);

            }
        });

    }

    /**
     * Shows the SDK's account cancellation screen. If it is completed, the result reaches Lua
     * through cancellationAccountEvent as errCode 2 on accountEventCallbackId.
     */
    public static void goatDelAccount(int type) {
        // 账号注销
        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("wjtec","goatDelAccount");
                UnionSDK.getInstance().showCancellationAccount(activity);


            }
        });
    }

    /**
     * The id is stored before the post, so the callback made for CALLBACKID_Login finds it when
     * the SDK answers.
     */
    public static void goatLogin(int callbackId) {
        loginCallbackId = callbackId;
        Log.i("wjtec","goatLogin->");
        final AppActivity activity = (AppActivity) getContext();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnionSDK.getInstance().signIn(activity, createGoatCallback(CALLBACKID_Login));
            }
        });

    }

    /**
     * Only success is reported to Lua: errCode 0, the SDK message, and the IP info double-encoded
     * in data; the handler is then released.
     */
    public static void goatGetIpInfo(int handler) {
        ipInfoCallbackId = handler;
        Log.i("wjtec","goatGetIpInfo->");
        final AppActivity activity = (AppActivity) getContext();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnionSDK.getInstance().getIpInfo(activity, new DispatcherSuccess<UnionIpInfo>() {
                    @Override
                    public void onSuccess(String msg, UnionIpInfo data) {
                        final JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("errCode", 0);
                            jsonObj.put("message", msg);
                            String result = new Gson().toJson(data);
                            jsonObj.put("data", result);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ipInfoCallbackId > 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(ipInfoCallbackId, jsonObj.toString());
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(ipInfoCallbackId);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Runs at once on the calling thread and returns the SDK's value, unlike the methods that post
     * to the UI thread.
     */
    public static String goatGetSystemInfo(String key) {
        Log.i("wjtec","goatGetSystemInfo->");
        final AppActivity activity = (AppActivity) getContext();
        return UnionSDK.getInstance().getSystemInfo(activity, key);
    }

    public static void goatLogout(int callbackId) {
        logoutCallbackId = callbackId;
    }

    /**
     * Opens the SDK's switch-account screen; a switch reaches Lua as errCode 0 through
     * accountEventCallbackId.
     */
    public static void showGoatSwitchAccount() {
        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("VelsaVik", "showSwitchAccount:");
                UnionSDK.getInstance().showSwitchAccount(activity);
            }
        });
    }

    /**
     * Opens the SDK's bind screen; a bind reaches Lua as errCode 1 through accountEventCallbackId.
     */
    public static void showGoatBindAccount() {
        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("VelsaVik", "showBindAccount:");
                UnionSDK.getInstance().showBindAccount(activity);
            }
        });
    }

    /**
     * Accepts only the listed tags and sends en_US for anything else, e.g. "it_IT" is sent as
     * "en_US". This list takes "zh_CN", while efunSetLanguage takes "zh_CH".
     */
    public static void setGoatLanguage(String strLang) {
        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("VelsaVik", "setGoatLanguage:");
                String strLanguage = "en_US";
                if(strLang.equals("en_US")) {
                    strLanguage = strLang;
                } else if (strLang.equals("zh_CN")) {
                    strLanguage = strLang;
                } else if (strLang.equals("ru_RU")) {
                    strLanguage = strLang;
                } else if (strLang.equals("fr_FR")) {
                    strLanguage = strLang;
                } else if (strLang.equals("de_DE")) {
                    strLanguage = strLang;
                } else if (strLang.equals("pt_PT")) {
                    strLanguage = strLang;
                } else if (strLang.equals("es_ES")) {
                    strLanguage = strLang;
                } else if (strLang.equals("tr_TR")) {
                    strLanguage = strLang;
                } else if (strLang.equals("ja_JP")) {
                    strLanguage = strLang;
                } else if (strLang.equals("ko_KR")) {
                    strLanguage = strLang;
                } else if (strLang.equals("zh_TW")) {
                    strLanguage = strLang;
                } else if (strLang.equals("ar_AE")) {
                    strLanguage = strLang;
                } else if (strLang.equals("fa_IR")) {
                    strLanguage = strLang;
                }

                UnionSDK.getInstance().setLanguage(activity, strLanguage);
            }
        });
    }


    /**
     * One handler receives all four listener events; they are told apart by errCode (0 switch, 1
     * bind, 2 logout or cancellation).
     */
    public static void registerGoatAccountEvent(int callBack) {
        accountEventCallbackId = callBack;
    }

    /**
     * Opens the SDK's profile screen for the role parsed from jsonStr.
     */
    public static void goatUserCenter(String jsonStr, int callbackId) {
        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnionRole role = createGoatRole(jsonStr);
                UnionSDK.getInstance().startProfile(activity, role);
            }
        });
    }

    /**
     * Opens the SDK's switch-account screen; the outcome arrives through switchAccountEvent on
     * accountEventCallbackId, not through the callback argument, which is only logged.
     */
    public static void signInWithGoatID(String facebook, int callback)
    {
        final AppActivity activity = (AppActivity) getContext();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("VelsaVik", "signInWithGoatID:" + callback);
                UnionSDK.getInstance().showSwitchAccount(activity);
            }
        });

    }

    /**
     * Sends the SDK's verification code for the "Account" value; if the key is missing, userId
     * stays "". Only success is reported: errCode 0 with the SDK message, then the handler is
     * released.
     */
    public static void goatSendVerificationCode(String jsonStr, int callback) {
        bindCallbackId = callback;
        Log.i("wjtec","goatBindAccount->" + jsonStr);

        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String userId = "";
                try {
                    JSONObject jo = new JSONObject(jsonStr);
                    userId = jo.getString("Account");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnionSDK.getInstance().sendGuardCode(activity, userId, new DispatcherSuccess<None>() {
                    @Override
                    public void onSuccess(String msg, None other) {
                        Log.e("VelsaVik", "UserEntity: " + msg);

                        final JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("errCode", 0);
                            jsonObj.put("message", msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bindCallbackId > 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(bindCallbackId, jsonObj.toString());
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(bindCallbackId);
                                }
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Account is read first, so when it is missing both passwords stay "" as well. Only old and
     * new password go to the SDK; success is reported with errCode 0 and the handler is released.
     */
    public static void goatAlterPassword(String jsonStr, int callback) {
        alterpasswordId = callback;
        Log.i("wjtec","goatAlterPassword->" + jsonStr);
        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	String userId = "";
                String oldPwd = "";
                String newPwd = "";
                try {
                    JSONObject jo = new JSONObject(jsonStr);
                    userId = jo.getString("Account");
                    oldPwd = jo.getString("OldPassWord");
                    newPwd = jo.getString("NewPassWord");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UnionSDK.getInstance().changePassword(activity, oldPwd, newPwd, new DispatcherSuccess<None>() {
                    @Override
                    public void onSuccess(String msg, None other) {

                        final JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("errCode", 0);
                            jsonObj.put("message", msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (alterpasswordId > 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(alterpasswordId, jsonObj.toString());
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(alterpasswordId);
                                }
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * The SDK takes account, code, new password in that order, which is not the JSON order
     * Account, PassWord, Verification. A missing key leaves it and the keys after it as "".
     */
    public static void goatResetPassword(String jsonStr, int callback) {
        resetpasswordId = callback;
        Log.i("wjtec","goatResetPassword->" + jsonStr);
        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String userId = "";
                String newPwd = "";
                String code ="";
                try {
                    JSONObject jo = new JSONObject(jsonStr);
                    userId = jo.getString("Account");
                    newPwd = jo.getString("PassWord");
                    code = jo.getString("Verification");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UnionSDK.getInstance().forgotPassword(activity, userId, code, newPwd, new DispatcherSuccess<None>() {
                    @Override
                    public void onSuccess(String msg, None other) {
                        final JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("errCode", 0);
                            jsonObj.put("message", msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (resetpasswordId > 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(resetpasswordId, jsonObj.toString());
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(resetpasswordId);
                                }
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Chooses the event type by the parsed values: Price > 0 sends a priced event, otherwise
     * stepDuration > 0 sends CustomUnionEventParams, otherwise a plain event. Having a
     * "bBothTrace" key, with any value, picks logEvent over logEventOnlySelf.
     */
    public static void goatTraceEvent(String jsonStr) {
        final AppActivity activity = (AppActivity) getContext();
        Log.i("wjtec", "goatTraceEvent->" + jsonStr);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String eventName = "";
                int serverId = 0;
                String serverName = "";
                String roleId = "";
                String roleName = "";
                int roleLv = 0;
                double payMoney = 0;
                String payCurrency = "";
                double duration=0;

                boolean bBothTrace = false;

                if (jsonStr.length() > 0) {
                    // The parse stops at the first missing key. Example: JSON with Price and
                    // Currency but no stepDuration leaves payMoney at 0 and bBothTrace false, so a
                    // plain event goes out through logEventOnlySelf.
                    try {
                        JSONObject jo = new JSONObject(jsonStr);
                        eventName = jo.getString("EventName");
                        serverId = jo.getInt("ServerId");
                        roleId = jo.getString("RoleId");
                        roleName = jo.getString("RoleName");
                        serverName = jo.getString("ServerName");
                        roleLv = jo.getInt("RoleLevel");
                        duration = jo.getDouble("stepDuration");
                        payMoney = jo.getDouble("Price");
                        payCurrency = jo.getString("Currency");
                        bBothTrace = jo.has("bBothTrace");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (payMoney > 0) {
                    UnionEventWithPriceParams params = new UnionEventWithPriceParams();
                    params.roleId = roleId;
                    params.roleLevel = roleLv;
                    params.roleName = roleName;
                    params.serverId = "" + serverId;
                    params.serverName = serverName;
                    params.currency = payCurrency;
                    params.amount = payMoney;

                    if (bBothTrace) {
                        UnionSDK.getInstance().logEvent(activity, eventName, params);
                    } else {
                        UnionSDK.getInstance().logEventOnlySelf(activity, eventName, params);

                    }
                } else if (duration > 0) {
                    CustomUnionEventParams params = new CustomUnionEventParams();
                    params.roleId = roleId;
                    params.roleLevel = roleLv;
                    params.roleName = roleName;
                    params.serverId = "" + serverId;
                    params.serverName = serverName;
                    params.stepDuration = duration;
                    if (bBothTrace) {
                        UnionSDK.getInstance().logEvent(activity, eventName, params);
                    } else {
                        UnionSDK.getInstance().logEventOnlySelf(activity, eventName, params);
                    }
                } else {
                    UnionEventParams params = new UnionEventParams();
                    params.roleId = roleId;
                    params.roleLevel = roleLv;
                    params.roleName = roleName;
                    params.serverId = "" + serverId;
                    params.serverName = serverName;

                    if (bBothTrace) {
                        UnionSDK.getInstance().logEvent(activity, eventName, params);
                    } else {
                        UnionSDK.getInstance().logEventOnlySelf(activity, eventName, params);

                    }
                }
            }
        });
    }


    /**
     * Passes true only for type 1; any other value gives false.
     */
    public static void setStartSDKView(int type) {
        ((AppActivity) getContext()).setStartView(type == 1);
    }

    /**
     * Returns the SDK's integer answer to Lua as it is.
     */
    public static int isGooglePlayServices() {
        AppActivity context = (AppActivity) getContext();
        return UnionSDK.getInstance().hasGooglePlayServices(context);
    }

    /**
     * The callback id is stored on the UI thread, not when called. goatSubscribe shares
     * efunPayCallbackId, so a subscribe started while a payment is pending takes over its result.
     */
    public static void goatPay(String jsonStr, int callback) {


        final AppActivity activity = (AppActivity) getContext();

        Log.i("wjtec","goatPay->" + jsonStr);


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                efunPayCallbackId = callback;

                String SKU = "";
                String serverId = "";
                String serverName = "";
                double amount = 0.0;
                String currency = "";
                String roleId = "";
                String roleName = "";
                int roleLv = 0;
                String ext = "";
                String orderId = "";
                String productName = "";


                // A missing key stops the parse, so the amount, SKU and all later fields keep
                // their empty defaults and the SDK gets a partly filled order.
                try {
                    JSONObject jo = new JSONObject(jsonStr);

                    roleLv = jo.getInt("RoleLevel");
                    serverId = jo.getString("ServerId");
                    roleId = jo.getString("RoleId");
                    roleName = jo.getString("RoleName");
                    orderId = jo.getString("cpOrderId");
                    SKU = jo.getString("ProductId");
                    amount = jo.getDouble("PayMoney");
                    productName = jo.getString("Description");
                    currency = jo.getString("Currency");
                    serverName = jo.getString("ServerName");
                    ext = jo.getString("ext");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UnionPay pay = new UnionPay();
                pay.setSkuId(SKU);
                pay.setAmount(amount);
                pay.setCurrency(currency);

                pay.setServerId(serverId);
                pay.setServerName(serverName);
                // The role level goes to the SDK as a string, e.g. 35 becomes "35".
                pay.setRoleLevel(""+roleLv);
                pay.setRoleId(roleId);
                pay.setRoleName(roleName);
                pay.setCpOrderId(orderId);
                pay.setExt(ext);

                UnionSDK.getInstance().purchase(activity, pay, new DispatcherCallback<JsonObject>() {

                    @Override
                    public void onSuccess(String msg, JsonObject userEntity) {
                        Log.i("wjtec","goatPay->onSuccess" + jsonStr);
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("paySuccess", true);
                            try {
                                JSONObject jo = new JSONObject(jsonStr);
                                // The price is read again from the original request and sent as a
                                // string, e.g. 4.99 becomes "4.99" and 5 becomes "5.0".
                                jsonObj.put("PayMoney", "" + jo.getDouble("PayMoney"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (efunPayCallbackId > 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(efunPayCallbackId, jsonObj.toString());
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(efunPayCallbackId);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Log.i("wjtec","goatPay->onFailure" + jsonStr);
                        // Returns early when no handler is set; failure and error send only
                        // paySuccess false, with no code or message.
                        if (efunPayCallbackId == 0) {
                            return;
                        }
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("paySuccess", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (efunPayCallbackId > 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(efunPayCallbackId, jsonObj.toString());
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(efunPayCallbackId);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.i("wjtec","goatPay->onError" + jsonStr);

                        if (efunPayCallbackId == 0) {
                            return;
                        }
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("paySuccess", false);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (efunPayCallbackId > 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(efunPayCallbackId, jsonObj.toString());
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(efunPayCallbackId);
                                }
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Fills the same UnionPay as goatPay, reading PayStone last. Only success is reported; on
     * failure the shared efunPayCallbackId is neither called nor released.
     */
    public static void goatSubscribe(String jsonStr, int callback) {
        final AppActivity activity = (AppActivity) getContext();
        Log.i("wjtec","goatSubscribe->" + jsonStr);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                efunPayCallbackId = callback;

                String skuid = "";
                String serverId = "";
                String serverName = "";
                double grossCost = 0.0;
                String currency = "";
                String roleId = "";
                String roleName = "";
                int roleLv = 0;
                String productName = "";
                String serialNumber = "";

                String orderId = "";
                String extdata = "";

                try {
                    JSONObject jo = new JSONObject(jsonStr);
                    roleLv = jo.getInt("RoleLevel");
                    serverId = jo.getString("ServerId");
                    roleId = jo.getString("RoleId");
                    roleName = jo.getString("RoleName");
                    orderId = jo.getString("cpOrderId");
                    skuid = jo.getString("ProductId");
                    grossCost = jo.getDouble("PayMoney");
                    productName = jo.getString("Description");
                    currency = jo.getString("Currency");
                    serverName = jo.getString("ServerName");
                    extdata = jo.getString("ext");
                    serialNumber = jo.getString("PayStone");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UnionPay pay = new UnionPay();
                pay.setSkuId(skuid);
                pay.setAmount(grossCost);
                pay.setCurrency(currency);

                pay.setServerId(serverId);
                pay.setServerName(serverName);
                pay.setRoleLevel(""+roleLv);
                pay.setRoleId(roleId);
                pay.setRoleName(roleName);
                pay.setCpOrderId(orderId);
                pay.setExt(extdata);

                UnionSDK.getInstance().subscribe(activity, pay, new DispatcherSuccess<JsonObject>() {
                    @Override
                    public void onSuccess(String s, JsonObject jsonObject) {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("paySuccess", true);
                            try {
                                JSONObject jo = new JSONObject(jsonStr);
                                jsonObj.put("PayMoney", "" + jo.getDouble("PayMoney"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (efunPayCallbackId > 0) {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(efunPayCallbackId, jsonObj.toString());
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(efunPayCallbackId);
                                }
                            }
                        });

                    }
                });


            }
        });
    }

    /**
     * Opens the store's subscription page for ProductId; when the key is missing, skuid stays "".
     */
    public static void goatOpenStoreSubscribe(String jsonStr) {
        final AppActivity activity = (AppActivity) getContext();
        Log.i("wjtec", "goatSubscribe->" + jsonStr);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                        String skuid = "";
                        try {
                                JSONObject jo = new JSONObject(jsonStr);
                                skuid = jo.getString("ProductId");
                        } catch (JSONException e) {
                                e.printStackTrace();
                        }
                UnionSDK.getInstance().openStoreSubscriptions(activity,
                        skuid );
            }
        });
    }
    /**
     * Builds the same order as goatPay and hands it to the SDK's pageHelper; its success callback
     * does nothing, so nothing is reported to Lua.
     */
    public static void goatPageHelper(String jsonStr, int callback) {
        final AppActivity activity = (AppActivity) getContext();
        Log.i("wjtec", "goatPageHelper->" + jsonStr);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String skuId = "";
                String serverId = "";
                String serverName = "";
                double amount = 0.0;
                String currency = "";
                String roleId = "";
                String roleName = "";
                int roleLv = 0;
                String ext = "";

                String orderId = "";
                String productName = "";


                try {
                    JSONObject jo = new JSONObject(jsonStr);

                    roleLv = jo.getInt("RoleLevel");
                    serverId = jo.getString("ServerId");
                    roleId = jo.getString("RoleId");
                    roleName = jo.getString("RoleName");
                    orderId = jo.getString("cpOrderId");
                    skuId = jo.getString("ProductId");
                    amount = jo.getDouble("PayMoney");
                    productName = jo.getString("Description");
                    currency = jo.getString("Currency");
                    serverName = jo.getString("ServerName");
                    ext = jo.getString("ext");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UnionPay pay = new UnionPay();
                pay.setSkuId(skuId);
                pay.setAmount(amount);
                pay.setCurrency(currency);

                pay.setServerId(serverId);
                pay.setServerName(serverName);
                pay.setRoleLevel(""+roleLv);
                pay.setRoleId(roleId);
                pay.setRoleName(roleName);
                pay.setCpOrderId(orderId);
                pay.setExt(ext);

                UnionSDK.getInstance().pageHelper(activity, pay, new DispatcherSuccess<None>() {
                    @Override
                    public void onSuccess(String msg, None other) {
                    }
                });
            }
        });
    }

    /**
     * The role and the "AdIdentifys" array come from the same JSON. A missing array still sends an
     * empty list along with the role.
     */
    public static void gtSetPreAdList( String displayJsonStr)
    {

        final AppActivity activity = (AppActivity) getContext();
        // getContext is null before the engine activity exists; returning avoids a crash on the
        // post below.
        if (activity == null) {
            return;
        }
        Log.e("Game", "loadApplovinMaxAd::" + displayJsonStr);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                List<String> idArr = new ArrayList<>();
                  UnionRole roleData = createGoatRole(displayJsonStr);

                try {
                    JSONObject jo = new JSONObject(displayJsonStr);
                    JSONArray arr = jo.getJSONArray("AdIdentifys");

                    for (int i = 0; i < arr.length(); i++) {
                        idArr.add(arr.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UnionSDK.getInstance().setPreAdList(activity, idArr, roleData);

            }
        });

    }

    /**
     * Tells Lua the ad state: 2 when play starts, 1 when a reward is granted, 3 on close and 0
     * with msg on failure. The handler is released only after close or failure, so start and
     * reward may reach Lua first. End and click events are ignored.
     */
    public static void gtLoadAdToShow(String displayJsonStr,int handler)
    {
        final AppActivity activity = (AppActivity) getContext();
        if (activity == null) {
            return;
        }
        Log.e("Game", "showApplovinMaxAd::" + displayJsonStr);

        gtShowAdCallbackId = handler;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String adIdentify = "";
                UnionRole roleData = createGoatRole(displayJsonStr);
                // The SDK gets the literal "ext" unless the JSON holds an "Ext" key.
                String extData ="ext";

                try {
                    JSONObject jo = new JSONObject(displayJsonStr);
                    adIdentify = jo.getString("AdIdentify");



                    if (jo.has("Ext")) {
                        extData = jo.getString("Ext");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                roleData.setExt(extData);
                UnionSDK.getInstance().loadAdToShow(activity, adIdentify, roleData, new AdListener(){

                    @Override
                    public void onAdPlayStart() {

                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {

                                // Uses != 0, where other senders use > 0, so a negative id would
                                // still be called.
                                if ( gtShowAdCallbackId != 0)
                                {
                                    JSONObject luaJo = new JSONObject();
                                    try {
                                        luaJo.put("state", 2);
                                        String jsonRet = luaJo.toString();

                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(gtShowAdCallbackId ,jsonRet );

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                Log.e("Game", "onRewardedAdOpened");

                            }
                        });
                    }

                    @Override
                    public void onAdPlayClose() {

                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if ( gtShowAdCallbackId != 0)
                                {
                                    JSONObject luaJo = new JSONObject();
                                    try {
                                        luaJo.put("state", 3);

                                        String jsonRet = luaJo.toString();
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(gtShowAdCallbackId ,jsonRet );
                                        Cocos2dxLuaJavaBridge.releaseLuaFunction(gtShowAdCallbackId);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                                Log.e("Game", "onRewardedAdClosed");
                            }
                        });
                    }

                    @Override
                    public void onAdPlayReward(String amount) {

                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if ( gtShowAdCallbackId != 0)
                                {
                                    JSONObject luaJo = new JSONObject();
                                    try {
                                        luaJo.put("state", 1);
                                        String jsonRet = luaJo.toString();
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(gtShowAdCallbackId ,jsonRet );
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                                Log.e("Game", "onUserEarnedReward::客户端执行奖励发放");
                            }
                        });

                    }

                    @Override
                    public void onAdPlayFailed(String message) {

                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if ( gtShowAdCallbackId != 0)
                                {
                                    JSONObject luaJo = new JSONObject();
                                    try {
                                        luaJo.put("state", 0);
                                        luaJo.put("msg", message);

                                        String jsonRet = luaJo.toString();

                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(gtShowAdCallbackId ,jsonRet );
                                        Cocos2dxLuaJavaBridge.releaseLuaFunction(gtShowAdCallbackId);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                                Log.e("Game", "onRewardedAdFailedToShow::" + message);
                            }
                        });
                    }

                    @Override
                    public void onAdPlayEnd() {

                    }

                    @Override
                    public void onAdPlayClicked() {

                    }
                });

            }
        });

    }

    /**
     * Asks the SDK synchronously on the calling thread.
     */
    public static boolean gtAdIsReady(String adIdentify)
    {
        AppActivity context = (AppActivity) getContext();
        return UnionSDK.getInstance().isAdReady(context, adIdentify);
    }

    public static String  getDeviceAdvertisingId()
    {
        return Device.get(3);
    }

    /**
     * The SDK gets every activity result after the engine's own handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UnionSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Opens the SDK's customer service screen for the role parsed from param.
     */
    public static void goatShowFAQ(String param) {
        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 UnionRole role = createGoatRole(param);
                 UnionSDK.getInstance().startCustomService(activity, role);
            }
        });
    }

    /**
     * Picks the share content in order: a non-empty ShareImagePath shares a local picture,
     * otherwise a non-empty ShareUrl or ShareDes shares a link, otherwise ShareScreen 1 shares a
     * screenshot, and otherwise null is passed. Only success reaches Lua, as shareSuccess "1".
     */
    public static void goatShare(String jsonStr, int handler) {

        final AppActivity activity = (AppActivity) getContext();

        efunShareCallbackId = handler;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 发布 //

                int ShareScreen = 0;
                String ShareDes = "";
                String ShareImagePath = "";
                String ShareLinkName = "";
                String ShareImageUrl = "";
                String ShareUrl = "";
                int ShareType = 0;
                // A missing key stops the parse, so a request without ShareScreen or any earlier
                // key leaves the later fields empty and can send a null picture.
                try {
                    JSONObject jo = new JSONObject(jsonStr);
                    ShareType = jo.getInt("ShareType");
                    ShareUrl = jo.getString("ShareUrl");
                    ShareDes = jo.getString("ShareDes");
                    ShareImagePath = jo.getString("ShareImagePath");
                    ShareLinkName = jo.getString("ShareLinkName");
                    ShareImageUrl = jo.getString("ShareImageUrl");
                    ShareScreen = jo.getInt("ShareScreen");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SharePicture sharePicture = null;
                if(ShareImagePath.length() > 0){
                    ShareLocalPicture shareLocalPicture = new ShareLocalPicture();
                    sharePicture = shareLocalPicture;
                    shareLocalPicture.shareImagePath=ShareImagePath;
                } else if (ShareUrl.length() > 0 || ShareDes.length() > 0 || ShareDes.length() > 0) {
                    ShareLinkPicture shareLinkPicture = new ShareLinkPicture();
                    sharePicture = shareLinkPicture;
                    shareLinkPicture.shareLinkUrl = ShareUrl;
                    shareLinkPicture.sharePictureUrl = ShareImageUrl;
                } else   if (ShareScreen == 1) {
                    ShareScreenshotPicture shareScreenshotPicture = new ShareScreenshotPicture();
                    sharePicture = shareScreenshotPicture;
                }

                // The share target is a fixed channel name string; Lua cannot choose another one.
                UnionSDK.getInstance().share(activity, "facebook", sharePicture, new DispatcherSuccess<None>() {
                    @Override
                    public void onSuccess(String msg, None other) {
                        if (efunShareCallbackId == 0) {
                            return;
                        }

                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject luaJo = new JSONObject();
                                try {
                                    luaJo.put("shareSuccess", "1");
                                    String jsonRet = luaJo.toString();
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(efunShareCallbackId, jsonRet);
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(efunShareCallbackId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                    }
                });
            }
        });
    }

    /**
     * Builds the role with createGoatRole's key rules and adds UI_VERSION only when UIVersion is
     * non-empty; because UIVersion is read last, a missing earlier key also drops it.
     */
    public static void goatBindRole(String jsonStr) {

        final AppActivity activity = (AppActivity) getContext();
        Log.i("wjtec","goatBindRole->>" + jsonStr);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

        int serverId = 0;
        String serverName = "";
        String roleId = "";
        String roleName = "";
        int roleLv = 0;
        String uiVersion = "";

        try {
            JSONObject jo = new JSONObject(jsonStr);
            serverId = jo.getInt("ServerId");
            roleId = jo.getString("RoleId");
            roleName = jo.getString("RoleName");
            serverName = jo.getString("ServerName");
            roleLv = jo.getInt("RoleLevel");
            uiVersion = jo.getString("UIVersion");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        UnionRole role = new UnionRole();
        role.setServerId("" + serverId);
        role.setServerName(serverName);
        role.setRoleId(roleId);
        role.setRoleName(roleName);
        role.setRoleLevel(roleLv);

        HashMap<String, String> params = new HashMap<>();

        if (uiVersion.length() > 0) {
            params.put("UI_VERSION", uiVersion);
        }

        UnionSDK.getInstance().trackRole(activity, role, params);
            }
        });
    }

    /**
     * Same whitelist scheme as setGoatLanguage but with other tags, e.g. "zh_CH", "en_ID", "th_TH"
     * and "vi_VN"; "zh_CN" is not listed here and becomes "en_US".
     */
    public static void efunSetLanguage(String strLang)
    {

        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String strLanguage = "en_US";

                if( strLang.equals("zh_CH")) {
                    strLanguage = strLang;
                    }
                    else if( strLang.equals("zh_TW")) {
                    strLanguage = strLang;
                    }
                    else if( strLang.equals("en_US")) {
                    strLanguage = strLang;
                    }
                    else if( strLang.equals("ko_KR")) {
                    strLanguage = strLang;
                    }
                    else if( strLang.equals("ja_JP")) {
                    strLanguage = strLang;
                    }
                    else if( strLang.equals("en_ID")) {
                    strLanguage = strLang;
                    }
                    else if( strLang.equals("th_TH")) {
                    strLanguage = strLang;
                    }
                    else if( strLang.equals("vi_VN")) {
                    strLanguage = strLang;
                    }
                    else if( strLang.equals("ar_AE")) {
                    strLanguage = strLang;
                    }
                    else if( strLang.equals("ru_RU")) {
                    strLanguage = strLang;
                    }
                    else if( strLang.equals("de_DE")) {
                    strLanguage = strLang;
                    }
                    else if( strLang.equals("pt_PT")) {
                    strLanguage = strLang;
                    }
                    else if( strLang.equals("fr_FR")) {
                    strLanguage = strLang;
                    }
                    else if( strLang.equals("tr_TR")) {
                    strLanguage = strLang;
                    }
                    else if( strLang.equals("es_ES")) {
                    strLanguage = strLang;
                    }
                UnionSDK.getInstance().setLanguage(activity, strLanguage);
            }
        });
    }

    public static void efunCheckGooglePay(String param) {
        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
    public static void cancel() {
    }

    /**
     * Returns the SDK's device id synchronously on the calling thread.
     */
    public static String getEfunUUid()
    {
        AppActivity context = (AppActivity) getContext();
        return UnionSDK.getInstance().getDeviceId(context);
    }

    /**
     * Parses the JSON a second time for UIVersion, so a missing role key does not stop UI_VERSION
     * being sent, unlike goatBindRole. The role also gets enter type 10003 before trackRole.
     */
    public static void channelGameRole( String jsonStr )
    {

        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnionRole role = createGoatRole(jsonStr);

                role.setEnterType(10003);

                String uiVersion = "";
                try {
                    JSONObject jo = new JSONObject(jsonStr);
                    uiVersion = jo.getString("UIVersion");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                HashMap<String, String> params = new HashMap<>();


                if (uiVersion.length() > 0)
                {
                    params.put("UI_VERSION", uiVersion);
                }

                UnionSDK.getInstance().trackRole(activity, role, params);
            }
        });
    }

    /**
     * Asks the SDK to reissue pending rewards on the UI thread; nothing goes back to Lua.
     */
    public static void reissueRewardsSilently()
    {
        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnionSDK.getInstance().reissueRewardsSilently(activity);
            }
        });
    }


    public static void efunPush( String jsonStr )
    {
        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String uid = "";
                String store = "";
                try {
                    JSONObject jo = new JSONObject(jsonStr);
                    uid = jo.getString("UserId");
                    store = jo.getString("Store");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Makes the same SDK call as reissueRewardsSilently.
     */
    public static void goatReissueRewardsSilently()
    {
        final AppActivity activity = (AppActivity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnionSDK.getInstance().reissueRewardsSilently(activity);
            }
        });
    }

    /**
     * True while _isRunning is false, i.e. after onPause, onStop or onDestroy and before the next
     * start or resume.
     */
    public static boolean isShowNotification()
    {
        return !_isRunning;
    }

    /**
     * A null message is dropped and a null tag becomes "printString"; everything is logged at
     * error level.
     */
    public static void printString(String t, String str) {
        if (str == null) {
            return;
        }
        if (t == null) {
            Log.e("printString", str);
        }
        else {
            Log.e(t,str);
        }
    }
    /**
     * Short-edges mode lets the game draw into the cutout area on the screen's short edges
     * whenever any check finds a notch.
     */
    public void OpenNotchScreen() {

        if (hasNotchScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Bit flags for the feature query in hasNotchAtVivo; only VIVO_NOTCH is passed there.
     */
    public final static int VIVO_FILLET = 0x00000008;  // 是否有圆角
    public final static int VIVO_NOTCH = 0x00000020; // 是否有刘海

    /**
     * The checks run left to right and stop at the first true one. isAndroidP reads root window
     * insets, which are null until the decor view is attached, and then gives no cutout.
     */
    public static boolean hasNotchScreen()  {

        Cocos2dxActivity activity = (Cocos2dxActivity) getContext();

        if (getInt("ro.miui.notch",activity) == 1 || hasNotchAtHuawei(activity)
                    || hasNotchAtOPPO(activity) || hasNotchAtVivo(activity) || isAndroidP(activity) != null) {
                return true;
        }
        else {
            return (null != isAndroidP(activity));
        }
    }
    /**
     * Returns the cutout from the root insets, or null below API 28 or when no insets are
     * available yet.
     */
    public static DisplayCutout isAndroidP(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                return windowInsets.getDisplayCutout();
            }
        }
        return null;
    }

    //获取小米刘海屏参数
    public static int getInt(String key,Activity activity) {
        // Only when isXiaomi() is true does this call the hidden SystemProperties.getInt by
        // reflection with a default of 0; any reflection failure, or another maker, gives 0.
        // Callers compare the result with 1.
        int result = 0;
        if(isXiaomi()) {
            try {
                ClassLoader classLoader = activity.getClassLoader();
                @SuppressWarnings("rawtypes")
                Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                //参数类型
                @SuppressWarnings("unchecked")
                Class[] paramTypes = new Class[2];
                paramTypes[0] = String.class;
                paramTypes[1] = int.class;
                Method getInt = SystemProperties.getMethod("getInt", paramTypes);
                //参数
                Object[] params = new Object[2];
                params[0] = key;
                params[1] = 0;
                // getInt is static, so the class object passed as receiver is ignored by invoke.
                result = (Integer) getInt.invoke(SystemProperties, params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e){
                e.printStackTrace();
            } catch (IllegalArgumentException e){
                e.printStackTrace();
            } catch (InvocationTargetException e){
                e.printStackTrace();
            }
        } return result;
    }

    /**
     * The helper class is loaded by reflection; if it or its method is missing, or anything else
     * throws, ret stays false and finally returns it.
     */
    public static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean)get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Game", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Game", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Game", "hasNotchAtHuawei Exception");
        } finally {
            return ret;
        }
    }
    /**
     * Queries the hidden feature class with the VIVO_NOTCH flag; any failure leaves the answer
     * false.
     */
    public static boolean hasNotchAtVivo(Context context){
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport",int.class);
            ret =(boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            Log.e("Game", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Game", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Game", "hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }

    /**
     * Asks the package manager for the maker's system feature name; other devices report false.
     */
    public static boolean hasNotchAtOPPO(Context context){
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }


    /**
     * Exact, case-sensitive compare with Build.MANUFACTURER.
     */
    public static boolean isXiaomi(){
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    /**
     * Reads the integer meta-data "GameInfo" as text; an absent key reads as 0 and gives "0", as
     * does a failed package lookup. Channel "11182" also sets PSNetwork.mNetState to false.
     */
    public static String getGameInfo() {


        AppActivity context = (AppActivity)getContext();
        String channelInfo = "";
        try {
            final int channelID = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("GameInfo");
            channelInfo += channelID;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            channelInfo = "0";
        }

        if (channelInfo.equals("11182")) {
            PSNetwork.mNetState = false;
        }

        return channelInfo;
    }

    public static String getSdkInfo(String param) {
        AppActivity context = (AppActivity) getContext();
        return UnionSDK.getInstance().getSdkInfo(context, param);
    }
    public static String getGoatPlatform() {
        AppActivity context = (AppActivity) getContext();
        return UnionSDK.getInstance().getPlatform(context);
    }



    /**
     * Below API 23 permissions are granted at install time and nothing is asked. Two separate
     * requests follow each other, with codes 100 for storage and 200 for log reading.
     */
    private void judgePermission() {
        //6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查有没有该权限 PERMISSION_GRANTED(有权限) PERMISSION_DENIED(没有权限)
            String[] PERMISSION_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            int hasPermission = ContextCompat.checkSelfPermission(this, PERMISSION_STORAGE[0]);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSION_STORAGE, 100);
            }
            String[] permissions = {Manifest.permission.READ_LOGS};
            int hasPermission2 = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (hasPermission2 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 200);
            }
        }
    }


    /**
     * Only the first grant result is checked, whichever request it belongs to. An empty result
     * array, as for a cancelled request, keeps -100 and logs the general failure.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int result = -100;
        if (grantResults != null && grantResults.length > 0) {
            result = grantResults[0];
        }
        if (result == PackageManager.PERMISSION_GRANTED) {
            Log.i("wjtec", "权限申请成功");
        } else if (result == PackageManager.PERMISSION_DENIED) {
            Log.e("wjtec", "申请权限后被用户拒绝了");
        } else {
            Log.e("wjtec", "申请权限失败");
        }
    }

    /**
     * Adds the stepDuration value that goatTraceEvent's duration branch sends; when Gson
     * serializes it, the field is written as "step_duration".
     */
    public static class CustomUnionEventParams extends UnionEventParams {
        @SerializedName("step_duration")
        public double stepDuration;
    }


}
