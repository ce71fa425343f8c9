/*
 * Finds the days on which a body's rising or setting lines up with a landmark seen from nearby
 * camera locations, as an AsyncTask. onPreExecute clears LandmarkCache's current group, shows the
 * progress view and wires the cancel button. doInBackground computes event maps for every
 * landmark, or for the first one when a landmark is selected, then sorts them by time, numbers
 * them and wraps them in a LandmarkResult. Per landmark, one geometric tuple is built for each
 * camera location, and each day is then scanned for four event types. finishTask runs on the UI
 * thread after completion or cancellation and stores the result in LandmarkCache.
 */
package app.ephemeris2

import android.os.AsyncTask
import android.view.View
import android.widget.ProgressBar
import calendar.StringFormatter
import com.solriza.photo.StringUtils
import com.solriza.photo.entity.CameraLocation
import com.solriza.photo.entity.Landmark
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.elevation.ElevationManager
import com.dorvodor.photographertools.common.list.ShootFilters
import app.astro.SampaEphemeris
import app.astro.DirectionSolver
import app.astro.EphemerisResult
import app.astro.ResultKeys
import celestial.CelestialPosition
import app.datetime.DateFormatter
import app.datetime.Logger
import app.datetime.ToastHelper
import app.dof.GeoMath
import app.ephemeris.CalendarConverter
import geo.LatLng2
import app.landmark2.ParseUtils
import app.overlay.OverlayState
import app.solar.AstroProvider
import app.solar.SolarCalculator
import solar.MoonInfo
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * rangeDays is passed to SelectionState.dateRange to fix the start and end of the scan.
 */
class EventComputeTask(private val mView: LandmarkPanel, private val mLandmarks: List<Landmark>, private val rangeDays: Int? = 6) : AsyncTask<String, Int, LandmarkResult?>() {

    /**
     * Returns null only when the task is cancelled. Otherwise it returns a list of event maps,
     * which is empty if there are no camera locations or nothing lines up. Heights and elevations
     * of both ends are divided by 1000 alike before distanceVector.
     */
    private fun computeLandmarkEvents(landmark: Landmark, cameraLocations: List<CameraLocation>, startTime: Calendar, endTime: Calendar, configDays: Int, pos: Int): MutableList<MutableMap<String, Any>>? {
        val eleMgr = ElevationManager.getInstance()

        val point = landmark.latLng // position
        // A NaN stored elevation falls back to an ElevationManager lookup, and a null lookup falls
        // back to 0.0.
        var elevation = if (!landmark.elevation.isNaN()) landmark.elevation / 1000.0 else eleMgr.getElevation(point, true) ?: 0.0
        val lmHeight = landmark.height / 1000.0
        val params = HashMap<CameraLocation, Triple<Double, Double, Double>>()
        // Inside this inline forEach, `return null` leaves computeLandmarkEvents itself, so
        // cancellation abandons the whole landmark, while `return@forEach` only skips one
        // location.
        cameraLocations.forEach { location ->
            if (isCancelled()) return null

            // A location with no name and a createdAt of 0 gets no tuple, so it yields no events.
            if (location.name == null && location.createdAt == 0L) return@forEach

            val camPoint = location.location
            val camHeight = location.height / 1000.0
            val camElevation = if (!location.altitude.isNaN()) location.altitude / 1000.0 else eleMgr.getElevation(camPoint, true) ?: 0.0
            // (azimuth, elevation angle, distance): distanceVector gives them as (distance, azimuth, elevation angle)
            val tuple = GeoMath.distanceVector(camPoint, camElevation + camHeight, point, elevation + lmHeight).let { Triple(it.second, it.third, it.first) }
            // Pairs whose elevation angle (second) exceeds 45 are left out, and addEventsForDay skips them
            // because their tuple is null.
            if (tuple.second.toDouble() > 45) return@forEach
            params.put(location, tuple)
        }

        val dataList = ArrayList<MutableMap<String, Any>>()
        // An empty camera list skips the day loop and returns an empty list rather than null.
        if (!cameraLocations.isEmpty()) {
            // Cloned because the day loop advances it, and computeAllEvents passes the same
            // startTime to every landmark.
            val currentDate = startTime.clone() as Calendar
            var iter = 0
            // Start is inclusive and end exclusive, so a six-day range gives six iterations.
            while (currentDate < endTime) {
                // The max is the days across all landmarks, and pos shifts each landmark into its
                // own band. For example, 3 landmarks over 6 days give a max of 18, and the second
                // landmark's third day reports 6 + 2 = 8.
                publishProgress(configDays, pos + iter)

                // The sun's rising and setting (0, 1), then the moon's (2, 3).
                addEventsForDay(point, currentDate, 0, cameraLocations, params, landmark, dataList)
                addEventsForDay(point, currentDate, 1, cameraLocations, params, landmark, dataList)
                addEventsForDay(point, currentDate, 2, cameraLocations, params, landmark, dataList)
                addEventsForDay(point, currentDate, 3, cameraLocations, params, landmark, dataList)

                currentDate.add(Calendar.DAY_OF_YEAR, 1)
                if (isCancelled()) return null
                ++iter
            }
        }

        return dataList
    }

    /**
     * Returns null as soon as any landmark's computation is cancelled, discarding events already
     * collected.
     */
    private fun computeAllEvents(landmarks: List<Landmark>, startTime: Calendar, endTime: Calendar, days: Int): MutableList<MutableMap<String, Any>>? {
        var prc = 0
        val allEvents = ArrayList<MutableMap<String, Any>>()
        var configDays = days * landmarks.size
        landmarks.forEach { landmark ->
            if (isCancelled()) return null
            // prc is post-incremented, so `prc - 1` on the next call equals this landmark's index.
            // The third value sent here is not read by onProgressUpdate.
            publishProgress(configDays, days * (prc++), allEvents.size)

            val locations = LandmarkCache.getLocationsNear(landmark)
            val events = computeLandmarkEvents(landmark, locations, startTime, endTime, configDays, days * (prc - 1))
            if (events == null) return null
            allEvents.addAll(events)
        }

        return allEvents
    }

    /**
     * For each location with a tuple, computeAltitude gives a day offset for the event at the
     * tuple's elevation angle. The body's position at that instant is then checked against the
     * camera-to-landmark azimuth. With an angularRadius of 0.25 the tolerance is 0.375, so an
     * azimuth of 120.0 against 120.3 is accepted and against 120.5 is rejected.
     */
    private fun addEventsForDay(point: LatLng2, currentDate: Calendar, eventType: Int, cameraLocations: List<CameraLocation>, params: HashMap<CameraLocation, Triple<Double, Double, Double>>,
                                landmark: Landmark, allEvents: ArrayList<MutableMap<String, Any>>) {
        cameraLocations.forEach { cameraLocation ->
            val camPoint = cameraLocation.location
            val tuple = params.get(cameraLocation)
            if (tuple != null) {
                // The offset is a Double, so addDays may move the calendar by a fraction of a day.
                // A null result from addDays skips this location.
                val daysOffset = computeAltitude(camPoint, currentDate, eventType, tuple.second)
                val day = DateFormatter.addDays(currentDate, daysOffset) ?: return@forEach
                val solar = lookupEphemeris(camPoint, day.timeInMillis, eventType)
                if (solar != null && Math.abs(solar.azimuth - tuple.first) < 1.5 * solar.angularRadius) {
                    // The two masks are combined bitwise into one flag set for computeRiseSet.
                    val sunPosition = AstroProvider.first().computeRiseSet(camPoint.latitude, camPoint.longitude, day.timeInMillis, EphemerisResult.maskBody or EphemerisResult.maskCorrection)
                    // This local map shadows the function's params parameter inside the block and
                    // becomes one event record.
                    val params = HashMap<String, Any>()
                    with (params) {
                        put(ResultKeys.timeKey, day.timeInMillis)
                        // Needs the panel's view to be attached, since `!!` throws otherwise.
                        put(ResultKeys.dateKey, DateFormatter.formatDateShort(mView.getView()!!.context, day))
                        put(ResultKeys.timeOfDayKey, DateFormatter.formatHourMinute(mView.getView()!!.context, day))
                        put(ResultKeys.azimuthKey, tuple.first)
                        put(ResultKeys.elevationKey, tuple.second)
                        put(ResultKeys.distanceKey, tuple.third)
                        put(ResultKeys.riseKey, sunPosition.declinationOffset)
                        put(ResultKeys.setKey, sunPosition.durationRate)
                        put(ResultKeys.peakKey, sunPosition.setTime)
                        put(ResultKeys.transitKey, sunPosition.maxAltitude)
                        // The list reads this (ResultKeys.percentKey) as the phase angle, 0 full and 180 new, not the elongation
                        put(ResultKeys.percentKey, AstroProvider.first().getMoonInfo(camPoint.latitude, camPoint.longitude, day.timeInMillis, MoonInfo.FLAG_ILLUMINATION).illumination)
                        put(ResultKeys.minAltKey, sunPosition.minAltitude)
                        put(ResultKeys.phaseKey, SampaEphemeris.roundPhase(sunPosition.minAltitudeValue))
                        // The `!!` requires resolve to return non-null for this phase value,
                        // otherwise building the record throws.
                        put(ResultKeys.coordKey, DirectionSolver.resolve(SampaEphemeris.roundPhase(sunPosition.minAltitudeValue), sunPosition.minAltitudeValue)!!)
                        put(ResultKeys.pointKey, camPoint)
                        put(ResultKeys.locationKey, cameraLocation)
                        put(ResultKeys.landmarkKey, landmark)
                        // Stores the event type so each record can be told apart after all types
                        // are merged and sorted.
                        put(ResultKeys.sourceKey, eventType)
                    }
                    allEvents.add(params)
                }
            }
        }
    }

    // Types 4 and 5 are computed against the selected target point.
    private fun lookupEphemeris(point: LatLng2, timeInMillis: Long, type: Int): CelestialPosition? {
        // Branches 2, 3 and 0, 1 call the same getSunPosition and differ only in which three of
        // its fields go into the CelestialPosition. Any other type returns null, which
        // addEventsForDay treats as no match.
        when (type) {
            2, 3 -> {
                val moonPos = SolarCalculator.getSunPosition(point, timeInMillis)
                return CelestialPosition(moonPos.azimuth, moonPos.distance, moonPos.siderealTime)
            }
            0, 1 -> {
                val moonPos = SolarCalculator.getSunPosition(point, timeInMillis)
                return CelestialPosition(moonPos.altitude, moonPos.minElevation, moonPos.hourAngle)
            }
            4, 5 -> {
                return SelectionState.calculatePosition(SelectionState.selectedPoint, point, timeInMillis, true)
            }
            else -> return null
        }
    }

    /**
     * Hides the progress view and always replaces LandmarkCache's group with the result, which may
     * be null. It also resets landmarkIndex to -1 and cancels and drops any pending
     * landmarkFilter.
     */
    private fun finishTask(result: LandmarkResult?, visible: Boolean) {
        mView.getView()!!.findViewById<View>(ViewIds.progress_view).visibility = View.GONE

        LandmarkCache.currentGroup = result
        LandmarkCache.landmarkIndex = -1

        if (LandmarkCache.landmarkFilter != null) {
            LandmarkCache.landmarkFilter!!.cancel(true)
            LandmarkCache.landmarkFilter = null
        }

        // Requires allLandmarks to be non-null whenever result is. In this branch the panel is
        // refreshed twice, once here and again below.
        if (visible && result != null && result.allLandmarks!!.size > 0 && MapController.viewMode.ordinal == EphemerisType.Landmark.ordinal) {
            mView.refresh()
            if (MainActivity.isCityZoom() == false) mView.hide()
        }
        mView.refresh()
    }

    /**
     * The value returned by riseSet is used by addEventsForDay as a day offset. `eventType % 2 ==
     * 0` passes true for 0, 2 and 4 and false for 1, 3 and 5.
     */
    private fun computeAltitude(point: LatLng2, currentDate: Calendar, eventType: Int, elevation: Double): Double {
        val altitude = when (eventType) {
            0, 1 -> AstroProvider.third().riseSet(point.latitude, point.longitude, CalendarConverter.convert(currentDate), eventType % 2 == 0, elevation)
            2, 3 -> AstroProvider.first().riseSet(point.latitude, point.longitude, CalendarConverter.convert(currentDate), eventType % 2 == 0, elevation)
            4, 5 -> {
                // The observer is set on second() before its riseSet call, so that call runs with
                // the selected point on the same provider.
                AstroProvider.second().setObserver(SelectionState.selectedPoint)
                AstroProvider.second().riseSet(point.latitude, point.longitude, CalendarConverter.convert(currentDate), eventType % 2 == 0, elevation)
            }
            else -> AstroProvider.third().riseSet(point.latitude, point.longitude, CalendarConverter.convert(currentDate), eventType % 2 == 0, elevation)
        }
        return altitude
    }

    /**
     * With no scene position, or a latitude beyond 85° (such as 86), it clears the current group
     * and returns null. A negative user rank returns null without clearing. With an empty
     * mLandmarks list nothing is computed and the result is null.
     */
    override fun doInBackground(vararg params: String): LandmarkResult? {
        val latLng = OverlayState.getScenePosition() ?: run {
            LandmarkCache.clearCurrentGroup()
            return null
        }
        if (Math.abs(latLng.latitude) > 85) {
            LandmarkCache.clearCurrentGroup()
            return null
        }
        if (ParseUtils.getUserRank() < 0) return null

        val (startTime, endTime) = SelectionState.dateRange(rangeDays)
        val days = DateFormatter.daysBetween(startTime, endTime).toInt()
        var allLandmarks: MutableList<MutableMap<String, Any>>? = null
        if (!mLandmarks.isEmpty()) {
            // With a landmark selected, only mLandmarks[0] is used, with LandmarkCache's camera
            // locations. If those are null the result is null.
            if (LandmarkCache.selectedLandmark == null) {
                allLandmarks = computeAllEvents(mLandmarks, startTime, endTime, days)
            } else {
                val cameraLocations: List<CameraLocation>? = LandmarkCache.cameraLocations
                allLandmarks = if (cameraLocations != null) computeLandmarkEvents(mLandmarks[0], cameraLocations, startTime, endTime, days, 0) else null
            }
        }

        if (allLandmarks != null) {
            // The sort is ascending on timeKey. Order labels are then 1-based, so the third event
            // gets formatIntegerDigits(3).
            if (allLandmarks.size > 1) allLandmarks.sortWith(TimeComparator())
            allLandmarks.forEachIndexed { i, it -> it[ResultKeys.orderKey] = StringUtils.formatIntegerDigits(i + 1) }

            with (LandmarkResult()) {
                this.allLandmarks = allLandmarks
                // visibleLandmarks is a filtered view, while allLandmarks keeps every sorted
                // event.
                visibleLandmarks = ShootFilters.filterEntries(allLandmarks)
                setLandmarks(mLandmarks)
                // The range start goes in date and the range end goes in time.
                date = startTime
                time = endTime
                return this
            }
        }

        return null
    }

    /**
     * On cancellation the result is stored, but the visible-refresh branch in finishTask is
     * skipped.
     */
    override fun onCancelled(result: LandmarkResult?) {
        super.onCancelled(result)
        finishTask(result, false)
    }

    override fun onPostExecute(result: LandmarkResult?) {
        super.onPostExecute(result)
        finishTask(result, true)
    }

    /**
     * The group is cleared and the panel refreshed before the progress view appears, so stale
     * events are not shown while computing.
     */
    override fun onPreExecute() {
        super.onPreExecute()

        LandmarkCache.clearCurrentGroup()
        mView.refresh()
        mView.getView()!!.findViewById<View>(ViewIds.progress_view).visibility = View.VISIBLE

        val progress = mView.getView()!!.findViewById<ProgressBar>(ViewIds.progress)
        progress?.progress = 0
        // cancel(true) makes isCancelled() true, which the loops in computeAllEvents and
        // computeLandmarkEvents poll.
        mView.getView()!!.findViewById<View>(ViewIds.cancel).setOnClickListener {
            this@EventComputeTask.cancel(true)
        }
        mView.getView()!!.findViewById<View>(ViewIds.bottom_search)?.visibility = View.GONE

        val parseUser = ParseUtils.getCachedUser()
        if (parseUser?.getUsername() != null) {
            // Afterwards a toast is shown on the same negative-rank check that makes
            // doInBackground return null.
            ParseUtils.loadUserRank(true)
            if (ParseUtils.getUserRank() < 0) {
                val activity = MainActivity.activity
                val tip = MainActivity.activity.getString(StringResourceIds.message_apply_camera_locations)
                ToastHelper.showToast(activity, StringFormatter.format(tip, parseUser.getUsername()))
            }
        }
    }

    /**
     * Only the first two values are read, as max and progress, and both must be non-null.
     */
    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)

        val view = mView.getView()!!
        val progress = view.findViewById<ProgressBar>(ViewIds.progress)
        progress?.max = values[0]!!
        progress?.progress = values[1]!!

        Logger.d("Progress", progress.progress.toString() + " of " + progress.max.toString())
    }

    /**
     * Casts timeKey to Long, which every map built by addEventsForDay carries, and orders
     * ascending.
     */
    class TimeComparator : Comparator<Map<String, Any>> {
        override fun compare(o1: Map<String, Any>, o2: Map<String, Any>): Int = (o1.get(ResultKeys.timeKey) as Long).compareTo(o2.get(ResultKeys.timeKey) as Long)
    }
}
