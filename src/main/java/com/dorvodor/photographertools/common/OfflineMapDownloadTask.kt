/*
 * Downloads map tiles for a queue of regions into one MBTiles file per region on an AsyncTask
 * background thread, while a dialog that can't be dismissed by back or outside touch shows
 * progress on the UI thread. doInBackground walks the queue: createTileRequest opens a cache for
 * each item, then downloadTiles fetches every zoom level from the item's level to its endLevel and
 * publishes values that updateProgress renders. The dialog's neutral button toggles the shared
 * paused flag that the download loop polls, and its negative button cancels the task. On both
 * finish and cancel, finishTask points the map at the last written file and hands unfinished items
 * back as routes.
 */
package com.dorvodor.photographertools.common

import android.app.Activity
import android.app.AlertDialog
import android.os.AsyncTask
import android.view.Gravity
import android.widget.ProgressBar
import android.widget.TextView
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import app.datetime.FileUtils
import app.datetime.ToastHelper
import app.landmark.EventItem
import app.minezo.MbTilesCache
import app.minezo.MbtilesSource
import app.minezo.TileKey
import geo.TileMath
import java.io.File
import kotlin.math.pow

class OfflineMapDownloadTask(mActivity: Activity, mTileSource: MapSource, mOfflineMapQueue: List<TileKey>, mode: Int)
    : AsyncTask<Int, Long, Any>() {
    private var dialog: AlertDialog? = null
    private var activity: Activity? = mActivity
    private val tileSource = mTileSource
    private val offlineMapQueue = mOfflineMapQueue
    /**
     * Filled on the background thread with queue items whose download ran to the end without a
     * cancel; finishTask removes them from the panel's pending maps.
     */
    private val completedItems = mutableListOf<TileKey>()
    /**
     * When mode is 1, the level, column and tile presence checks in downloadTiles are bypassed and
     * every tile in range is requested.
     */
    private val skipExisting = mode == 1
    /**
     * Written by the pause button on the UI thread and polled once per tile by the download loop.
     */
    private var paused = false
    /**
     * Set by each createTileRequest call, so after the loop it holds the path of the last queue
     * item that got a cache.
     */
    private var tilePath: String? = null

    init {
        // Built here so onPreExecute can show it; dialog is non-null from construction on.
        createDialog(activity!!)
    }

    private fun createDialog(activity: Activity) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(MainActivity.activity.getString(R.string.title_download_offline_map))
        builder.setView(R.layout.progress_dialog)
        builder.setCancelable(false)

        builder.setNegativeButton(R.string.action_cancel) { di, i ->
            this@OfflineMapDownloadTask.cancel(true)
        }

        // The null listener is replaced in the show listener below, because the stock button
        // handler would dismiss the dialog on every press.
        builder.setNeutralButton(MainActivity.activity.getString(R.string.text_pause), null)

        dialog = builder.create()

        dialog!!.setOnShowListener {
            val button = dialog!!.getButton(AlertDialog.BUTTON_NEUTRAL)
            button.setOnClickListener {
                paused = !paused
                button.text = if (paused) {
                    MainActivity.activity.getString(R.string.text_paused)
                } else {
                    MainActivity.activity.getString(R.string.text_pause)
                }
            }
        }
    }

    /**
     * Counts tiles already stored into totalCount and fetched ones into downloadedTiles, bytes and
     * elapsed millis. After a full pass it runs again while the cache holds fewer than totalTiles
     * and the pass stored at least one more, so a pass that adds nothing ends the retries. Only
     * then is the region metadata written.
     */
    private fun downloadTiles(cache: MbTilesCache, tile: TileKey) {
        val storedBefore = cache.tileCount
        val tileCounts = TileMath.tileCounts(tile.x, tile.y, tile.level)
        // tileCounts is indexed by zoom minus one, so levels 10 to 12 sum entries 9, 10 and 11.
        val totalTiles = (tile.level..tile.endLevel).sumOf { tileCounts[it - 1] }

        var totalCount = 0L
        var downloadedTiles = 0L
        var downloadedBytes = 0L
        var downloadingTimes = 0L
        for (z in tile.level..tile.endLevel) {
            // x runs from range[0] to bounds[0], y from bounds[1] to range[1]
            val range = IntArray(2)
            val bounds = IntArray(2)

            // Each level down doubles the side: for x=3, y=5, level 10 and z=12, nz is 4, x runs
            // 12..15 and y 20..23, 16 tiles.
            val nz = 2.0.pow(z - tile.level).toInt()

            range[0] = tile.x * nz
            range[1] = ((tile.y + 1) * nz) - 1

            bounds[0] = ((tile.x + 1) * nz) - 1
            bounds[1] = tile.y * nz

            val zCount = if (!skipExisting) { cache.getZoomTileCount(z) } else { 0 }
            // A level whose stored count already reaches the expected count is skipped whole, and
            // its tiles count as done.
            if (!skipExisting && zCount >= tileCounts[z - 1]) {
                totalCount += zCount
                continue
            }

            for (x in range[0]..bounds[0]) {
                val yCount = if (!skipExisting) { cache.countInRange(x, z) } else { 0 }
                // range[1] - bounds[1] + 1 equals nz, the column height, so a column already full
                // in the cache is skipped.
                if (!skipExisting && yCount >= range[1] - bounds[1] + 1) {
                    totalCount += yCount
                    continue
                }

                for (y in bounds[1]..range[1]) {
                    // Checked before each tile so a cancel stops within one download; the cache is
                    // closed and no metadata is written.
                    if (isCancelled) {
                        cache.close()
                        return
                    }

                    // cancel(true) interrupts this thread, so a cancel during a pause leaves
                    // through the catch.
                    while (paused) {
                        try {
                            Thread.sleep(1000)
                        } catch (e: InterruptedException) {
                            return
                        }
                    }

                    // MBTiles stores rows with y flipped, so the presence check uses flipY while
                    // downloadTile is passed the plain y.
                    if (!skipExisting && cache.countTiles(x, MbtilesSource.flipY(y, z), z) == 1) {
                        totalCount ++
                        continue
                    }

                    val start = System.currentTimeMillis()
                    val bytes = cache.downloadTile(x, y, z)

                    val end = System.currentTimeMillis()
                    // A zero or negative byte count still advances totalCount, so failed tiles
                    // move the bar but don't enter the size and time averages.
                    if (bytes > 0) {
                        downloadedTiles ++
                        downloadingTimes += end - start
                        downloadedBytes += bytes
                    } else {
                        totalCount ++
                    }

                    // Six values select the detailed branch of updateProgress.
                    publishProgress(z.toLong(),
                        downloadedBytes,
                        downloadedTiles,
                        totalCount, totalTiles, downloadingTimes)
                }
            }
        }

        // start over while tiles of the requested levels are missing and the last pass stored more
        if (cache.tileCount < totalTiles && cache.tileCount > storedBefore) {
            downloadTiles(cache, tile)
            return
        }

        val region = TileMath.tileBounds(tile.x, tile.y, tile.level)
        cache.writeMetadata(tile.toKey(), region, tile.level, tile.endLevel)
    }

    /**
     * Fills {server} with one random character of serverPart, e.g. "abc" gives a, b or c, and
     * {locale} with the source label, then opens a cache at <storage
     * root>/PFT/mbtiles/<title><offline text>.mbtiles/<key>.mbtiles. Without a storage root it
     * returns null, and doInBackground skips that item without marking it completed.
     */
    private fun createTileRequest(url: MapSource, tile: TileKey): MbTilesCache? {
        var apiUrl = url.url
        if (!url.serverPart.isBlank()) {
            val index = (Math.random() * url.serverPart.length).toInt()
            apiUrl = url.url.replace("{server}", "" + url.serverPart[index], false)
        }

        if (url.label == null) {
            // Stores the language code on the shared source, so later queue items reuse it.
            url.label = MainActivity.activity.languageCode
        }

        var sUrl = apiUrl.replace("{locale}", "" + url.label, false)
        val sdcard = FileUtils.getStorageRoot(MainActivity.activity)
        if (sdcard != null) {
            tilePath = sdcard.absolutePath + File.separator + "PFT/mbtiles" +
                    File.separator + url.title + MainActivity.activity.getString(R.string.text_offline) +
                    ".mbtiles" + File.separator + tile.toKey() + ".mbtiles"
            val file = File(tilePath!!).parentFile
            // The folder name itself ends in .mbtiles and holds one file per region key.
            if (file != null && !file.exists()) {
                file.mkdirs()
            }

            return MbTilesCache(sUrl, tilePath!!)
        } else {
            onCancelled()
            return null
        }
    }

    private fun finishTask() {
        // Runs on the UI thread; queue items not in completedItems go back to the map as routes.
        tilePath?.let { MainActivity.mapView!!.setTileUrl(it) }

        val routes = MainActivity.activity.offlineMapPanel.getPendingMaps()
        routes.removeAll(completedItems)
        MainActivity.mapView!!.addRoutes(routes)

        MainActivity.activity.offlineMapPanel.updateDownloadButton()
        MainActivity.activity.offlineMapPanel.updateFileInfo()
    }


    /**
     * Publishes the item number before each region; a cancel returns before the region is marked
     * completed.
     */
    protected override fun doInBackground(vararg params: Int?): Long? {
        for (i in offlineMapQueue.indices) {
            val tile = offlineMapQueue[i]

            val cache = createTileRequest(tileSource, tile)
            if (cache != null) {
                publishProgress(i + 1L, offlineMapQueue.size.toLong())
                downloadTiles(cache, tile)

                if (isCancelled) {
                    return null
                }

                completedItems.add(tile)
            }
        }

        return null
    }

    protected fun updateProgress(vararg progress: Long?) {
        super.onProgressUpdate(*progress)

        // The two-value form comes from doInBackground, and the title counter appears only when
        // the queue holds more than one item.
        if (progress.size == 2) {
            if (progress[1]!! > 1) {
                dialog!!.setTitle(
                    StringFormatter.format(PlanItApp.resourceProvider.getString(R.string.message_progress_number),
                        "" + progress[0],
                        "" + progress[1]))
            }
            return
        }

        val level = progress[0]!!.toInt()
        val totalBytes = progress[1]!!
        val downloadingTiles = progress[2]!!
        val totalCount = progress[3]!!
        val totalTiles = progress[4]!!
        val millis = progress[5]!!

        val completedCount = downloadingTiles + totalCount
        val totalProgress = "$completedCount/$totalTiles"

        // Estimated total size is totalTiles times average bytes per downloaded tile: 4 MB over
        // 200 tiles is 20 KB each, so 1000 tiles show about 20 MB. Before the first download the
        // scanning text appears.
        val downloadedProgress = if (downloadingTiles != 0L) {
            "${StringUtils.formatBytes(totalBytes)}/${StringUtils.formatBytes((totalTiles * (totalBytes.toDouble() / downloadingTiles)).toLong())}"
        } else {
            MainActivity.activity.getString(R.string.text_scanning)
        }

        // Remaining time is tiles not yet done times average millis per downloaded tile: 40000 ms
        // over 200 downloaded, 300 skipped, 1000 total gives 500 × 200 = 100000 ms. An empty
        // formatted duration shows the finished message.
        val info = if (downloadingTiles != 0L) {
            val remains = EventItem.formatDuration(PlanItApp.resourceProvider, ((totalTiles - downloadingTiles - totalCount)
                    * (millis.toDouble() / downloadingTiles)).toLong())
            if (remains.isNotEmpty()) {
                StringFormatter.format(MainActivity.activity.getString(R.string.text_remaining), remains)
            } else {
                MainActivity.activity.getString(R.string.message_download_finished)
            }
        } else {
            ""
        }

        val zoomText = StringFormatter.format(MainActivity.activity.getString(R.string.text_zoom_level), "$level")

        val progressBar = dialog!!.findViewById<ProgressBar>(R.id.progress)
        progressBar.max = totalTiles.toInt()
        progressBar.progress = completedCount.toInt()

        val topText = dialog!!.findViewById<TextView>(R.id.top_message)
        topText.text = info

        val bottomText = dialog!!.findViewById<TextView>(R.id.bottom_start_message)
        bottomText.text = downloadedProgress

        val bottomEnd = dialog!!.findViewById<TextView>(R.id.bottom_end_message)
        bottomEnd.text = totalProgress

        val middle = dialog!!.findViewById<TextView>(R.id.bottom_message)
        middle.text = zoomText
    }

    protected override fun onProgressUpdate(vararg progress: Long?) {
        updateProgress(*progress)
    }


    protected override fun onCancelled(`object`: Any?) {
        super.onCancelled(`object`)
        // Dismissing is skipped while the activity is finishing, but the toast and finishTask
        // still run.
        if (!activity!!.isFinishing && dialog != null) {
            dialog!!.dismiss()
        }
        ToastHelper.showToast(MainActivity.activity,
            MainActivity.activity.getString(R.string.message_download_cancelled),
            Gravity.CENTER, 0)

        finishTask()
    }

    protected override fun onPostExecute(`object`: Any?) {
        super.onPostExecute(`object`)
        if (!activity!!.isFinishing && dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        ToastHelper.showToast(MainActivity.activity,
            MainActivity.activity.getString(R.string.message_download_finished),
            Gravity.CENTER, 0)
        finishTask()
    }

    protected override fun onPreExecute() {
        super.onPreExecute()
        dialog!!.show()
    }
}
