package com.solriza.ephemeris.shared.sampa

import com.solriza.ephemeris.shared.sampa.model.SampaData
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Bridge to the SPA/SAMPA solver. The 'native-lib' library the bridge was written for is not part
 * of this tree, so the same NREL algorithms run here in Kotlin ([Spa] for the Sun, [Mpa] for the
 * Moon). A result of one entry is the error code of an invalid input.
 */
class SampaJNI {

    /**
     * Sun and Moon for one SAMPA request, sixteen values: Sun elevation and azimuth, Moon
     * elevation and azimuth, Sun and Moon semi-diameters (degrees), Moon distance (km), tilt of
     * the Moon's bright limb from the vertical, Sun transit (local hours) and its altitude,
     * sunrise and sunset (local hours, SPA_ZA_RTS only), vertical/horizontal ratio of the
     * refracted Sun and Moon discs, the Moon's elongation in longitude (0 to 360, waxing below
     * 180) and its illuminated fraction.
     */
    fun calculate(sampa: SampaData): DoubleArray {
        // Every field is read through spa!!, so a null spa throws NullPointerException before
        // the calculation is made.
        val spa = sampa.spa!!
        val code = Spa.validate(spa)
        if (code != 0) return doubleArrayOf(code.toDouble())
        val geo = Spa.Geocentric(Spa.julianDay(spa), spa.deltaT)
        val refract = spa.mode != Spa.Mode.SPA_ZA_NO_REFRACTION
        val sun = Spa.Topocentric(spa, geo.nu, geo.alpha, geo.delta, 8.794 / (3600.0 * geo.r), refract)
        val moon = Mpa.moon(geo)
        val moonTop = Spa.Topocentric(spa, geo.nu, moon.alpha, moon.delta, moon.parallax, refract)

        val sunRadius = 959.63 / (3600.0 * geo.r)
        val moonRadius = 358473400.0 / (3600.0 * moon.distanceKm) * (1.0 + sin(Spa.degToRad(moonTop.e0)) * sin(Spa.degToRad(moon.parallax)))

        // Elongation and phase angle (Meeus 48.2, 48.3), bright limb (48.5) less the parallactic angle.
        val dAlpha = Spa.degToRad(geo.alpha - moon.alpha)
        val ds = Spa.degToRad(geo.delta)
        val dm = Spa.degToRad(moon.delta)
        val cosPsi = sin(ds) * sin(dm) + cos(ds) * cos(dm) * cos(dAlpha)
        val sinPsi = sqrt(Math.max(0.0, 1.0 - cosPsi * cosPsi))
        val sunKm = geo.r * 149597870.7
        val phaseAngle = atan2(sunKm * sinPsi, moon.distanceKm - sunKm * cosPsi)
        val illuminated = (1.0 + cos(phaseAngle)) / 2.0
        val chi = atan2(cos(ds) * sin(dAlpha), sin(ds) * cos(dm) - cos(ds) * sin(dm) * cos(dAlpha))
        val h = Spa.degToRad(moonTop.hPrime)
        val lat = Spa.degToRad(spa.latitude)
        val dp = Spa.degToRad(moonTop.deltaPrime)
        val q = atan2(sin(h), tan(lat) * cos(dp) - sin(dp) * cos(h))
        val tilt = Spa.limitDegrees(Spa.radToDeg(chi - q))

        val rts = if (spa.mode == Spa.Mode.SPA_ZA_RTS) Spa.riseTransitSet(spa)
                  else doubleArrayOf(Spa.NO_EVENT, Spa.NO_EVENT, Spa.NO_EVENT, Spa.NO_EVENT)
        return doubleArrayOf(
            sun.e, sun.azimuth, moonTop.e, moonTop.azimuth,
            sunRadius, moonRadius, moon.distanceKm, tilt,
            rts[0], rts[3], rts[1], rts[2],
            discRatio(spa, sun.e0, sunRadius, refract), discRatio(spa, moonTop.e0, moonRadius, refract),
            Spa.limitDegrees(moon.lamda - geo.lamda),
            illuminated
        )
    }

    /** Sun elevation, azimuth, sunrise and sunset (local hours) for one SPA request. */
    fun calculate(spa: Spa.Data): DoubleArray {
        val code = Spa.calculate(spa)
        if (code != 0) return doubleArrayOf(code.toDouble())
        return doubleArrayOf(spa.altitude, spa.azimuth, spa.startTime, spa.riseTime)
    }

    /** Height over width of a disc of [radius] at true elevation [e0], flattened by refraction. */
    private fun discRatio(spa: Spa.Data, e0: Double, radius: Double, refract: Boolean): Double {
        if (!refract) return 1.0
        val top = e0 + radius + Spa.refraction(spa.pressure, spa.temperature, spa.atmosRefract, e0 + radius)
        val bottom = e0 - radius + Spa.refraction(spa.pressure, spa.temperature, spa.atmosRefract, e0 - radius)
        return (top - bottom) / (2.0 * radius)
    }
}
