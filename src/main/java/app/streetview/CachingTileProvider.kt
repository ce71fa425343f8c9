/*
 * Serves map tiles from a local tile store first and falls back to the wrapped provider, writing
 * each usable fetched tile into the store. Each getTile call opens the store, reads, may fetch and
 * insert, then closes it. The database field is therefore only non-null during a call, and
 * synchronized access keeps concurrent calls from sharing it.
 */
package app.streetview

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import app.minezo.MbtilesSource
import app.minezo.MbTilesDao as SqliteTileStore
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

class CachingTileProvider(
    private val mTileProvider: TileProvider,
    private val mMBTiles:String
) : TileProvider {

    private var database: SQLiteDatabase? = null

    private fun openDatabase() {
        database = SqliteTileStore.open(database, mMBTiles)
    }

    fun closeDatabase() {
        database?.takeIf { it.isOpen }?.close()
        database = null
    }

    @Synchronized
    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        openDatabase()
        // Store reads and writes use this converted row, while the wrapped provider still receives
        // the original y.
        val tmsRow = MbtilesSource.flipY(y, zoom)
        val cached = fallbackTile(x, tmsRow, zoom)

        val tile: Tile? = if (isBlank(cached)) {
            val fetched = mTileProvider.getTile(x, y, zoom)
            if (!isBlank(fetched)) {
                try{
                    // An insert failure is ignored, so the fetched tile is still returned.
                    SqliteTileStore.insertTile(database, x, tmsRow, zoom, fetched!!.data)
                }catch (_:SQLiteException) {}
            }

            fetched
        }else{
            cached
        }
        closeDatabase()

        return tile
    }

    private fun isBlank(tile: Tile?) = tile == TileProvider.NO_TILE || tile == null || tile.width == 0 || tile.height == 0 || tile.data == null || tile.data!!.isEmpty()

    private fun queryTileBytes(x: Int, y: Int, zoom: Int): ByteArray? = SqliteTileStore.readTile(database, x, y, zoom)

    /**
     * Stored bytes are always wrapped as a 256 by 256 tile.
     */
    private fun fallbackTile(x: Int, y: Int, zoom: Int): Tile = queryTileBytes(x, y, zoom)?.let { Tile(256, 256, it) } ?: TileProvider.NO_TILE
}
