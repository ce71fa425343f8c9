/*
 * isEnabled reports whether an outdated build limits the window. isWithinFiveDays checks a time
 * against TimeUtils.nowMillis in both directions.
 */
package app.datetime

import app.dof.TimeUtils
import java.util.Calendar

/**
 * The time window of an outdated build: once the build is more than five days from its build date
 * (DateFormatter.isRecentBuild), only times within five days of now are shown.
 */
object UpdateTimeChecker {
    /**
     * 5 × 86,400,000 ms = 432,000,000 ms; the L suffix keeps the product a Long.
     */
    private const val FIVE_DAYS = 5 * 86_400_000L

    fun isEnabled(): Boolean = !DateFormatter.isRecentBuild()

    /**
     * The bound is inclusive and holds for past and future times alike.
     */
    fun isWithinFiveDays(millis: Long): Boolean = Math.abs(millis - TimeUtils.nowMillis()) <= FIVE_DAYS

    fun isWithinFiveDays(cal: Calendar): Boolean = isWithinFiveDays(cal.timeInMillis)
}
