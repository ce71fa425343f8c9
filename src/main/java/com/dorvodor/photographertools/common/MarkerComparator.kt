/*
 * Orders markers by r1 from highest to lowest, then r2 from highest to lowest, then by a category
 * rank from lowest to highest that comes from the marker's iconID. Only building markers are split
 * further, by a bucket of their height. The helpers in the companion object and the private
 * methods exist only to feed compare.
 */
package com.dorvodor.photographertools.common

import com.dorvodor.photographertools.common.MarkerHelper as MarkerConverter
import com.solriza.photo.entity.Marker
import java.util.Comparator
import kotlin.math.min

class MarkerComparator : Comparator<Marker> {
    companion object {
        /**
         * Returns -1, 0 or 1 by direct comparison, which avoids the overflow that subtracting two
         * large ints could cause.
         */
        fun compareInts(int1: Int, int2: Int): Int {
            return if (int1 < int2) -1 else if (int1 == int2) 0 else 1
        }
    }

    /**
     * Truncates toward zero and caps at 9, so 2,500,000.0 gives 2, 12,000,000.0 gives 9, and
     * -1,500,000.0 gives -1.
     */
    private fun coordinateBucket(x: Double): Int {
        return min(9, (x / 1000000.0).toInt())
    }

    /**
     * The checks run in order and the first category that matches wins. Building ranks fall in 30
     * to 39 for non-negative heights, so they stay between terrain at 20 and general at 40.
     */
    private fun markerTypeRank(marker: Marker): Int {
        if (MarkerConverter.isTravelRange(marker.iconID)) {
            return 0
        } else if (MarkerConverter.isNatureType(marker.iconID)) {
            return 10
        } else if (MarkerConverter.isTerrainType(marker.iconID)) {
            return 20
        } else if (MarkerConverter.isBuildingType(marker.iconID)) {
            return 30 + coordinateBucket(marker.height)
        } else if (MarkerConverter.isGeneralType(marker.iconID)) {
            return 40
        } else {
            return 50
        }
    }

    override fun compare(o1: Marker, o2: Marker): Int {
        if (o1.r1 != o2.r1) {
            // The arguments are swapped to make this order descending. For example, r1 of 5
            // against 3 gives -1, so the 5 sorts first.
            return compareInts(o2.r1, o1.r1)
        } else if (o1.r2 != o2.r2) {
            return compareInts(o2.r2, o1.r2)
        } else {
            val type1 = markerTypeRank(o1)
            val type2 = markerTypeRank(o2)
            return compareInts(type1, type2)
        }
    }
}
