/*
 * Plain holder filled by its builder. The lists start empty, not null, so they can be iterated
 * before anything is set. segmentCount is a separate field, not derived from the list sizes.
 */
package telbera

import geo.LatLng2
import geo.LatLngTime

/**
 * The ground path of a transit built by TrackAlgorithms.buildTransit: the timed centre line
 * (daySegments) and the two offset edges of the body's disc (twilightSegments, civilSegments).
 */
class TransitResult {
    var segmentCount: Int = 0
    var daySegments: List<LatLngTime> = ArrayList()
    var twilightSegments: List<LatLng2> = ArrayList()
    var civilSegments: List<LatLng2> = ArrayList()
}
