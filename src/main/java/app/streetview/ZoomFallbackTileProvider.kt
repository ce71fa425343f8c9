/*
 * Wraps a tile provider and serves zooms past maxZoom by enlarging the parent tile, fetched from
 * the source one level up, and cropping the child's quarter. Only one level is built this way,
 * because the parent is not itself upscaled. Any exception, such as a parent without data or bytes
 * that fail to decode, makes getTile return null.
 */
package app.streetview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.ByteArrayOutputStream

class ZoomFallbackTileProvider(
    private val tileProvider: TileProvider,
    private val minZoom: Int,
    private val maxZoom: Int
) : TileProvider {
    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        return try {
            if (zoom <= minZoom) {
                fetchSource(x, y, zoom)
            } else {
                upscaleTile(x, y, zoom)
            }
        } catch (_: Exception) {
            null
        }
    }

    private fun fetchSource(x: Int, y: Int, zoom: Int): Tile? {
        return tileProvider.getTile(x, y, zoom)
    }

    private fun upscaleTile(x: Int, y: Int, zoom: Int): Tile? {
        // Above minZoom up to maxZoom, the source is asked directly. Only zooms past maxZoom are upscaled.
        if (zoom <= maxZoom) return fetchSource(x, y, zoom)
        val parentTile = fetchSource(x / 2, y / 2, zoom - 1) ?: return null
        val parentData = parentTile.data!!
        val scaled = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(parentData, 0, parentData.size), 512, 512, true)
        // The quadrant comes from coordinate parity. For example, x=5, y=6 at zoom 10 uses parent
        // (2, 3) at zoom 9 and crops the 256-pixel square at (256, 0) of the 512-pixel
        // enlargement.
        val childX = x % 2
        val childY = y % 2
        val quartered = Bitmap.createBitmap(scaled, childX * 256, childY * 256, 256, 256)
        val outputStream = ByteArrayOutputStream()
        quartered.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        return Tile(256, 256, outputStream.toByteArray())
    }
}
