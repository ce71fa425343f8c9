/*
 * Casts sight lines from a center point along bearings and rates each sample distance as
 * invisible, visible, a peak or the line's maximum. computePeaks traces one bearing.
 * updateVisibility sweeps the bearings of the set range, caches each line by bearing and folds
 * them into one per-distance list that keeps the highest level seen at each distance. The cache
 * and the folded list are cleared only when the center or the rise tolerance changes.
 */
package com.dorvodor.photographertools.common.elevation

import app.dof.DepthOfFieldCalculator
import app.dof.GeoMath
import app.ephemeris2.SkySettings
import com.dorvodor.photographertools.common.ElevationCurvature
import geo.LatLng2
import geo.Visibility
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.floor

class VisibilityCache {
    private var center: LatLng2? = null
    private var rangeStart: Double = 0.0
    private var rangeEnd: Double = 0.0
    private val cache = HashMap<Double, List<Visibility>>()
    private val visibilities = ArrayList<Visibility.DetailLevel>()
    private var cacheKey: Int = 0

    private val stepSize = 30

    /**
     * Keeps the higher level per position by enum ordinal; dst must be at least as long as src,
     * which updateVisibility ensures by resizing first.
     */
    private fun clampVisibility(src: List<Visibility>, dst: MutableList<Visibility.DetailLevel>) {
        for (i in src.indices) {
            val v = src[i]
            if (dst[i].ordinal < v.type.ordinal) {
                dst[i] = v.type
            }
        }
    }

    fun setRange(start: Double, end: Double) {
        this.rangeStart = start
        this.rangeEnd = end
    }

    fun clearCache() {
        cache.clear()
        visibilities.clear()
    }

    /**
     * Samples at distances 30, 60, 90 and on up to fovKey, stopping at the first sample without an
     * elevation. A sample is visible when its angle beats the highest angle so far, but that angle
     * only rises after sample 10, so nearer samples are judged against -90. A visible sample
     * followed by a non-visible one becomes PEAK. For example, with a best angle of 2.0, sample 11
     * at 2.5 is visible and sample 12 at 2.1 turns it into PEAK. It becomes MAX instead if nothing
     * later beats 2.5.
     */
    fun computePeaks(angle: Double, fovKey: Int): List<Visibility> {
        val ret = ArrayList<Visibility>()

        val viewerAlt = ElevationManager.getElevationOrNull(center!!, true) ?: return ret
        val viewerElevation = ElevationCurvature.addMarkerElevation(viewerAlt, center!!)

        var maxAngle = -90.0

        var curType = Visibility.DetailLevel.INVISIBLE
        var peakVisibility: Visibility? = null
        var curVisibility: Visibility? = null

        var i = 1
        while (i * stepSize <= fovKey) {

            val nextPoint = GeoMath.destinationPoint(center!!, ((i) * stepSize).toDouble(), angle)
            val nextVisibility = Visibility()
            val alt = ElevationManager.getElevationOrNull(nextPoint, true) ?: break

            nextVisibility.angle = GeoMath.elevationAngle(center!!, viewerElevation, nextPoint, alt)

            if (nextVisibility.angle > maxAngle) {
                if (nextVisibility.type == Visibility.DetailLevel.INVISIBLE) {
                    nextVisibility.type = Visibility.DetailLevel.VISIBLE
                }
                if (i > 10) {
                    maxAngle = nextVisibility.angle
                    peakVisibility = nextVisibility
                }

                curType = Visibility.DetailLevel.VISIBLE
            } else if (i > 1 && curType == Visibility.DetailLevel.VISIBLE) {
                curType = Visibility.DetailLevel.PEAK
                curVisibility!!.type = curType
            } else {
                curType = Visibility.DetailLevel.INVISIBLE
            }

            curVisibility = nextVisibility
            ret.add(curVisibility)
            i++
        }

        peakVisibility?.type = Visibility.DetailLevel.MAX

        return ret
    }

    fun getAllowedAngles(allowedType: Visibility.DetailLevel): List<Int> {
        val angles = ArrayList<Int>()
        // Returns distances, not bearings: index i holds the sample at (i+1)*30, since
        // computePeaks starts at the first step, and index 0 is never returned.
        for (i in 1 until visibilities.size) {
            val detailLevel = visibilities[i]
            if (detailLevel.ordinal >= allowedType.ordinal) {
                angles.add((i+1) * stepSize)
            }
        }

        return angles
    }

    /**
     * Rounds down to a power of two between 1/16 and 16, with strict comparisons: 5.3 gives 4.0,
     * and exactly 8.0 also gives 4.0.
     */
    fun roundStep(step: Double): Double {
        if (step > 16.0) {
            return 16.0
        } else if (step > 8.0) {
            return 8.0
        } else if (step > 4.0) {
            return 4.0
        } else if (step > 2.0) {
            return 2.0
        } else if (step > 1.0) {
            return 1.0
        } else if (step > 0.5) {
            return 0.5
        } else if (step > 1 / 4.0) {
            return 1 / 4.0
        } else if (step > 1 / 8.0) {
            return 1 / 8.0
        } else {
            return 1 / 16.0
        }
    }

    fun updateVisibility(allowedType: Int) {
        val tolerance = SkySettings.getRiseTolerance(false)
        if (cacheKey != tolerance) {
            clearCache()
            cacheKey = tolerance
        }

        val rangeLen = DepthOfFieldCalculator.positiveAngleDiff(rangeStart, rangeEnd)
        // allowedType is the number of divisions: a range length of 30 with 10 divisions gives
        // roundStep(3) = 2, so 16 bearings 2 apart.
        val step = roundStep(rangeLen / allowedType)
        val start = floor(floor(rangeStart / step) * step)

        var i = 0
        while (i * step <= rangeLen) {
            val angle = DepthOfFieldCalculator.normalizeAngle(start + i * step)

            var visibilities = cache[angle]
            if (visibilities == null) {
                visibilities = computePeaks(angle, tolerance / 1000)
                cache[angle] = visibilities
            }

            // The folded list takes each line's length in turn, padding with INVISIBLE or dropping
            // entries past its end.
            if (this.visibilities.size < visibilities.size) {
                for (j in this.visibilities.size until visibilities.size) {
                    this.visibilities.add(Visibility.DetailLevel.INVISIBLE)
                }
            } else if (this.visibilities.size > visibilities.size) {
                for (j in this.visibilities.size - 1 downTo visibilities.size) {
                    this.visibilities.removeAt(j)
                }
            }
            clampVisibility(visibilities, this.visibilities)

            i++
        }

    }

    /**
     * A null center is ignored, and the same center keeps the cache.
     */
    fun setCenter(center: LatLng2?) {
        if (center != null && center != this.center) {
            this.center = center
            clearCache()
        }
    }

}
