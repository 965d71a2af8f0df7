/*
 * Small working replacement for part of Google's APK expansion downloader library
 * (com.google.android.vending.expansion.downloader), which no registry serves: only the members the
 * game calls, written from its callers. See the README.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/** The download service as the client sees it. */
public interface IDownloaderService {
    /** Hands the service the client's messenger, to which it then sends its state and progress. */
    void onClientUpdated(Messenger clientMessenger);
}
