/*
 * Holds the selected object and list row, and serves its azimuth and elevation from a cache. Every
 * azimuth or elevation read first calls update. That recomputes the position through
 * SelectionState only when the camera position, the clock reading or the selected object differs
 * from the last computation. reset drops the selection and the cache keys, and needsUpdate offers
 * a looser check that treats moves under 10 km as unchanged.
 */
package app.ephemeris2

import app.astro.CelestialObject
import app.overlay.OverlayState
import geo.LatLng2
import privaro.TimeUtils

/**
 * The meteor shower page's selection: the shower picked from the star list (its index in the
 * list) and the azimuth and elevation of its radiant, seen from the camera at the selected time.
 */
object StarStore {
    private var star: CelestialObject? = null
    private var index = -1

    /**
     * Inputs of the last successful computation; update compares them before recomputing.
     */
    private var lastLatLng: LatLng2? = null
    private var lastTime: Long? = null
    private var lastStar: CelestialObject? = null
    /**
     * Not cleared by reset, so after a reset both getters keep returning the last computed angles.
     */
    private var lastAzimuth = 0.0
    private var lastElevation = 0.0

    fun selectedObject(): CelestialObject? = star

    /** The shower drawn on the scene; null while none is picked. */
    fun getShowerName(): CelestialObject? = star

    fun setStar(star: CelestialObject) {
        this.star = star
    }

    /** The picked row of the shower list, -1 for none. */
    fun resultIndex(): Int = index

    fun setIndex(index: Int) {
        this.index = index
    }

    fun azimuth(): Double {
        update()
        return lastAzimuth
    }

    fun elevation(): Double {
        update()
        return lastElevation
    }

    fun getAzimuth(): Double = azimuth()

    fun getElevation(): Double = elevation()

    /** Whether the radiant must be computed again: another place (10 km), time or shower. */
    fun needsUpdate(latLng: LatLng2, time: Long): Boolean =
        lastLatLng == null || app.dof.GeoMath.geodesicDistance(latLng, lastLatLng) >= 10000.0 ||
            lastTime != time || lastStar !== star

    /**
     * The cache keys are nulled, so the next update with a selection and camera always recomputes.
     */
    fun reset() {
        star = null
        index = -1
        lastStar = null
        lastLatLng = null
        lastTime = null
    }

    /**
     * The radiant is computed again only when the camera, the time or the shower changed; without
     * a camera position or a shower the last values stay.
     */
    private fun update() {
        val latLng = OverlayState.getCameraPosition() ?: return
        val selected = star ?: return
        // Taken on every call, so any change of the clock reading forces a new computation.
        val time = TimeUtils.currentMillis()
        // Position by equality, object by identity: an equal but distinct CelestialObject still
        // recomputes.
        if (latLng == lastLatLng && time == lastTime && selected === lastStar) return
        // On a null result nothing is stored, so the old angles stay and the next read tries
        // again.
        val position = SelectionState.calculatePosition(selected, latLng, time, false) ?: return
        lastAzimuth = position.azimuth
        lastElevation = position.altitude
        lastLatLng = latLng.copy()
        lastTime = time
        lastStar = selected
    }
}
