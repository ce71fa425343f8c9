/*
 * Reads, writes and counts map tiles in one MBTiles SQLite file for a named layer, and downloads
 * tiles into that file. Every public member first calls openDatabase, so the handle is opened
 * lazily and reopened after close, and each query or write is delegated to MbTilesDao with that
 * handle. A download fetches the tile bytes over HTTP, using a user agent chosen from the layer
 * name, and returns the number of bytes it stored.
 */
package app.minezo

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import app.datetime.HttpBytes
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.StringResourceIds
import geo.TileMath
import java.io.IOException

class MbTilesCache(layerName: String?, mbtilesPath: String) {

    private val layerName: String?

    private val mbtilesPath: String
    private var database: SQLiteDatabase? = null
    private val planitUserAgent: String = PlanItApp.appContext.getString(StringResourceIds.planit_user_agent)
    private val chromeUserAgent: String = PlanItApp.appContext.getString(StringResourceIds.chrome_user_agent)

    private fun openDatabase() {
        // MbTilesDao.open receives the current handle, and its result replaces the field.
        database = MbTilesDao.open(database, mbtilesPath)
    }

    fun hasTile(z: Int): Boolean {
        openDatabase()
        return MbTilesDao.hasTile(database, z)
    }

    fun close() {
        database?.let { db ->
            if (db.isOpen()) {
                db.close()
            }
            // Clearing the field lets the next call reopen the file.
            database = null
        }
    }

    fun downloadTile(z: Int, x: Int, y: Int): Long {
        openDatabase()
        val tmsY = MbtilesSource.flipY(x, y)
        // A null layer name throws here; a tile with no URL stores nothing and returns 0.
        val url = TileMath.tileUrl(layerName!!, z, x, y) ?: return 0L
        try {
            // Layers whose name contains tianditu get the browser user agent, and all others get
            // the app's own.
            val data = HttpBytes.fetchBytes(url, if (layerName.contains("tianditu")) chromeUserAgent else planitUserAgent)
            // The result is the number of bytes stored, or 0 for missing or empty data, a failed
            // insert, or an I/O or SQLite error.
            return if (data != null && data.isNotEmpty() && MbTilesDao.insertTile(database, z, tmsY, y, data)) {
                data.size.toLong()
            } else {
                0
            }
        } catch (ignored: IOException) {
            return 0
        } catch (ignored: SQLiteException) {
            return 0
        }
    }

    val tileCount: Int
        get() {
            openDatabase()
            return MbTilesDao.tileCount(database)
        }

    fun getZoomTileCount(z: Int): Int {
        openDatabase()
        return MbTilesDao.zoomTileCount(database, z)
    }

    fun countInRange(minZoom: Int, maxZoom: Int): Int {
        openDatabase()
        return MbTilesDao.countInRange(database, minZoom, maxZoom)
    }

    fun countTiles(z: Int, minX: Int, maxX: Int): Int {
        openDatabase()
        return MbTilesDao.countTiles(database, z, minX, maxX)
    }

    fun clearTiles(name: String, bounds: TileMath.TileBounds, minZoom: Int, maxZoom: Int) {
        openDatabase()
        MbTilesDao.clearTiles(database, name, bounds, minZoom, maxZoom)
    }

    init {
        this.layerName = layerName
        this.mbtilesPath = mbtilesPath
    }

    /** Writes the downloaded region's name, bounds and zoom range into the file's metadata. */
    fun writeMetadata(name: String, region: TileMath.TileBounds, minZoom: Int, maxZoom: Int) {
        openDatabase()
        // The bounds pass through GeoBounds, so they are clamped before being written.
        MbTilesDao.writeMetadata(database, name, GeoBounds(region.getWest(), region.getSouth(), region.getEast(), region.getNorth()), minZoom, maxZoom)
    }

    fun deleteZoomLevel(z: Int) {
        openDatabase()
        MbTilesDao.deleteZoomLevel(database, z)
    }
}
