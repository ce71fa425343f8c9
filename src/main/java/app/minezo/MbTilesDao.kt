/*
 * Wraps an MBTiles SQLite file with stateless helpers that all take the handle open returns. Every
 * reader and writer keys tiles by zoom, column and row exactly as passed in, so callers supply
 * rows already counted from the bottom. Inserts replace through the unique index that open
 * creates, and counts go through DatabaseUtils.queryNumEntries. clearTiles converts map bounds to
 * tile ranges per zoom before deleting.
 */
package app.minezo

import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import geo.TileMath
import java.io.File

/**
 * The tables of an MBTiles file: "tiles" (zoom_level, tile_column, tile_row counted from the
 * bottom as TMS does, tile_data) and "metadata" (name, value). The offline map download writes
 * them and the map's tile layers read them.
 */
object MbTilesDao {

    /** The open handle; a null or closed one opens the file, making it and its tables if needed. */
    fun open(database: SQLiteDatabase?, path: String): SQLiteDatabase {
        // An open handle is returned as is; tables are created only on a fresh open.
        if (database != null && database.isOpen) return database
        val db = SQLiteDatabase.openOrCreateDatabase(File(path), null)
        // IF NOT EXISTS makes reopening an existing file leave its tables and rows untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)")
        // This unique key is what lets insertTile's CONFLICT_REPLACE overwrite a stored tile
        // instead of adding a second row.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS tile_index ON tiles (zoom_level, tile_column, tile_row)")
        db.execSQL("CREATE TABLE IF NOT EXISTS metadata (name TEXT, value TEXT)")
        return db
    }

    /** True when the file holds any tile of the zoom. */
    fun hasTile(db: SQLiteDatabase?, zoom: Int): Boolean = zoomTileCount(db, zoom) > 0

    /** Stores the tile, replacing a stored one; false when the row could not be written. */
    fun insertTile(db: SQLiteDatabase?, x: Int, y: Int, zoom: Int, data: ByteArray?): Boolean {
        val values = ContentValues()
        values.put("zoom_level", zoom)
        values.put("tile_column", x)
        values.put("tile_row", y)
        values.put("tile_data", data)
        // insertWithOnConflict gives -1 when the row was not written.
        return db!!.insertWithOnConflict("tiles", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1L
    }

    /** The image of the tile, null when it is not stored. */
    fun readTile(db: SQLiteDatabase?, x: Int, y: Int, zoom: Int): ByteArray? {
        // use closes the cursor on every path; with no matching row, moveToFirst is false.
        db!!.rawQuery("SELECT tile_data FROM tiles WHERE zoom_level = ? AND tile_column = ? AND tile_row = ?",
            arrayOf(zoom.toString(), x.toString(), y.toString())).use { cursor ->
            return if (cursor.moveToFirst()) cursor.getBlob(0) else null
        }
    }

    /**
     * queryNumEntries counts in a Long, narrowed here to Int.
     */
    fun tileCount(db: SQLiteDatabase?): Int = DatabaseUtils.queryNumEntries(db, "tiles").toInt()

    fun zoomTileCount(db: SQLiteDatabase?, zoom: Int): Int =
        DatabaseUtils.queryNumEntries(db, "tiles", "zoom_level = ?", arrayOf(zoom.toString())).toInt()

    /** The tiles stored in column x of the zoom. */
    fun countInRange(db: SQLiteDatabase?, x: Int, zoom: Int): Int =
        DatabaseUtils.queryNumEntries(db, "tiles", "zoom_level = ? AND tile_column = ?",
            arrayOf(zoom.toString(), x.toString())).toInt()

    /** 1 when the tile is stored, else 0. */
    fun countTiles(db: SQLiteDatabase?, x: Int, y: Int, zoom: Int): Int =
        DatabaseUtils.queryNumEntries(db, "tiles", "zoom_level = ? AND tile_column = ? AND tile_row = ?",
            arrayOf(zoom.toString(), x.toString(), y.toString())).toInt()

    fun deleteZoomLevel(db: SQLiteDatabase?, zoom: Int) {
        db!!.delete("tiles", "zoom_level = ?", arrayOf(zoom.toString()))
    }

    /**
     * Deletes the tiles of minZoom..maxZoom that lie in the bounds, and the region's name, since
     * the file no longer holds it whole.
     */
    fun clearTiles(db: SQLiteDatabase?, name: String, bounds: TileMath.TileBounds, minZoom: Int, maxZoom: Int) {
        // Inclusive range; a minZoom above maxZoom deletes no tiles, though the name row below is
        // still deleted.
        for (zoom in minZoom..maxZoom) {
            // Just inside the south-east edge, so the tile beyond it is kept.
            val northWest = TileMath.latLngToTile(bounds.getNorth(), bounds.getWest(), zoom)
            val southEast = TileMath.latLngToTile(bounds.getSouth() + EDGE, bounds.getEast() - EDGE, zoom)
            // BETWEEN includes both ends, so the corner tiles themselves are deleted; the row
            // bounds go through MbtilesSource.flipY to match tile_row as stored.
            db!!.delete("tiles", "zoom_level = ? AND tile_column BETWEEN ? AND ? AND tile_row BETWEEN ? AND ?",
                arrayOf(zoom.toString(), northWest[0].toString(), southEast[0].toString(),
                    MbtilesSource.flipY(southEast[1], zoom).toString(), MbtilesSource.flipY(northWest[1], zoom).toString()))
        }
        // Only the name row holding this region's name is removed; other metadata rows stay.
        db!!.delete("metadata", "name = 'name' AND value = ?", arrayOf(name))
    }

    /** Replaces the metadata with the region's name, bounds (west,south,east,north) and zoom range. */
    fun writeMetadata(db: SQLiteDatabase?, name: String, bounds: GeoBounds, minZoom: Int, maxZoom: Int) {
        // metadata has no unique key, so the old rows are cleared first; otherwise each call would
        // add a second set.
        db!!.delete("metadata", null, null)
        for ((key, value) in listOf("name" to name, "bounds" to bounds.toString(),
                "minzoom" to minZoom.toString(), "maxzoom" to maxZoom.toString())) {
            val values = ContentValues()
            values.put("name", key)
            values.put("value", value)
            db.insert("metadata", null, values)
        }
    }

    private const val EDGE = 1e-9
}
