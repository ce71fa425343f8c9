/*
 * Refreshes the landmark cache for the landmark given at construction.
 */
package app.ephemeris2

import com.solriza.photo.entity.Landmark

class SaveLandmarkCoroutine(private val landmark: Landmark) {
    suspend operator fun invoke() {
        LandmarkCache.refreshForLandmark(landmark)
    }
}
