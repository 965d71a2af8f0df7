package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityStartTest {
    @Test
    public void onCreateInitialisesTheSdkAndAsksChannel11184sPermissions() {
        GameHost host = GameHost.start();

        List<String> sdk = GameHost.log("UnionSDK");
        // The product ids must reach the SDK as one JSON array, in exactly this order.
        assertTrue(sdk.toString(), sdk.contains("setSkuList [\"global.stgl.1usd\",\"global.stgl.2usd\",\"global.stgl.3usd\",\"global.stgl.4usd\",\"global.stgl.5usd\",\"global.stgl.10usd\",\"global.stgl.15usd\",\"global.stgl.20usd\",\"global.stgl.30usd.mc\",\"global.stgl.50usd\",\"global.stgl.100usd\"]"));
        // Only the first test device id must lead the list; the second only has to appear
        // somewhere in it.
        assertTrue(sdk.toString(), sdk.stream().anyMatch(m -> m.startsWith("addTestingDevices [\"7d08b631-2e08-4073-8bf1-f96e82f52580\"") && m.contains("e127b0fa-5b00-454c-95dc-43738788051b")));
        assertTrue(sdk.toString(), sdk.stream().anyMatch(m -> m.startsWith("setUnionListener org.cocos2dx.lua.AppActivity")));
        assertEquals("11184", AppActivity.getGameInfo());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, host.activity().getRequestedOrientation());
        assertTrue((host.activity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Exactly one permission request, with request code 100 and only WRITE_EXTERNAL_STORAGE,
        // as GameHost logs it when granting.
        assertEquals(Arrays.asList("grants 100 [" + Manifest.permission.WRITE_EXTERNAL_STORAGE + "]"), GameHost.log(GameHost.TAG));
        // The message the activity logs under wjtec once the grant result arrives.
        assertTrue(GameHost.log("wjtec").contains("权限申请成功"));
        assertEquals(PackageManager.PERMISSION_GRANTED, host.activity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }
}
