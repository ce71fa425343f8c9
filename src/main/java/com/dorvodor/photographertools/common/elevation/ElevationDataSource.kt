/*
 * Reads heights from HGT tiles in the app's storage folder through one shared instance. openTile
 * finds a tile from the floor of the latitude and longitude, checks its size, and keeps it open in
 * tiles for later calls. getElevation turns the point into a row and column in that tile and reads
 * one or four 16-bit samples. Coverage, queryElevation and findBrokenFiles all go through the same
 * tile map, and findBrokenFiles closes every open tile so that rewritten files are reopened.
 * Reading is synchronized because the samples of a tile share one file pointer.
 */
package com.dorvodor.photographertools.common.elevation

import android.content.Context
import app.datetime.FileUtils
import com.dorvodor.photographertools.common.PlanItApp
import geo.LatLng2
import tiles.TileNames
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * The offline elevation data: one-degree HGT tiles (big-endian 16-bit heights in metres, rows from
 * north to south) kept in the app's PFT/hgt folder.
 */
class ElevationDataSource private constructor() {
    /**
     * Open tiles by file name; only tiles that exist and have a valid size are kept.
     */
    private val tiles = HashMap<String, RandomAccessFile>()

    /** The folder the tiles are kept in; null without access to storage. */
    val storageDirectory: File?
        get() = FileUtils.getOrCreateSubfolder(PlanItApp.appContext, "PFT/", "hgt")

    /** Which points the downloaded tiles cover. */
    val coverage = Coverage()

    inner class Coverage {
        /** The samples per side of the tile holding the point (1201 or 3601); 0 when there is none. */
        fun coverageIndex(latitude: Double, longitude: Double): Int {
            // Opening the tile for a coverage check also leaves it open for later reads.
            val tile = openTile(floor(latitude).toInt(), floor(longitude).toInt()) ?: return 0
            return samplesPerSide(tile)
        }

        fun covers(latitude: Double, longitude: Double) = coverageIndex(latitude, longitude) != 0
    }

    /** The tile's south-west corner (x latitude, y longitude) from its name: "N37W122.hgt" gives (37, -122); null for another name. */
    fun findPoint(fileName: String): android.graphics.Point? {
        // Latitude needs exactly two digits and longitude exactly three; "n37w122.hgt" or
        // "N37W122.HGT" give null.
        val m = Regex("([NS])(\\d{2})([EW])(\\d{3})\\.hgt").matchEntire(fileName) ?: return null
        val latitude = m.groupValues[2].toInt()
        val longitude = m.groupValues[4].toInt()
        return android.graphics.Point(if (m.groupValues[1] == "S") -latitude else latitude, if (m.groupValues[3] == "W") -longitude else longitude)
    }

    /** The size in bytes of a 3 arc-second (90 m) tile, as the download serves it. */
    val tileSize: Long = 1201L * 1201L * 2L

    /**
     * The elevation of the point in metres from its tile, interpolated between the four samples
     * around it or, without interpolate, taken from the nearest one; null without a tile or data.
     */
    @Synchronized
    fun getElevation(latLng: LatLng2, interpolate: Boolean): Double? {
        val tileLat = floor(latLng.latitude).toInt()
        val tileLng = floor(latLng.longitude).toInt()
        val tile = openTile(tileLat, tileLng) ?: return null
        val n = samplesPerSide(tile)
        // Rows count down from the tile's north edge. In the N37W122 tile (n = 1201), latitude
        // 37.25 gives row (38 - 37.25) × 1200 = 900.
        val row = (tileLat + 1 - latLng.latitude) * (n - 1)
        // Longitude -121.5 gives column (-121.5 + 122) × 1200 = 600.
        val col = (latLng.longitude - tileLng) * (n - 1)
        if (!interpolate) {
            return sample(tile, n, row.roundToInt(), col.roundToInt())
        }
        // A point on the tile's south or east edge gives row or column n - 1. Clamping to n - 2
        // keeps all four samples inside the tile, with fr or fc becoming 1.
        val r0 = Math.min(floor(row).toInt(), n - 2)
        val c0 = Math.min(floor(col).toInt(), n - 2)
        val fr = row - r0
        val fc = col - c0
        val h00 = sample(tile, n, r0, c0) ?: return null
        val h01 = sample(tile, n, r0, c0 + 1) ?: return null
        val h10 = sample(tile, n, r0 + 1, c0) ?: return null
        val h11 = sample(tile, n, r0 + 1, c0 + 1) ?: return null
        // Bilinear: weights 1 - fc and fc across, then 1 - fr and fr down. A void in any of the
        // four samples gives null.
        return (h00 * (1 - fc) + h01 * fc) * (1 - fr) + (h10 * (1 - fc) + h11 * fc) * fr
    }

    /** The tiles' elevation of the point; with batch the nearest sample, else interpolated. Null without a tile there. */
    fun queryElevation(longitude: Double, latitude: Double, batch: Boolean = false): Double? =
        getElevation(LatLng2(latitude, longitude), !batch)

    /** The elevation of the point an elevation lookup already found, else the cached or offline one; null when none is known. */
    fun lookupElevation(context: Context?, latLng: LatLng2): Double? =
        ElevationManager.instance.getElevation(latLng, false) ?: ElevationManager.instance.getElevation(context, latLng, null)

    /** Keeps the elevation the elevation service answered for the point. */
    fun cacheElevation(latLng: LatLng2, elevation: Double) {
        ElevationManager.instance.updateElevation(latLng, elevation)
    }

    /** The names of the tiles in the folder whose size is no HGT tile's: broken downloads. */
    @Synchronized
    fun findBrokenFiles(): List<String> {
        val files = storageDirectory?.listFiles { f -> f.name.endsWith(".hgt") } ?: return emptyList()
        // A file written again must be read afresh.
        tiles.values.forEach { it.close() }
        tiles.clear()
        // Files of 2,884,802 or 25,934,402 bytes pass; any other size is reported, sorted by name.
        return files.filter { samplesPerSide(it.length()) == 0 }.map { it.name }.sorted()
    }

    @Synchronized
    private fun openTile(latitude: Int, longitude: Int): RandomAccessFile? {
        val name = TileNames.fileName(latitude, longitude)
        // A missing tile is never stored here, so it is looked for on disk again at the next call.
        tiles[name]?.let { return it }
        // A missing tile is looked for again next time, so a download is seen at once.
        val file = storageDirectory?.let { File(it, name) } ?: return null
        if (!file.isFile || samplesPerSide(file.length()) == 0) return null
        val tile = try {
            RandomAccessFile(file, "r")
        } catch (e: IOException) {
            return null
        }
        tiles[name] = tile
        return tile
    }

    private fun samplesPerSide(tile: RandomAccessFile) = samplesPerSide(tile.length())

    /** 1201 for a 3 arc-second tile, 3601 for a 1 arc-second one, 0 for any other size. */
    private fun samplesPerSide(length: Long): Int {
        // For 25,934,402 bytes, sqrt(12,967,201) is 3601, and 3601 × 3601 × 2 matches, so the tile
        // is 1 arc-second.
        val n = sqrt(length / 2.0).roundToInt()
        return if ((n == 1201 || n == 3601) && n.toLong() * n * 2 == length) n else 0
    }

    /** The height at row and column; null where the tile has a void (-32768). */
    private fun sample(tile: RandomAccessFile, n: Int, row: Int, col: Int): Double? {
        // Samples lie row by row, two bytes each: row 900, column 600 in a 1201 tile sits at byte
        // 2 × (900 × 1201 + 600) = 2,163,000.
        tile.seek(2L * (row.toLong() * n + col))
        // readShort reads big-endian, the byte order HGT stores.
        val h = tile.readShort().toInt()
        return if (h == -32768) null else h.toDouble()
    }

    companion object {
        /**
         * One instance, so all callers share the open tiles and the lock.
         */
        private val instance = ElevationDataSource()

        @JvmStatic
        fun getInstance(): ElevationDataSource = instance
    }
}
