/*
 * Updates the app from an APK URL. downloadApk deletes any old file of the same name, registers a
 * DownloadReceiver for download-complete broadcasts and enqueues the download. installFromDownload
 * hands the saved file to the package installer, and postResult shows a success or error toast on
 * the UI thread.
 */
package app.datetime

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import com.dorvodor.photographertools.common.MainActivity
import com.solriza.common.DownloadReceiver
import java.io.File

/**
 * Downloads a new version's APK with the DownloadManager into the public Downloads folder and, when
 * DownloadReceiver reports that download complete, opens the package installer on it.
 */
class ApkUpdater(private val activity: Activity) {
    /** The DownloadManager id of the last download started. */
    var lastUpdateTime: Long = -1L
        private set

    fun downloadApk(url: String) {
        val uri = Uri.parse(url)
        // The !! throws when the URL has no path segment; that segment is used as both the title
        // and the file name.
        val fileName = uri.lastPathSegment!!
        // An earlier download under the same name would make the DownloadManager pick another name.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
        if (file.exists()) {
            file.delete()
        }
        val request = DownloadManager.Request(uri)
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        val receiver = DownloadReceiver()
        // The receiver gets this updater and the file name before it is registered, so both are
        // set before any broadcast can arrive.
        receiver.downloader = this
        receiver.fileName = fileName
        activity.applicationContext.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        lastUpdateTime = manager.enqueue(request)
    }

    fun postResult(success: Boolean, message: String) {
        // This switches to the UI thread because toasts must be shown there and callers may run on
        // another thread.
        activity.runOnUiThread {
            if (success) {
                ToastHelper.showToast(activity, message)
            } else {
                ToastHelper.showErrorToast(activity, message)
            }
        }
    }

    fun installFromDownload(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The provider authority is MainActivity.activity.titleText, and the !! throws if it
            // is null.
            FileProvider.getUriForFile(activity, MainActivity.activity.titleText!!, file)
        } else {
            Uri.fromFile(file)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        // NEW_TASK lets the installer start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
