/*
 * Plain holder of two Moon values. The flags are distinct bits so callers can combine them, e.g. 1
 * or 2 gives 3 for both.
 */
package solar

/**
 * The Moon as the calendar shows it: [illumination] is its phase angle in degrees (0 full, 180
 * new; up to 180 waxing, beyond it waning), the value StringUtils.formatIllumination takes, and
 * [distance] its distance from the observer in km. The flags say which of them to compute; one
 * not asked for is NaN.
 */
class MoonInfo(val illumination: Double, val distance: Double) {
    companion object {
        const val FLAG_ILLUMINATION = 1
        const val FLAG_DISTANCE = 2
    }
}
