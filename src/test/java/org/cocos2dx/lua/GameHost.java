package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Plays the parts around the game that Robolectric leaves out: the device (an Android id, the
 * data partition's size from this machine's disk, a media decoder that plays any file for a
 * second), the player (permissions, keys, mouse), Android's starting and stopping of services, and
 * the Lua side, whose calls the bridge stand-in logs under its tag.
 */
public final class GameHost {
    public static final String TAG = "GameHost";
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<String> bindable = new HashSet<>();
    private int bindsSeen = 0;
    public final ActivityController<AppActivity> controller;

    private GameHost() {
        Application application = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        File disk = new File(".");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        createServices();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        grantPermissions();
        idle();
    }

    public static GameHost start() {
        return new GameHost();
    }

    public AppActivity activity() {
        return controller.get();
    }

    /**
     * Answers the permission dialog that Android shows, the REQUEST_PERMISSIONS activity started for
     * a result: grants its permissions, as a player would, and tells the game its code and names.
     */
    public void grantPermissions() {
        ShadowActivity.IntentForResult request;
        while ((request = shadowOf(activity()).getNextStartedActivityForResult()) != null) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction())) {
                continue;
            }
            String[] permissions = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            Log.i(TAG, "grants " + request.requestCode + " " + Arrays.toString(permissions));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
            int[] results = new int[permissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity().onRequestPermissionsResult(request.requestCode, permissions, results);
        }
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        while (application.peekNextStartedActivity() != null
                && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(application.peekNextStartedActivity().getAction())) {
            application.getNextStartedActivity();
        }
    }

    /**
     * Creates the app's services, so that a bind reaches them at once, as Android's
     * BIND_AUTO_CREATE does: Robolectric looks the service up when bindService is called.
     */
    private void createServices() {
        Application application = RuntimeEnvironment.getApplication();
        try {
            for (ServiceInfo info : application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_SERVICES).services) {
                createService(info.name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void createService(String name) {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(application, name);
        try {
            ServiceController<? extends Service> service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            services.put(name, service);
            IBinder binder = service.get().onBind(intent);
            if (binder != null) {
                bindable.add(name);
            }
            shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts and stops the services the game asked for, then runs what the main looper holds. */
    public void idle() {
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = shadow.getNextStoppedService()) != null) {
            services.get(intent.getComponent().getClassName()).destroy();
            createService(intent.getComponent().getClassName());
        }
        // Robolectric lists each bindService among the started services too: those are no start.
        int binds = shadow.getBoundServiceConnections().size() - bindsSeen;
        bindsSeen += binds;
        while ((intent = shadow.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (binds > 0 && bindable.contains(name)) {
                binds--;
                continue;
            }
            services.get(name).withIntent(intent).startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        controller.pause().stop();
        idle();
    }

    public void resume() {
        controller.restart().resume();
        idle();
    }

    public void destroy() {
        controller.pause().stop().destroy();
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
    }

    /** A key press and release on the game's view. */
    public void key(int keyCode) {
        View view = activity().getGLSurfaceView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    /** A mouse wheel scroll on the game's view. */
    public void scroll(float x, float y) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_HSCROLL, x);
        coords.setAxisValue(MotionEvent.AXIS_VSCROLL, y);
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1,
                new MotionEvent.PointerProperties[]{properties}, new MotionEvent.PointerCoords[]{coords},
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0);
        activity().getGLSurfaceView().dispatchGenericMotionEvent(event);
        idle();
    }

    /** What Lua received: "call ID STRING" and "release ID", oldest first. */
    public static List<String> lua() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** What the Lua function of this id received, oldest first. */
    public static List<String> lua(int functionId) {
        List<String> strings = new ArrayList<>();
        String prefix = "call " + functionId + " ";
        for (String call : lua()) {
            if (call.startsWith(prefix)) {
                strings.add(call.substring(prefix.length()));
            }
        }
        return strings;
    }

    /** The messages logged under a tag, oldest first. */
    public static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
