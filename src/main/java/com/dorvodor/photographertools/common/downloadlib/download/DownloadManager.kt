package com.dorvodor.photographertools.common.downloadlib.download

import android.os.Handler
import android.os.Looper
import app.sync.PhotoDatabase
import com.dorvodor.photographertools.common.downloadlib.OfflineFileItem
import com.mikepenz.fastadapter.FastAdapter
import com.solriza.photo.entity.DownloadInfo
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Downloads the files of the given records one after another into each record's file path,
 * keeping state and progress in the records (stored in PhotoDatabase) and redrawing their rows.
 */
class DownloadManager(private val infos: List<DownloadInfo>) {
    private val executor = Executors.newSingleThreadExecutor()
    private val tasks = HashMap<Long, Future<*>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Starts every record that is not finished. */
    fun startDownload(fastAdapter: FastAdapter<OfflineFileItem>) {
        for (info in infos) {
            if (info.state != DownloadState.FINISHED.ordinal) start(fastAdapter, info)
        }
    }

    /** Starts the download of the row at position. */
    fun startDownload(fastAdapter: FastAdapter<OfflineFileItem>, position: Int) {
        val info = fastAdapter.getItem(position)?.getInfo() ?: return
        start(fastAdapter, info)
    }

    fun stopDownload(info: DownloadInfo) {
        tasks.remove(info.id)?.cancel(true)
        info.state = DownloadState.STOPPED.ordinal
        PhotoDatabase.saveDownloadInfo(info)
    }

    /** Stops the download and forgets its record. */
    fun removeDownload(info: DownloadInfo?) {
        if (info == null) return
        tasks.remove(info.id)?.cancel(true)
        PhotoDatabase.deleteDownloadInfo(info)
    }

    private fun start(fastAdapter: FastAdapter<OfflineFileItem>, info: DownloadInfo) {
        if (tasks[info.id]?.isDone == false) return
        update(fastAdapter, info, DownloadState.WAITING, info.progress)
        tasks[info.id] = executor.submit { download(fastAdapter, info) }
    }

    private fun download(fastAdapter: FastAdapter<OfflineFileItem>, info: DownloadInfo) {
        val target = File(info.filePath ?: return)
        val part = File(target.path + ".part")
        update(fastAdapter, info, DownloadState.STARTED, 0)
        try {
            val conn = URL(info.url).openConnection() as HttpURLConnection
            try {
                if (conn.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP " + conn.responseCode)
                val total = conn.contentLengthLong
                var done = 0L
                var shown = 0
                conn.inputStream.use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            if (Thread.currentThread().isInterrupted) return
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            val progress = if (total > 0) (done * 100 / total).toInt() else 0
                            // Redrawn once per percent, and kept below 100 until the file is in place.
                            if (progress > shown && progress < 100) {
                                shown = progress
                                update(fastAdapter, info, DownloadState.STARTED, progress)
                            }
                        }
                    }
                }
            } finally {
                conn.disconnect()
            }
            if (!part.renameTo(target)) throw IOException("rename " + part)
            info.modifiedDate = target.lastModified()
            update(fastAdapter, info, DownloadState.FINISHED, 100)
        } catch (e: IOException) {
            part.delete()
            update(fastAdapter, info, DownloadState.ERROR, 0)
        }
    }

    private fun update(fastAdapter: FastAdapter<OfflineFileItem>, info: DownloadInfo, state: DownloadState, progress: Int) {
        info.state = state.ordinal
        info.progress = progress
        PhotoDatabase.saveDownloadInfo(info)
        mainHandler.post {
            for (i in 0 until fastAdapter.itemCount) {
                if (fastAdapter.getItem(i)?.getInfo() === info) fastAdapter.notifyAdapterItemChanged(i)
            }
        }
    }
}
