package com.example.expansion.downloader;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The game's expansion-file download service, declared in the manifest. It makes no licence key:
 * the library's licence check decides.
 */
public class SampleDownloaderService extends DownloaderService {
}
