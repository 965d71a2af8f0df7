/*
 * Small working replacement for part of Google's APK expansion downloader library
 * (com.google.android.vending.expansion.downloader), which no registry serves: only the members the
 * game calls, written from its callers. See the README.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

/**
 * The download service. Once started it asks Google Play's licensing for the expansion file's
 * address; the licence server here is a stand-in that always refuses, so the service ends in
 * STATE_FAILED_UNLICENSED and reports that state to each client that connects.
 */
public abstract class DownloaderService extends Service {
    private static final String TAG = "DownloaderService";

    /** No state yet: a client that connects before the service has started is told nothing. */
    private int state = -1;
    private Messenger client = null;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
                client = msg.getData().getParcelable(DownloaderServiceMarshaller.PARAM_MESSENGER);
                sendState();
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isLicensed()) {
            Log.w(TAG, "licence refused: no address for the expansion file");
            setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /** Stand-in for the Google Play licence server: it always refuses. */
    private boolean isLicensed() {
        return false;
    }

    /** A client hears of a state once: when it changes, or when the client connects. */
    private void setState(int newState) {
        if (newState != state) {
            state = newState;
            sendState();
        }
    }

    private void sendState() {
        if (client == null || state == -1) {
            return;
        }
        Message message = Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED);
        Bundle params = new Bundle();
        params.putInt(DownloaderClientMarshaller.PARAM_NEW_STATE, state);
        message.setData(params);
        try {
            client.send(message);
        } catch (RemoteException e) {
            Log.e(TAG, "client gone", e);
        }
    }
}
