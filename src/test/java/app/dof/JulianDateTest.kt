/*
 * Checks the Julian date conversion from Unix milliseconds at two anchor instants, and the
 * sidereal time at the J2000 epoch.
 */
package app.dof

import org.junit.Assert.assertEquals
import org.junit.Test

class JulianDateTest {

    /** 2000-01-01 12:00 UT, the J2000 epoch: 10957 days and 12 hours after 1970-01-01 00:00 UT. */
    private val j2000Millis = 10_957L * 86_400_000L + 43_200_000L

    @Test
    fun unixEpochIsJulianDay2440587_5() {
        // J2000 is JD 2451545.0, so the Unix epoch 10957.5 days earlier is JD 2440587.5.
        assertEquals(2_440_587.5, JulianDate.millisToJulian(0L), 1e-9)
        // j2000Millis = 946,684,800,000 + 43,200,000 = 946,728,000,000 ms.
        assertEquals(2_451_545.0, JulianDate.millisToJulian(j2000Millis), 1e-9)
    }

    @Test
    fun siderealTimeAtJ2000IsGmst18_6974Hours() {
        // GMST at 2000-01-01 12:00 UT is 18h41m50.55s = 18.697375 h; on the Greenwich meridian
        // the local sidereal time equals it.
        assertEquals(18.697375, JulianDate.localSiderealHours(0.0, j2000Millis), 1e-5)
    }
}
