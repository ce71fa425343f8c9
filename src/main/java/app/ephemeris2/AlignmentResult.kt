/*
 * Keeps one alignment search's inputs and its rows. refresh applies AlignmentConfig's current
 * visibility filter to the full row list again and records the filter value it used.
 */
package app.ephemeris2

import app.astro.CelestialObject
import geo.LatLng2

/**
 * One alignment search: the settings it ran with and the rows it found. points keeps every row;
 * filteredPoints holds the rows that pass the visibility filter (the pages and the list).
 */
class AlignmentResult {
    var selectedPoint: CelestialObject? = null
    var alignmentPosition = 0.0
    var maxElevation = 0.0
    var subjectHeight = 0.0
    var startTime = 0L
    var pointPosition: LatLng2? = null
    var alignmentTarget = 0
    var filterVisibility = 0
    var points: List<MutableMap<Any, Any?>>? = null
    var filteredPoints: List<MutableMap<Any, Any?>>? = null

    /** Filters the rows again with the current visibility filter. */
    fun refresh() {
        filterVisibility = AlignmentConfig.filterVisibility
        // With no rows, filteredPoints becomes null rather than an empty list.
        filteredPoints = points?.let { AlignmentConfig.filterResults(it) }
    }
}
