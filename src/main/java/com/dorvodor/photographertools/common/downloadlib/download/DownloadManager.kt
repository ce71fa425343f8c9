/*
 * Runs the downloads of DownloadInfo records on one background thread, so they go strictly one
 * after another. Each running Future is kept by record id, so a record is never queued twice and
 * can be cancelled. Each download streams into a ".part" file beside the target, renames it into
 * place, and unpacks it when it is a .tar.gz. Every state change goes through update, which saves
 * the record and redraws its row on the main thread. stopDownload and removeDownload interrupt the
 * worker and lock the record, so the worker's later updates are dropped.
 */
package com.dorvodor.photographertools.common.downloadlib.download

import android.os.Handler
import android.os.Looper
import app.sync.PhotoDatabase
import com.dorvodor.photographertools.common.downloadlib.OfflineFileItem
import com.mikepenz.fastadapter.FastAdapter
import com.solriza.photo.entity.DownloadInfo
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.zip.GZIPInputStream

/**
 * Downloads the files of the given records one after another into each record's file path,
 * keeping state and progress in the records (stored in PhotoDatabase) and redrawing their rows.
 */
class DownloadManager(private val infos: List<DownloadInfo>) {
    /**
     * One thread, so a second download waits in the queue until the first ends.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * A task that has finished stays here until the record is started, stopped or removed again.
     */
    private val tasks = HashMap<Long, Future<*>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Starts every record the list shows as unfinished. */
    fun startDownload(fastAdapter: FastAdapter<OfflineFileItem>) {
        for (info in infos) {
            if (info.progress < 100 && info.state != DownloadState.FINISHED.ordinal) start(fastAdapter, info)
        }
    }

    /** Starts the download of the row at position. */
    fun startDownload(fastAdapter: FastAdapter<OfflineFileItem>, position: Int) {
        val info = fastAdapter.getItem(position)?.getInfo() ?: return
        start(fastAdapter, info)
    }

    fun stopDownload(info: DownloadInfo) {
        synchronized(info) {
            tasks.remove(info.id)?.cancel(true)
            info.state = DownloadState.STOPPED.ordinal
            PhotoDatabase.saveDownloadInfo(info)
        }
    }

    /** Stops the download and forgets its record. */
    fun removeDownload(info: DownloadInfo?) {
        if (info == null) return
        synchronized(info) {
            tasks.remove(info.id)?.cancel(true)
            PhotoDatabase.deleteDownloadInfo(info)
        }
    }

    private fun start(fastAdapter: FastAdapter<OfflineFileItem>, info: DownloadInfo) {
        // A queued or running task for the record is left alone, so repeated taps start nothing
        // more.
        if (tasks[info.id]?.isDone == false) return
        // WAITING is saved and shown at once, before the task gets the thread.
        update(fastAdapter, info, DownloadState.WAITING, info.progress)
        tasks[info.id] = executor.submit { download(fastAdapter, info) }
    }

    private fun download(fastAdapter: FastAdapter<OfflineFileItem>, info: DownloadInfo) {
        // A record without a path ends here and keeps the WAITING state.
        val target = File(info.filePath ?: return)
        val part = File(target.path + ".part")
        update(fastAdapter, info, DownloadState.STARTED, 0)
        try {
            val conn = URL(info.url).openConnection() as HttpURLConnection
            try {
                // Any answer other than 200 is an error, and the error branch deletes the partial
                // file.
                if (conn.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP " + conn.responseCode)
                // -1 when the server gives no length; progress then stays at 0 until the file is
                // finished.
                val total = conn.contentLengthLong
                var done = 0L
                var shown = 0
                conn.inputStream.use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            // cancel(true) interrupts the thread. Returning here ends the download
                            // without the rename, and update ignores this thread from then on.
                            if (Thread.currentThread().isInterrupted) return
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            // With 2,000,000 bytes in all, 30,000 bytes give 1 percent. The
                            // product is computed as Long, so large files don't overflow.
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
            // The target appears only once complete, so a half-written file never carries the
            // final name.
            if (!part.renameTo(target)) throw IOException("rename " + part)
            if (target.name.endsWith(".tar.gz")) unpack(target)
            info.modifiedDate = target.lastModified()
            update(fastAdapter, info, DownloadState.FINISHED, 100)
        } catch (e: IOException) {
            part.delete()
            // The partial file is dropped; any new start downloads again from the first byte.
            update(fastAdapter, info, DownloadState.ERROR, 0)
        }
    }

    /** Writes the files of a .tar.gz archive into its folder (by their bare names). */
    private fun unpack(archive: File) {
        // Reads the archive as 512-byte tar headers, each followed by its data. It stops at a
        // header with an empty name (the zero block that ends a tar archive) or at the end of the
        // stream.
        GZIPInputStream(archive.inputStream()).use { input ->
            val header = ByteArray(512)
            while (readFully(input, header)) {
                // The name field is the first 100 bytes, padded with NULs.
                val name = String(header, 0, 100, Charsets.US_ASCII).substringBefore('\u0000').trim()
                if (name.isEmpty()) break
                // The size is octal text in bytes 124 to 135: "00000001750" is 1000 bytes.
                val size = String(header, 124, 12, Charsets.US_ASCII).substringBefore('\u0000').trim().toLongOrNull(8) ?: throw IOException("bad entry " + name)
                val type = header[156].toInt()
                // Only regular files are written; other entries are skipped with their data.
                val out = if (type == '0'.code || type == 0) File(archive.parentFile, File(name).name).outputStream() else null
                // use also accepts a null out, so the data of skipped entries is still read past.
                out.use {
                    var left = size
                    val buffer = ByteArray(8192)
                    while (left > 0) {
                        val n = input.read(buffer, 0, Math.min(buffer.size.toLong(), left).toInt())
                        if (n < 0) throw IOException("truncated " + archive)
                        out?.write(buffer, 0, n)
                        left -= n
                    }
                }
                // Entry data is padded to whole 512-byte blocks.
                val padding = (512 - size % 512) % 512
                if (padding > 0 && !readFully(input, ByteArray(padding.toInt()))) break
            }
        }
    }

    /**
     * True only when the whole buffer is filled; false when the stream ends first.
     */
    private fun readFully(input: InputStream, buffer: ByteArray): Boolean {
        var read = 0
        while (read < buffer.size) {
            val n = input.read(buffer, read, buffer.size - read)
            if (n < 0) return false
            read += n
        }
        return true
    }

    private fun update(fastAdapter: FastAdapter<OfflineFileItem>, info: DownloadInfo, state: DownloadState, progress: Int) {
        synchronized(info) {
            // An interrupted worker changes nothing, so the STOPPED state that a stop has just
            // saved is not overwritten. stopDownload and removeDownload hold the same lock.
            if (Thread.currentThread().isInterrupted) return
            info.state = state.ordinal
            info.progress = progress
            PhotoDatabase.saveDownloadInfo(info)
        }
        // Rows are redrawn on the main thread and are found by the record object itself, not by
        // its id.
        mainHandler.post {
            for (i in 0 until fastAdapter.itemCount) {
                if (fastAdapter.getItem(i)?.getInfo() === info) fastAdapter.notifyAdapterItemChanged(i)
            }
        }
    }
}
