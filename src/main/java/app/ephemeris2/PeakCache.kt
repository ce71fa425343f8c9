package app.ephemeris2

import com.solriza.photo.entity.Peak
import geo.VisibleRegion2

/**
 * The peaks one search found, with the region and the filter values it ran with; PeakSearch
 * reuses it while the filters match and the region lies inside these bounds.
 */
class PeakCache {
    private var searchedBounds: VisibleRegion2? = null
    private var minElevation = 0
    private var minIsolation = 0
    private var minProminence = 0

    val peaks = ArrayList<Peak>()

    val bounds: VisibleRegion2?
        get() = searchedBounds
    val elevation: Int
        get() = minElevation
    val isolation: Int
        get() = minIsolation
    val prominence: Int
        get() = minProminence

    fun setBounds(bounds: VisibleRegion2) {
        searchedBounds = bounds
    }

    fun setIsolation(isolation: Int) {
        minIsolation = isolation
    }

    fun setMinElevation(elevation: Int) {
        minElevation = elevation
    }

    fun setMinProminence(prominence: Int) {
        minProminence = prominence
    }
}
