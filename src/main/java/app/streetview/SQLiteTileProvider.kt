/*
 * Reads tile bytes from an MBTiles file, converting the requested y with flipY before the lookup,
 * and returns NO_TILE when the file holds no data for that tile.
 */
package app.streetview

import app.minezo.MbtilesSource
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.File

class SQLiteTileProvider(file: File) : MbtilesSource(file, 256, 256), TileProvider {
    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        var tile: Tile? = TileProvider.NO_TILE
        val tileData = getTile2(x, flipY(y, zoom), zoom)
        if (tileData != null) {
            tile = Tile(minZoom, maxZoom, tileData)
        }
        return tile
    }
}
