/*
 * Runs an Android AsyncTask that scans one day in 30-second steps for times when the chosen
 * alignment target sits within an altitude band, and turns each hit into a result row with a
 * terrain path, distance and visibility score. onPreExecute clears the cached result and shows a
 * progress panel. doInBackground does the scan off the main thread and publishes step counts.
 * onPostExecute or onCancelled then hand the result to finish, which stores it in AlignmentConfig
 * and refreshes the view. Inputs come from AlignmentConfig, SelectionState, SkySettings and
 * OverlayState rather than from the String params, which doInBackground never reads.
 */
package app.ephemeris2

import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import app.astro.AltitudeThresholds
import app.astro.ResultKeys
import celestial.CelestialPosition
import app.datetime.DateFormatter
import app.dof.TimeUtils as DofTimeUtils
import geo.LatLng2
import app.overlay.OverlayState
import app.solar.AstroProvider
import app.solar.SolarCalculator
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.elevation.ElevationCalculator
import privaro.TimeUtils
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.min

/**
 * Holds only the view; as with any AsyncTask, each instance can be executed a single time.
 */
open class AlignmentTask(
    private val view: EphemerisAlignmentView,
) : AsyncTask<String, Int, AlignmentResult?>() {
    override fun onPreExecute() {
        super.onPreExecute()
        // The cache is cleared before refreshView so that the refresh sees no previous result.
        AlignmentConfig.clearCachedEphemeris()
        view.refreshView()
        val rootView = view.rootView!!
        val progressView = rootView.findViewById<View>(ViewIds.progress_view)
        progressView.visibility = View.VISIBLE
        val progressBar = rootView.findViewById<ProgressBar>(ViewIds.progress)
        progressBar?.let { it.progress = 0 }
        val self = this
        // cancel(true) is polled through isCancelled at every scan step, and the task then ends in
        // onCancelled, which skips the disclaimer.
        rootView.findViewById<View>(ViewIds.cancel).setOnClickListener { self.cancel(true) }
        rootView.findViewById<View>(ViewIds.search).visibility = View.GONE
    }

    /** Position of the alignment target at the given time, or null for an unknown target. */
    private fun sampleSource(position: LatLng2, epochMs: Long): CelestialPosition? = when (AlignmentConfig.alignmentTarget) {
        // Targets 0 and 1 both sample the sun, but each packs different fields of the sun position
        // into the three CelestialPosition slots. Code reading altitude, azimuth and delta
        // therefore gets values specific to the target.
        0 -> SolarCalculator.getSunPosition(position, epochMs).let {
            CelestialPosition(it.altitude, it.minElevation, it.hourAngle)
        }

        1 -> SolarCalculator.getSunPosition(position, epochMs).let {
            CelestialPosition(it.azimuth, it.minAzimuth, it.siderealTime)
        }

        2 -> SelectionState.run {
            calculatePosition(selectedPoint, position, epochMs, addEphemeris = true)
        }

        else -> null
    }

    /** Day fraction of the target's rise or set time on the day of [startMs]. */
    private fun findFixedPointOffset(position: LatLng2, startMs: Long, altitude: Double, rising: Boolean): Double {
        val day = DofTimeUtils.toCalendarDay(startMs, TimeUtils.timeZoneID)
        return when (AlignmentConfig.alignmentTarget) {
            0 -> {
                AstroProvider.defaultProvider().riseSet(position.latitude, position.longitude, day, rising, altitude)
            }

            1 -> {
                AstroProvider.altProvider().riseSet(position.latitude, position.longitude, day, rising, altitude)
            }

            2 -> {
                // The observer must be set on the shared point provider before riseSet, because
                // riseSet itself takes no point argument.
                AstroProvider.pointProvider().setObserver(SelectionState.selectedPoint)
                AstroProvider.pointProvider().riseSet(position.latitude, position.longitude, day, rising, altitude)
            }

            else -> {
                // Unknown targets fall back to the default provider, the same one used for target
                // 0.
                AstroProvider.defaultProvider().riseSet(position.latitude, position.longitude, day, rising, altitude)
            }
        }
    }

    /**
     * Each early exit returns null: no scene position, latitude beyond 85 degrees, an uncovered
     * point, a true second value in defaultDate, a true isAlignmentSupported, or a rise/set
     * sentinel that leaves no scan window.
     */
    override fun doInBackground(vararg params: String): AlignmentResult? {
        val position = OverlayState.getScenePosition()
        if ((position == null) || (abs(position.latitude) > 85)) {
            AlignmentConfig.clearCachedEphemeris()
            return null
        }
        // alignmentPoint is stored before the coverage check because buildResult and addRow read
        // it with !!.
        AlignmentConfig.alignmentPoint = position
        if (!ElevationCalculator.isCoveredPoint(position)) {
            return null
        }
        val dayStart = AlignmentConfig.defaultDate
        // defaultDate is a pair: its first value is the day start in milliseconds, and a true
        // second value ends the scan.
        if (dayStart.second) {
            return null
        }
        val baseTime: Long = dayStart.first
        if (AlignmentConfig.isAlignmentSupported) {
            AlignmentConfig.clearCachedEphemeris()
            return null
        }
        // Both offsets use altitude 0.0 and come back as day fractions. -1.0 and -2.0 are
        // sentinels that are handled just below.
        var riseTime = findFixedPointOffset(position, baseTime, 0.0, true)
        var setTime = findFixedPointOffset(position, baseTime, 0.0, false)
        if (riseTime == -1.0) {
            return null
        }
        if (setTime == -2.0) {
            return null
        }
        // A -2.0 rise is clamped to day start 0.0 and a -1.0 set to day end 1.0, so only the other
        // sentinel on each side aborts.
        if (riseTime == -2.0) {
            riseTime = 0.0
        }
        if (setTime == -1.0) {
            setTime = 1.0
        }
        val dayMs = 86400000.0
        var scanStart: Long
        var scanEnd: Long
        var pastrisestart: Long? = null
        var pastriseend: Long? = null
        // For example, rise 0.25 and set 0.75 give a window from baseTime+6h to baseTime+18h. That
        // is 43,200,000 ms, or 1,440 steps of 30 s.
        val totalSteps = if (riseTime < setTime) {
            scanStart = (baseTime + riseTime * dayMs).toLong()
            scanEnd = (baseTime + setTime * dayMs).toLong()
            ((scanEnd - scanStart) / 1000 / 30).toInt()
        } else {
            // Set comes before rise: scan from day start to set, then from rise to day end.
            scanStart = baseTime
            scanEnd = (baseTime + setTime * dayMs).toLong()
            pastrisestart = (baseTime + riseTime * dayMs).toLong()
            pastriseend = baseTime + 1000 * 60 * 60 * 24L
            ((scanEnd - scanStart) / 1000 / 30).toInt() + ((pastriseend - pastrisestart) / 1000 / 30).toInt()
        }
        val ephemeris = buildResult(baseTime)
        val rawPoints = ArrayList<MutableMap<Any, Any?>>()
        // step is incremented before publishing, so the first report is 2. Both do-while loops
        // include their end time and run at least once, so the final step can pass totalSteps by a
        // few counts.
        var step = 1
        do {
            if (isCancelled) {
                return null
            }
            step++
            publishProgress(totalSteps, step)
            val calcTime = scanStart
            val altAndPos = sampleSource(position, calcTime)
            if (altAndPos != null) {
                val altitude = altAndPos.altitude
                // Only samples between the threshold altitude and 1.1 times the configured maximum
                // elevation become rows; the second window below uses 1.5 times instead.
                if (altitude >= AltitudeThresholds.altitude && (altitude <= AlignmentConfig.alignmentMaxElevation * 1.1)) {
                    addRow(rawPoints, altAndPos, calcTime, altitude)
                }
            }
            val startDisplay = DateFormatter.formatDateTimeShort(view.rootView!!.context, calcTime, TimeUtils.timeZone)
            val endDisplay = DateFormatter.formatDateTimeShort(view.rootView!!.context, scanEnd, TimeUtils.timeZone)
            Log.i("Alignment", "1 $startDisplay $step -> $endDisplay")
            scanStart += 1000 * 30L
        } while (scanStart <= scanEnd)
        if (pastrisestart != null && pastriseend != null) {
            do {
                if (isCancelled) {
                    return null
                }
                step++
                publishProgress(totalSteps, step)
                val calcTime = pastrisestart!!
                val altAndPos = sampleSource(position, calcTime)
                if (altAndPos != null) {
                    val altitude = altAndPos.altitude
                    if (altitude >= AltitudeThresholds.altitude) {
                        if (altitude <= AlignmentConfig.alignmentMaxElevation * 1.5) {
                            addRow(rawPoints, altAndPos, calcTime, altitude)
                        }
                    }
                }
                val startDisplay = DateFormatter.formatDateTimeShort(view.rootView!!.context, calcTime, TimeUtils.timeZone)
                val endDisplay = DateFormatter.formatDateTimeShort(view.rootView!!.context, pastriseend!!, TimeUtils.timeZone)
                Log.i("Alignment", "2 $startDisplay $step -> $endDisplay")
                pastrisestart = pastrisestart!! + (1000 * 30L)
            } while (pastrisestart!! <= pastriseend!!)
        }
        // points keeps every accepted row, and filteredPoints is whatever
        // AlignmentConfig.filterResults derives from that same list.
        ephemeris.points = rawPoints
        ephemeris.filteredPoints = AlignmentConfig.filterResults(rawPoints)
        return ephemeris
    }

    /**
     * Copies the settings in effect at scan start into the result. alignmentPoint must already be
     * set, which doInBackground does before calling this.
     */
    private fun buildResult(baseTime: Long): AlignmentResult {
        val ephemeris = AlignmentResult()
        ephemeris.selectedPoint = SelectionState.selectedPoint
        ephemeris.alignmentPosition = AlignmentConfig.alignmentPosition
        ephemeris.maxElevation = AlignmentConfig.alignmentMaxElevation
        ephemeris.subjectHeight = SkySettings.subjectHeight
        ephemeris.startTime = baseTime
        ephemeris.pointPosition = AlignmentConfig.alignmentPoint!!
        ephemeris.alignmentTarget = AlignmentConfig.alignmentTarget
        ephemeris.filterVisibility = AlignmentConfig.filterVisibility
        return ephemeris
    }

    /**
     * Casts a terrain profile from the alignment point on the bearing of the sampled azimuth plus
     * 180. Its altitude is the sampled altitude shifted by alignmentPosition times delta, and a
     * row is added only when a profile comes back.
     */
    private fun addRow(rows: MutableList<MutableMap<Any, Any?>>, altAndPos: CelestialPosition, calcTime: Long, altitude: Double) {
        val timeLabel = altAndPos.azimuth
        val path = ElevationCalculator.buildProfileWithBase(
            AlignmentConfig.alignmentPoint!!,
            altAndPos.altitude + AlignmentConfig.alignmentPosition * altAndPos.delta,
            180 + timeLabel,
            SkySettings.subjectHeight,
        )
        if (path != null) {
            val row = HashMap<Any, Any?>()
            // The index is the 1-based row count formatted as digits, so samples dropped for a
            // null path leave no gaps.
            var rowCount = rows.size
            row[ResultKeys.indexKey] = StringUtils.formatIntegerDigits(rowCount + 1)
            row[ResultKeys.azimuthKey] = timeLabel
            // The target is sampled again with the path's end point as the position, so the stored
            // elevation belongs to that point, not to the alignment point.
            val endPosition = sampleSource(path.endPoint, calcTime)
            if (endPosition != null) {
                row[ResultKeys.elevation] = endPosition.altitude
            }
            row[ResultKeys.location] = path.endPoint
            row[ResultKeys.distanceKey] = path.totalDistance
            row[ResultKeys.time] = calcTime
            row[ResultKeys.rateKey] = altAndPos.delta
            row[ResultKeys.endTimeKey] = calcTime
            // Visibility is base elevation divided by the angle the subject height subtends at
            // that distance, capped at 1. For height 10 and distance 1000 the angle is about 0.01
            // rad, so a base elevation of 0.005 gives 0.5.
            val angle = atan2(abs(SkySettings.subjectHeight), path.totalDistance)
            row[ResultKeys.visibility] = min(1.0, path.baseElevation / angle)
            val requiredAlt = altitude
            // A row counts as visible when altitude plus delta reaches the maximum slope at the
            // end point along the azimuth. With no slope data it defaults to true.
            row[ResultKeys.visibleKey] = ElevationCalculator.maxSlopeAt(
                path.endPoint,
                timeLabel,
            )?.let { requiredAlt + altAndPos.delta >= it } ?: true
            rows.add(row)
        }
    }

    /**
     * AsyncTask passes doInBackground's return value here, which after a cancel is null from the
     * early return.
     */
    override fun onCancelled(result: AlignmentResult?) {
        super.onCancelled(result)
        finish(result, false)
    }

    override fun onPostExecute(result: AlignmentResult?) {
        super.onPostExecute(result)
        finish(result, true)
    }

    /**
     * Runs for both outcomes. It stores the result even when null, resets alignmentIndex to -1,
     * and cancels and drops any pending loadTask. The disclaimer appears only after a normal
     * finish with at least one point, before the final refreshView.
     */
    private fun finish(result: AlignmentResult?, showDisclaimer: Boolean) {
        val rootView = view.rootView!!
        rootView.findViewById<View>(ViewIds.progress_view).visibility = View.GONE
        AlignmentConfig.cachedEphemeris = result
        AlignmentConfig.alignmentIndex = -1
        var loader = AlignmentConfig.loadTask
        if (loader != null) {
            loader.cancel(true)
            AlignmentConfig.loadTask = null
        }
        if (showDisclaimer && result != null && result.points != null && !result.points!!.isEmpty()) {
            view.showDisclaimerIfNeeded()
        }
        view.refreshView()
    }

    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)
        val rootView = view.rootView!!
        // values[0] is totalSteps and values[1] the current step, in the order given to
        // publishProgress.
        val progressBar = rootView.findViewById<ProgressBar?>(ViewIds.progress)
        if (progressBar != null) {
            progressBar.max = values[0]!!
            progressBar.progress = values[1]!!
        }
    }
}
