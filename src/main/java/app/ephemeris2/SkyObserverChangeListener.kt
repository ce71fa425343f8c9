/*
 * Callback for a switch of the ephemeris panel's mode, given the old and new types.
 */
package app.ephemeris2

/** Told by SkySettings when the ephemeris panel's mode changes. */
fun interface SkyObserverChangeListener {
    fun onSkyObserverModeChanged(previous: EphemerisType, next: EphemerisType)
}
