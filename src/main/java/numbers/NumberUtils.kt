package numbers

/**
 * Number helpers of the time-lapse panel.
 */
object NumberUtils {
    /**
     * A value the user picked or typed, as a set value: the time-lapse store keeps the values it
     * works out itself negated, so what the user gives is kept positive.
     */
    fun normalize(value: Double): Double = Math.abs(value)
}
