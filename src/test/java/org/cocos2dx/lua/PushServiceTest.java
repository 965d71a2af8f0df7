/*
 * Tests the push connection the game opens while it is stopped, with a one-connection server
 * socket on the loopback address acting as the push server. Each test starts the game through
 * GameHost and stores the server's port with AppActivity.savePushInfo. It then stops the game so
 * the connection begins, and checks the socket, the posted notifications, the log or the shared
 * preferences. The static PSNetwork.mNetState flag is shared by every test in the JVM, so it is
 * set to true both before and after each test.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import org.cocos2dx.utils.PSNetwork;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Offline push: the service started when the game stops, against a push server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private GameHost host;
    private ServerSocket server;

    @Before
    public void freshNetState() throws Exception {
        PSNetwork.mNetState = true;
        // Port 0 lets the system pick a free port, which tests read back with getLocalPort. The
        // backlog of 1 is enough because the service opens only one connection.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // accept gives up after five seconds instead of hanging the run when no connection comes.
        server.setSoTimeout(5000);
    }

    @After
    public void stop() throws Exception {
        host.destroy();
        server.close();
        PSNetwork.mNetState = true;
    }

    /**
     * Every notification posted so far, as recorded by Robolectric's NotificationManager shadow.
     */
    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Polls at most 100 times, 50 ms apart, so it waits about five seconds at most. It returns
     * quietly on timeout, so callers assert afterwards and a timeout shows up as a failed
     * assertion.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void aServerLineShowsAsANotificationTitledWithTheAppNameOnlyWhileTheGameIsAway() throws Exception {
        host = GameHost.start();
        AppActivity.savePushInfo("ayla", "127.0.0.1", server.getLocalPort(), true);
        AppActivity.saveMorePushInfo(0, 0);
        host.stop();

        try (Socket client = server.accept()) {
            // Without a read timeout, readLine would block forever if the service never writes.
            client.setSoTimeout(5000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            // The first line the service sends names the stored user.
            assertEquals("USER ayla", reader.readLine());
            Writer writer = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);
            writer.write("Your crops are ready\n");
            writer.flush();
            // If no notification appears in time, the get(0) below fails with an index error
            // instead.
            await(() -> !notifications().isEmpty());
            Notification shown = notifications().get(0);
            assertEquals("Renmevik", shown.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Your crops are ready", shown.extras.getString(Notification.EXTRA_TEXT));

            // Bringing the game back to the front must clear what was shown, and later server
            // lines are only logged under the SOCKET PUSH tag.
            host.resume();
            assertTrue("onStart clears the notifications", notifications().isEmpty());
            writer.write("Your mill is done\n");
            writer.flush();
            await(() -> GameHost.log("SOCKET PUSH").contains("message: Your mill is done"));
            assertTrue(GameHost.log("SOCKET PUSH").contains("message: Your mill is done"));
            assertTrue("no notification while the game is in front", notifications().isEmpty());

            AppActivity.stopWJPushService();
            host.idle();
            // A null line means the service closed its end. If the socket stayed open, the
            // five-second read timeout would throw instead.
            assertNull("stopWJPushService closes the connection", reader.readLine());
        }
    }

    @Test
    public void withoutAServerTheFailureCountGrows() throws Exception {
        host = GameHost.start();
        int port = server.getLocalPort();
        // Closing the server leaves nothing listening on that port, so each connection attempt
        // fails. The test expects the failure count kept under conPSFailedT in the default
        // preferences to reach 2 within about five seconds.
        server.close();
        AppActivity.savePushInfo("ayla", "127.0.0.1", port, true);
        AppActivity.saveMorePushInfo(1, 60);
        host.stop();

        await(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("conPSFailedT", 0) >= 2);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("conPSFailedT", 0) >= 2);
    }

    @Test(expected = SocketTimeoutException.class)
    public void channel11182MakesNoConnection() throws Exception {
        // Puts 11182 under the GameInfo meta-data of the installed package before the game starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.renmevik.global").applicationInfo.metaData.putInt("GameInfo", 11182);
        host = GameHost.start();
        AppActivity.savePushInfo("ayla", "127.0.0.1", server.getLocalPort(), true);
        host.stop();

        // The test passes only through the expected SocketTimeoutException: an accept that times
        // out after one second shows that no connection arrived.
        server.setSoTimeout(1000);
        server.accept().close();
    }
}
