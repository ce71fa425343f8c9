/*
 * An immutable pair of request limits, with two shared presets that callers pass to a location
 * source.
 */
package locationconfig

/**
 * How often a location source asks the device for a fix: at most every [intervalMillis], and only
 * after the device moved [minDistanceMeters].
 */
class LocationConfig(val intervalMillis: Long, val minDistanceMeters: Float) {
    /**
     * JvmField exposes the presets to Java callers as plain static fields, with no getter.
     */
    companion object {
        /** Following the device on the move: a fix every half second, any movement. */
        @JvmField
        val NAVIGATION = LocationConfig(500L, 0f)

        /** What a source uses when no config is given: a fix every 2.5 s after 150 m. */
        @JvmField
        val BEST_EFFORT = LocationConfig(2500L, 150f)
    }
}
