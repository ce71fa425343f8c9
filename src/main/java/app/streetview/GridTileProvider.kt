/*
 * Renders a 256-pixel PNG tile from the aurora repository's kp grid, drawing cells across the
 * tile's bounds, and returns NO_TILE while no grid is loaded.
 */
package app.streetview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import app.ephemeris2.AuroraPanel
import app.quarano.AuroraRepository
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import geo.TileMath
import java.io.ByteArrayOutputStream
import kotlin.math.ceil
import kotlin.math.floor

class GridTileProvider : TileProvider {

    private val tileSize = 256

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        AuroraRepository.getInstance().kpGrid ?: return TileProvider.NO_TILE

        val bitmap = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val tileBounds = TileMath.toBounds(x, y, zoom)
        val xStart = tileBounds.minX()
        val xEnd = tileBounds.maxX()
        val yStart = tileBounds.minY()
        val yEnd = tileBounds.maxY()

        val paint = Paint()
        // Bounds widen to whole units, so partly covered cells are drawn too. For example, minX
        // 10.3 and maxX 12.1 give 10, 11 and 12. The outer variable walks the X range and the
        // inner one the Y range.
        for (lat in floor(xStart).toInt() until ceil(xEnd).toInt()) {
            for (lng in floor(yStart).toInt() until ceil(yEnd).toInt()) {
                AuroraPanel.drawTile(tileBounds, lat, lng, tileSize, paint, 255, canvas)
            }
        }

        val outputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 80 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream)
        return Tile(tileSize, tileSize, outputStream.toByteArray())
    }
}
