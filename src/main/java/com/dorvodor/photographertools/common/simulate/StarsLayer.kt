package com.dorvodor.photographertools.common.simulate

import java.util.Comparator

/**
 * Orders by distance, largest first. Any element that is not a StarsLayer.MarkerDistance,
 * including null, makes the cast throw.
 */
class DescendingComparator : Comparator<Any?> {
    override fun compare(a1: Any?, a2: Any?): Int {
        val marker1 = a1 as StarsLayer.MarkerDistance
        val marker2 = a2 as StarsLayer.MarkerDistance

        return compareValues(marker2.distance, marker1.distance)
    }
}
