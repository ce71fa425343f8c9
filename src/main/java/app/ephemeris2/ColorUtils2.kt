/*
 * Computes ARGB colours with androidx ColorUtils: alpha replacement, linear blends, shading toward
 * black and a palette for sun altitude. colorForAltitude finds the first stop at or above the
 * altitude and blends the colour of that stop with the colour of the stop below. skyColor uses
 * that colour as the map tint and scales its alpha by darkness and moonlight.
 */
package app.ephemeris2

import android.graphics.Color
import androidx.core.graphics.ColorUtils

/**
 * Colour helpers of the sky and event views and the map overlay: alpha, blends between two
 * colours, the colour of a sun altitude and a darker shade of a colour.
 */
object ColorUtils2 {

    /** Sun altitude stops (degrees) and their colours, from night up to day. */
    private val altitudeStops = doubleArrayOf(-18.0, -12.0, -6.0, 0.0, 6.0)
    /**
     * Each colour belongs to the stop with the same index, so the two arrays must stay the same
     * length.
     */
    private val altitudeColors = intArrayOf(
        0xFF1A237E.toInt(), // night
        0xFF283593.toInt(), // astronomical twilight
        0xFF3949AB.toInt(), // nautical twilight
        0xFF1E88E5.toInt(), // civil twilight, blue hour
        0xFFFFB300.toInt(), // golden hour
    )
    private val dayColor = 0xFF81D4FA.toInt()

    fun withAlpha(color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)

    /** color1 at ratio 0, color2 at 1. */
    fun blend(color1: Int, color2: Int, ratio: Float): Int = ColorUtils.blendARGB(color1, color2, ratio)

    fun blendColors(color1: Int, color2: Int, ratio: Double): Int = blend(color1, color2, ratio.toFloat())

    fun interpolate(color1: Int, color2: Int, fraction: Double): Int = blend(color1, color2, fraction.toFloat())

    /**
     * Night blue below -18°, through the twilights and the blue hour to the golden hour at 0..6°,
     * blended between the stops; day sky blue above 6°.
     */
    fun colorForAltitude(altitude: Double): Int {
        if (altitude <= altitudeStops[0]) return altitudeColors[0]
        for (i in 1 until altitudeStops.size) {
            if (altitude <= altitudeStops[i]) {
                // Example: -9° lies between -12 and -6, so the ratio is 0.5, an even blend of the
                // astronomical and nautical twilight colours.
                val ratio = (altitude - altitudeStops[i - 1]) / (altitudeStops[i] - altitudeStops[i - 1])
                return blendColors(altitudeColors[i - 1], altitudeColors[i], ratio)
            }
        }
        // Above 6° the result jumps to the day colour, with no blend from the golden-hour colour.
        return dayColor
    }

    /** Darker by a fifth toward black for each step. */
    fun shade(color: Int, steps: Int): Int = blend(color, Color.BLACK, (0.2f * steps).coerceAtMost(1f))

    /**
     * The tint the map takes for the light at the place: none in daylight, the twilight colours as
     * the sun goes down, and at night a veil that moonlight (the moon up, lit fraction 0..1) thins.
     */
    fun skyColor(sunAltitude: Double, moonAltitude: Double, moonLitFraction: Double): Int {
        if (sunAltitude >= 6.0) return Color.TRANSPARENT
        // Darkness runs from 0 at 6° to 1 at -18°; at -6° it is 0.5.
        val darkness = ((6.0 - sunAltitude) / 24.0).coerceIn(0.0, 1.0)
        val moonlight = if (moonAltitude > 0.0) moonLitFraction.coerceIn(0.0, 1.0) else 0.0
        // Full moonlight halves the alpha: at darkness 1, 160 falls to 80, and toInt truncates any
        // fraction.
        return withAlpha(colorForAltitude(sunAltitude), (160 * darkness * (1 - 0.5 * moonlight)).toInt())
    }
}
