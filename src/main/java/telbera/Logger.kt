/*
 * Plain holder for two transit paths: the setters store the value and primary and secondary return
 * it unchanged. Both stay null until set; passing null clears one.
 */
package telbera

/**
 * What ShadowLoadTask computes for the loaded flight (its callers name it Logger): the ground
 * paths of the sun transit and of the moon transit, null where the body gives none.
 */
class Logger {
    private var sunTransit: TransitResult? = null
    private var moonTransit: TransitResult? = null

    fun setSunSegments(segments: TransitResult?) {
        sunTransit = segments
    }

    fun setMoonSegments(segments: TransitResult?) {
        moonTransit = segments
    }

    /** The sun transit's ground path. */
    fun primary(): TransitResult? = sunTransit

    /** The moon transit's ground path. */
    fun secondary(): TransitResult? = moonTransit
}
