/*
 * Fetches camera locations, stores them in LandmarkCache.secondaryList from the callback, then
 * opens the pending location list.
 */
package app.ephemeris2

import androidx.lifecycle.lifecycleScope
import app.landmark2.LandmarkRepository
import com.dorvodor.photographertools.common.MainActivity
import java.util.UUID
import kotlinx.coroutines.launch

class PendingLocationsCallback(private val activity: MainActivity, private val uuid: UUID) {
    suspend operator fun invoke() {
        LandmarkRepository.fetchUnderPopularCameraLocations { locations ->
            LandmarkCache.secondaryList = locations
            // Launches in the singleton activity's lifecycle scope, which cancels the opening if
            // that activity is destroyed.
            MainActivity.getInstance().lifecycleScope.launch {
                PendingLocationsOpen(activity, uuid).invoke()
            }
        }
    }
}
