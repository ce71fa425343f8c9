/*
 * Waits for the download-complete broadcast whose id equals downloader.lastUpdateTime, then
 * unregisters itself, reports success through postResult and passes the file named fileName in the
 * public Downloads directory to installFromDownload.
 */
package com.solriza.common

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Environment
import app.datetime.ApkUpdater as ApkDownloader
import java.io.File

class DownloadReceiver : BroadcastReceiver() {

    /**
     * Both properties must be assigned before the first broadcast arrives, because reading an
     * unset lateinit property in onReceive throws.
     */
    lateinit var downloader: ApkDownloader
    lateinit var fileName: String

    override fun onReceive(context: Context, intent: Intent) {

        // Retrieve the id that matches to the previous
        // download request when enqueuing a download.
        val downloadIdFromIntent = intent.getLongExtra(
            DownloadManager.EXTRA_DOWNLOAD_ID, -1
        )

        // A missing extra yields -1, and broadcasts for other downloads fall through and leave the
        // receiver registered.
        if (downloadIdFromIntent == downloader.lastUpdateTime) {

            // The download has finished, so this receiver is no longer needed.
            context.unregisterReceiver(this)
            downloader.postResult(true, "Download complete - Ready to install")

            val downloadedFile = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                ), fileName
            )

            downloader.installFromDownload(downloadedFile)
        }
    }
}
