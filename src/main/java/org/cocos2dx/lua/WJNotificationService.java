/*
 * Runs one background thread per service instance: onStartCommand starts it, and work loops over
 * connect, receive and wait. Inside receive, lines are read while a scheduled executor sends
 * heartbeats on the same connection. running and network are volatile because the main thread
 * writes them in onDestroy while the worker reads them. Closing network and interrupting the
 * worker together end both the blocking read and the wait between attempts.
 */
package org.cocos2dx.lua;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import org.cocos2dx.utils.PSNetwork;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Offline push: while the game is away, keeps a connection to the push server that savePushInfo
 * named and, while AppActivity.isShowNotification(), shows each message it sends as a notification
 * titled NotificationServiceTitle. It sends a heartbeat every conhbsendtime seconds, counts failed
 * connections in conPSFailedT and connects again conalarmtime seconds after a failure or a closed
 * connection; a time of 0 or less keeps the 60-second default.
 */
public class WJNotificationService extends Service {
    private static final String TAG = "SOCKET PUSH";
    private static final int DEFAULT_SECONDS = 60;

    /**
     * Cleared only by onDestroy; the worker checks it before each attempt and each read.
     */
    private volatile boolean running = false;
    /**
     * Set while a connection is open, so that onDestroy can close it from the main thread.
     */
    private volatile PSNetwork network = null;
    private Thread worker = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When push networking is off, the service stops itself and asks not to be restarted.
        if (!PSNetwork.mNetState) {
            Log.d(TAG, "push networking is off");
            stopSelf();
            return START_NOT_STICKY;
        }
        // A repeated start while the worker exists starts no second thread.
        if (worker == null) {
            running = true;
            worker = new Thread(this::work, "WJNotificationService");
            worker.start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        if (network != null) {
            // Closing the socket makes a blocked readLine fail, so the worker leaves receive at
            // once.
            network.close();
        }
        if (worker != null) {
            // Wakes the worker from its sleep; the resulting InterruptedException then ends work.
            worker.interrupt();
        }
        super.onDestroy();
    }

    private void work() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        while (running) {
            // Read again on each attempt, so a newly saved host or port is used from the next
            // connection on.
            String host = preferences.getString("NotificationServiceHost", "");
            int port = preferences.getInt("NotificationServicePort", 0);
            try {
                network = new PSNetwork(host, port);
                Log.d(TAG, "connected to " + host + ":" + port);
                receive(preferences);
            } catch (IOException e) {
                // network is still null only when the PSNetwork constructor threw, so only
                // failures to connect are counted, not errors after connecting.
                if (network == null) {
                    int failed = preferences.getInt("conPSFailedT", 0) + 1;
                    preferences.edit().putInt("conPSFailedT", failed).apply();
                    Log.d(TAG, "connection to " + host + ":" + port + " failed " + failed + " times: " + e);
                }
            } finally {
                if (network != null) {
                    network.close();
                    network = null;
                }
            }
            try {
                // Waits after every attempt, whether it failed or the server closed the
                // connection. With conalarmtime unset, 0 or negative, this is 60 seconds.
                Thread.sleep(TimeUnit.SECONDS.toMillis(seconds(preferences, "conalarmtime")));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void receive(SharedPreferences preferences) throws IOException {
        // The heartbeat task holds this local reference, so it keeps using this connection even
        // after network is cleared.
        final PSNetwork connection = network;
        String title = preferences.getString("NotificationServiceTitle", "");
        connection.send("USER " + preferences.getString("NotificationServiceUser", ""));
        int heartbeat = seconds(preferences, "conhbsendtime");
        ScheduledExecutorService heartbeats = Executors.newSingleThreadScheduledExecutor();
        // The first heartbeat comes after one full period, for example 60 seconds. A failed send
        // closes the connection, which ends the read loop below.
        heartbeats.scheduleAtFixedRate(() -> {
            try {
                connection.send("HB");
            } catch (IOException e) {
                connection.close();
            }
        }, heartbeat, heartbeat, TimeUnit.SECONDS);
        try {
            String line;
            while (running && (line = connection.readLine()) != null) {
                Log.d(TAG, "message: " + line);
                if (AppActivity.isShowNotification()) {
                    AppNotification.show(this, title, line);
                }
            }
        } finally {
            // Stops the heartbeats whichever way the read loop ends, so none are sent on a closed
            // connection.
            heartbeats.shutdownNow();
        }
    }

    /** A stored time in seconds, or the default where none above 0 is stored. */
    private static int seconds(SharedPreferences preferences, String key) {
        // getInt returns 60 when the key is absent. A stored 30 stays 30, while 0 or -5 become 60.
        int seconds = preferences.getInt(key, DEFAULT_SECONDS);
        return seconds > 0 ? seconds : DEFAULT_SECONDS;
    }
}
