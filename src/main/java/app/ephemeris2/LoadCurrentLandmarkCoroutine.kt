/*
 * Refreshes the cache for whichever landmark LandmarkCache currently has selected.
 */
package app.ephemeris2

class LoadCurrentLandmarkCoroutine {
    suspend operator fun invoke() {
        val landmark = LandmarkCache.selectedLandmark

        LandmarkCache.refreshForLandmark(landmark)
    }
}
