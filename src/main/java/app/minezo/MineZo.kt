/*
 * Manages offline dark-sky map images: it migrates and downloads them into a cache folder, gives
 * each file a fixed geographic extent based on its name, and serves map tiles from those images. A
 * caller lists images with listTileFiles and converts a slippy-map tile number to a LatLngBounds2
 * with tileBounds. It then picks a covering image with findTileForBounds, cuts and scales the
 * matching pixels with cropTile, and encodes them with toPngBytes. sampleColorAt instead reads one
 * pixel at a point and maps it to the nearest entry of ColorScale.colorsDark. Latitude extents
 * keep the southern edge in the field called latMax and the northern edge in latMin, and the
 * lookups and pixel formulas here depend on that.
 */
package app.minezo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.util.Log
import app.datetime.DialogHelper
import app.datetime.FileUtils
import geo.LatLng2
import calendar.StringFormatter
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.downloadlib.DownloadFastAdapterActivity
import com.dorvodor.photographertools.common.elevation.ElevationCalculator
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import kotlin.math.pow
import pollution.ColorScale

/**
 * Acts as a namespace: the companion holds the helpers, and LatLngBounds2 is nested inside.
 */
abstract class MineZo {
    companion object {

        /**
         * Copies the legacy storage-root folder to the cache-root folder only when the old one
         * exists and the new one does not. After the first copy, or once downloads have created
         * the new folder, later calls do nothing. The old folder is left in place.
         */
        fun migrateDarkSkyFiles(activity: Activity) {
            val newDir = File(getDarkSkyPath(activity))
            val oldDir = File(getLegacyDarkSkyPath(activity))
            if (oldDir.exists() && !newDir.exists()) {
                FileUtils.copyDirectory(oldDir, newDir)
            }
        }

        /**
         * Makes sure the target folder exists, turns each requested file name into a download URL
         * and hands the list to DownloadFastAdapterActivity. The result comes back to the
         * activity's onActivityResult under request code 1028.
         */
        private fun startLpaDownload(activity: Activity, files: List<String>) {
            val targetPath = getDarkSkyPath(activity)
            val path = File(targetPath)
            // mkdirs is tried only when the folder is missing. If that fails, the user sees a
            // storage error and nothing is queued.
            if (!path.exists() && !path.mkdirs()) {
                DialogHelper.showMessageOnly(activity, StringResourceIds.menu_dark_sky_lpa_download, StringResourceIds.error_no_access_to_storage, StringResourceIds.action_close)
                return
            }

            val items = ArrayList<String>()
            // The base URL comes from a string resource and is passed through
            // ElevationCalculator.asUrl before each file name is joined onto it.
            var apiRequest = PlanItApp.appContext.getString(StringResourceIds.planit_url_lpa_file_download_api_request)
            apiRequest = ElevationCalculator.asUrl(apiRequest)
            for (file in files) {
                items.add(StringFormatter.join(apiRequest, file))
            }
            // An empty file list starts no activity.
            if (items.size > 0) {
                val intent = Intent(activity, DownloadFastAdapterActivity::class.java)
                intent.putStringArrayListExtra("EXTRA_URLS", items)
                intent.putExtra("EXTRA_TITLE", activity.getString(StringResourceIds.menu_dark_sky_lpa_download))
                intent.putExtra("EXTRA_FOLDER", path.path)
                intent.putExtra("EXTRA_ALL_FILES", false)

                activity.startActivityForResult(intent, 1028)
            }
        }

        /**
         * The shared MainActivity.activity runs the storage-permission wrapper, while the passed
         * activity launches the download and receives its result.
         */
        fun queueDownload(activity: Activity, files: List<String>) {
            MainActivity.activity.runWithStoragePermission({
                startLpaDownload(activity, files)
            })
        }

        /**
         * Both paths end with a separator, so a file name can be appended directly. The cache-root
         * variant is the download target, and the storage-root variant is the source for
         * migrateDarkSkyFiles.
         */
        fun getDarkSkyPath(activity: Activity): String {
            return FileUtils.getCacheRoot(activity).path + File.separator + "PFT" + File.separator + "darksky" + File.separator
        }

        fun getLegacyDarkSkyPath(activity: Activity): String {
            return FileUtils.getStorageRoot(activity).path + File.separator + "PFT" + File.separator + "darksky" + File.separator
        }

        /**
         * Returns an empty list when the folder is missing or cannot be listed. Files are sorted
         * first, so the first-match searches below prefer names earlier in sort order. Each name
         * test is independent: a name matching several regions gives one entry per match, and a
         * name matching none is ignored.
         */
        fun listTileFiles(directoryPath: String): List<TileFileSource> {
            val folder = File(directoryPath)
            val images = ArrayList<TileFileSource>()
            if (folder.exists()) {
                val listOfFiles = folder.listFiles()
                if (listOfFiles != null) {
                    listOfFiles.sort()
                    for (file in listOfFiles)  {
                        val name = file.name
                        if (name.contains("Asia")) {
                            // Arguments are path, southern edge, northern edge, western and
                            // eastern longitude, bound to TileFileSource's latMax, latMin, lonMin
                            // and lonMax in that order.
                            images.add(TileFileSource(file.absolutePath, 5.0, 75.0, 60.0, 180.0))
                        }
                        if (name.contains("Africa")) {
                            images.add(TileFileSource(file.absolutePath, -36.0, 38.0, -26.0, 64.0))
                        }
                        if (name.contains("Australia")) {
                            images.add(TileFileSource(file.absolutePath, -48.0, 8.0, 94.0, 180.0))
                        }
                        if (name.contains("Europe")) {
                            images.add(TileFileSource(file.absolutePath, 34.0, 75.0, -32.0, 70.0))
                        }
                        if (name.contains("NorthAmerica")) {
                            images.add(TileFileSource(file.absolutePath, 7.0, 75.0, -180.0, -51.0))
                        }
                        if (name.contains("SouthAmerica")) {
                            images.add(TileFileSource(file.absolutePath, -57.0, 14.0, -93.0, -33.0))
                        }
                        // Each file with world in its name falls into exactly one of these two
                        // branches, and both branches give the same extent.
                        if (name.contains("world") && !name.contains("low")) {
                            images.add(TileFileSource(file.absolutePath, -65.0, 75.0, -180.0, 180.0))
                        }
                        if (name.contains("world") && name.contains("low")) {
                            images.add(TileFileSource(file.absolutePath, -65.0, 75.0, -180.0, 180.0))
                        }
                    }
                }
            }
            return images
        }

        /**
         * Returns the first image whose extent fully contains the bounds, or null. Because of the
         * swapped fields, bounds.latMin is the tile's north edge and must not exceed the image's
         * north edge, and bounds.latMax, the south edge, must not fall below the image's south
         * edge.
         */
        fun findTileForBounds(images: List<TileFileSource>, bounds: LatLngBounds2): TileFileSource? {
            // Find tiles
            for (img in images) {
                if (bounds.latMin <= img.latMin &&
                    bounds.latMax >= img.latMax &&
                        bounds.lonMin >= img.lonMin &&
                        bounds.lonMax <= img.lonMax) {
                    return img
                }
            }
            return null
        }

        /**
         * Returns the first image containing the point, edges included: the latitude must lie
         * between latMax (south) and latMin (north).
         */
        fun findTileForLatLng(images: List<TileFileSource>, latLng: LatLng2): TileFileSource? {
            // Find tiles
            for (img in images) {
                if (latLng.latitude <= img.latMin &&
                        latLng.latitude >= img.latMax &&
                        latLng.longitude >= img.lonMin &&
                        latLng.longitude <= img.lonMax) {
                    return img
                }
            }
            return null
        }

        /**
         * PNG is lossless, so the quality argument 100 has no effect.
         */
        fun toPngBytes(bmp: Bitmap): ByteArray {
            val stream = ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream)
            return stream.toByteArray()
        }

        /**
         * Converts slippy-map tile numbers to degrees with the Web Mercator formula lat =
         * atan(sinh(π(1 − 2y/n))), using y for the top edge and y+1 for the bottom. Example at
         * zoom 1, x 0, y 0: n = 2, north ≈ 85.05, south 0, west −180, east 0. The north edge goes
         * into the latMin slot and the south edge into latMax, matching the image extents.
         */
        fun tileBounds(x: Int, y: Int, zoom: Int): LatLngBounds2 {
            val n = 2.0.pow(zoom.toDouble())
            val latMax = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / n))))
            val latMin = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y + 1) / n))))
            val lonMin = x / n * 360.0 - 180.0
            val lonMax = (x + 1) / n * 360.0 - 180.0
            return LatLngBounds2(latMax, lonMin, latMin, lonMax)
        }

        /**
         * Reads only the header first to get the image size, maps the bounds linearly onto pixels,
         * decodes just that rectangle and stretches it to a size × size bitmap. Returns null when
         * the region decode yields nothing.
         */
        fun cropTile(img: TileFileSource, bounds: LatLngBounds2, size: Int): Bitmap? {
            val imgFile = File(img.filePath)
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // With inJustDecodeBounds set, this only fills outWidth and outHeight. The returned
            // bitmap is null and is replaced by the region decode below.
            var bitmap = FileInputStream(imgFile).use { BitmapFactory.decodeStream(it, null, options) }
            val imageHeight = options.outHeight
            val imageWidth = options.outWidth
            // xSize and ySize are the right and bottom edges that Rect expects, not widths.
            // Example: a Europe image of 1020×410 (lon −32..70, north 75, south 34) and a tile at
            // lat 60..50, lon 0..10 give x 320..420. For y, (60−75)/(34−75)·410 = 150 down to 250,
            // counted from the top because the latitude span is negative.
            val xStart = ((bounds.lonMin - img.lonMin) / (img.lonMax - img.lonMin) * imageWidth).toInt()
            val xSize = ((bounds.lonMax - img.lonMin) / (img.lonMax - img.lonMin) * imageWidth).toInt()
            val yStart = ((bounds.latMin - img.latMin) / (img.latMax - img.latMin) * imageHeight).toInt()
            val ySize = ((bounds.latMax - img.latMin) / (img.latMax - img.latMin) * imageHeight).toInt()

            //crop
            val region = Rect(xStart, yStart, xSize, ySize)
            // Must be cleared before decodeRegion, which reuses the same options.
            options.inJustDecodeBounds = false
            val ins = FileInputStream(imgFile)
            // The !! throws if the decoder cannot be created. recycle in finally frees the decoder
            // even if decodeRegion throws.
            val brd = ins.use { BitmapRegionDecoder.newInstance(it, true)!! }
            try {
                bitmap = brd.decodeRegion(region, options)
            } finally {
                brd.recycle()
            }
            if (bitmap != null) {
                val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(output)

                val paint = Paint()
                paint.isFilterBitmap = true
                paint.isAntiAlias = true
                // Width and height scale independently, so a non-square region is stretched to
                // fill the square.
                val x = size / bitmap.width.toFloat()
                val y = size / bitmap.height.toFloat()
                val scaleMatrix = Matrix()
                scaleMatrix.setScale(x, y)
                canvas.drawBitmap(bitmap, scaleMatrix, paint)
                return output
            }
            return null
        }

        /**
         * Euclidean distance in RGB with alpha ignored. For example, (10,20,30) against (13,24,30)
         * gives √(9+16) = 5.
         */
        fun colorDistance(color1: Int, color2: Int): Double {
            val r = Color.red(color1) - Color.red(color2)
            val g = Color.green(color1) - Color.green(color2)
            val b = Color.blue(color1) - Color.blue(color2)
            return Math.sqrt(Math.pow(r.toDouble(), 2.0) + Math.pow(g.toDouble(), 2.0) + Math.pow(b.toDouble(), 2.0))
        }

        /**
         * Returns the index in ColorScale.colorsDark of the colour nearest the image pixel at the
         * point. It returns −1 when no image covers the point, when the decode gives nothing, or
         * when any exception is thrown, which is logged.
         */
        fun sampleColorAt(images: List<TileFileSource>, latLng: LatLng2): Int {
            val img = findTileForLatLng(images, latLng)
            if (img != null) {
                try {
                    val imgFile = File(img.filePath)
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true

                    BitmapFactory.decodeStream(FileInputStream(imgFile), null, options)
                    val imageHeight = options.outHeight
                    val imageWidth = options.outWidth

                    // Column comes from longitude and row from latitude, both linear. The row
                    // counts from the north edge because latMax − latMin is negative. Example: a
                    // 3600×1400 world image (−180..180, north 75, south −65) at lat 40, lon 10
                    // gives column round(3600·190/360) = 1900 and row round(1400·(−35)/(−140)) =
                    // 350.
                    var from = Math.round(imageWidth * (latLng.longitude - img.lonMin) / (img.lonMax - img.lonMin)).toInt()
                    var left = Math.round(imageHeight * (latLng.latitude - img.latMin) / (img.latMax - img.latMin)).toInt()

                    // Pulls the centre back so the window's right and bottom edges, which are
                    // exclusive, stay within the image.
                    if (from + 5 >= imageWidth) {
                        from = imageWidth - 5
                    }
                    if (left + 5 >= imageHeight) {
                        left = imageHeight - 5
                    }

                    options.inJustDecodeBounds = true
                    options.inSampleSize = 1
                    options.inScaled = false
                    options.inDither = false

                    //crop
                    var region = Rect(from - 5, left - 5, from + 5, left + 5)
                    val ins = FileInputStream(imgFile)
                    val brd = BitmapRegionDecoder.newInstance(ins, true)!!
                    val cropped = brd.decodeRegion(region, options)
                    if (cropped != null) {

                        val color = cropped.getPixel(5, 5)
                        val clrIndex = nearestColorIndex(color, ColorScale.colorsDark)
                        return clrIndex ?: -1
                    }
                } catch (e: Exception) {
                    Log.e("MineZo", Log.getStackTraceString(e))
                }
            }
            return -1
        }

        /**
         * Returns null for an empty list. On ties, minByOrNull keeps the lower index.
         */
        fun nearestColorIndex(color: Int, colorList: IntArray): Int? {
            // index of the closest color in the list
            return colorList.indices.minByOrNull {
                colorDistance(color, colorList[it])
            }
        }
    }

    /**
     * Bounds in degrees. tileBounds fills latMin with the north edge and latMax with the south
     * edge.
     */
    class LatLngBounds2(val latMin: Double, val lonMin: Double, val latMax: Double, val lonMax: Double) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LatLngBounds2) return false

            // Double.compare treats NaN as equal to itself and 0.0 as different from −0.0. This
            // matches the bit-based hashCode below, so equal objects hash alike.
            if (java.lang.Double.compare(latMin, other.latMin) != 0) return false
            if (java.lang.Double.compare(lonMin, other.lonMin) != 0) return false
            if (java.lang.Double.compare(latMax, other.latMax) != 0) return false
            return java.lang.Double.compare(lonMax, other.lonMax) == 0
        }

        /**
         * Folds each double's 64 bits to 32 by xor-ing its halves, as Double.hashCode does, then
         * combines the results with the usual 31 multiplier.
         */
        override fun hashCode(): Int {
            var result: Int
            var temp: Long
            temp = java.lang.Double.doubleToLongBits(latMin)
            result = (temp xor (temp.ushr(32))).toInt()
            temp = java.lang.Double.doubleToLongBits(lonMin)
            result = 31 * result + (temp xor (temp.ushr(32))).toInt()
            temp = java.lang.Double.doubleToLongBits(latMax)
            result = 31 * result + (temp xor (temp.ushr(32))).toInt()
            temp = java.lang.Double.doubleToLongBits(lonMax)
            result = 31 * result + (temp xor (temp.ushr(32))).toInt()
            return result
        }

        override fun toString(): String {
            return "LatLngBounds(latMin=$latMin, lonMin=$lonMin, latMax=$latMax, lonMax=$lonMax)"
        }
    }
}
