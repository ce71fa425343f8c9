/*
 * Draws aurora data from AuroraRepository onto bitmaps and map tiles. renderDayBitmap turns a
 * day's Kp list into coloured bars of equal width, and colorFor picks each bar's colour by
 * thresholds at Kp 4, 5, 6, 7 and 8. drawTile paints one grid cell on a Web Mercator tile, with
 * the alpha scaled by the cell's percentage. Both return early and draw nothing when the
 * repository has no data for the day or the cell.
 */
package app.ephemeris2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import app.quarano.AuroraRepository
import geo.TileMath
import java.util.Calendar
import kotlin.math.ln
import kotlin.math.tan

/**
 * The aurora page's drawings: the strip of a day's Kp values the calendar shows under the day, and
 * the OVATION aurora cells on a map tile.
 */
object AuroraPanel {

    /**
     * A width × height strip with one bar per Kp value of the day that starts at startOfDay,
     * coloured by its level (quiet, active, storm G1, G2, G3 and more); null when the day has no
     * forecast.
     */
    @JvmStatic
    fun renderDayBitmap(context: Context, startOfDay: Calendar, width: Int, height: Int): Bitmap? {
        // Only the first entry around the start of the day is used; a null there means no
        // forecast, so no bitmap is made.
        val entry = AuroraRepository.getInstance().getEntriesAround(startOfDay.timeInMillis)[0] ?: return null
        val values = entry.kpValues
        // A list holding only nulls also gives null.
        if (values.none { it != null }) return null
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        // The bars share the width evenly: eight values on a 240 px strip are 30 px each.
        val barWidth = width.toFloat() / values.size
        for ((i, kp) in values.withIndex()) {
            if (kp == null) continue
            paint.color = colorFor(kp)
            // Each bar ends 1 px early, which leaves a gap between neighbouring bars.
            canvas.drawRect(i * barWidth, 0f, (i + 1) * barWidth - 1, height.toFloat(), paint)
        }
        return bitmap
    }

    /**
     * Fills, on a tileSize square tile with these bounds, the one-degree cell whose south-west
     * corner is lat/lng in the aurora green, as opaque as its OVATION aurora percentage allows
     * (alpha at 100 %); a cell without aurora stays clear.
     */
    @JvmStatic
    fun drawTile(bounds: TileMath.TileBounds, lat: Int, lng: Int, tileSize: Int, paint: Paint, alpha: Int, canvas: Canvas) {
        val aurora = AuroraRepository.getInstance().kpGrid?.get(lat to lng) ?: return
        // A zero or negative percentage draws nothing.
        if (aurora <= 0) return
        // Web Mercator: x follows the longitude, y the Mercator ordinate of the latitude.
        fun mercator(latitude: Double) = ln(tan(Math.PI / 4 + Math.toRadians(latitude.coerceIn(-85.0511, 85.0511)) / 2))
        val north = mercator(bounds.north)
        // Pixels per Mercator unit, so latitudes map to y nonlinearly while longitudes map to x
        // linearly through scaleX.
        val scaleY = tileSize / (north - mercator(bounds.south))
        val scaleX = tileSize / (bounds.east - bounds.west)
        paint.color = Color.rgb(0, 255, 127)
        // Integer arithmetic: alpha 255 at 50 % gives 127, and values above 100 are capped at the
        // full alpha.
        paint.alpha = alpha * aurora.coerceAtMost(100) / 100
        // y grows southward from the tile's north edge, so the cell's top edge uses lat + 1 and
        // its bottom edge uses lat.
        canvas.drawRect(((lng - bounds.west) * scaleX).toFloat(), ((north - mercator(lat + 1.0)) * scaleY).toFloat(),
                ((lng + 1 - bounds.west) * scaleX).toFloat(), ((north - mercator(lat.toDouble())) * scaleY).toFloat(), paint)
    }

    private fun colorFor(kp: Double): Int = when {
        kp < 4 -> Color.rgb(76, 175, 80)
        kp < 5 -> Color.rgb(255, 235, 59)
        kp < 6 -> Color.rgb(255, 152, 0)
        kp < 7 -> Color.rgb(244, 67, 54)
        kp < 8 -> Color.rgb(156, 39, 176)
        else -> Color.rgb(33, 33, 33)
    }
}
