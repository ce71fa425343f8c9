package app.astro

import com.solriza.ephemeris.shared.sampa.Spa
import settings.DefaultSettings

/** Limits shared by the position calculators. */
object Ephemeris {
    /**
     * Below this true altitude no refraction is added: the Sun's rise/set altitude of the SPA,
     * its semi-diameter plus the refraction at the horizon from DefaultSettings.
     */
    val refractionMinAltitude: Double get() = -(Spa.SUN_RADIUS + DefaultSettings.atmosRefract)
}
