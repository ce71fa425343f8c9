package settings

import com.dorvodor.photographertools.common.MainActivity

/**
 * Aircraft feed settings read from the main screen's preferences.
 */
object AppSettings {
    /**
     * Whether aircraft without an ICAO address (hex starting with '~', e.g. TIS-B or MLAT-only
     * targets) are kept; off unless the user turned it on.
     */
    fun includeNonIcaoAircraft(): Boolean =
        MainActivity.activity.preferences.getBoolean("includeNonIcaoAircraft", false)
}
