/*
 * Each test starts the game through GameHost, calls AppActivity's static entry points, then reads
 * the outcome from Robolectric's shadows. Those shadows cover the views laid over the content, the
 * started activities, the package manager, telephony, StatFs, the clipboard and the logs. Calls
 * that post work to the main thread need host.idle() before their views can be checked. Some tests
 * turn on checkActivities so that starting an activity nothing resolves fails, which drives
 * AppActivity down its other branch.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The jobs that AppActivity does with Android alone: web view, outside apps, info, memory, clipboard. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * A fresh host per test, created in start.
     */
    private GameHost host;
    private ShadowApplication application;

    @Before
    public void start() {
        host = GameHost.start();
        // Gives access to the application's started activities and granted permissions.
        application = shadowOf(RuntimeEnvironment.getApplication());
    }

    /** The layout that onStart laid over the game for the web view. */
    private FrameLayout overlay() {
        ViewGroup content = host.activity().findViewById(android.R.id.content);
        // The overlay is the content view's last child, since it was added after the game's own
        // layout.
        return (FrameLayout) content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Installs an activity that answers VIEW intents for this scheme, so an implicit intent
     * resolves once checkActivities is on.
     */
    private void addViewer(String packageName, String scheme) throws Exception {
        ComponentName viewer = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void webViewShowsThePageAndACloseButtonThatRemovesItWithASound() throws Exception {
        File sound = File.createTempFile("close", ".mp3");
        sound.deleteOnExit();
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created, so the test can reach the close sound's player;
        // GameHost gives any file a one-second length.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // Passing 12.7 as the right margin checks that it is cut down to a whole 12 pixels.
        AppActivity.showWebView("https://example.com/notice", "assets/close.png", sound.getPath(), 12.7f, 30f);
        host.idle();
        WebView page = (WebView) overlay().getChildAt(0);
        assertEquals("https://example.com/notice", shadowOf(page).getLastLoadedUrl());
        // The web view is the overlay's first child and the close button its second.
        ImageButton close = (ImageButton) overlay().getChildAt(1);
        FrameLayout.LayoutParams margins = (FrameLayout.LayoutParams) close.getLayoutParams();
        assertEquals(12, margins.rightMargin);
        assertEquals(30, margins.topMargin);
        assertEquals(Gravity.TOP | Gravity.RIGHT, margins.gravity);

        ViewGroup content = host.activity().findViewById(android.R.id.content);
        int layers = content.getChildCount();
        // A stop and resume must not add another overlay, so the number of layers stays the same.
        host.stop();
        host.resume();
        assertEquals(layers, content.getChildCount());
        close.performClick();
        host.idle();
        // Closing empties the overlay rather than removing it, and starts the close sound.
        assertEquals(0, overlay().getChildCount());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
    }

    @Test
    public void webViewWithAnImageFileOrNoneAndRemoveWebView() throws Exception {
        File image = File.createTempFile("close", ".png");
        image.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 8x8 PNG, so the close image can be decoded.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppActivity.showWebView("https://example.com/a", image.getPath(), null, 0, 0);
        host.idle();
        assertEquals(2, overlay().getChildCount());
        AppActivity.removeWebView();
        host.idle();
        assertEquals(0, overlay().getChildCount());

        // An image that can't be loaded leaves the web view without a close button: one child
        // instead of two.
        AppActivity.showWebView("https://example.com/b", "/no/such/close.png", null, 0, 0);
        host.idle();
        assertEquals(1, overlay().getChildCount());
        AppActivity.removeWebView();
        host.idle();
    }

    @Test
    public void httpPagesOpenInTheStockBrowserElseInAnyViewer() throws Exception {
        // Without checkActivities any start succeeds, so AppActivity's first choice, the stock
        // browser's activity, is taken.
        AppActivity.openHttpUrl("https://example.com/a");
        Intent stock = application.getNextStartedActivity();
        assertEquals(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"), stock.getComponent());
        assertEquals("https://example.com/a", stock.getDataString());

        // From here on, a start that nothing resolves fails. AppActivity then falls back to an
        // implicit view intent, and addViewer gives that intent a target.
        application.checkActivities(true);
        addViewer("org.example.viewer", "https");
        AppActivity.openHttpUrl("https://example.com/b");
        Intent any = application.getNextStartedActivity();
        assertNull(any.getComponent());
        assertEquals("https://example.com/b", any.getDataString());
    }

    @Test
    public void marketOpensThisAppsListingInTheGivenStoreIfItHasOne() throws Exception {
        // An empty store name opens the market URI for this app's package with no package set, and
        // returns 1.
        assertEquals(1, AppActivity.openMarketApk(""));
        Intent any = application.getNextStartedActivity();
        assertEquals("market://details?id=com.renmevik.global", any.getDataString());
        assertNull(any.getPackage());

        application.checkActivities(true);
        // With checks on and no store installed, the start fails and 0 comes back. After
        // addViewer, the store opens and 1 comes back.
        assertEquals(0, AppActivity.openMarketApk("com.android.vending"));
        addViewer("com.android.vending", "market");
        assertEquals(1, AppActivity.openMarketApk("com.android.vending"));
        assertEquals("com.android.vending", application.getNextStartedActivity().getPackage());
    }

    @Test
    public void outsideAppsOpenOnlyWhenInstalled() {
        // While the package is not installed, the checks give false and 0, and no activity is
        // started.
        assertFalse(AppActivity.ApplicationisInstall("org.example.other"));
        assertEquals(0, AppActivity.isInstallApk("org.example.other"));
        AppActivity.openApplication("org.example.other", "org.example.other.Main");
        assertNull(application.getNextStartedActivity());

        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.other";
        // Once Robolectric's package manager knows the package, both checks pass and
        // openApplication starts the given component with ACTION_MAIN.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        assertTrue(AppActivity.ApplicationisInstall("org.example.other"));
        assertEquals(1, AppActivity.isInstallApk("org.example.other"));
        AppActivity.openApplication("org.example.other", "org.example.other.Main");
        Intent launch = application.getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals(new ComponentName("org.example.other", "org.example.other.Main"), launch.getComponent());
    }

    @Test
    public void deviceInfoComesFromTheManifestAndTheDevice() {
        assertEquals("11184", AppActivity.getChannel());
        assertEquals("11184", AppActivity.getGameInfo());
        application.grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission but no device id set, the IMEI comes back empty; it is empty again
        // once telephony refuses the permission.
        assertEquals("", AppActivity.getIMEI());
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");
        assertEquals("356938035643809", AppActivity.getIMEI());
        shadowOf(telephony).setReadPhoneStatePermission(false);
        assertEquals("", AppActivity.getIMEI());
        // GameHost stores Long.toHexString of a random long, which drops leading zeros, so the
        // length is 16 give or take 2.
        assertEquals(16, AppActivity.getAndroidID().length(), 2);
        // Robolectric provides no MAC or network address here, so these are the values for none,
        // and there is no notch.
        assertEquals("nil", AppActivity.getMac());
        assertEquals("0.0.0.0", AppActivity.getLocalIpAddress());
        assertFalse(AppActivity.hasNotchScreen());

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 250000);
        // Sizes are block counts times ShadowStatFs's 4096-byte block: 1000000 total blocks give
        // 4096000000 and 250000 available blocks give 1024000000. The free count of 500000 plays
        // no part.
        assertEquals("4096000000", AppActivity.getTotalInternalMemorySize());
        assertEquals("1024000000", AppActivity.getAvailableInternalMemorySize());
    }

    @Test
    public void notificationsAreWantedOnlyWhileTheGameIsAway() {
        // False while the game is in front, true after it stops, and false again after it resumes.
        assertFalse(AppActivity.isShowNotification());
        host.stop();
        assertTrue(AppActivity.isShowNotification());
        host.resume();
        assertFalse(AppActivity.isShowNotification());
    }

    @Test
    public void clipboardLogEmojiAndStartView() {
        AppActivity.setStringToSysClipboard("invite-42");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        AppActivity.printString("lua", "hello");
        // A null tag logs under printString; a null message logs nothing.
        AppActivity.printString(null, "untagged");
        AppActivity.printString("lua", null);
        assertEquals(List.of("hello"), GameHost.log("lua"));
        assertEquals(List.of("untagged"), GameHost.log("printString"));

        AppActivity.addEmojiCharacterRange(2, 5);
        AppActivity.addEmojiCharacters("😀");
        assertEquals(List.of("addEmojiCharacterRange 2 5", "addEmojiCharacters 😀"), GameHost.log("Cocos2dxHelper"));

        ViewGroup game = (ViewGroup) ((ViewGroup) host.activity().findViewById(android.R.id.content)).getChildAt(0);
        // The start view is the second child of the game's layout, which is the content view's
        // first child.
        View startView = game.getChildAt(1);
        AppActivity.setStartSDKView(1);
        assertEquals(View.VISIBLE, startView.getVisibility());
        AppActivity.setStartSDKView(0);
        assertEquals(View.GONE, startView.getVisibility());
    }

    @Test
    public void memorySamplersServeEachSnapshotOnce() throws Exception {
        AppActivity.startGetMemoryInfoByThread();
        float uss = 0;
        // The sampler thread fills its values later, so each reading is polled up to 100 times at
        // 20 ms, about two seconds in all.
        for (int i = 0; i < 100 && uss == 0; i++) {
            Thread.sleep(20);
            uss = AppActivity.getUSS();
        }
        assertTrue(uss > 0);
        assertTrue(AppActivity.getPSS() > 0);
        String more = "";
        for (int i = 0; i < 100 && more.isEmpty(); i++) {
            Thread.sleep(20);
            more = AppActivity.getMoreMemoryInfo();
        }
        // Each value is a whole number written as a float.
        assertTrue(more, more.matches("Pss\\[\\d+\\.0\\]Rss\\[\\d+\\.0\\]Uss\\[\\d+\\.0\\]"));

        AppActivity.initMemoryInfo4Trace();
        String trace = "";
        for (int i = 0; i < 100 && trace.isEmpty(); i++) {
            Thread.sleep(20);
            trace = AppActivity.getAndroidMemory4Trace();
        }
        assertTrue(trace, trace.matches("\\[P\\d+\\.0-R\\d+\\.0-U\\d+\\.0\\]"));
        // A snapshot is served once: reading it again right away returns an empty string.
        assertEquals("", AppActivity.getAndroidMemory4Trace());
    }
}
