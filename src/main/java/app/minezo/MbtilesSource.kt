/*
 * Serves tiles and metadata out of MBTiles SQLite files, keeping one read-only connection per file
 * path in a synchronized map. getTile2 reads a tile through readTile. On a miss it falls back to
 * the parent tile one zoom level up and crops the matching quarter, recursing down to zoom 0. A
 * miss in the current file can also switch sourceFile to a sibling .mbtiles file whose name covers
 * the tile, after which all later reads use that file.
 */
package app.minezo

import app.minezo.GeoBounds as Bounds
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.datetime.Logger
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Collections
import geo.LatLng2
import geo.TileMath
import geo.VisibleRegion2

abstract class MbtilesSource(var sourceFile: File?,
                    val minZoom: Int,
                    val maxZoom: Int) {
    /**
     * Keyed by file path; entries closed by closeDatabase stay in the map and are reopened by
     * getDatabase on next use.
     */
    private val databases =
        Collections.synchronizedMap(HashMap<String, SQLiteDatabase?>())

    init {
        if (sourceFile == null) throw IllegalArgumentException("source cannot be null")
    }

    /**
     * Even x takes the left half and odd x the right; even y takes the lower half, matching rows
     * counted from the bottom as flipY implies. The quarter is re-encoded as PNG whatever the
     * source format was.
     */
    private fun cropQuadrant(tileImage: ByteArray?, x: Int, y: Int): ByteArray? {
        if (tileImage == null) { return tileImage }
        val bitmap = BitmapFactory.decodeByteArray(tileImage, 0, tileImage.size)
        val img = Bitmap.createBitmap(bitmap,
            if (x % 2 == 0) 0 else bitmap.width / 2,
            if (y % 2 == 0) bitmap.height / 2 else 0,
            bitmap.width/2, bitmap.height/2)


        val output = ByteArrayOutputStream()
        img.compress(Bitmap.CompressFormat.PNG, 100, output)
        img.recycle()
        return output.toByteArray()
    }

    /**
     * The candidate file name is parsed into x, y and zoom, and that tile's area must fully
     * contain the requested tile, whose y is flipped first; names that do not parse give false.
     */
    private fun isTileInBounds(resourceName: String, x: Int, y: Int, zoom: Int): Boolean {
        val tiles = TileMath.parseTileName(resourceName)
        if (tiles != null) {
            val pt1 = TileMath.tileBounds(tiles[0], tiles[1], tiles[2])
            val pt2 = TileMath.tileBounds(x, flipY(y, zoom), zoom)
            return pt1.minX <= pt2.minX && pt1.maxX >= pt2.maxX &&
                    pt1.minY <= pt2.minY && pt1.maxY >= pt2.maxY
        }
        return false
    }

    fun closeAll() {
        for (db in databases.values)
            if (db != null && db.isOpen) db.close()
        databases.clear()
    }

    fun closeDatabase(source: File) {
        val db = databases[source.path]
        if (db != null && db.isOpen) db.close()
    }

    fun getBounds(): VisibleRegion2? {
        val metadata = readMetadata()
        return if (metadata != null) {
            val bounds: Bounds = metadata.bounds()
            VisibleRegion2(
                LatLng2.of(bounds.south, bounds.west),
                LatLng2.of(bounds.north, bounds.east)
            )
        }
        else
            null
    }

    private fun getDatabase(): SQLiteDatabase {
        val key = sourceFile!!.path
        var db = databases[key]
        if (db == null || !db.isOpen) {
            // Reopens when the cached handle is missing or was closed.
            db = SQLiteDatabase.openDatabase(key, null, SQLiteDatabase.OPEN_READONLY)
            databases[key] = db
        }
        return db
    }

    @Synchronized
    private fun findAlternateSource(x: Int, y: Int, zoom: Int): Boolean {
        val parentFolder = sourceFile!!.parentFile
        // Only a file inside a folder whose name ends in .mbtiles, and whose own name parses as a
        // tile name, can trigger this search.
        if (parentFolder != null && parentFolder.name.endsWith(".mbtiles")) {
            val resourceName = sourceFile!!.name
            val metaTiles = TileMath.parseTileName(resourceName)
            if (metaTiles != null) {
                val sourceFolder = sourceFile!!.parentFile
                if (sourceFolder != null) {
                    val files = sourceFolder.listFiles { _, name -> name.endsWith(".mbtiles") }
                    if (files != null) {
                        for (f in files) {
                            if (isTileInBounds(f.name, x, y, zoom)) {
                                // sourceFile is reassigned before the check, so it stays on the
                                // last candidate tried even when no file holds the tile; success
                                // needs a count of exactly 1.
                                sourceFile = f
                                if (hasTile(x, y, zoom) == 1) {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    fun getTileCount(): Int {
        val db = getDatabase()
        return MbTilesDao.tileCount(db)
    }

    private fun readTile(x: Int, y: Int, zoom: Int): ByteArray? {
        val db = getDatabase()

        val result = MbTilesDao.readTile(db, x, y, zoom)

        // After a successful switch the read repeats against the new sourceFile, and a miss there
        // may search again.
        return result ?: if (findAlternateSource(x, y, zoom)) {
            // try again
            readTile(x, y, zoom)
        } else
            null // no hit
    }

    fun readMetadata(): TileMetadata? {
        var cursor: Cursor? = null
        try {
            val db = getDatabase()
            cursor = db.rawQuery("SELECT * from metadata;", arrayOf())
            if (cursor == null || !cursor.moveToFirst()) {
                return null
            }
            val metadata = TileMetadata()
            while (!cursor.isAfterLast) {
                val name = cursor.getString(0)
                val value = cursor.getString(1)
                // A null name or value throws here and, like any query failure, is logged and
                // turned into a null result; the cursor is closed in finally either way.
                metadata.put(name!!, value!!)
                cursor.moveToNext()
            }
            return metadata
        } catch (ex: Exception) {
            Logger.error("Error reading database", ex.message ?: ex.toString())
            return null
        } finally {
            if (cursor != null) {
                try {
                    cursor.close()
                } catch (e: Exception) {
                    // ignore
                }
            }
        }
    }


    fun hasTile(x: Int, y: Int, zoom: Int): Int {
        val db = getDatabase()
        return MbTilesDao.countTiles(db, x, y, zoom)
    }

    protected fun getTile2(x: Int, y: Int, zoom: Int): ByteArray? {
        // Example: a missing tile x 5, y 6, zoom 3 reads parent x 2, y 3 at zoom 2 and crops its
        // right, lower quarter; zoom 0 yields null, so a miss at every level returns null.
        if (zoom > 0) {
            val tile = readTile(x, y, zoom)
            if (tile == null) {
                val parent = getTile2(x/2, y/2, zoom - 1)
                return cropQuadrant(parent, x, y)
            }
            else
                return tile
        }
        else
            return null
    }

    companion object {
        /**
         * Converts a row between top-origin and bottom-origin numbering: at zoom 3, row 2 becomes
         * 8 - 2 - 1 = 5, and applying it twice gives back the original.
         */
        fun flipY(coordinate: Int, zoom: Int): Int {
            return (1 shl zoom) - coordinate - 1
        }
    }
}
