/*
 * Turns a timed 3D track into a ground "transit" path. For each track point, a caller-supplied
 * calculator gives a celestial position, and the point is projected to the ground location
 * opposite the body's azimuth. That location lies at a distance derived from the body's elevation
 * angle and the point's height, refined against terrain elevation. buildTransit drives
 * fillTransit, which calls computeTimedPoints (through computeTimedDestination, searchDestination,
 * computeDestination and solveSphericalTriangle) and optionally computeOffsetPaths, storing the
 * results in a TransitResult. The query functions then find the nearest projected point on one or
 * two paths for a location, treating latitude and longitude as plane coordinates for segment
 * projection and measuring with GeoMath.geodesicDistance. Other helpers interpolate a track at a
 * given time, compute look angles from an observer, and parse comma-separated track lines.
 */
package telbera

import app.dof.AltAz
import app.dof.GeoMath
import celestial.CelestialPosition
import com.dorvodor.photographertools.common.elevation.ElevationManager
import geo.AngleUtils
import geo.LatLng2
import geo.LatLngTime
import geo.TrackPoint
import settings.DefaultSettings
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Holds no state of its own; results depend only on the arguments, the supplied callbacks and, in
 * searchDestination, the elevation and observer-height lookups.
 */
object TrackAlgorithms {
    /**
     * Appends b in reverse after a, so two side paths that run the same way form one closed ring
     * for isPointInPolygon: a = [A1, A2] and b = [B1, B2] give [A1, A2, B2, B1].
     */
    private fun concatLists(a: List<LatLng2>, b: List<LatLng2>): List<LatLng2> {
        val result = arrayListOf<LatLng2>()
        result.addAll(a)
        result.addAll(b.reversed())
        return result
    }

    /**
     * Finds the closest point on the segment by treating latitude and longitude as flat x/y axes;
     * param is the fraction along the segment, clamped so the result never leaves it. Example:
     * candidate (1, 1), start (0, 0), end (2, 0) gives dx = 2, dy = 0, param = 2 / 4 = 0.5, so the
     * result is (1, 0).
     */
    private fun projectOntoSegment(candidate: LatLng2, start: LatLng2, end: LatLng2): LatLng2 {
        val dx = end.latitude - start.latitude
        val dy = end.longitude - start.longitude
        val param = ((candidate.latitude - start.latitude) * dx +
            (candidate.longitude - start.longitude) * dy) /
            (dx * dx + dy * dy)
        val bounded = param.coerceIn(0.0, 1.0)
        return LatLng2(start.latitude + dx * bounded, start.longitude + bounded * dy)
    }

    /**
     * Returns a TrackPoint carrying the segment's altitude and time at the projected spot, so
     * callers learn when and how high the track passed nearest the candidate.
     */
    private fun projectOntoSegment3d(
        candidate: LatLng2,
        start: TrackPoint,
        end: TrackPoint,
    ): TrackPoint {
        val dx = end.latitude - start.latitude
        val dy = end.longitude - start.longitude
        val dz = end.altitude - start.altitude
        val vsum = end.time - start.time
        // The projection is done on latitude/longitude only; altitude and time follow the same fraction.
        val param = ((candidate.latitude - start.latitude) * dx +
            (candidate.longitude - start.longitude) * dy) /
            (dx * dx + dy * dy)
        val bounded = param.coerceIn(0.0, 1.0)
        return TrackPoint(
            start.latitude + dx * bounded,
            start.longitude + dy * bounded,
            start.altitude + dz * bounded,
            start.time + bounded * vsum)
    }

    /**
     * Like projectOntoSegment3d but for LatLngTime endpoints; the interpolated time is truncated
     * to a whole Long, so fractions of a time unit are lost.
     */
    private fun projectOntoTimedSegment(candidate: LatLng2, start: LatLngTime, end: LatLngTime): LatLngTime {
        val dx = end.latitude - start.latitude
        val dy = end.longitude - start.longitude
        val dt = end.time - start.time
        val param = ((candidate.latitude - start.latitude) * dx +
            (candidate.longitude - start.longitude) * dy) /
            (dx * dx + dy * dy)
        val bounded = param.coerceIn(0.0, 1.0)
        return LatLngTime(
            start.latitude + dx * bounded,
            start.longitude + dy * bounded,
            (start.time + bounded * dt).toLong(),
        )
    }

    /**
     * Walks the segments from the start and keeps the best projection until the distance stops
     * shrinking, so it returns the first local minimum along the path rather than the global one.
     * A non-negative maxDistance also ends the scan at the first segment closer than that limit
     * and makes any result at or beyond it null; a negative maxDistance disables the limit. A path
     * with fewer than two points has no segments and yields null.
     */
    fun findNearestSegmentPoint(
        latLng: LatLng2,
        path: List<LatLng2>,
        maxDistance: Double,
    ): Pair<LatLng2, Double>? {
        var minDistance = Double.MAX_VALUE
        var nearest: LatLng2? = null
        var index = 0
        val last = path.size - 1
        while (index < last) {
            val projected = projectOntoSegment(latLng, path[index], path[index + 1])
            val distance = GeoMath.geodesicDistance(latLng, projected)
            // The scan stops as soon as the distance no longer decreases.
            if (!(distance < minDistance)) {
                break
            }
            minDistance = distance
            nearest = projected
            if (maxDistance >= 0.0 && distance < maxDistance) {
                break
            }
            index++
        }

        return if (maxDistance >= 0.0 && minDistance < maxDistance && nearest != null) {
            Pair(nearest, minDistance)
        } else if (maxDistance < 0.0 && nearest != null) {
            Pair(nearest, minDistance)
        } else {
            null
        }
    }

    /**
     * Same scan and same maxDistance rules as findNearestSegmentPoint, applied to timed points so
     * the returned projection also carries the time at which the path passed that spot.
     */
    private fun findNearestTimedSegment(
        candidate: LatLng2,
        points: List<LatLngTime>,
        maxDistance: Double,
    ): Pair<LatLngTime, Double>? {
        var minDistance = Double.MAX_VALUE
        var nearest: LatLngTime? = null
        var index = 0
        val last = points.size - 1
        while (index < last) {
            val projected = projectOntoTimedSegment(candidate, points[index], points[index + 1])
            val distance = GeoMath.geodesicDistance(candidate, projected)
            // The scan stops as soon as the distance no longer decreases.
            if (!(distance < minDistance)) {
                break
            }
            minDistance = distance
            nearest = projected
            if (maxDistance >= 0.0 && distance < maxDistance) {
                break
            }
            index++
        }

        return if (maxDistance >= 0.0 && minDistance < maxDistance && nearest != null) {
            Pair(nearest, minDistance)
        } else if (maxDistance < 0.0 && nearest != null) {
            Pair(nearest, minDistance)
        } else {
            null
        }
    }

    /**
     * Even-odd ray test: for each edge whose longitude range straddles the point, the latitude
     * where the edge crosses the point's longitude is computed, and the inside flag flips when the
     * point lies below that crossing. An odd number of flips means inside. The ring is closed by
     * pairing the first vertex with the last, and an empty polygon returns false.
     */
    private fun isPointInPolygon(point: LatLng2, polygon: List<LatLng2>): Boolean {
        var inside = false
        var previousIndex = polygon.size - 1
        for (index in polygon.indices) {
            val currentLat = polygon[index].latitude
            val currentLng = polygon[index].longitude
            val previousLat = polygon[previousIndex].latitude
            val previousLng = polygon[previousIndex].longitude
            val crossesLongitude = (currentLng > point.longitude) != (previousLng > point.longitude)
            // The divisor is zero for an edge with equal longitudes, but such an edge never
            // straddles the point's longitude, so crossesLongitude is false and the quotient is
            // ignored.
            val intersectionLat = (previousLat - currentLat) *
                (point.longitude - currentLng) /
                (previousLng - currentLng) + currentLat
            if (crossesLongitude && point.latitude < intersectionLat) {
                inside = !inside
            }
            previousIndex = index
        }
        return inside
    }

    /**
     * Unlike findNearestSegmentPoint, checks every segment of both paths with no early exit or
     * distance limit. The Int in the result is 0 when the best projection lies on path1 and 1 when
     * it lies on path2. On a tie the earlier segment wins, because only a strictly smaller
     * distance replaces the current best. Null only when neither path has two points.
     */
    fun findClosestPathPoint(
        latLng: LatLng2,
        path1: List<LatLngTime>,
        path2: List<LatLngTime>,
    ): Triple<LatLngTime, Double, Int>? {
        var minDistance = Double.MAX_VALUE
        var path = -1
        var nearest: LatLngTime? = null
        var i = 0
        val size = path1.size - 1
        while (i < size) {
            val projected = projectOntoTimedSegment(latLng, path1[i], path1[i + 1])
            val distance = GeoMath.geodesicDistance(latLng, projected)
            if (distance < minDistance) {
                minDistance = distance
                nearest = projected
                path = 0
            }
            i++
        }
        i = 0
        val size2 = path2.size - 1
        while (i < size2) {
            val projected = projectOntoTimedSegment(latLng, path2[i], path2[i + 1])
            val distance = GeoMath.geodesicDistance(latLng, projected)
            if (distance < minDistance) {
                minDistance = distance
                nearest = projected
                path = 1
            }
            i++
        }
        return nearest?.let { Triple(it, minDistance, path) }
    }

    /**
     * Returns the nearest point on the day path when the location is close enough to any of the
     * three paths, or lies inside the ring formed by the twilight segments followed by the
     * reversed civil segments. A negative maxDistance accepts any location. Because dayPoint
     * itself is null when no day segment is within a non-negative maxDistance, the result can
     * still be null after the location passes the polygon test.
     */
    fun findNearestTransitPoint(
        location: LatLng2,
        transit: TransitResult,
        maxDistance: Double,
    ): Pair<LatLngTime, Double>? {
        val daySegments = transit.daySegments
        val twilightSegments = transit.twilightSegments
        val civilSegments = transit.civilSegments
        // Without day segments there is nothing to return, so the side paths are not searched.
        if (daySegments.isEmpty()) return null

        val dayPoint = findNearestTimedSegment(location, daySegments, maxDistance)
        val twilightPoint =
            if (twilightSegments.isEmpty()) null else findNearestSegmentPoint(location, twilightSegments, maxDistance)
        val civilPoint =
            if (civilSegments.isEmpty()) null else findNearestSegmentPoint(location, civilSegments, maxDistance)

        return if (
            maxDistance < 0.0 ||
            (dayPoint != null && dayPoint.second < maxDistance) ||
            (twilightPoint != null && twilightPoint.second < maxDistance) ||
            (civilPoint != null && civilPoint.second < maxDistance) ||
            isPointInPolygon(location, concatLists(twilightSegments, civilSegments))
        ) {
            dayPoint
        } else {
            null
        }
    }

    /**
     * value is a time in the same units as the points' time fields and must lie between the two
     * times, or interpolateLinear or interpolateLongitude throws IllegalArgumentException; it
     * becomes the time of the result. Longitude uses the wrap-aware interpolation, so a pair on
     * either side of ±180 is interpolated across that line rather than through 0.
     */
    fun interpolatePoint(latLngAlt1: TrackPoint, latLngAlt2: TrackPoint, value: Double): TrackPoint {
        return TrackPoint(
            interpolateLinear(latLngAlt1.latitude, latLngAlt2.latitude, latLngAlt1.time, latLngAlt2.time, value),
            interpolateLongitude(latLngAlt1.longitude, latLngAlt2.longitude, latLngAlt1.time, latLngAlt2.time, value),
            interpolateLinear(latLngAlt1.altitude, latLngAlt2.altitude, latLngAlt1.time, latLngAlt2.time, value),
            value,
        )
    }

    /**
     * Altitude and azimuth are interpolated linearly by value between min and max; both minValue
     * and maxValue of the result take the larger of the two inputs' values.
     */
    fun interpolateAltAz(altAz1: AltAz, altAz2: AltAz, min: Double, max: Double, value: Double): AltAz {
        return AltAz(
            interpolateLinear(altAz1.altitude, altAz2.altitude, min, max, value),
            interpolateLinear(altAz1.azimuth, altAz2.azimuth, min, max, value),
            maxOf(altAz1.minValue, altAz2.minValue),
            maxOf(altAz1.maxValue, altAz2.maxValue),
        )
    }

    /**
     * The fraction is the position of value between min and max; the branch is chosen by the signs
     * of the two longitudes and whether they lie more than 180 apart.
     */
    private fun interpolateLongitude(
        minValue: Double,
        maxValue: Double,
        min: Double,
        max: Double,
        value: Double,
    ): Double {
        require(min <= value && value <= max) {
            "Actual weighted value must be between weight values $value $min $max"
        }
        val fraction = (value - min) / (max - min)
        // When the two values have opposite signs and lie more than 180 apart, the interpolation
        // goes across ±180. Example:
        // 170 to -170 at fraction 0.75 gives 170 + 0.75 * 20 = 185, wrapped to -175.
        return if (minValue < 0.0 && maxValue > 0.0 && maxValue - minValue > 180.0) {
            // minValue is shifted up by 360 so the two ends are less than 180 apart. Example: -170
            // to 170 at fraction 0.25 gives 190 + 0.25 * (170 - 190) = 185, wrapped to -175.
            val adjusted = minValue + 360.0 + (maxValue - (minValue + 360.0)) * fraction
            if (adjusted > 180.0) adjusted - 360.0 else adjusted
        } else if (minValue > 0.0 && maxValue < 0.0 && minValue - maxValue > 180.0) {
            // The span is taken the short way by adding 360 to maxValue; results past 180 are
            // wrapped back into the negative range.
            val adjusted = minValue + fraction * (360.0 + maxValue - minValue)
            if (adjusted > 180.0) adjusted - 360.0 else adjusted
        } else {
            minValue + fraction * (maxValue - minValue)
        }
    }

    /**
     * Maps value from the range min..max onto minValue..maxValue. Example: minValue 10, maxValue
     * 20, min 0, max 4, value 1 gives 10 + 0.25 * 10 = 12.5. Values outside min..max throw
     * IllegalArgumentException from require.
     */
    private fun interpolateLinear(
        minValue: Double,
        maxValue: Double,
        min: Double,
        max: Double,
        value: Double,
    ): Double {
        require(min <= value && value <= max) {
            "Actual weighted value must be between weight values $value $min $max"
        }
        return minValue + (value - min) / (max - min) * (maxValue - minValue)
    }

    /**
     * Reads comma-separated lines from index 2 on, so the first two entries are never parsed as
     * points. Each usable line needs at least three fields once trailing empty ones are removed:
     * the first two are coordinates, the third is altitude and an optional fourth is a time. The
     * first time seen becomes the baseline for later times and is returned as the first element of
     * the pair, or null when no line had a time.
     */
    fun parseTrackPoints(
        ss: List<String>,
        swapCoordinates: Boolean,
        includesMeasurements: Boolean,
    ): Pair<Double?, List<TrackPoint>> {
        var minutes: Double? = null
        val points = arrayListOf<TrackPoint>()
        for (index in 2 until ss.size) {
            val parts = Regex(",").split(ss[index], 0)
            // Trailing empty fields are dropped.
            val sublist: List<String> = if (parts.isEmpty()) {
                emptyList()
            } else {
                // The reverse walk finds the last non-empty field and keeps everything up to it,
                // so "1,2,3,," becomes [1, 2, 3]; if every field is empty the list stays empty and
                // the line is ignored.
                var last: List<String> = emptyList()
                val iterator = parts.listIterator(parts.size)
                while (iterator.hasPrevious()) {
                    if (iterator.previous().length != 0) {
                        last = parts.take(iterator.nextIndex() + 1)
                        break
                    }
                }
                last
            }
            if (sublist.size >= 3) {
                val x = sublist[0]
                val y = sublist[1]
                try {
                    val parsedY = y.toDouble()
                    val parsedX = x.toDouble()
                    // With swapCoordinates the second field is used as latitude and the first as
                    // longitude directly; otherwise the same two values go through
                    // LatLng2.CoordinateConverter.convert and its output is used.
                    val coordinatePair =
                        if (swapCoordinates) {
                            Pair(parsedY, parsedX)
                        } else {
                            LatLng2.CoordinateConverter.convert(parsedY, parsedX)
                                .let { Pair(it.latitude, it.longitude) }
                        }
                    val altitude = sublist[2].toDouble()
                    if (sublist.size >= 4) {
                        val timeMilliseconds = sublist[3].toDouble()
                        // A first time below 1.0 sets the baseline to 0.0, so times are kept as
                        // they are; any larger first time is subtracted from every later time.
                        // Example: times 5000 and 6000 give baseline 5000 and times 0 and 1000,
                        // stored as 0.0 and 1.0 when includesMeasurements is false.
                        if (minutes == null) {
                            minutes = if (timeMilliseconds < 1.0) 0.0 else timeMilliseconds
                        }
                        val adjustedMilliseconds = minutes?.let { timeMilliseconds - it } ?: timeMilliseconds
                        points.add(
                            TrackPoint(
                                coordinatePair.first,
                                coordinatePair.second,
                                altitude,
                                if (includesMeasurements) adjustedMilliseconds else adjustedMilliseconds / 1000.0,
                            ),
                        )
                    } else {
                        // Without a time field the point gets time 0.0 and the baseline is left
                        // untouched.
                        points.add(TrackPoint(coordinatePair.first, coordinatePair.second, altitude, 0.0))
                    }
                } catch (e: NumberFormatException) {
                    // Lines with malformed numbers are skipped.
                }
            }
        }
        return Pair(minutes, points)
    }

    /**
     * Scales the point's time by 1000 to compare it with the observation's offset from the track
     * start, giving the ordering binarySearch needs.
     */
    private fun compareTime(startTime: Long, trackStart: Long, point: TrackPoint): Int =
        (point.time * 1000.0).toLong().compareTo(startTime - trackStart)

    /**
     * Times in locations are offsets, scaled by 1000, from trackStartTime, and an observation
     * outside the track's span returns null. An exact time match uses that point; otherwise the
     * two points around the insertion point are interpolated. Look angles are then computed from
     * observer at the given altitude, so observer must be non-null here, because !! throws
     * otherwise.
     */
    fun computeAltAz(
        locations: List<TrackPoint>,
        trackStartTime: Long,
        observer: LatLng2?,
        observationTime: Long,
        altitude: Double,
    ): AltAz? {
        if (locations.isEmpty()) return null
        val trackEnd = (locations.last().time * 1000.0).toLong() + trackStartTime
        if (trackStartTime > observationTime || observationTime > trackEnd) return null

        // binarySearch needs locations sorted by ascending time. Example: times 0, 10, 20,
        // trackStartTime 1000 and observationTime 16000 give offset 15000 with no exact match, so
        // the search returns -3 and points 1 and 2 are interpolated at 15.0.
        val index = locations.binarySearch { point -> compareTime(observationTime, trackStartTime, point) }
        val point =
            when {
                index in locations.indices -> locations[index]
                // A negative index encodes the insertion point; the neighbours around it are interpolated.
                index < -1 && -index - 1 < locations.size ->
                    interpolatePoint(
                        locations[(-index) - 2],
                        locations[-index - 1],
                        (observationTime - trackStartTime) / 1000.0,
                    )
                else -> null
            } ?: return null

        return GeoMath.lookAngles(observer!!, altitude, point, point.altitude)
    }

    /**
     * distance is used as the azimuth toward the body, so the result lies along distance + 180,
     * the opposite bearing. Its distance along the surface comes from solveSphericalTriangle,
     * using angle, altitude, the local earth radius and targetDistance. Example: distance 120
     * gives bearing 300. An infinite surface distance yields null.
     */
    fun computeDestination(
        latLng: LatLng2,
        distance: Double,
        angle: Double,
        altitude: Double,
        targetDistance: Double,
    ): LatLng2? {
        val radius = GeoMath.getEarthRadius(latLng.latitudeRad())
        val earthDistance = solveSphericalTriangle(angle, altitude, radius, targetDistance)
        return if (earthDistance.isInfinite()) null else GeoMath.solveDestination(
            latLng,
            earthDistance,
            distance + 180,
        )
    }

    // Returns the distance along the earth's surface for the given elevation angle in degrees.
    private fun solveSphericalTriangle(
        angle: Double,
        length: Double,
        radius: Double,
        height: Double,
    ): Double {
        // angle is in degrees. Below 0.001 degrees a formula that depends only on radius and
        // length is used; otherwise the triangle is solved from atan2 angles, with pruned limited
        // to angleC in magnitude before sin(pruned) / sin(angleC) is taken.
        val angleRadians = AngleUtils.toRadians(angle)
        if (abs(angle) < 0.001) {
            return radius * (PI - 2.0 * asin(sqrt(2.0 * radius * length + length * length) / radius))
        }

        val adjacent = length * height * cos(angleRadians) / (height * sin(angleRadians) - length)
        val angleA = atan2(adjacent, radius)
        val angleB = atan2(length, adjacent)
        val angleC = atan2(radius, adjacent)
        var pruned = PI - angleB - angleC
        if (abs(pruned) > abs(angleC)) {
            pruned = angleC
        }

        val ratio = sin(pruned) / sin(angleC)
        // PI - (PI - asin(ratio)) equals asin(ratio), so the result is radius times (angleA +
        // asin(ratio) - pruned), an arc length in the units of radius.
        return radius * (angleA + (PI - (PI - asin(ratio)) - pruned))
    }

    /**
     * Unlike findNearestSegmentPoint, checks every segment with no early stop, so it finds the
     * globally closest projection; the result also carries the altitude and time interpolated at
     * that spot. maxDistance works as elsewhere: a negative value means no limit, otherwise a
     * result at or beyond it is null.
     */
    fun findNearestTimedPoint(
        latLng: LatLng2,
        path: List<TrackPoint>,
        maxDistance: Double,
    ): Pair<TrackPoint, Double>? {
        var minDistance = Double.MAX_VALUE
        var nearest: TrackPoint? = null
        var i = 0
        val size = path.size - 1
        while (i < size) {
            val projected = projectOntoSegment3d(latLng, path[i], path[i + 1])
            val distance = GeoMath.geodesicDistance(latLng, projected)
            if (distance < minDistance) {
                minDistance = distance
                nearest = projected
            }
            i++
        }
        return if (maxDistance >= 0.0 && minDistance < maxDistance && nearest != null) {
            Pair(nearest, minDistance)
        } else if (maxDistance < 0.0 && nearest != null) {
            Pair(nearest, minDistance)
        } else {
            null
        }
    }

    /**
     * Returns null when fillTransit reports no usable day point. Otherwise the TransitResult holds
     * the day path, the side paths when computeOffsets is set, and segmentCount set to
     * transitSegments, which is also passed as the calculator's third argument.
     */
    fun buildTransit(
        trackStartTime: Long,
        trackPoints: List<TrackPoint>?,
        transitSegments: Int,
        computeOffsets: Boolean,
        calculator: (LatLng2, Long, Int) -> CelestialPosition?,
        progressCallback: ((Int, Int) -> Unit)? = null,
        cancelCallback: (() -> Boolean)? = null,
    ): TransitResult? {
        val segments = TransitResult()
        segments.segmentCount = transitSegments
        return if (
            fillTransit(
                segments,
                trackStartTime,
                trackPoints,
                transitSegments,
                computeOffsets,
                calculator,
                progressCallback,
                cancelCallback,
            )
        ) {
            segments
        } else {
            null
        }
    }

    /**
     * Computes one celestial position per track point at the absolute time trackStartTime plus the
     * point's time scaled by 1000, projects each point, and optionally builds the side paths from
     * the same index-aligned lists. Returns true only when at least one projected day point
     * survives.
     */
    private fun fillTransit(
        segments: TransitResult,
        trackStartTime: Long,
        trackPoints: List<TrackPoint>?,
        transitSegments: Int,
        computeOffsets: Boolean,
        computeSunPosition: (LatLng2, Long, Int) -> CelestialPosition?,
        progressCallback: ((Int, Int) -> Unit)?,
        cancelCallback: (() -> Boolean)?,
    ): Boolean {
        if (trackPoints == null || trackPoints.isEmpty()) return false

        val sunPositions = arrayListOf<CelestialPosition?>()
        for (point in trackPoints) {
            sunPositions.add(computeSunPosition.invoke(point, (point.time * 1000.0).toLong() + trackStartTime, transitSegments))
        }

        // Example: 50 points with computeOffsets give a total of 100; the wrapper drops the count
        // computeTimedPoints passes and reports (100, index), while computeOffsetPaths receives no
        // callback.
        val total = trackPoints.size * if (computeOffsets) 2 else 1
        // Progress is reported against the total amount of work.
        val progress: ((Int, Int) -> Unit)? =
            progressCallback?.let { callback -> { _: Int, index: Int -> callback.invoke(total, index) } }
        val transformedPoints = computeTimedPoints(trackStartTime, sunPositions, trackPoints, progress, cancelCallback)

        // A cancel before the first point leaves the list empty, which counts as failure; a later
        // cancel keeps the partial list.
        return if (transformedPoints.size > 0) {
            if (computeOffsets) {
                val offsets =
                    computeOffsetPaths(transformedPoints, sunPositions, trackPoints, null, cancelCallback)
                segments.twilightSegments = offsets.first
                segments.civilSegments = offsets.second
            }
            // Nulls are removed only here, so daySegments is not index-aligned with trackPoints,
            // while computeOffsetPaths above still saw the aligned list.
            segments.daySegments = transformedPoints.filterNotNull().toMutableList()
            !segments.daySegments.isEmpty()
        } else {
            false
        }
    }

    /**
     * Walks sunPositions and trackPoints in step by index; a cancel returns the points produced so
     * far.
     */
    private fun computeTimedPoints(
        trackStartTime: Long,
        sunPositions: List<CelestialPosition?>,
        trackPoints: List<TrackPoint>,
        progressCallback: ((Int, Int) -> Unit)?,
        cancelCallback: (() -> Boolean)?,
    ): List<LatLngTime?> {
        val result = arrayListOf<LatLngTime?>()
        for (positionIndex in sunPositions.withIndex()) {
            if (cancelCallback != null && cancelCallback()) {
                return result
            }
            val point = trackPoints[positionIndex.index]
            val sunPosition = positionIndex.value
            val adjustedPoint =
                computeTimedDestination(point, (point.time * 1000.0).toLong() + trackStartTime, point.altitude, sunPosition)
            // Projections too far from the track point are dropped.
            if (adjustedPoint != null && GeoMath.geodesicDistance(point, adjustedPoint) < 1.5E06) {
                result.add(adjustedPoint)
            } else {
                // A null placeholder keeps each entry at the index of its track point and sun
                // position, which computeOffsetPaths relies on.
                result.add(null)
            }
            progressCallback?.invoke(trackPoints.size, positionIndex.index)
        }
        return result
    }

    /**
     * For each center point except the last, places points on both sides of the center path's
     * direction. The offset distance is derived from the track point's range, the body's angular
     * radius, altitude and azimuth, and an angle between look angles to consecutive track points.
     * Points whose center, sun position or next center is null are skipped, so the returned lists
     * can be shorter than centerPath and are not index-aligned with it. The pair is (right side,
     * left side).
     */
    fun computeOffsetPaths(
        centerPath: List<LatLngTime?>,
        celestialPositions: List<CelestialPosition?>,
        objectLocations: List<TrackPoint>,
        progressCallback: ((Int, Int) -> Unit)?,
        cancelCallback: (() -> Boolean)?,
    ): Pair<List<LatLng2>, List<LatLng2>> {
        val iterations = centerPath.size - 1
        val rightPath = ArrayList<LatLng2>(iterations)
        val leftPath = ArrayList<LatLng2>(iterations)
        val objectCount = objectLocations.size

        for (iterationIndex in 0 until iterations) {
            if (cancelCallback != null && cancelCallback()) {
                break
            }

            val currentPoint = centerPath[iterationIndex] ?: continue
            val sunPosition = celestialPositions[iterationIndex] ?: continue
            val trackPoint = objectLocations[iterationIndex]

            // Range from the ground point at altitude 0 to the track point at its own altitude.
            val pointDistance =
                GeoMath.haversineDistance(currentPoint, 0.0, trackPoint, trackPoint.altitude)

            val referenceHeading =
                when {
                    // A null next center point triggers continue inside the when, skipping the
                    // whole iteration.
                    iterationIndex + 1 < centerPath.size -> {
                        val nextPoint = centerPath[iterationIndex + 1] ?: continue
                        GeoMath.initialBearing(currentPoint, nextPoint)
                    }
                    iterationIndex > 0 -> {
                        val previousPoint = centerPath[iterationIndex - 1] ?: continue
                        GeoMath.initialBearing(previousPoint, currentPoint)
                    }
                    else -> 0.0
                }

            val aircraftAltAz =
                GeoMath.lookAngles(currentPoint, 0.0, trackPoint, trackPoint.altitude)

            val headingAngle =
                when {
                    iterationIndex + 1 < objectCount -> {
                        val nextTrackPoint = objectLocations[iterationIndex + 1]
                        val nextAltAz =
                            GeoMath.lookAngles(currentPoint, 0.0, nextTrackPoint, nextTrackPoint.altitude)
                        GeoMath.equirectangularAngle(aircraftAltAz, nextAltAz)
                    }
                    iterationIndex > 0 -> {
                        val previousTrackPoint = objectLocations[iterationIndex - 1]
                        val previousAltAz =
                            GeoMath.lookAngles(currentPoint, 0.0, previousTrackPoint, previousTrackPoint.altitude)
                        GeoMath.equirectangularAngle(previousAltAz, aircraftAltAz)
                    }
                    else -> 0.0
                }

            val declination = AngleUtils.toRadians(sunPosition.angularRadius)
            val headingRadians = AngleUtils.toRadians(headingAngle)
            val elevationRadians = AngleUtils.toRadians(sunPosition.altitude)

            // Above 0.3 the angular radius is divided by cos(headingRadians) and the result by the
            // sine of the body's elevation; otherwise it is divided by sin(headingRadians). The
            // final cosine weights the distance by the body's azimuth measured against
            // referenceHeading turned by 90.
            val offsetDistance =
                if (cos(headingRadians) > 0.3) {
                    pointDistance * tan(declination / cos(headingRadians)) /
                        sin(elevationRadians) *
                        cos(AngleUtils.toRadians(sunPosition.azimuth - (referenceHeading - 90)))
                } else {
                    pointDistance * tan(declination / sin(headingRadians)) *
                        cos(AngleUtils.toRadians(sunPosition.azimuth + 90.0 - (referenceHeading - 90)))
                }

            // Bearings 90 either side of referenceHeading, kept within 0..360. Example: 45 gives
            // left 315 and right 135; 300 gives left 210 and right 30.
            val leftBearing =
                if (referenceHeading <= 90.0) referenceHeading + 270 else referenceHeading - 90
            val rightBearing =
                if (referenceHeading >= 270.0) referenceHeading - 270 else referenceHeading + 90

            rightPath.add(GeoMath.solveDestination(currentPoint, offsetDistance, rightBearing))
            leftPath.add(GeoMath.solveDestination(currentPoint, offsetDistance, leftBearing))
            // Arguments here are (index, centerPath.size), the reverse of the order
            // computeTimedPoints uses.
            progressCallback?.invoke(iterationIndex, centerPath.size)
        }

        return Pair(rightPath, leftPath)
    }

    /**
     * Projects only when the body's altitude exceeds 1.0; the result carries point, the absolute
     * time the position was computed for.
     */
    private fun computeTimedDestination(
        origin: LatLng2,
        point: Long,
        altitude: Double,
        sunPosition: CelestialPosition?,
    ): LatLngTime? {
        if (sunPosition != null && sunPosition.altitude > 1.0) {
            val destination =
                searchDestination(origin, sunPosition.azimuth, sunPosition.altitude, altitude, sunPosition.distance)
            if (destination != null) {
                return LatLngTime(destination.latitude, destination.longitude, point)
            }
        }
        return null
    }

    // Repeats the projection with the height above the terrain at the last estimate until it settles.
    private fun searchDestination(
        start: LatLng2,
        angle: Double,
        dist: Double,
        height: Double,
        dec: Double,
        maxIterations: Int = 10,
        maxError: Double = 0.0,
    ): LatLng2? {
        // Starts from the projection at the full track height. Each pass then uses height minus
        // the terrain elevation at the current estimate (0.0 when unknown) minus the observer
        // height. A non-positive remainder means the track point is no higher than terrain plus
        // observer height there, so null is returned. With the default maxError of 0.0 the loop
        // ends early only when two estimates coincide; otherwise it runs maxIterations
        // refinements.
        var current = computeDestination(start, angle, dist, height, dec) ?: return null
        var i = 1
        while (i <= maxIterations) {
            val altitude = ElevationManager.getInstance().getElevation(current, true)
            val maxAngle = height - ((altitude ?: 0.0) + DefaultSettings.observerHeight())
            if (maxAngle <= 0.0) {
                return null
            }
            val previous = current
            current = computeDestination(start, angle, dist, maxAngle, dec) ?: return null
            if (GeoMath.geodesicDistance(previous, current) <= maxError || i == maxIterations) {
                break
            }
            i++
        }
        return current
    }

    /**
     * Single-point projection without the terrain refinement of searchDestination; the track
     * point's time is truncated to Long and passed directly as the calculator's time. The point is
     * projected only when the body's altitude exceeds 1.0. It is kept only if the calculator also
     * reports an altitude above 0.0 at the projected location, and a null from that second call
     * rejects it.
     */
    fun computeTimedPosition(
        latLng: TrackPoint,
        transitSegments: Int,
        calculator: (LatLng2, Long, Int) -> CelestialPosition?,
    ): LatLngTime? {
        val time = latLng.time.toLong()
        val sunPosition = calculator.invoke(latLng, time, transitSegments)
        return if (sunPosition != null && sunPosition.altitude > 1.0) {
            val adjustedPoint =
                computeDestination(
                    latLng,
                    sunPosition.azimuth,
                    sunPosition.altitude,
                    latLng.altitude,
                    sunPosition.distance,
                )
            if (adjustedPoint != null) {
                val isAboveHorizon =
                    calculator.invoke(adjustedPoint, time, transitSegments)?.let { it.altitude > 0.0 } ?: false
                if (isAboveHorizon) {
                    LatLngTime(adjustedPoint.latitude, adjustedPoint.longitude, time)
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            null
        }
    }
}
