/*
 * Immutable value; the fields are private and read through the three accessor functions.
 */
package tide

/** A high or low water: time in seconds since 1970 (UTC), height in metres above chart datum. */
class TideEvent(private val time: Long, private val height: Float, private val high: Boolean) {
    fun time(): Long = time
    fun height(): Float = height
    fun isHigh(): Boolean = high
}
