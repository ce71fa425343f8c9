/*
 * A single process-wide object that keeps the last day filter, filter mode and name filter set;
 * each setter overwrites one value, and null names are kept.
 */
package app.ephemeris2

/**
 * The hotspot filter values (HotspotClusters) that produced the last visible hotspot list.
 */
object FilterSnapshot {
    private var dayFilter = 0
    private var filterMode = 0
    private var nameFilter: String? = null

    fun setDayFilter(i: Int) {
        dayFilter = i
    }

    fun setFilterMode(i: Int) {
        filterMode = i
    }

    fun setNameFilter(name: String?) {
        nameFilter = name
    }
}
