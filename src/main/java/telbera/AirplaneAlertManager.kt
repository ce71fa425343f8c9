/*
 * Keeps the shared state for live aircraft tracking and sun or moon transit alerts: the latest
 * aircraft list, user filters, the selected aircraft, radii and per-aircraft track history. A
 * poller hands each AircraftResponse to onAircraftResponse. That method drops unusable planes,
 * applies filterAircraft, then runs processPlanes for the current location. For each plane,
 * updateAircraftState adds a track point, predicts a path and projects it into sky angles. It then
 * measures how close that path comes to the sun and moon. In alert mode, checkAlert turns a
 * predicted near pass into a timed notification and selects that aircraft. UI code reads and
 * changes the state through getters and setters, and several of them hand out the live arrays and
 * collections rather than copies.
 */
package telbera

import androidx.lifecycle.lifecycleScope

import app.solar.SolarCalculator
import app.solar.SunPosition

import com.solriza.photo.StringUtils
import com.solriza.photo.entity.Plan
import com.dorvodor.photographertools.common.ElevationCurvature as ElevationService
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.TileInfoProvider
import com.dorvodor.photographertools.common.aerospace.airplane.Aircraft
import com.dorvodor.photographertools.common.aerospace.airplane.AircraftResponse
import com.dorvodor.photographertools.common.aerospace.airplane.AirplaneLivePoller
import com.dorvodor.photographertools.common.list.ShootFilters

import aircraft.labels.AircraftLabelMapper
import aircraft.AircraftSource as DataSource
import aircraft.labels.FlightSearchClient
import aircraft.labels.TrajectoryPredictor

import geo.AngleUtils
import geo.LatLng2
import geo.TrackPoint

import app.datetime.DateFormatter
import app.datetime.DeviceHelper

import java.util.concurrent.ConcurrentHashMap

import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.tan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import notification.NotificationHelper

import org.json.JSONException
import org.json.JSONObject

import app.overlay.OverlayState

import settings.AppSettings

import app.dof.AltAz
import app.dof.DepthOfFieldCalculator
import app.dof.GeoMath

import java.text.MessageFormat

import privaro.TimeUtils as TimeState

import app.ephemeris2.SkySettings

/**
 * A Kotlin object, so every caller in the process shares one selection, one filter set and one
 * aircraftStates map. Only that map is a concurrent collection; the other fields are plain vars.
 */
object AirplaneAlertManager {
    /**
     * The step arrays are returned by their getters as the same instances, so a caller that writes
     * into one changes it for every later reader.
     */
    private val distanceSteps = intArrayOf(5, 10, 15, 20, 25, 30, 40, 50, 60, 80, 100, 120, 150, 200)
    private val speedSteps = intArrayOf(3, 5, 8, 10, 12, 15, 20, 25, 30, 40, 50, 60, 80, 100, 120)
    private val altitudeSteps = intArrayOf(50, 100, 150, 200, 300, 400, 500, 600, 700, 800, 900, 1000)
    private val heightSteps = intArrayOf(100, 200, 300, 400, 500, 700, 1000, 1500, 2000, 2500, 3000, 800, 900, 1000)
    /**
     * Holds the last response's aircraft after the basic ground speed, altitude and hex checks in
     * onAircraftResponse. filteredAircraft is that list narrowed further by passesFilters, and
     * reset puts it back to the unfiltered list.
     */
    private var aircraftList: List<Aircraft>? = null
    private var filteredAircraft: List<Aircraft>? = null

    /**
     * The selected aircraft gets a longer predicted trail and a different zone value, keeps its
     * full point history and is always projected into sky angles. It is also the only aircraft
     * that gets sun and moon distances; checkAlert sets and clears this selection.
     */
    private var selectedHex: String? = null

    /**
     * getActiveTrackCount uses selectedTrackCount while an aircraft is selected and
     * defaultTrackCount otherwise.
     */
    private var defaultTrackCount = 6
    private var selectedTrackCount = 1

    /**
     * Entry 0 gates the sun work and entry 1 gates the moon work, both in updateAutoTrackRadius
     * and in updateAircraftState. The getter returns this same set, so callers toggle sources by
     * changing it in place.
     */
    private val enabledSources: MutableSet<Int> = mutableSetOf(0, 1)

    /**
     * Set by updateAutoTrackRadius when neither enabled body is above 0 degrees, and cleared
     * whenever it finds at least one.
     */
    private var outOfRange = false

    /**
     * Track state keyed by aircraft hex; updateAircraftState creates each entry the first time it
     * sees that hex.
     */
    private var aircraftStates: ConcurrentHashMap<String, AirplaneTrack> = ConcurrentHashMap()

    /**
     * True after checkAlert has selected an aircraft because of an alert. It lets checkAlert drop
     * that selection again once the aircraft no longer yields an approach.
     */
    private var alertShown = false

    /**
     * Timestamp of the latest response; every track point is stamped with it, and
     * updateAircraftState does nothing further while it is null.
     */
    private var timestampMillis: Long? = null
    private var pollingActive = false
    private var muted = false
    private var alertMode = false
    private var dataSourceIndex = 0
    /**
     * A positive trackRadius is a fixed value. Zero or negative means automatic:
     * updateAutoTrackRadius recomputes it and stores the result negated. alertRadius is added to
     * the distance-scaled widening in checkAlert.
     */
    private var trackRadius = 20.0
    private var alertRadius = 200.0

    private var airportFilter = false
    /**
     * Pairs of (origin set, destination set) produced by parseRouteFilters; a side is null when
     * its text was blank or "*".
     */
    private var routeFilters: Set<Pair<Set<String>?, Set<String>?>> = emptySet()

    private var filterText: String? = null
    private var ignoreFilters = false
    private var pinnedFlight: String? = null
    private var flightOrigin: String? = null
    private var flightDestination: String? = null
    private var flightNumber: String? = null
    private var flightRoute: String? = null
    private var notifyOnNewAircraft = false

    /**
     * Five altitude bands and the category groups checked in passesFilters; when every flag of a
     * kind is false, that kind filters nothing.
     */
    private val altitudeFilters = BooleanArray(5)
    private val categoryFilters = BooleanArray(7)

    /**
     * Read by currentLocation only in alert mode with dataSourceIndex 1, where it takes precedence
     * over the scene position.
     */
    private var customLocation: LatLng2? = null

    /**
     * Acts only when the hex changes. It clears the looked-up origin and destination and refreshes
     * the airplane panel on the main thread. It then may start a flight lookup; airplanePanel()!!
     * throws if the activity has no panel.
     */
    fun setSelectedHex(hex: String?) {
        if (selectedHex != hex) {
            selectedHex = hex
            MainActivity.currentActivity().lifecycleScope.launch(Dispatchers.Main) {
                setFlightOrigin(null)
                setFlightDestination(null)
                MainActivity.currentActivity().airplanePanel()!!.refresh()
                // selectedHex is read again inside the coroutine, so a change made before the
                // coroutine runs is the one looked up. The lookup runs only for the AirplanesLive
                // source and a non-blank callsign, trimmed.
                if (selectedHex != null && aircraftList != null
                    && AirplaneLivePoller.source == DataSource.AirplanesLive
                ) {
                    aircraftList!!.find { it.hex == selectedHex }?.let { aircraft ->
                        aircraft.flight?.takeIf { it.isNotBlank() }?.let {
                            fetchFlightSearchFor(flight = it.trim())
                        }
                    }
                }
            }
        }
    }

    fun getSelectedHex(): String? = selectedHex

    fun isSelectedAircraft(aircraft: String): Boolean = selectedHex == aircraft

    fun setCustomLocation(location: LatLng2?) {
        this.customLocation = location
    }

    fun getPollingActive(): Boolean = pollingActive

    fun setPollingActive(value: Boolean) {
        pollingActive = value
    }

    fun getMuted(): Boolean = muted

    fun setMuted(value: Boolean) {
        muted = value
    }

    fun getOutOfRange(): Boolean = outOfRange

    fun setAlertShown(value: Boolean) {
        alertShown = value
    }

    fun getTimestampMillis(): Long? = timestampMillis

    /**
     * Returns the live set, not a copy.
     */
    fun getEnabledSources(): MutableSet<Int> = enabledSources

    /**
     * Returns the live map, so readers see entries as updateAircraftState changes them.
     */
    fun getAircraftStates(): ConcurrentHashMap<String, AirplaneTrack> = aircraftStates

    fun getSelectedTrackCount(): Int = selectedTrackCount

    fun getDefaultTrackCount(): Int = defaultTrackCount

    fun setDefaultTrackCount(value: Int) {
        defaultTrackCount = value
    }

    fun setSelectedTrackCount(value: Int) {
        selectedTrackCount = value
    }

    /**
     * Example: with defaultTrackCount 6 and selectedTrackCount 1, the result is 1 while any hex is
     * selected and 6 otherwise.
     */
    fun getActiveTrackCount(): Int {
        return if (selectedHex != null) selectedTrackCount else defaultTrackCount
    }

    fun getNotifyOnNewAircraft(): Boolean = notifyOnNewAircraft

    fun setNotifyOnNewAircraft(value: Boolean) {
        notifyOnNewAircraft = value
    }

    fun getAirportFilter(): Boolean = airportFilter

    fun setAirportFilter(value: Boolean) {
        airportFilter = value
    }

    fun getDataSourceIndex(): Int = dataSourceIndex

    fun setDataSourceIndex(value: Int) {
        dataSourceIndex = value
    }

    fun getTrackRadius(): Double = trackRadius

    fun setTrackRadius(value: Double) {
        trackRadius = value
    }

    fun getAlertRadius(): Double = alertRadius

    fun setAlertRadius(value: Double) {
        alertRadius = value
    }

    fun getAlertMode(): Boolean = alertMode

    fun setAlertMode(value: Boolean) {
        alertMode = value
    }

    fun setIgnoreFilters(value: Boolean) {
        ignoreFilters = value
    }

    fun getIgnoreFilters(): Boolean = ignoreFilters

    fun getPinnedFlight(): String? = pinnedFlight

    fun setPinnedFlight(value: String?) {
        pinnedFlight = value
    }

    fun getFlightOrigin(): String? = flightOrigin

    fun setFlightOrigin(value: String?) {
        flightOrigin = value
    }

    fun getFlightDestination(): String? = flightDestination

    fun setFlightDestination(value: String?) {
        flightDestination = value
    }

    fun getFilterText(): String? = filterText

    fun setFilterText(value: String?) {
        filterText = value
    }

    fun getFilteredAircraft(): List<Aircraft>? = filteredAircraft

    fun setFilteredAircraft(value: List<Aircraft>?) {
        filteredAircraft = value
    }

    fun getAircraftList(): List<Aircraft>? = aircraftList

    fun setAircraftList(value: List<Aircraft>?) {
        aircraftList = value
    }

    fun getDistanceSteps(): IntArray = distanceSteps

    fun getSpeedSteps(): IntArray = speedSteps

    fun getAltitudeSteps(): IntArray = altitudeSteps

    fun getHeightSteps(): IntArray = heightSteps

    fun getAltitudeFilters(): BooleanArray = altitudeFilters

    fun getCategoryFilters(): BooleanArray = categoryFilters

    fun getRouteFilters(): Set<Pair<Set<String>?, Set<String>?>> = routeFilters

    fun setRouteFilters(value: Set<Pair<Set<String>?, Set<String>?>>) {
        routeFilters = value
    }

    fun setTimestampMillis(value: Long?) {
        timestampMillis = value
    }

    /**
     * Passed as the last argument of TrajectoryPredictor.predictPath; the selected aircraft gets 2
     * and every other aircraft gets 10.
     */
    private fun zoneFor(aircraft: Aircraft): Int {
        return if (selectedHex == aircraft.hex) 2 else 10
    }

    /**
     * Passed to predictPath just before zoneFor; 480 for the selected aircraft and 120 for the
     * rest.
     */
    private fun altitudeTrailFor(aircraft: Aircraft): Int {
        return if (selectedHex == aircraft.hex) 480 else 120
    }

    /**
     * aircraftList!! throws if no response has set the list yet. With no selection, the search
     * finds nothing, because each aircraft's hex is a non-null String.
     */
    fun findSelectedAircraft(): Aircraft? {
        return aircraftList!!.find { it.hex == selectedHex }
    }

    /**
     * Only a zero or negative trackRadius triggers a recomputation from the current sun and moon
     * altitudes at latLng; a positive radius is left as it is. Returns false only when neither
     * enabled body is above 0 degrees.
     */
    fun updateAutoTrackRadius(latLng: LatLng2): Boolean {
        if (trackRadius <= 0.0) {
            val sunState = TileInfoProvider.positionsAt(latLng, TimeState.calendar().timeInMillis)
            // A disabled source gets -0.83, which is at or below 0, so it counts as not up.
            var altitude = if (enabledSources.contains(0)) sunState.sunAltitude else -0.83
            var moonAltitude = -0.83
            if (enabledSources.contains(1)) {
                moonAltitude = sunState.moonAltitude
            }
            // With nothing up, the radius drops to 0. It stays in automatic mode, so the next call
            // tries again.
            if (altitude <= 0.0 && moonAltitude <= 0.0) {
                trackRadius = 0.0
                outOfRange = true
                return false
            }
            // Only the moon up uses the moon; both up uses the lower of the two; only the sun up
            // keeps the sun. Example: if distanceAtElevation(14000, altitude) returned 50,000,
            // then 50,000 × 1.44 / 1000 = 72 and trackRadius becomes -72. A result giving 10
            // clamps to -30, and one giving 300 clamps to -200. Altitudes below 1 degree are
            // raised to 1 first.
            if (altitude <= 0.0) {
                altitude = moonAltitude
            } else if (!(moonAltitude <= 0.0)) {
                altitude = min(altitude, moonAltitude)
            }
            // stored negated so that the next call computes it again; kept within 30..200
            trackRadius = -max(
                30.0,
                min(200.0, DepthOfFieldCalculator.distanceAtElevation(14000.0, max(1.0, altitude)) * 1.44 / 1000.0)
            )
            outOfRange = false
            return true
        }
        // A fixed positive radius is never changed here.
        outOfRange = false
        return true
    }

    /**
     * The timestamp is stored even when the response carries no aircraft list; without a list,
     * nothing else happens.
     */
    fun onAircraftResponse(aircraftData: AircraftResponse) {
        timestampMillis = aircraftData.timestamp
        // A plane is kept when ignoreFilters is on, or when both groundSpeed and altitudeBaro are
        // Doubles above 0. In either case, a hex containing "~" is also kept only when AppSettings
        // allows non-ICAO aircraft.
        aircraftData.aircraft?.let { aircraft ->
            val kept = aircraft.filter { plane ->
                (ignoreFilters
                    || plane.groundSpeed is Double
                    && (plane.groundSpeed as Double) > 0.0
                    && plane.altitudeBaro is Double
                    && (plane.altitudeBaro as Double) > 0.0)
                    && (AppSettings.includeNonIcaoAircraft() || !plane.hex.contains("~"))
            }
            // aircraftList must be set before filterAircraft and the track update, because
            // processPlanes looks up the selection in it.
            aircraftList = kept
            filteredAircraft = filterAircraft(kept)
            // With no current location, tracks and alerts are not updated for this response.
            currentLocation()?.let { location ->
                updateTrackRadiusFor(location)
            }
            // Vibrates on every response that leaves at least one filtered aircraft, not only when
            // a new one appears.
            if (notifyOnNewAircraft) {
                filteredAircraft?.takeIf { it.isNotEmpty() }
                    ?.let {
                        CoroutineScope(Dispatchers.IO).launch {
                            DeviceHelper.vibrate(MainActivity.currentActivity())
                        }
                    }
            }
            // The status text depends only on alertMode.
            val notified = MainActivity.currentActivity().getString(
                if (alertMode)
                    R.string.notification_airplane_alert
                    else R.string.notification_airplane_polling
            )

            NotificationHelper.updateStatus(notified)

            // The overlay redraw comes after the track update, so it sees this response's
            // projected points.
            if (MainActivity.isOverlayActive()) {
                MainActivity.currentActivity().refreshOverlay(true)
            }
        }
    }

    /**
     * A negative or zero trackRadius is written as is, so automatic mode survives a save and load.
     */
    @Throws(JSONException::class)
    fun saveEphemerisSettings(ephemerisObject: JSONObject) {
        ephemerisObject.put("trackRadius", trackRadius)
        ephemerisObject.put("alertRadius", alertRadius)
    }

    /**
     * Missing keys fall back to 20 for trackRadius and 100 for alertRadius.
     */
    fun loadEphemerisSettings(ephemerisObject: JSONObject) {
        trackRadius = ephemerisObject.optDouble("trackRadius", 20.0)
        alertRadius = ephemerisObject.optDouble("alertRadius", 100.0)
    }

    fun savePlanSettings(plan: Plan) {
        plan.airplaneTrackRadius = trackRadius
        plan.airplaneAlertRadius = alertRadius
    }

    /**
     * A stored alert radius of 0 or less is replaced with 100; the track radius is copied even
     * when it is zero or negative.
     */
    fun applyPlanSettings(plan: Plan) {
        trackRadius = plan.airplaneTrackRadius
        alertRadius = if (plan.airplaneAlertRadius <= 0.0) 100.0 else plan.airplaneAlertRadius
    }

    /**
     * Clears the airport filter in memory and in preferences, along with the text, category and
     * altitude filters. It then shows the full aircraftList without re-running filterAircraft;
     * routeFilters and ignoreFilters are untouched.
     */
    fun reset() {
        airportFilter = false
        val editor = MainActivity.currentActivity().preferences.edit()
        editor.putBoolean("airportFilter", false)
        editor.apply()
        filterText = null
        categoryFilters.fill(false)
        altitudeFilters.fill(false)
        filteredAircraft = aircraftList
    }

    /**
     * null input gives an empty set. Rules are separated by ";", the full-width semicolon, "|" or
     * newlines. Example: "JFK,LGA-LHR; CDG=AMS" gives ({JFK,LGA},{LHR}), ({CDG},{AMS}) and
     * ({AMS},{CDG}).
     */
    fun parseRouteFilters(text: String?): Set<Pair<Set<String>?, Set<String>?>> {
        if (text == null) return emptySet()

        val rules = text.split(Regex("[;；|\n]"))
        val pairs = mutableSetOf<Pair<Set<String>?, Set<String>?>>()

        for (rule in rules) {
            // The split takes only the first two pieces, so in "A-B-C" the "C" is ignored.
            val parts = rule.split(Regex("[-=]"))
            val first = parseCommaList(parts.getOrNull(0))
            val second = parseCommaList(parts.getOrNull(1))

            // "-" adds one direction; "=" adds both. A rule with neither sign adds nothing, and
            // the set removes duplicate pairs.
            if (rule.contains("-")) {
                pairs.add(Pair(first, second))
            } else if (rule.contains("=")) {
                pairs.add(Pair(first, second))
                pairs.add(Pair(second, first))
            }
        }

        return pairs
    }

    /**
     * A null list gives an empty list rather than null.
     */
    fun filterAircraft(aircraft: List<Aircraft>?): List<Aircraft> {
        return aircraft?.filter { passesFilters(it) } ?: emptyList()
    }

    /**
     * A plane passes only if it matches the text, category and altitude checks together; a check
     * with nothing set passes everything.
     */
    private fun passesFilters(aircraft: Aircraft): Boolean {
        if (!ShootFilters.anySelected(altitudeFilters)
            && !ShootFilters.anySelected(categoryFilters)
            && filterText.isNullOrBlank()
        ) {
            return true
        }

        // The text is split on ",", the full-width comma or "|". A plane matches if any term is a
        // case-insensitive prefix of its callsign, registration, type, description, squawk or hex.
        // Example: "ua, n1" matches callsign "UAL12" and registration "N123".
        val matchesText = filterText?.takeIf { !it.isBlank() }?.let { text ->
            text.split(Regex("[,，|]")).map { it.trim() }
                .filter { it.isNotBlank() }
                .any { term ->
                    aircraft.flight?.startsWith(term, ignoreCase = true) == true
                            || aircraft.registration?.startsWith(term, ignoreCase = true) == true
                            || aircraft.aircraftType?.startsWith(term, ignoreCase = true) == true
                            || aircraft.description?.startsWith(term, ignoreCase = true) == true
                            || aircraft.squawk?.startsWith(term, ignoreCase = true) == true
                            || aircraft.hex.startsWith(term, ignoreCase = true)
                }
        } ?: true

        // The category comes from the aircraft, or from AircraftLabelMapper's label categories
        // when the aircraft has none; if neither gives one, no selected group matches.
        val matchesCategory = if (!ShootFilters.anySelected(categoryFilters)) {
            true
        } else {
            val category = aircraft.category?.takeIf { it.isNotBlank() }
                ?: AircraftLabelMapper.findLabel(aircraft)?.let { AircraftLabelMapper.getLabelCategories()[it] }

            // The plane passes if any selected flag's group contains its category. Flag 0 covers
            // A1, B1 and B4; 1 covers A2; 2 covers A3 and A4; 3 covers A5; 4 covers A6 and B7; 5
            // covers A7.
            !((!categoryFilters[0] || category != "A1" && category != "B1" && category != "B4") &&
            (!categoryFilters[1] || category != "A2") &&
            (!categoryFilters[2] || category != "A3" && category != "A4") &&
            (!categoryFilters[3] || category != "A5") &&
            (!categoryFilters[4] || category != "A6" && category != "B7") &&
            (!categoryFilters[5] || category != "A7"))
        }

        val matchesAltitude = if (!ShootFilters.anySelected(altitudeFilters)) {
            true
        } else {
            // Geometric altitude is preferred over barometric altitude, and a plane with neither,
            // or with a non-Double value, passes.
            val altitude = aircraft.altitudeGeom ?: aircraft.altitudeBaro
            if (altitude != null && altitude is Double) {
                // Feet to metres; example: 10,000 ft × 0.3048 = 3048 m, which falls in band 2
                // (3000 to 8000 m).
                val altitudeMeters = altitude * 0.3048
                // Both ends of each band are inclusive, so exactly 1000 m passes if band 0 or band
                // 1 is selected.
                !((!altitudeFilters[0] || !(altitudeMeters <= 1000.0))
                            && (!altitudeFilters[1] || !(altitudeMeters >= 1000.0) || !(altitudeMeters <= 3000.0))
                            && (!altitudeFilters[2] || !(altitudeMeters >= 3000.0) || !(altitudeMeters <= 8000.0))
                            && (!altitudeFilters[3] || !(altitudeMeters >= 8000.0) || !(altitudeMeters <= 14000.0))
                            && (!altitudeFilters[4] || !(altitudeMeters >= 14000.0)))
            } else {
                true
            }
        }

        return matchesCategory && matchesAltitude && matchesText
    }

    /**
     * Gets the adjusted elevation for the location once and processes a copy of filteredAircraft.
     * The copy keeps the loop from seeing a list that is reassigned meanwhile. Empty or null lists
     * are skipped.
     */
    private fun updateTrackRadiusFor(location: LatLng2) {
        val tilt = ElevationService.getAdjustedElevation(location)
        filteredAircraft?.takeIf { it.isNotEmpty() }?.let { list ->
            processPlanes(location, tilt, list.toList())
        }
    }

    /**
     * One time and one sun and moon state are computed per batch, so every aircraft in a response
     * is measured against the same sky.
     */
    private fun processPlanes(location: LatLng2, tilt: Double, aircraft: List<Aircraft>) {
        val shootTime = TimeState.calendar().timeInMillis
        val sunState = TileInfoProvider.positionsAt(location, shootTime)

        // The selected aircraft is updated first and from the full aircraftList, so it is tracked
        // even when the filters would hide it.
        val selected = findSelectedAircraft()

        selected?.let { trackedAircraft ->
            updateAircraftState(trackedAircraft, location, tilt, sunState)
        }

        // The selected aircraft is left out here so it is not updated twice in one batch.
        aircraft.filter { currentAircraft ->
            selected == null || currentAircraft != selected
        }
            .forEach { trackedAircraft ->
                updateAircraftState(trackedAircraft, location, tilt, sunState)
            }
    }

    /**
     * Returns true only in alert mode when checkAlert raises an alert. Every early false return
     * leaves the aircraft's earlier state in place.
     */
    private fun updateAircraftState(aircraft: Aircraft, location: LatLng2, pitch: Double, sunState: SunPosition): Boolean {
        // The entry is created before the validity checks, so an aircraft with missing position or
        // speed still gets an empty track in the map.
        val state = aircraftStates.getOrPut(aircraft.hex) {
            AirplaneTrack(aircraft.hex).apply {
                label = aircraft.flight?.trim() ?: aircraft.hex
                category = aircraft.category
            }
        }

        val recordTime = timestampMillis ?: return false

        val latitude = aircraft.latitude ?: return false
        val longitude = aircraft.longitude ?: return false
        val speed = aircraft.groundSpeed ?: return false
        val track = aircraft.track ?: return false
        if (aircraft.altitudeGeom !is Double && aircraft.altitudeBaro !is Double) return false
        // The geometric climb rate is preferred over the barometric one; an aircraft with neither
        // is skipped.
        val verticalRate = aircraft.geomRate ?: aircraft.baroRate ?: return false
        val altitude = aircraft.altitudeGeom ?: aircraft.altitudeBaro!!

        // A gap of more than 10,000 ms since the last stored point starts a new track, so old
        // positions are not joined to new ones.
        if (state.points.isNotEmpty()) {
            val elapsedMillis = recordTime - state.points.last().time
            if (elapsedMillis > 10000.0) {
                state.points.clear()
            }
        }

        // Altitude goes from feet to metres, and the time is the response timestamp in
        // milliseconds as a Double.
        state.points.add(
            TrackPoint(
                latitude,
                longitude,
                (altitude as Double) * 0.3048,
                recordTime.toDouble()
            )
        )

        state.track = track

        // One point is removed per update, so a non-selected track already longer than 30 shrinks
        // by one each call rather than at once. Example: a deselected track of 40 points reaches
        // 30 only after ten more updates.
        if (state.points.size > 30 && state.hex != selectedHex) {
            state.points.removeAt(0)
        }

        if (speed is Double) {
            state.predictedPoints =
                TrajectoryPredictor.predictPath(
                    latitude,
                    longitude,
                    speed,
                    track,
                    (altitude as Number).toDouble(),
                    verticalRate.toDouble(),
                    altitudeTrailFor(aircraft),
                    zoneFor(aircraft)
                )

            // Projection into sky angles is done only when the overlay is shown or this aircraft
            // is selected. Other aircraft keep whatever projected points they had before.
            if (MainActivity.isOverlayActive() || selectedHex != null && selectedHex == state.hex) {
                val mainTrackPoints = FlightState.buildPoints(
                    state.predictedPoints!!,
                    location,
                    pitch,
                    recordTime
                )
                state.projectedPoints = mainTrackPoints

                // Returns the current, previous and next sky positions; null, or an array of
                // another size, leaves the stored positions unchanged.
                val mainSegments = interpolateTrackPoints(
                    elapsedTimeNow = TimeState.liveTime(),
                    currentPositions = state.projectedPoints,
                    mainTrackPoints = state.predictedPoints!!,
                    lastUpdateTime = recordTime,
                    location = location,
                    pitch = pitch
                )
                if (mainSegments != null && mainSegments.size == 3) {
                    state.currentPosition = mainSegments[0]
                    state.previousPosition = mainSegments[1]
                    state.nextPosition = mainSegments[2]
                }

                // With the overlay shown and dataSourceIndex 1, the same path is projected a
                // second time from the overlay's scene position into the relay fields.
                if (MainActivity.isOverlayActive() && dataSourceIndex == 1) {
                    val relayLocation = OverlayState.getScenePosition()
                    if (relayLocation != null) {
                        val relayTilt = ElevationService.getAdjustedElevation(relayLocation)

                        val atTrackPoints = FlightState.buildPoints(
                            state.predictedPoints!!,
                            relayLocation,
                            relayTilt,
                            recordTime
                        )
                        state.relayProjectedPoints = atTrackPoints

                        val atSegments = interpolateTrackPoints(
                            elapsedTimeNow = TimeState.liveTime(),
                            currentPositions = state.relayProjectedPoints,
                            mainTrackPoints = state.predictedPoints!!,
                            lastUpdateTime = recordTime,
                            location = relayLocation,
                            pitch = relayTilt
                        )
                        if (atSegments != null && atSegments.size == 3) {
                            state.relayCurrentPosition = atSegments[0]
                            state.relayPreviousPosition = atSegments[1]
                            state.relayNextPosition = atSegments[2]
                        }
                    }
                }
            }
        }

        // Moon illumination and phase are copied on every valid update, whatever the sources or
        // altitudes.
        state.moonIllumination = sunState.illumination
        state.moonPhase = sunState.phase

        val altitudeAngle = sunState.sunAltitude
        // Sun transit work runs only when the sun is above -0.83 degrees and source 0 is enabled;
        // otherwise every sun field is cleared.
        if (altitudeAngle > -0.83 && enabledSources.contains(0)) {
            state.sunTransit = TrackAlgorithms.buildTransit(
                recordTime,
                state.predictedPoints,
                0,
                true,
                { ll, millis, type -> TileInfoProvider.getTileData(ll, millis, type) }
            )

            // Only the selected aircraft gets a sun distance and approach; the others have them
            // cleared. When there are no projected points, the previous values stay.
            state.projectedPoints?.let { positions ->
                if (selectedHex != null && state.hex == selectedHex) {
                    val dofLineDist = if (sunState.sunAltitude > -0.83) {
                        lineDistance(
                            path = positions,
                            target = AltAz(sunState.sunAltitude, sunState.sunAzimuth)
                        )
                    } else null
                    state.sunDistance = dofLineDist

                    val pathInfo = state.sunTransit
                    if (pathInfo != null) {
                        state.sunApproach = TrackAlgorithms.findNearestTransitPoint(location, pathInfo, -1.0)?.second
                    }
                } else {
                    state.sunDistance = null
                    state.sunApproach = null
                }
            }
        } else {
            state.sunTransit = null
            state.sunDistance = null
            state.sunApproach = null
            state.sunTransitStart = null
            state.sunTransitEnd = null
        }

        val moonAltitude = sunState.moonAltitude
        // Same pattern as the sun, with source 1 and the moon's altitude and azimuth; here a
        // missing moon transit also clears moonApproach.
        if (moonAltitude > -0.83 && enabledSources.contains(1)) {
            state.moonTransit = TrackAlgorithms.buildTransit(
                recordTime,
                state.predictedPoints,
                1,
                true,
                { ll, millis, type -> TileInfoProvider.getTileData(ll, millis, type) }
            )

            state.projectedPoints?.let { positions ->
                if (selectedHex != null && state.hex == selectedHex) {
                    val dofLineDist = if (sunState.moonAltitude > -0.83) {
                        lineDistance(
                            path = positions,
                            target = AltAz(sunState.moonAltitude, sunState.moonAzimuth)
                        )
                    } else null
                    state.moonDistance = dofLineDist

                    val pathInfo = state.moonTransit
                    if (pathInfo != null) {
                        state.moonApproach = TrackAlgorithms.findNearestTransitPoint(location, pathInfo, -1.0)?.second
                    } else {
                        state.moonApproach = null
                    }
                } else {
                    state.moonApproach = null
                    state.moonDistance = null
                }
            }
        } else {
            state.moonTransit = null
            state.moonApproach = null
            state.moonDistance = null
        }

        val sunMoonDofLineDist = state.sunDistance
        val moonLineDist = state.moonDistance
        // Takes the smaller of the sun and moon values, or whichever one exists. Example: sun 2.5
        // and moon 1.0 give 1.0; sun 2.5 and moon null give 2.5; both null give null.
        val combLineDist = if (sunMoonDofLineDist != null && moonLineDist != null) {
            min(sunMoonDofLineDist, moonLineDist)
        } else {
            sunMoonDofLineDist ?: moonLineDist
        }
        state.closestDistance = combLineDist

        val sunMoonDofDof = state.sunApproach
        val moonDof = state.moonApproach
        val combDof = if (sunMoonDofDof != null && moonDof != null) {
            min(sunMoonDofDof, moonDof)
        } else {
            sunMoonDofDof ?: moonDof
        }
        state.closestApproach = combDof


        // Alerts are checked only in alert mode, after every distance field has been refreshed.
        return if (alertMode) {
            checkAlert(state)
        } else false
    }

    /**
     * Finds where the aircraft is now along its predicted path. The path times are seconds after
     * lastUpdateTime. Returns the current, previous and next positions in sky angles, or null
     * outside the path's time span. It also returns null when either list or the current time is
     * missing, or when there are fewer than two predicted points.
     */
    private fun interpolateTrackPoints(
        elapsedTimeNow: Long?,
        currentPositions: List<AltAz>?,
        mainTrackPoints: List<TrackPoint>,
        lastUpdateTime: Long,
        location: LatLng2,
        pitch: Double
    ): Array<AltAz>? {
        if (currentPositions != null) {
            if (elapsedTimeNow != null) {
                if (mainTrackPoints.size >= 2) {
                    // trackEndTime converts the last point's offset to milliseconds and adds it to
                    // the update time. Example: offset 60 s and update 1,000,000 ms give 1,060,000
                    // ms.
                    val lastOffset = mainTrackPoints.last().time
                    val timeSinceLastUpdate = (elapsedTimeNow - lastUpdateTime) / 1000.0
                    val trackEndTime = (lastOffset * 1000.0).toLong() + lastUpdateTime

                    // Only within the span covered by the predicted points
                    if (elapsedTimeNow in lastUpdateTime..trackEndTime) {
                        // Each point's offset in milliseconds is compared with the milliseconds
                        // elapsed since the update. A non-negative result is an exact hit, and a
                        // negative result encodes where the current time falls between points.
                        val nearestIndex = mainTrackPoints.binarySearch {
                            (it.time * 1000.0).toLong().compareTo(elapsedTimeNow - lastUpdateTime)
                        }

                        // On an exact hit, the hit point is returned first, followed by that point
                        // and the one after it. At the last index, the pair is the previous point
                        // and the hit point instead.
                        if (nearestIndex in 0..<mainTrackPoints.size) {
                            val interpolatedPosition = if (nearestIndex == currentPositions.size - 1) {
                                currentPositions[nearestIndex]
                            } else {
                                currentPositions[nearestIndex + 1]
                            }

                            val interpolatedPrevPosition = if (nearestIndex == currentPositions.size - 1) {
                                currentPositions[nearestIndex - 1]
                            } else {
                                currentPositions[nearestIndex]
                            }

                            return arrayOf(
                                currentPositions[nearestIndex],
                                interpolatedPrevPosition,
                                interpolatedPosition
                            )
                        }

                        // Between two predicted points: interpolate the position at the current time
                        else if (nearestIndex < -1) {
                            // binarySearch returns -(insertionPoint) - 1, so i is insertionPoint +
                            // 1. The points at i - 2 and i - 1 therefore bracket the current time.
                            // Example: offsets 0, 5 and 10 s with 7 s elapsed give -3, so i = 3
                            // and the 5 s and 10 s points are used. A result of -1, before the
                            // first point, returns null.
                            val i = -nearestIndex

                            if (i - 1 >= 0 && i - 1 < mainTrackPoints.size) {
                                val secondLastTrkPt = mainTrackPoints[i - 2]
                                val lastTrkPt = mainTrackPoints[i - 1]

                                // The position is interpolated between the two bracketing points
                                // at the seconds since the last update.
                                val nextTrkPt = TrackAlgorithms.interpolatePoint(
                                    secondLastTrkPt,
                                    lastTrkPt,
                                    timeSinceLastUpdate
                                )

                                val distance = GeoMath.haversineDistance(
                                    location,
                                    pitch,
                                    LatLng2(nextTrkPt.latitude, nextTrkPt.longitude),
                                    nextTrkPt.altitude
                                )

                                // apparent size of the plane at that distance
                                val elevationAngle = AngleUtils.toDegrees(
                                    atan2(FlightState.airplaneLength / 2, distance)
                                )

                                val nextTime = (lastUpdateTime + nextTrkPt.time * 1000.0).toLong()

                                // The horizon check uses the interpolated point's absolute time;
                                // the result is carried as 1 or 0 in the returned AltAz.
                                val onTrack = SkySettings.isAboveHorizon(
                                    nextTrkPt.latitude,
                                    nextTrkPt.longitude,
                                    nextTrkPt.altitude,
                                    nextTime
                                )

                                val position = GeoMath.lookAngles(
                                    location,
                                    pitch,
                                    LatLng2(
                                        nextTrkPt.latitude,
                                        nextTrkPt.longitude
                                    ), nextTrkPt.altitude
                                )

                                // The first entry is the freshly computed position, and the other
                                // two are the projected points that bracket it.
                                return arrayOf(
                                    AltAz(position.altitude, position.azimuth, if (onTrack) 1 else 0, elevationAngle),
                                    currentPositions[i - 2],
                                    currentPositions[i - 1]
                                )
                            }
                        }
                    }
                }
            }
        }

        return null
    }

    /**
     * The smallest angular gap between the target and any segment of the path; a path with fewer
     * than two points returns Double.MAX_VALUE.
     */
    private fun lineDistance(path: List<AltAz>, target: AltAz): Double {
        var minDistance = Double.MAX_VALUE

        for (i in 0 until path.size - 1) {
            val start = path[i]
            val end = path[i + 1]

            minDistance = min(minDistance, segmentMinDistance(start, end, target))
        }

        return minDistance
    }

    /**
     * Samples the segment at 101 evenly spaced points, t = 0, 0.01 … 1, and keeps the smallest
     * gap. This gives an approximation whose accuracy depends on the segment's length.
     */
    private fun segmentMinDistance(start: AltAz, end: AltAz, target: AltAz): Double {
        var minDistance = Double.MAX_VALUE

        for (count in 0..100) {
            val point = interpolateLatLng(start, end, count / 100.0)
            val distance = distanceToTarget(target, point)
            minDistance = min(minDistance, distance)
        }

        return minDistance
    }

    /**
     * Interpolates altitude linearly and azimuth along the shorter way round. Example: 350 to 10
     * degrees gives a difference of -340, wrapped to +20; at t = 0.5 that is 360, returned as 0.
     */
    private fun interpolateLatLng(start: AltAz, end: AltAz, t: Double): AltAz {
        val latDiff = end.altitude - start.altitude
        var lngDiff = end.azimuth - start.azimuth

        if (lngDiff > 180.0) lngDiff -= 360.0
        if (lngDiff < -180.0) lngDiff += 360.0

        val lat = start.altitude + latDiff * t
        val lng = start.azimuth + lngDiff * t

        return AltAz(lat, (lng + 360.0) % 360.0)
    }

    /**
     * The first parameter is the target passed in by segmentMinDistance and the second is the
     * sampled point. Azimuth and altitude of each are handed to angularDistance in that order.
     */
    private fun distanceToTarget(point: AltAz, target: AltAz): Double {
        return DepthOfFieldCalculator.angularDistance(
            target.azimuth,
            target.altitude,
            point.azimuth,
            point.altitude
        )
    }

    /**
     * Looks for a predicted transit near the current location. If it finds one, it selects the
     * aircraft, points the view at the body and posts a notification that depends on the time
     * left. Returns true whenever an approach is found, even when no notification is posted.
     */
    private fun checkAlert(state: AirplaneTrack): Boolean {
        val location = currentLocation()
        var source = -1
        val lastPoint = location?.let { state.points.lastOrNull() }
        // Example of the widened radius: 10,000 m × tan(0.516°) ≈ 10,000 × 0.0090 ≈ 90, which is
        // then added to alertRadius.
        val approach = if (location != null && lastPoint != null) {
            // alert radius widened by the distance covered by an angle of 0.516 degrees
            val radius = GeoMath.haversineDistance(location, 0.0, lastPoint, lastPoint.altitude) *
                tan(AngleUtils.toRadians(0.516)) + alertRadius
            val sunTransit = state.sunTransit
            // The sun is tried first. The moon is searched, and source becomes 1, only when the
            // sun search found nothing and a moon transit exists.
            val sunApproach = if (sunTransit != null) {
                source = 0
                TrackAlgorithms.findNearestTransitPoint(location, sunTransit, radius)
            } else null
            val moonTransit = state.moonTransit
            if (sunApproach == null && moonTransit != null) {
                source = 1
                TrackAlgorithms.findNearestTransitPoint(location, moonTransit, radius)
            } else sunApproach
        } else null

        if (approach != null) {
            val transitTime = approach.first
            val hex = state.hex
            // Selecting the aircraft also clears its origin and destination and may start a flight
            // lookup, as setSelectedHex does.
            setSelectedHex(state.hex)
            alertShown = true
            val skyState = TileInfoProvider.positionsAt(location!!, TimeState.calendar().timeInMillis)
            // Points the view at the chosen body's altitude and azimuth, offset by 22 degrees for
            // sources 2 and 3. The heading angle is 180 minus the angle difference between that
            // azimuth and the aircraft's track; it is null when the track is unknown.
            val headingAngle: Double? = when (source) {
                0 -> {
                    MainActivity.currentActivity().setViewElevation(skyState.sunAltitude)
                    MainActivity.currentActivity().setViewAzimuth(skyState.sunAzimuth)
                    val track = state.track
                    if (track != null) {
                        180 - DepthOfFieldCalculator.angleDifference(skyState.sunAzimuth, track, true)
                    } else null
                }
                1 -> {
                    MainActivity.currentActivity().setViewElevation(skyState.moonAltitude)
                    MainActivity.currentActivity().setViewAzimuth(skyState.moonAzimuth)
                    val track = state.track
                    if (track != null) {
                        180 - DepthOfFieldCalculator.angleDifference(skyState.moonAzimuth, track, true)
                    } else null
                }
                2 -> {
                    MainActivity.currentActivity().setViewElevation(skyState.sunAltitude)
                    MainActivity.currentActivity().setViewAzimuth(skyState.sunAzimuth - 22.0)
                    val track = state.track
                    if (track != null) {
                        180 - DepthOfFieldCalculator.angleDifference(skyState.sunAzimuth - 22.0, track, true)
                    } else null
                }
                3 -> {
                    MainActivity.currentActivity().setViewElevation(skyState.sunAltitude)
                    MainActivity.currentActivity().setViewAzimuth(skyState.sunAzimuth + 22.0)
                    val track = state.track
                    if (track != null) {
                        180 - DepthOfFieldCalculator.angleDifference(skyState.sunAzimuth + 22.0, track, true)
                    } else null
                }
                else -> null
            }

            val transitText = when (source) {
                0 -> R.string.text_solar_transit
                1 -> R.string.text_lunar_transit
                2 -> R.string.text_left_sundogs
                3 -> R.string.text_right_sundogs
                4 -> R.string.text_rainbow
                else -> R.string.text_solar_transit
            }

            // Seconds from now until the predicted transit time; transitTime!! throws if the
            // approach carries no time.
            val seconds = (transitTime!!.time - TimeState.calendar().timeInMillis) / 1000.0
            val title = DateFormatter.formatDateTimeSeconds(MainActivity.currentActivity(), TimeState.calendar()).toString()
            // headingAngle!! throws when the track is null or source matched no branch. Below 45
            // degrees reads as head-on, above 135 as tail-on, and anything between as lateral; for
            // example, 90 is lateral.
            val angle = headingAngle!!
            val orientation = MainActivity.currentActivity().getString(
                if (angle < 45.0) R.string.text_airplane_headon
                else if (angle > 135.0) R.string.text_airplane_tailon
                else R.string.text_airplane_lateral
            )
            val separator = MainActivity.currentActivity().getString(R.string.separator_space)
            val detail = orientation + separator + StringUtils.formatDecimal(angle, 0)

            // More than 10 s ahead posts level 0 with one vibration. 5 to 10 s posts level 1 with
            // two vibrations. 0 to 5 s posts level 2 with one vibration. A transit already past
            // posts nothing. Every stage of one aircraft uses the same id, hex.hashCode().
            if (seconds > 10.0) {
                val summary = MessageFormat.format(
                    MainActivity.currentActivity().getString(R.string.notification_airplane_transit),
                    MainActivity.currentActivity().getString(transitText),
                    state.label,
                    StringUtils.formatDuration(seconds)
                )
                val message = MessageFormat.format(
                    MainActivity.currentActivity().getString(R.string.concat_bracket),
                    summary,
                    detail
                )
                NotificationHelper.showAlert(message, title, 0, hex.hashCode())
                CoroutineScope(Dispatchers.IO).launch {
                    DeviceHelper.vibrate(MainActivity.currentActivity())
                }
            } else if (5.0 <= seconds && seconds <= 10.0) {
                val summary = MessageFormat.format(
                    MainActivity.currentActivity().getString(R.string.notification_airplane_transit_confirm),
                    MainActivity.currentActivity().getString(transitText),
                    state.label,
                    StringUtils.formatDuration(seconds)
                )
                val message = MessageFormat.format(
                    MainActivity.currentActivity().getString(R.string.concat_bracket),
                    summary,
                    detail
                )
                NotificationHelper.showAlert(message, title, 1, hex.hashCode())
                CoroutineScope(Dispatchers.IO).launch {
                    DeviceHelper.vibrate(MainActivity.currentActivity())
                    DeviceHelper.vibrate(MainActivity.currentActivity())
                }
            } else if (0.0 <= seconds && seconds <= 5.0) {
                val summary = MessageFormat.format(
                    MainActivity.currentActivity().getString(R.string.notification_airplane_transit_success),
                    MainActivity.currentActivity().getString(transitText),
                    state.label
                )
                val message = MessageFormat.format(
                    MainActivity.currentActivity().getString(R.string.concat_bracket),
                    summary,
                    detail
                )
                NotificationHelper.showAlert(message, title, 2, hex.hashCode())
                CoroutineScope(Dispatchers.IO).launch {
                    DeviceHelper.vibrate(MainActivity.currentActivity())
                }
            }
            return true
        }

        // When this aircraft was selected by an alert and no longer has an approach, the selection
        // is dropped. Selections made by the user, while alertShown is false, are kept.
        if (selectedHex == state.hex && alertShown) {
            setSelectedHex(null)
            alertShown = false
        }
        return false
    }

    /**
     * Runs only with a network connection. The search runs on the IO dispatcher, and its callback
     * keeps the first result that has a scheduled origin or destination. Origin, destination,
     * flight number and route are stored, then the panel is refreshed on the main thread.
     */
    private fun fetchFlightSearchFor(flight: String) {
        if (DeviceHelper.isNetworkAvailable(MainActivity.currentActivity())) {
            val searchClient = FlightSearchClient()
            MainActivity.currentActivity().lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    val url = MainActivity.currentActivity().getString(R.string.url_flightradar24_flight_api)
                    searchClient.searchFlights(url, flight) { response ->
                        if (response != null && response.results.isNotEmpty()) {
                            // Results with neither a scheduled origin nor a scheduled destination
                            // are skipped; when all of them lack both, nothing changes.
                            val result = response.results.firstOrNull {
                                !it.detail.scheduledFrom.isNullOrBlank() || !it.detail.scheduledTo.isNullOrBlank()
                            }
                            if (result != null) {
                                setFlightOrigin(result.detail.scheduledFrom)
                                setFlightDestination(result.detail.scheduledTo)
                                flightNumber = result.detail.flight
                                flightRoute = result.detail.route
                                MainActivity.currentActivity().lifecycleScope.launch(Dispatchers.Main) {
                                    MainActivity.currentActivity().airplanePanel()!!.refresh()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Alert mode uses the custom location when dataSourceIndex is 1 and one is set, and otherwise
     * the overlay's scene position. Outside alert mode, the camera position is used.
     */
    fun currentLocation(): LatLng2? = if (alertMode) {
        if (dataSourceIndex == 1) {
            customLocation ?: OverlayState.getScenePosition()
        } else OverlayState.getScenePosition()
    } else {
        OverlayState.getCameraPosition()
    }

    /**
     * Returns null for null, blank or "*" text. Otherwise it splits on "," or the full-width comma
     * and trims each piece; for example, " JFK, LGA " gives {"JFK","LGA"}. Empty pieces are kept,
     * so "JFK," also contains "".
     */
    private fun parseCommaList(text: String?): Set<String>? = text
        ?.takeIf { it.isNotBlank() && it != "*" }
        ?.split(Regex("[,，]"))
        ?.map { it.trim() }
        ?.toSet()

    /** The route filter text (setting airportFilters) the route filters are parsed from. */
    var flight: String? = null
}
