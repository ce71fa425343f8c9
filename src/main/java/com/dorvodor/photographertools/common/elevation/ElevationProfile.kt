/*
 * Builds an elevation profile along a line of ground points and derives summary figures from it.
 * Samples live in two maps: pathPoints gives the order (index to coordinate) and pointMap gives
 * the sample for each coordinate, so every index-based reader goes through both and stops, or
 * yields zero, where a lookup fails. A profile is filled in one of two ways. buildPath lays out
 * coordinates from start to end and returns those lacking an elevation, for the caller to fetch
 * and pass back through applyElevations. Alternatively, the companion parser reads coordinates
 * with elevations from a space-separated string. computeExtremes, computeAscentDescent and
 * computeBaseAndDepth then fill the summary fields from the stored samples.
 */
package com.dorvodor.photographertools.common.elevation

import app.astro.AltitudeThresholds
import app.dof.GeoMath
import app.ephemeris2.SkySettings
import java.util.Vector
import java.util.concurrent.ConcurrentHashMap
import app.geo.AltLatLng
import geo.LatLng2
import terrain.ElevationPoint2
import provider.ElevationResult
import settings.DefaultSettings

class ElevationProfile(
        mStartLatLng: LatLng2,
        mEndLatLng: LatLng2
) : ElevationResult() {
    val pointMap: MutableMap<LatLng2, ElevationPoint2> = ConcurrentHashMap()
    /**
     * Filled only by buildProfile; profiles made through buildPath leave it empty, so
     * getElevationPoints falls back to the maps.
     */
    var points: MutableList<ElevationPoint2>? = Vector()
        private set
    val pathPoints: MutableMap<Int, LatLng2> = ConcurrentHashMap()
    val pathSize: Int
        get() = pathPoints.size

    var startPoint: LatLng2 = mStartLatLng
    var startElevation = 0.0
    var endPoint: LatLng2 = mEndLatLng
    var endElevation = 0.0

    var totalDistance = 0.0

    var minElevation = 10000.0
        private set
    var maxElevation = 0.0
        private set
    var totalAscent = 0.0
        private set
    var totalDescent = 0.0
        private set

    var segmentColors: IntArray? = null

    var baseElevation = 0.0
    var maxDepth = 0.0
    var maxSlope = 0.0

    fun getElevationPoints(): List<ElevationPoint2> {
        // A non-empty parsed list is returned as is; otherwise samples are collected in index
        // order from the maps, and the first index without a sample cuts the result short.
        if (points?.size ?: 0 > 0) {
            return points!!
        }
        val ret = ArrayList<ElevationPoint2>()
        for (i in 0 until pathPoints.size) {
            ret.add(getPointAt(i) ?: break)
        }
        return ret
    }

    /**
     * Averages slopes, not elevations, over point i and its direct neighbours: slopes 0.1, 0.2,
     * 0.6 give 0.3 at index 1, and each end averages with its one neighbour only. A single point
     * yields half its slope.
     */
    fun getSmoothElevation(i: Int): Double {
        if (points!!.isEmpty()) {
            return 0.0
        }
        if (points!!.size == 1) {
            return points!![i].slope / 2
        }
        if (i == 0) {
            return (points!![i].slope + points!![i + 1].slope) / 2
        }
        return if (i != points!!.size - 1) {
            (points!![i - 1].slope + points!![i].slope + points!![i + 1].slope) / 3
        } else {
            (points!![i - 1].slope + points!![i].slope) / 2
        }
    }


    fun getPointAt(i: Int): ElevationPoint2? {
        val pathPoint = pathPoints[i]
        if (pathPoint != null) {
            return pointMap[pathPoint]
        }
        return null
    }

    /**
     * A missing index, missing sample or null elevation all give 0.0, which reads the same as sea
     * level.
     */
    fun getElevationAt(i: Int): Double {
        val pathPoint = pathPoints[i]
        var e = 0.0
        if (pathPoint != null) {
            val point: ElevationPoint2? = pointMap[pathPoint]
            if (point != null) {
                val altitude = point.elevation
                if (altitude != null) {
                    e = altitude
                }
            }
        }
        return e
    }

    fun applyElevations(
            latLngs: List<LatLng2>,
            elevations: DoubleArray?
    ) {
        // Elevations are matched to coordinates by position, so a null or size-mismatched array is
        // dropped as a whole.
        if (elevations == null || latLngs.size != elevations.size) {
            return
        }
        for (i in latLngs.indices) {
            val latLng: LatLng2 = latLngs.get(i)
            if (latLng == startPoint) {
                startElevation = elevations.get(i)
            } else if (latLng == endPoint) {
                endElevation = elevations.get(i)
            }
            pointMap.put(latLng, ElevationPoint2(latLng, elevations.get(i)))
            // Each value is also handed to ElevationManager.updateElevation, the same manager
            // buildPath queries for known elevations.
            ElevationManager.instance.updateElevation(latLng, elevations.get(i))
        }
    }

    /**
     * Lays out sample coordinates from startPoint toward endPoint and returns those with no known
     * elevation, start first and end last; samples already known go straight into pointMap. The
     * argument caps the sample count, with -1 meaning 100.
     */
    fun buildPath(i: Int): List<LatLng2> {

        var minlen = i;
        if (minlen == -1)
            minlen = 100

        val dummyLatLngs: MutableList<LatLng2> = ArrayList<LatLng2>(minlen)

        var startE = ElevationManager.instance.getElevation(startPoint, false)
        if (startE == null) {
            dummyLatLngs.add(startPoint)
        } else {
            startElevation = startE
            pointMap.put(startPoint, ElevationPoint2(startPoint, startElevation))
        }
        // startE is reused for the end point; the null check near the end of the method decides
        // whether endPoint is appended to the returned list.
        startE = ElevationManager.instance.getElevation(endPoint, false)
        if (startE != null) {
            endElevation = startE
            pointMap.put(endPoint, ElevationPoint2(endPoint, endElevation))
        }

        val geoResult = GeoMath.inverseGeodesic(startPoint, endPoint)
        var distance = geoResult.first
        val bearing = geoResult.second

        val riseDegree: Int = SkySettings.getRiseTolerance(true)
        // The cap is the rise tolerance divided by 1000 in integer arithmetic, so a tolerance of
        // 2500 caps the distance at 2.0.
        if (1000 * distance > riseDegree) {
            distance = (riseDegree / 1000).toDouble()
        }

        // One sample per 30 of distance, capped at minlen: with minlen 100, a distance of 1500
        // gives 50 samples and 6000 gives 100, while 40 gives 1, raised to 2 so that start and end
        // get separate indices.
        var loPoints = Math.max(2, if (distance < minlen * 30) (distance / 30).toInt() else minlen) // at least 2

        var newPoint: LatLng2

        // use map
        pathPoints.put(0, startPoint)
        pathPoints.put(loPoints - 1, endPoint)
        for (i in 1 until loPoints - 1) {
            val _distance = distance * i / loPoints
            newPoint = GeoMath.solveDestination(startPoint, _distance, bearing)

            val ele: Double? = ElevationManager.instance.getElevation(newPoint, false)

            pathPoints.put(i, newPoint)
            if (ele == null) {
                dummyLatLngs.add(newPoint)
            } else {
                pointMap.put(newPoint, ElevationPoint2(newPoint, ele))
            }
        }

        if (startE == null) {
            dummyLatLngs.add(endPoint)
        }

        return dummyLatLngs
    }

    /**
     * Walks samples in index order, stopping at the first missing index. The first sample counts
     * with the observer height added when testing the maximum, and totalDistance is only ever
     * raised here. A quarter of the range is then used as padding: min 200 and max 600 give a
     * margin of 100, so min becomes 100 and, with extend, max becomes 700. The min is lowered only
     * while positive.
     */
    fun computeExtremes(extend: Boolean) {
        maxElevation = 0.0
        minElevation = 10000.0
        for (index in 0 until pathPoints.size) {
            val pathPoint: LatLng2 = pathPoints[index] ?: break
            val point: ElevationPoint2? = pointMap[pathPoint]
            if (point != null) {
                if (point.distance > totalDistance) {
                    totalDistance = point.distance
                }
                val elevation = point.elevation ?: continue
                val heightOffset: Double = if (index == 0) DefaultSettings.observerHeight() else 0.0
                if (elevation + heightOffset > maxElevation) {
                    maxElevation = elevation + heightOffset
                }
                if (elevation < minElevation) {
                    minElevation = elevation
                }
            }
        }
        val margin = (maxElevation - minElevation) / 4
        if (minElevation > 0.0) {
            minElevation -= margin.toDouble()
        }
        if (extend) {
            maxElevation += margin.toDouble()
        }
    }

    /**
     * Descent is summed as a negative number: 100, 150, 120 gives ascent 50 and descent -30. A
     * pair of samples is counted only when both have an elevation. The walk stops at the first
     * missing index.
     */
    fun computeAscentDescent() {
        totalAscent = 0.0
        totalDescent = 0.0
        var index = 0
        val last = pathPoints.size - 1
        while (true) {
            if (index >= last) {
                break
            } else {
                val pathPoint1: LatLng2? = pathPoints[index]
                val pathPoint2: LatLng2? = pathPoints[index + 1]
                if (pathPoint1 == null || pathPoint2 == null) {
                    break
                }
                val elevationPoint: ElevationPoint2? = pointMap[pathPoint1]
                val elevationPoint2: ElevationPoint2? = pointMap[pathPoint2]
                if (elevationPoint?.elevation != null && elevationPoint2?.elevation != null) {
                    if (elevationPoint2.elevation!! > elevationPoint.elevation!!) {
                        totalAscent += elevationPoint2.elevation!! - elevationPoint.elevation!!
                    } else if (elevationPoint2.elevation!! < elevationPoint.elevation!!) {
                        totalDescent += elevationPoint2.elevation!! - elevationPoint.elevation!!
                    }
                }
                index++
            }
        }
    }

    /**
     * On each rising pair it keeps the largest stored angle, starting from the threshold altitude
     * in radians, and the lowest elevation at which a rise begins. On each other pair it keeps the
     * deepest point below eye level, taken as the first elevation plus observer height. With the
     * eye at 102 and elevations 100, 90, 120, the drop gives depth 12 and the rise gives base 90.
     * A missing sample returns early without writing the fields, and every sample needs a non-null
     * elevation.
     */
    fun computeBaseAndDepth() {
        var maxAngle = Math.toRadians(AltitudeThresholds.altitude)
        var baseAltitude = 2.147483647E9
        var maxDepth = -2.147483648E9
        val step = getElevationAt(0) + DefaultSettings.observerHeight()
        for (i in 1 until pathPoints.size) {
            val elev1 = getPointAt(i) ?: return
            val elev0 = getPointAt(i - 1) ?: return
            val angle = elev1.angle
            if (elev1.elevation!! > elev0.elevation!!) {
                if (angle > maxAngle) {
                    maxAngle = angle
                }
                val baseAlt = elev0.elevation!!
                if (baseAlt < baseAltitude) {
                    baseAltitude = baseAlt
                }
            } else {
                val depth = step - elev1.elevation!!
                if (depth > maxDepth) {
                    maxDepth = depth
                }
            }
        }

        // The base never sits above eye level; with no rising pair it keeps its huge start value
        // and is clipped here.
        if (baseAltitude > step) {
            baseAltitude = step
        }
        this.baseElevation = baseAltitude
        this.maxDepth = maxDepth
        this.maxSlope = maxAngle
    }

    var isReady = false

    companion object ProfileFactory {
        /**
         * Tokens are split on single spaces. The first token selects the coordinate handling, any
         * other tag returns null, and the second token is never read because buildProfile starts
         * at index 2.
         */
        fun parseKml(model: String): ElevationProfile? {
            val line: List<String> = Regex(" ").split(model, 0).dropLastWhile { it.isEmpty() }
            return if ("kml_linestring" == line[0]) {
                buildProfile(line, false)
            } else if ("kml_linestring_gcj" == line[0]) {
                buildProfile(line, true)
            } else {
                null
            }
        }

        /**
         * Each token is read as longitude, latitude and elevation separated by commas; a token
         * with fewer than three fields or a bad number is skipped. Keys are the token position
         * minus 2, so a skipped token leaves a gap at which the index walks stop. Distance
         * accumulates between consecutive accepted points.
         */
        fun buildProfile(ss: List<String>, offset: Boolean): ElevationProfile {
            val elevationProfile = ElevationProfile(LatLng2(0.0, 0.0), LatLng2(0.0, 0.0))
            var distance = 0.0
            for (i in 2 until ss.size) {
                val strArr = ss[i]
                val items1 = Regex(",").split(strArr, 0).dropLastWhile { it.isEmpty() }
                if (items1.size >= 3) {
                    try {
                        var lat = items1[1].toDouble()
                        var lng = items1[0].toDouble()
                        // Plain linestring coordinates go through LatLng2.wgs84ToGcj02; the gcj
                        // tag uses them as given.
                        if (!offset) {
                            val result = LatLng2.wgs84ToGcj02(lat, lng)
                            lat = result.latitude
                            lng = result.longitude
                        }
                        var elevation: Double? = items1[2].toDouble()
                        // Exactly 0.0 counts as absent and is looked up; if that fails too, the
                        // sample keeps a null elevation while the coordinate carries 0.0.
                        if (elevation == 0.0) {
                            elevation = ElevationManager.instance.getElevation(LatLng2(lat, lng), true)
                        }
                        val latLng2 = AltLatLng(lat, lng, elevation?.toDouble() ?: 0.0)
                        elevationProfile.pathPoints.put(i - 2, latLng2)
                        val singlePoint = ElevationPoint2(latLng2, elevation)
                        elevationProfile.pointMap.put(latLng2, singlePoint)
                        val elevationPoints = elevationProfile.points!!
                        elevationPoints.add(singlePoint)
                        if (elevationPoints.size > 1) {
                            val previous = elevationPoints.get(elevationPoints.size - 2)
                            var diff = GeoMath.geodesicDistance(latLng2, previous.latLng)
                            distance += diff
                            singlePoint.distance = distance
                            val previousElevation = previous.elevation
                            if (elevation != null && previousElevation != null) {
                                // Rise over geodesic step: from 100 to 110 over 50 gives 0.2. Two
                                // identical consecutive coordinates make the step 0, which under
                                // Double division gives an infinite or NaN slope.
                                singlePoint.slope = (elevation - previousElevation) / diff
                            }
                        }
                    } catch (ignored: NumberFormatException) {
                    }
                }
            }
            // Requires the first token to parse, and takes the highest key as the end.
            elevationProfile.startPoint = (elevationProfile.pathPoints.get(0)!!)
            elevationProfile.endPoint = (elevationProfile.pathPoints.get(elevationProfile.pathPoints.keys.reduce { a, b -> Math.max(a, b) })!!)
            elevationProfile.totalDistance = (distance)
            elevationProfile.computeExtremes(true)
            elevationProfile.computeAscentDescent()
            return elevationProfile
        }
    }
}
