/*
 * Keeps the fixed rise/set altitude and the adjustable visibility altitude that the Sun and Moon
 * calculations compare against.
 */
package app.astro

/** Altitude limits of the Sun and Moon that decide rise, set and visibility. */
object AltitudeThresholds {

    /**
     * Apparent altitude of the centre of the Sun or Moon at rise and set: the disc's
     * semi-diameter (about 16') plus the refraction at the horizon (about 34') below the horizon.
     */
    object Horizon {
        /**
         * The -0.833° is the 16' plus 34' of the comment above, that is 50' divided by 60.
         */
        fun value(): Double = -0.833
    }

    /**
     * Lowest altitude at which the Sun or Moon counts as seen for alignments and terrain lines,
     * the "astronomicalLimit2" setting; the rise/set altitude until the setting is read.
     */
    var altitude: Double = Horizon.value()
}
