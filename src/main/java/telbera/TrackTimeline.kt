/*
 * Keeps one loaded track in process-wide state. It parses a token string into timed track points,
 * splits them into four bands by sun elevation, and answers time queries by finding the points on
 * either side. loadKml fills points and, when a start time is found, also trackStart, trackEnd and
 * the band lists. selectAt then uses points and trackStart to set the current, previous and next
 * points and the values derived from them, and skips a time equal to the last one queried. reset
 * clears the loaded track and most of the selection state.
 */
package telbera

import telbera.TrackAlgorithms as TransitCalculator
import app.astro.PositionFactory
import app.astro.EphemerisResult
import app.dof.GeoMath
import app.solar.AstroProvider
import com.dorvodor.photographertools.common.MapHelper
import geo.LatLng2
import geo.TrackPoint

object TrackTimeline {
    var points: List<TrackPoint>? = null
        private set
    var trackName: String? = null
        private set
    var daySegments: List<List<TrackPoint>>? = null
        private set
    var twilightSegments: List<List<TrackPoint>>? = null
        private set
    var civilSegments: List<List<TrackPoint>>? = null
        private set
    var nightSegments: List<List<TrackPoint>>? = null
        private set
    /**
     * Epoch milliseconds of the first point; each point's absolute time is trackStart +
     * elapsedSeconds × 1000.
     */
    var trackStart: Long? = null
    var trackEnd: Long? = null
    var mode: Int = 0

    var currentPoint: TrackPoint? = null
        private set
    var previousPoint: TrackPoint? = null
        private set
    var nextPoint: TrackPoint? = null
        private set
    /**
     * Set to the distance that GeoMath.inverseGeodesic returns between previousPoint and
     * nextPoint.
     */
    var intercept: Double = 0.0
        private set
    /**
     * The first value from inverseGeodesic divided by the seconds between previousPoint and
     * nextPoint; 0 when the two points share a time.
     */
    var slope: Double = 0.0
        private set
    var altitudeDelta: Double = 0.0
        private set
    private var cursor: LatLng2? = null
    private var lastTrackName: String? = null
    /**
     * The time of the last query that reached updateSelection; a repeat of it is ignored.
     */
    private var lastQueryTime: Long? = null

    /**
     * Model is space-separated tokens whose first token names the format; with no non-empty token
     * 1 is returned and nothing changes. Returns 0 when a start time was found and the zones were
     * split. Returns 1 otherwise; points is still replaced, but trackStart and the segments keep
     * their old values.
     */
    fun loadKml(name: String?, model: String): Int {
        // Kotlin's split with limit 0 keeps trailing empty tokens, so "a b  " gives [a, b, "",
        // ""]; only trailing empties are then dropped, and empty tokens in the middle remain.
        val lines = Regex(" ").split(model, 0)
        val pointsList = lines.dropLastWhile { it.isEmpty() }
        if (pointsList.isEmpty()) return 1
        val isGcj = pointsList.get(0) == "kml_linestring_gcj"
        val t = TransitCalculator.parseTrackPoints(pointsList, isGcj, false)
        // A name is taken only when none is held, so a later load keeps the earlier name until
        // reset.
        if (trackName.isNullOrBlank()) {
            trackName = name
        }
        points = t.second
        val first = t.first
        // A start time is used only if it is above 1E07; otherwise the bands are not recomputed.
        if (first != null && first.toDouble() > 1E07) {
            val start = first.toDouble().toLong()
            trackStart = start
            // For example, a start of 1,000,000,000,000 with the last point at 90.5 s gives a
            // trackEnd of 1,000,000,090,500.
            trackEnd = start + (t.second.last().elapsedSeconds * 1000).toLong()
            splitByLightZone(points!!, start, trackEnd!!)
            return 0
        }
        return 1
    }

    /**
     * Walks the points in order and places each one in a band by the sun's elevation at its
     * absolute time. When the band changes, the midpoint of the two neighbouring points (position,
     * altitude and elapsed time averaged) closes the old segment and opens the new one, so
     * adjacent segments share that boundary point. The local lists shadow the fields of the same
     * name; the fields are replaced only at the end, through this, and only with non-empty
     * segments.
     */
    fun splitByLightZone(locations: List<TrackPoint>, start: Long, end: Long) {
        val daySegments = ArrayList<ArrayList<TrackPoint>>()
        val twilightSegments = ArrayList<ArrayList<TrackPoint>>()
        val civilSegments = ArrayList<ArrayList<TrackPoint>>()
        val nightSegments = ArrayList<ArrayList<TrackPoint>>()
        var daySegment: ArrayList<TrackPoint>? = null
        var twilightSegment: ArrayList<TrackPoint>? = null
        var civilSegment: ArrayList<TrackPoint>? = null
        var nightSegment: ArrayList<TrackPoint>? = null
        var previous: TrackPoint? = null
        var currentZone = -1
        for (point in locations) {
            val time = start + point.elapsedSeconds * 1000
            val sun = PositionFactory.calculate(AstroProvider.current(), point.latitude, point.longitude, time.toLong(), EphemerisResult.getMaskBody())
            var altitude = sun.durationRate
            // The elevation is lowered by the height correction for the point's altitude before
            // the band is chosen.
            altitude -= MapHelper.instance.getHeightCorrection(point.altitude)
            // sun elevation bands: above 6°, 0° to 6°, -18° to 0°, below -18°
            val tempZone = when {
                altitude > 6.0 -> 0
                altitude in 0.0..6.0 -> 1
                altitude in -18.0..0.0 -> 2
                else -> 3
            }
            if (tempZone != currentZone) {
                // previous is null only for the first point, so the first segment gets no leading
                // midpoint.
                if (previous != null) {
                    val startPoint = TrackPoint((previous.latitude + point.latitude) / 2, (previous.longitude + point.longitude) / 2, (previous.altitude + point.altitude) / 2, (previous.elapsedSeconds + point.elapsedSeconds) / 2)
                    when (currentZone) {
                        0 -> daySegment?.add(startPoint)
                        1 -> twilightSegment?.add(startPoint)
                        2 -> civilSegment?.add(startPoint)
                        3 -> nightSegment?.add(startPoint)
                    }
                }
                when (tempZone) {
                    0 -> {
                        daySegment = ArrayList<TrackPoint>()
                        if (previous != null && currentZone != -1) {
                            daySegment.add(TrackPoint((previous.latitude + point.latitude) / 2, (previous.longitude + point.longitude) / 2, (previous.altitude + point.altitude) / 2, (previous.elapsedSeconds + point.elapsedSeconds) / 2))
                        }
                        daySegments.add(daySegment)
                    }
                    1 -> {
                        twilightSegment = ArrayList<TrackPoint>()
                        if (previous != null && currentZone != -1) {
                            twilightSegment.add(TrackPoint((previous.latitude + point.latitude) / 2, (previous.longitude + point.longitude) / 2, (previous.altitude + point.altitude) / 2, (previous.elapsedSeconds + point.elapsedSeconds) / 2))
                        }
                        twilightSegments.add(twilightSegment)
                    }
                    2 -> {
                        civilSegment = ArrayList<TrackPoint>()
                        if (previous != null && currentZone != -1) {
                            civilSegment.add(TrackPoint((previous.latitude + point.latitude) / 2, (previous.longitude + point.longitude) / 2, (previous.altitude + point.altitude) / 2, (previous.elapsedSeconds + point.elapsedSeconds) / 2))
                        }
                        civilSegments.add(civilSegment)
                    }
                    3 -> {
                        nightSegment = ArrayList<TrackPoint>()
                        if (previous != null && currentZone != -1) {
                            nightSegment.add(TrackPoint((previous.latitude + point.latitude) / 2, (previous.longitude + point.longitude) / 2, (previous.altitude + point.altitude) / 2, (previous.elapsedSeconds + point.elapsedSeconds) / 2))
                        }
                        nightSegments.add(nightSegment)
                    }
                }
                currentZone = tempZone
            }
            // Every point is added to the segment of its own band, whether or not the band
            // changed.
            when (tempZone) {
                0 -> daySegment?.add(point)
                1 -> twilightSegment?.add(point)
                2 -> civilSegment?.add(point)
                3 -> nightSegment?.add(point)
            }
            previous = point
        }
        // Empty segments are dropped, and each band becomes a read-only copy.
        val nonEmptyDay = ArrayList<List<TrackPoint>>()
        for (item in daySegments) {
            if (!item.isEmpty()) {
                nonEmptyDay.add(item)
            }
        }
        this.daySegments = nonEmptyDay.toList()
        val nonEmptyTwilight = ArrayList<List<TrackPoint>>()
        for (item in twilightSegments) {
            if (!item.isEmpty()) {
                nonEmptyTwilight.add(item)
            }
        }
        this.twilightSegments = nonEmptyTwilight.toList()
        val nonEmptyCivil = ArrayList<List<TrackPoint>>()
        for (item in civilSegments) {
            if (!item.isEmpty()) {
                nonEmptyCivil.add(item)
            }
        }
        this.civilSegments = nonEmptyCivil.toList()
        val nonEmptyNight = ArrayList<List<TrackPoint>>()
        for (item in nightSegments) {
            if (!item.isEmpty()) {
                nonEmptyNight.add(item)
            }
        }
        this.nightSegments = nonEmptyNight.toList()
    }

    /**
     * Does nothing until points and trackStart are set, or when time equals the last query; these
     * early returns leave lastQueryTime unchanged.
     */
    fun selectAt(time: Long) {
        val trackPoints = points ?: return
        val start = trackStart ?: return
        if (!differsFromLast(time) || points == null || trackStart == null) {
            return
        }
        updateSelection(time, trackPoints, start)
    }

    /**
     * With fewer than two points, or a time outside trackStart to trackEnd, the selection is
     * cleared but the time is still recorded.
     */
    private fun updateSelection(time: Long?, points: List<TrackPoint>, trackStart: Long) {
        if (time == null || points.size < 2) {
            resetSelection()
            resetFields(time)
            return
        }
        val end = points.last().elapsedSeconds
        // The end is recomputed from the points rather than taken from the trackEnd field.
        val trackEnd = (end * 1000).toLong() + trackStart
        val relativeTime = (time - trackStart) / 1000.0
        val range = LongRange(trackStart, trackEnd)

        if (!range.contains(time)) {
            resetSelection()
            resetFields(time)
            return
        }

        // Searches on each point's offset in whole milliseconds; the points must be in ascending
        // order of elapsedSeconds.
        val index = points.binarySearch { pt ->
            val value = (pt.elapsedSeconds * 1000.0).toLong()
            value.compareTo(time - trackStart)
        }

        // On an exact hit the pair is [index, index+1], or [index-1, index] for the last point;
        // with three points, a hit on index 2 gives previous 1 and next 2.
        if (index in 0..points.size - 1) {
            currentPoint = points.get(index)
            previousPoint = if (index == points.size - 1) {
                points.get(index - 1)
            } else {
                points.get(index)
            }
            nextPoint = if (index == points.size - 1) {
                points.get(index)
            } else {
                points.get(index + 1)
            }
        } else {
            // a miss is reported as -(insertion point) - 1
            if (index >= -1) {
                resetSelection()
                resetFields(time)
                return
            }
            // For offsets of 0, 10000 and 20000 ms and a query at 15000, the insertion point is 2
            // and the index is -3, so smallIndex is 3, prev is points[1] and next is points[2].
            val smallIndex = -index
            val size = points.size - 1
            if (smallIndex !in 0..size + 1) {
                resetSelection()
                resetFields(time)
                return
            }
            val prev = points.get(smallIndex - 2)
            val next = points.get(smallIndex - 1)
            // relativeTime is the query time in seconds since trackStart.
            currentPoint = TransitCalculator.interpolatePoint(prev, next, relativeTime)
            previousPoint = prev
            nextPoint = next
        }

        val nextPt = nextPoint
        val prevPt = previousPoint
        if (nextPt != null && prevPt != null) {
            val (bearing, distance) = GeoMath.inverseGeodesic(prevPt, nextPt)
            slope = if (nextPt.elapsedSeconds - prevPt.elapsedSeconds != 0.0) {
                bearing / (nextPt.elapsedSeconds - prevPt.elapsedSeconds)
            } else {
                0.0
            }
            intercept = distance
            altitudeDelta = nextPt.altitude - prevPt.altitude
        }
        // Recording the time here makes an immediate repeat of the same query a no-op.
        resetFields(time)
    }

    private fun differsFromLast(time: Long): Boolean {
        val current = lastQueryTime
        return current == null || current != time
    }

    /**
     * trackEnd, mode, previousPoint and nextPoint are not cleared here.
     */
    fun reset() {
        points = null
        trackName = null
        daySegments = null
        twilightSegments = null
        civilSegments = null
        nightSegments = null
        trackStart = null
        currentPoint = null
        intercept = 0.0
        slope = 0.0
        altitudeDelta = 0.0
        lastTrackName = null
        cursor = null
        lastQueryTime = null
    }

    private fun resetSelection() {
        currentPoint = null
        previousPoint = null
        nextPoint = null
        intercept = 0.0
        slope = 0.0
        altitudeDelta = 0.0
    }

    /**
     * Called on every path out of updateSelection, so a query is recorded even when it clears the
     * selection.
     */
    private fun resetFields(time: Long?) {
        lastQueryTime = time
        lastTrackName = trackName
    }
}
