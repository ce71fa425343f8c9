/*
 * Cuts each requested tile out of whichever source image MineZo finds for the tile's bounds and
 * returns it as PNG bytes.
 */
package app.streetview

import app.minezo.MineZo
import app.minezo.TileFileSource
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

class ImageTileProvider(private val tileSize:Int, private val images:List<TileFileSource>): TileProvider {
    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        val tileBounds = MineZo.tileBounds(x, y, zoom)
        MineZo.findTileForBounds(images, tileBounds)?.let {
            MineZo.cropTile(it, tileBounds, tileSize)?.let{ croppedBitmap ->
                return Tile(tileSize, tileSize, MineZo.toPngBytes(croppedBitmap))
            }
        }
        // Null is returned when no image matches the bounds or cropping yields no bitmap.
        return null
    }
}
