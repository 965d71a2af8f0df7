/*
 * Small working replacement for part of Google's APK expansion downloader library
 * (com.google.android.vending.expansion.downloader), which no registry serves: only the members the
 * game calls, written from its callers. See the README.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/** What the download service reports to the game: its connection, its state and its progress. */
public interface IDownloaderClient {
    int STATE_COMPLETED = 5;
    int STATE_FAILED_UNLICENSED = 15;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
