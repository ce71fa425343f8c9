package app.ephemeris2

import com.dorvodor.photographertools.common.MainActivity
import java.util.Calendar
import java.util.Collections

class LandmarkResult {
    var visibleLandmarks: List<Any>? = null

    private var landmarks: List<Any>? = null
    var allLandmarks: List<Any>? = ArrayList()

    var date: Calendar? = null
    var time: Calendar? = null

    fun commit() {
        // Shares the list reference rather than copying it.
        this.visibleLandmarks = this.allLandmarks
    }

    fun setLandmarks(landmarks: List<Any>?) {
        this.landmarks = landmarks
    }

    /**
     * Equality and hash use only landmarks. allLandmarks, visibleLandmarks, date and time are
     * ignored.
     */
    override fun hashCode(): Int {
        return if (this.landmarks != null) this.landmarks.hashCode() else 0
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (javaClass != o?.javaClass) return false

        val that = o as LandmarkResult
        return landmarks == that.landmarks
    }

    val isCurrent: Boolean
        get() {
            // Current if:
            // 1. A landmark is selected -> compare with the wrapped selection
            // 2. The current group holds landmarks
            // 3. Otherwise compare with the visible landmarks in the map's region
            if (LandmarkCache.selectedLandmark != null) {
                return landmarks == Collections.singletonList(LandmarkCache.selectedLandmark)
            }
            if (LandmarkCache.currentGroup != null) {
                val groupLandmarks = LandmarkCache.currentGroup!!.allLandmarks
                // A non-empty current group is compared with this result's landmarks.
                if (groupLandmarks != null && !groupLandmarks.isEmpty()) {
                    return landmarks == LandmarkCache.currentGroup!!.landmarks
                }
            }
            val filteredVisible = LandmarkSearchState.filterVisibleLandmarks(
                LandmarkCache.getVisibleLandmarks(),
                MainActivity.mapView!!.visibleRegion
            )
            // Throws if landmarks was never set or there is no map delegate.
            return this.landmarks!! == filteredVisible
        }
}
