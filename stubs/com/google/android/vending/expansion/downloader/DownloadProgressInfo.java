/*
 * Small working replacement for part of Google's APK expansion downloader library
 * (com.google.android.vending.expansion.downloader), which no registry serves: only the members the
 * game calls, written from its callers. See the README.
 */
package com.google.android.vending.expansion.downloader;

/** A download's progress: bytes in all and done, milliseconds left, and speed in kB/s. */
public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
    public float mCurrentSpeed;

    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
        mTimeRemaining = timeRemaining;
        mCurrentSpeed = currentSpeed;
    }
}
