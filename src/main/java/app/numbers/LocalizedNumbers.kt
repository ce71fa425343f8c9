package app.numbers

/**
 * Rounding to whole numbers, half up.
 */
object LocalizedNumbers {
    /** The whole ISO number nearest to [value], before it is snapped to a listed ISO stop. */
    fun nearestIso(value: Double): Int = Math.round(value).toInt()
}
