/*
 * Small working replacement for part of Google's APK expansion downloader library
 * (com.google.android.vending.expansion.downloader), which no registry serves: only the members the
 * game calls, written from its callers. See the README.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/** The client's proxy to the download service: its calls go as messages to the service. */
public class DownloaderServiceMarshaller {
    public static final int MSG_REQUEST_CLIENT_UPDATE = 1;
    public static final String PARAM_MESSENGER = "EMH";

    public static IDownloaderService CreateProxy(final Messenger serviceMessenger) {
        return new IDownloaderService() {
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message message = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
                Bundle params = new Bundle();
                params.putParcelable(PARAM_MESSENGER, clientMessenger);
                message.setData(params);
                try {
                    serviceMessenger.send(message);
                } catch (RemoteException e) {
                    Log.e("DownloaderService", "service gone", e);
                }
            }
        };
    }
}
