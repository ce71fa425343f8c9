/*
 * Tests the solar algorithm and the SAMPA ephemeris against cases worked out independently: a
 * published solar position example, a hand-computed civil dusk, the Sun and Moon meeting during a
 * total eclipse, and a zero result for an impossible latitude. The result fields are read by their
 * code names. The tests compare 90 minus durationRate with the zenith, declinationOffset with the
 * azimuth, and extraAzimuth and extraAltitude with the sunrise and sunset hours.
 */
package app.astro

import app.dof.CalendarDay2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import settings.DefaultSettings

class SunMoonPositionTest {

    /**
     * The tests change shared settings, so each test resets pressure to 1013.25 hPa and height to
     * 1.5 m to keep them from affecting later tests.
     */
    @After
    fun restoreSettings() {
        DefaultSettings.airPressure = 1013.25
        DefaultSettings.setCameraHeightAdjustment(1.5)
    }

    /**
     * The worked example of the SPA report (Reda & Andreas, NREL/TP-560-34302, table A5.1):
     * Golden, Colorado, 2003-10-17 12:30:30 at UTC-7, 1830.14 m, 820 hPa, 11 °C, ΔT 67 s gives
     * zenith 50.11162°, azimuth 194.34024°, sunrise 06:12:43 and sunset 17:20:19 local time.
     */
    @Test
    fun solarAlgorithmMatchesTheSpaReportExample() {
        // 820 hPa and the site's 1830.14 m feed refraction and height into the calculation.
        DefaultSettings.airPressure = 820.0
        DefaultSettings.setCameraHeightAdjustment(1830.14)
        val result = SolarAlgorithm().calcDate(39.742476, -105.1786, 2003, 10, 17, 12, 30, 30, -7.0, 0,
            EphemerisResult.getMaskRefraction())
        assertEquals(50.11162, 90.0 - result.durationRate, 0.0005)
        assertEquals(194.34024, result.declinationOffset, 0.0005)
        // Rise and set are compared in local clock hours: 6 + 12/60 + 43/3600 = 6.211944 h, with 2
        // s of tolerance.
        assertEquals(6 + 12 / 60.0 + 43 / 3600.0, result.extraAzimuth, 2 / 3600.0)
        assertEquals(17 + 20 / 60.0 + 19 / 3600.0, result.extraAltitude, 2 / 3600.0)
    }

    /**
     * Civil dusk, when the Sun is 6° below the horizon, on the same day and place. By hand:
     * declination about -9.46°, so cos H = (sin -6° - sin 39.74° sin -9.46°) / (cos 39.74° cos -9.46°)
     * = 0.0008 and H = 89.96°, 5 h 59.8 min after the transit at 11:46 MST: about 17:46 MST.
     */
    @Test
    fun twilightTimeFindsCivilDusk() {
        val day = CalendarDay2(2003, 10, 17, -7.0, 0, 24)
        val fraction = SolarAlgorithm().twilightTime(39.742476, -105.1786, day, 6.0)
        // The result is a fraction of a day, so multiplying by 24 gives hours. 17 h 46 min is
        // 17.7667 h, checked to within 3 minutes.
        assertEquals(17 + 46 / 60.0, fraction * 24.0, 3 / 60.0)
    }

    /**
     * The total solar eclipse of 2024-04-08 was total at Dallas (32.78 N, 96.80 W) from 18:40 to
     * 18:44 UTC: the Sun and Moon stand in the same place and the Moon is new.
     */
    @Test
    fun sampaPutsSunAndMoonTogetherAtTotality() {
        val time = java.time.Instant.parse("2024-04-08T18:42:00Z").toEpochMilli()
        val result = SampaEphemeris().computeRiseSet(32.78, -96.80, time,
            EphemerisResult.getMaskBody() or EphemerisResult.getMaskCorrection())
        // At totality each compared pair matches: durationRate with setTime within 0.1°, and
        // declinationOffset with maxAltitude within 0.2°.
        assertEquals(result.durationRate, result.setTime, 0.1)
        assertEquals(result.declinationOffset, result.maxAltitude, 0.2)
        // roundPhase under 1, with DirectionSolver resolving to New, shows that the Moon's phase
        // is new.
        assertTrue(SampaEphemeris.roundPhase(result.minAltitudeValue) < 1.0)
        assertEquals(DirectionSolver.New, DirectionSolver.resolve(SampaEphemeris.roundPhase(result.minAltitudeValue), result.minAltitudeValue))
    }

    /** A latitude outside ±90° is refused by the solver, which SampaEphemeris turns into zeros. */
    @Test
    fun invalidLatitudeGivesAZeroResult() {
        // Latitude 95 at time 0: the solver's refusal reaches the caller only as zero fields, not
        // as an exception.
        val result = SampaEphemeris().computeRiseSet(95.0, 0.0, 0L, EphemerisResult.getMaskBody())
        assertEquals(0.0, result.durationRate, 0.0)
        assertEquals(0.0, result.declinationOffset, 0.0)
    }
}
