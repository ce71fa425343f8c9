package app.ephemeris2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import app.quarano.AuroraRepository
import java.util.Calendar

/** The aurora page's drawings: the strip of a day's Kp values the calendar shows under the day. */
object AuroraPanel {

    /**
     * A width × height strip with one bar per Kp value of the day that starts at startOfDay,
     * coloured by its level (quiet, active, storm G1, G2, G3 and more); null when the day has no
     * forecast.
     */
    @JvmStatic
    fun renderDayBitmap(context: Context, startOfDay: Calendar, width: Int, height: Int): Bitmap? {
        val entry = AuroraRepository.getInstance().getEntriesAround(startOfDay.timeInMillis)[0] ?: return null
        val values = entry.kpValues
        if (values.none { it != null }) return null
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val barWidth = width.toFloat() / values.size
        for ((i, kp) in values.withIndex()) {
            if (kp == null) continue
            paint.color = colorFor(kp)
            canvas.drawRect(i * barWidth, 0f, (i + 1) * barWidth - 1, height.toFloat(), paint)
        }
        return bitmap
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
