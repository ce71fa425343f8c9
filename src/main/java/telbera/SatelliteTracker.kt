/*
 * Keeps the app-wide satellite state: the element group on show, the chosen satellite's element
 * set, its predicted passes and the transit search against the sun, moon or a star. loadGroup
 * either selects a group whose file is already stored or starts SatelliteFetchTask. That task
 * downloads the group from CelesTrak, or builds Starlink stacks from launch records, and on
 * success writes the file, selects the group and runs the caller's callback. updateForPosition
 * turns the chosen element set into the pass list's row maps and marks each pass visible or not by
 * sampling sun altitudes. buildPassSelection, focusPass and observedTransit sample the same
 * element set more finely to find where and when it crosses a body. Any function that reads
 * tleLines with a non-null assertion needs a satellite chosen first.
 */
package telbera

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import app.datetime.HttpBytes
import app.datetime.ToastHelper
import app.dof.TimeUtils
import app.satellite.SatelliteDataStore
import passes.PassKeys
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.ProgressTask
import com.dorvodor.photographertools.common.PlanItApp as App
import com.dorvodor.photographertools.common.R.id as ViewIds
import com.dorvodor.photographertools.common.list.SatellitesListActivity
import launches.fetchLaunches
import orbit.SkyObject
import com.github.amsacode.predict4java.GroundStationPosition
import com.github.amsacode.predict4java.SatPos
import com.github.amsacode.predict4java.SatelliteFactory
import com.github.amsacode.predict4java.TLE
import java.util.Date
import app.astro.ResultKeys
import app.dof.DepthOfFieldCalculator
import celestial.CelestialPosition
import com.dorvodor.photographertools.common.TileInfoProvider
import com.github.amsacode.predict4java.PassPredictor
import geo.LatLng2
import geo.TrackPoint
import orbit.PassTimes
import columns.ColumnKeys
import com.dorvodor.photographertools.common.StringResourceIds as Strings

/**
 * A single shared instance whose vars are read and written by the fetch task, the pass list, the
 * transit page and the map.
 */
object SatelliteTracker {

    private val TAG = "SatelliteData"
    /**
     * Set to true after a fetch that ends in an error or an HTML page, and back to false after a
     * fetch that is stored.
     */
    var autoRefresh = false
    /**
     * Changed only by loadGroup and selectGroup; showFetchResult compares it with the task's
     * group, so a download for a group the user has since left is not stored.
     */
    var defaultGroup: String = "recommended"
        private set
    /**
     * Filled by fetchSatelliteTles with keys such as "G6-12 STACK" and kept in the preferences as
     * JSON by savePreferencesFor each time a stack is added.
     */
    val starlinkGroups = mutableMapOf<String, String>() // {Gxx STACK: DESIGNATOR}
    /**
     * dispersedEntries, satelliteTimes and stackTles use the same stack names as starlinkGroups:
     * the computePassInfo result, the launch time and the full element lines of each stack.
     */
    var dispersedEntries = mutableMapOf<String, Any>()
    var satelliteTimes = mutableMapOf<String, Any?>()
    var stackTles: MutableMap<String, Array<String>> = mutableMapOf()
    /**
     * Holds the running transit search. attachView replaces it and hideLoadingIndicator clears it,
     * and hasOverlay reports whether it is set.
     */
    var mapOverlay: ProgressTask<*, *>? = null

    /** The chosen satellite: its name and its element set (name line and the two TLE lines). */
    var satelliteName: String? = null
    /**
     * getStateAt, buildPassSelection and observedTransit read this with a non-null assertion, so
     * it must be set before they run; updateForPosition instead checks for three lines and uses
     * only the first three.
     */
    var tleLines: Array<String>? = null

    /** The positions along the focused pass, in time order; null while no pass is focused. */
    var passPositions: List<SatPos>? = null

    /**
     * The elements of the group shown, three lines a satellite (name line, line 1, line 2), as
     * its file holds them; empty while there is no file.
     */
    fun loadGroupNames(): List<String> =
        SatelliteDataStore.readFile(App.app, defaultGroup)?.split("\n")?.map { it.trimEnd() }?.filter { it.isNotBlank() }
            ?: emptyList()

    /**
     * Shows [groupName]. Its elements are downloaded when it has no file yet or [forceRefresh] is
     * set (the custom group is never downloaded); otherwise [onComplete] runs at once.
     */
    fun loadGroup(context: Context, groupName: String, forceRefresh: Boolean, onComplete: (() -> Unit)? = null) {
        // Set before either branch, so the group counts as current even when selectGroup later
        // declines to save it or the download fails.
        defaultGroup = groupName
        // "custom" is always taken from its stored file. Any other group is downloaded when
        // forceRefresh is set or no file exists yet.
        if (groupName == "custom" || (!forceRefresh && SatelliteDataStore.hasSatelliteFile(context, groupName))) {
            // The Boolean from selectGroup is not used here; the callback runs whether or not the
            // group was saved to the preferences.
            selectGroup(context, groupName)
            onComplete?.invoke()
        } else {
            // The progress bar is shown only when the caller is the satellites list; other
            // contexts get no indicator.
            if (context is SatellitesListActivity) {
                context.findViewById<ProgressBar>(ViewIds.loading_progress_bar)?.visibility = View.VISIBLE
            }
            // groupName becomes params[0] of fetchTleData. onComplete reaches the task and runs
            // only after a result is stored.
            SatelliteFetchTask(forceRefresh, context, groupName, onComplete).execute(groupName)
        }
    }

    /** Where the chosen satellite stands for the observer at [timeMs] (SGP4/SDP4). */
    fun getStateAt(observer: GroundStationPosition, timeMs: Long): SatPos =
        SatelliteFactory.createSatellite(TLE(tleLines!!)).getPosition(observer, Date(timeMs))

    /**
     * Saves the group as the selection only when it is a Starlink group, a GOES suite, an
     * atmospheric sounding group or a GNSS subgroup. Any other name returns false and leaves both
     * defaultGroup and the preferences unchanged.
     */
    fun selectGroup(context: Context, groupName: String?): Boolean {
        // A null name leaves through the elvis return before any check, giving false.
        if (!HttpBytes.STARLINK_GROUP_REGEX.matches(groupName ?: return false) &&
            !HttpBytes.GOES_SUITE_REGEX.matches(groupName) &&
            !SatelliteGroup.isAtmosphericSoundingGroup(groupName) &&
            !SatelliteGroup.isGnssSubgroup(groupName)
        ) {
            return false
        }
        defaultGroup = groupName
        // The preferences file is named after the package. apply() writes in the background, so a
        // read right after may still see the old value in the file.
        App.app.getSharedPreferences(App.app.packageName, Context.MODE_PRIVATE)
            .edit()
            .putString("sat_selected", groupName)
            .apply()
        return true
    }

    /** Keeps the Starlink stacks found (stack name to launch designator) in the preferences. */
    private fun savePreferencesFor() {
        // The whole map is written again each time, so the stored JSON always mirrors
        // starlinkGroups as it stands.
        App.app.getSharedPreferences(App.app.packageName, Context.MODE_PRIVATE)
            .edit()
            .putString("sat_starlink_groups", org.json.JSONObject(starlinkGroups as Map<*, *>).toString())
            .apply()
    }

    /**
     * One line of an RMS file: the object's id first and its RMS last, separated by commas or
     * blanks. A line with fewer than two fields gives null; a last field that is no number gives
     * a null RMS.
     */
    private fun parseRmsLine(line: String): Pair<String?, String?>? {
        // Runs of commas and whitespace count as one separator, so "25544, 1.2" and "25544 1.2"
        // both give ["25544", "1.2"]; any middle fields are ignored.
        val fields = line.trim().split(Regex("[,\\s]+"))
        // A blank line trims and splits to [""], which has one field and gives null.
        if (fields.size < 2) return null
        // "25544 abc" gives Pair("25544", null), because the last field is kept only when it
        // parses as a Double.
        return Pair(fields.first(), fields.last().takeIf { it.toDoubleOrNull() != null })
    }

    private fun filterStations(data: String): String {
        val str = ", STATION"
        val sb = StringBuilder()
        val lines = data.split("\n")
        for (i in lines.indices) {
            val line = lines[i]
            if (!line.contains(str)) {
                sb.append(line)
                sb.append("\n")
                continue
            }

            var j = i
            // Walks back at most 10 lines from the matching line. The matching line itself is
            // skipped because it contains the marker; the first earlier line without it is the one
            // removed.
            while (j >= i - 10 && j >= 0) {
                if (!lines[j].contains(str)) {
                    // Removes that line's length plus one for its newline from the end of the
                    // builder. This is that line only when every line between it and the matching
                    // line was itself a marker line that was never appended.
                    sb.setLength(sb.length - (lines[j].length + 1))
                    break
                }
                j--
            }
        }
        return sb.toString()
    }

    /**
     * Downloads one group off the main thread and handles the outcome afterwards; the constructor
     * arguments are copied into private fields for later use in onPostExecute.
     */
    class SatelliteFetchTask(
        forceRefresh: Boolean,
        context: Context,
        groupName: String,
        onComplete: (() -> Unit)?
    ) : ProgressTask<String?, String?>() {

        private val forceRefresh: Boolean = forceRefresh
        private val context: Context = context
        private val groupName: String = groupName
        private val onComplete: (() -> Unit)? = onComplete

        /**
         * The whole download, including the RMS side fetch, happens here; the returned text goes
         * unchanged to onPostExecute or onCancelled.
         */
        override suspend fun doInBackground(vararg params: String?): String? {
            return fetchTleData(params)
        }

        /**
         * On cancel only the indicator is hidden and mapOverlay cleared; nothing is written to a
         * file.
         */
        override fun onCancelled(result: String?) {
            hideLoadingIndicator(result)
        }

        override fun onPostExecute(result: String?) {
            showFetchResult(result)
        }

        /**
         * Builds a three-line-per-object element text for Starlink launches. A launch-list error
         * returns "Error: …", which showFetchResult turns into a toast; when no launch list comes
         * back, the result is "".
         */
        private suspend fun fetchSatelliteTles(lastNDays: Int, nextNDays: Int, forceRefresh: Boolean): String {
            val (error, launches) = fetchLaunches(lastNDays, nextNDays, forceRefresh)
            // Keeps launches whose name contains "Starlink Group". Each becomes (text after "Group
            // ", designator, launch time), with the literal "null" designator turned into null;
            // distinct() then drops repeated triples.
            return if (error != null) "Error: " + error else launches?.filter { it.name.contains("Starlink Group") }
                ?.map { Triple(it.name.substringAfter("Group "), if (it.launchDesignator == "null") null else {it.launchDesignator}, it.launchTime) }
                ?.distinct()?.let {
                    val result = StringBuilder()
                    // One shared SkyObject serves every launch; its pass field is overwritten for
                    // each stack found.
                    val skyObject = SkyObject()

                    // Add helper function to append TLE data
                    fun appendTle(tleParts: List<String>) {
                        result.apply {
                            // Strips the "STARLINK-" prefix from the name line, so "STARLINK-1234"
                            // is stored as "1234". Only the first three lines of the fetched data
                            // are used.
                            append(tleParts[0].removePrefix("STARLINK-").trim()).append("\n")
                            append(tleParts[1]).append("\n")
                            append(tleParts[2]).append("\n")
                        }
                    }

                    // Each launch takes one of three routes: its designator's own data, a
                    // supplemental Starlink group file when that data is missing or too short, or
                    // the supplemental file directly when there is no designator.
                    it.forEach { p ->
                        val designator = p.second
                        if (designator != null) {
                            // The "int-" prefix with the designator forms the query; results are
                            // cached under "int-cache", separately from the "tle-cache" group
                            // files.
                            val url = SatelliteDataStore.buildCelestrakUrl("int-" + designator)
                            // An HTML page or the "No SupGP data found" reply sends the launch to
                            // the supplemental route instead.
                            HttpBytes.fetchCachedOrRemote(context, url, "satellites", "int-cache", forceReload = forceRefresh)?.let { tleData ->
                                if (!tleData.startsWith("<!DOCTYPE") && tleData != "No SupGP data found") {
                                    // The result is logged, kept on skyObject and stored per stack
                                    // under dispersedEntries.
                                    val dispersionStatus = skyObject.computePassInfo(tleData, timeZone = TimeUtils.timeZone())
                                    Log.i(TAG, "Dispersion Status for ${p.first} ${designator}: \n${url}\n${dispersionStatus}")
                                    skyObject.pass = dispersionStatus
                                    val lines = tleData.split("\n")
                                    // At least a name line and two element lines are needed to
                                    // form a stack entry.
                                    if (lines.size >= 3) {
                                        // A launch named "Starlink Group 6-12" becomes "G6-12
                                        // STACK".
                                        val stackName = "G${p.first} STACK"
                                        starlinkGroups[stackName] = designator
                                        // stack targets
                                        val stackTleLines = lines.dropLastWhile { line -> line.isBlank() }
                                        // Trailing blank lines are dropped so the stored array
                                        // ends with an element line.
                                        stackTles[stackName] = stackTleLines.toTypedArray()
                                        satelliteTimes[stackName] = p.third
                                        dispersedEntries[stackName] = dispersionStatus

                                        savePreferencesFor()

                                        // The stack appears in the group text as one object: the
                                        // stack name followed by the first satellite's two element
                                        // lines.
                                        result.apply {
                                            append(stackName).append("\n")
                                            append(lines[1]).append("\n")
                                            append(lines[2]).append("\n")
                                        }
                                    } else {
                                        // check for supplemental tle
                                        val url = SatelliteDataStore.buildCelestrakUrl("sup-starlink-g" + p.first)
                                        // This route also treats an "Invalid query" reply as an
                                        // error; the other two supplemental routes check only for
                                        // an HTML page.
                                        HttpBytes.fetchCachedOrRemote(context, url, "satellites", "tle-cache", forceReload = forceRefresh)?.let { data ->
                                            if (data.startsWith("<!DOCTYPE") || data.startsWith("Invalid query")) {
                                                Log.i(TAG, "Error fetching TLE for ${data}")
                                            } else {
                                                val lines = data.split("\n")
                                                if (lines.size >= 3) {
                                                    appendTle(lines)
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // check for supplemental tle
                                    val url = SatelliteDataStore.buildCelestrakUrl("sup-starlink-g" + p.first)
                                    HttpBytes.fetchCachedOrRemote(context, url, "satellites", "tle-cache", forceReload = forceRefresh)?.let { data ->
                                        if (data.startsWith("<!DOCTYPE")) {
                                            Log.i(TAG, "Error fetching TLE for ${data}")
                                        } else {
                                            val lines = data.split("\n")
                                            if (lines.size >= 3) {
                                                appendTle(lines)
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // check for generic group tle
                            val url = SatelliteDataStore.buildCelestrakUrl("sup-starlink-g" + p.first)
                            HttpBytes.fetchCachedOrRemote(context, url, "satellites", "tle-cache", forceReload = forceRefresh)?.let { tleData ->
                                if (tleData.startsWith("<!DOCTYPE")) {
                                    Log.i(TAG, "Error fetching TLE for ${tleData}")
                                } else {
                                    val lines = tleData.split("\n")
                                    if (lines.size >= 3) {
                                        appendTle(lines)
                                    }
                                }
                            }
                        }
                    }
                    // Objects appear in the order of the distinct launches; launches that yield
                    // nothing add no lines.
                    result.toString()
                } ?: ""
        }

        /**
         * Returns the raw text for showFetchResult, which decides whether it is an error.
         */
        protected suspend fun fetchTleData(params: Array<out String?>): String? {
            val group = params[0]
            // Every group except "starlink-trains" is one cached download of its CelesTrak URL.
            var bytes = if (group != "starlink-trains") {
                val urlString = SatelliteDataStore.buildCelestrakUrl(params[0])
                HttpBytes.fetchCachedOrRemote(
                    context,
                    urlString,
                    "satellites",
                    "tle-cache",
                    forceReload = forceRefresh
                )
            } else {
                // Passes -10 as lastNDays and 5 as nextNDays to fetchLaunches.
                fetchSatelliteTles(-10, 5, forceRefresh = forceRefresh)
            }
            // The ISS and CSS supplemental groups also fetch an RMS file. Its failure is only
            // logged and does not change the returned text.
            if (group == "sup-iss" || group == "sup-css") {
                try {
                    val name = if (group == "sup-iss") "iss" else "css"
                    val url = SatelliteDataStore.celestrak + "/NORAD/elements/supplemental/$name.rms.txt"
                    val rmsData = HttpBytes.fetchCachedOrRemote(context, url, "satellites", "rms-cache", forceReload = forceRefresh)
                    // A missing reply or one starting with "Error: " leaves the stored RMS file as
                    // it was.
                    if (rmsData != null && !rmsData.startsWith("Error: ")) {
                        val lines = rmsData.trim().split("\n")
                        StringBuilder().run {
                            for (line in lines) {
                                // Lines that parseRmsLine rejects, or that have a null RMS, are
                                // skipped, so every written line is "id,rms".
                                val (id, rms) = parseRmsLine(line) ?: continue
                                id?.let { id ->
                                    rms?.let { rms ->
                                        append("$id,$rms\n")
                                    }
                                }
                            }
                            // The file name comes from the task's groupName without "sup-", so
                            // "sup-iss" writes "iss".
                            SatelliteDataStore.writeRmsFile(context, toString(), groupName.removePrefix("sup-"))
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error fetching RMS data: ${e.message}")
                }
            }
            return bytes
        }

        /**
         * GONE frees the progress bar's layout space, whereas showFetchResult uses INVISIBLE,
         * which keeps it.
         */
        private fun hideLoadingIndicator(result: String?) {
            if (context is SatellitesListActivity) {
                (context as SatellitesListActivity).findViewById<ProgressBar>(ViewIds.loading_progress_bar)?.visibility = View.GONE
            }
            mapOverlay = null
        }

        private fun showFetchResult(result: String?) {
            // A null result or a result for a group that is no longer current is ignored, though
            // the indicator is still hidden below.
            if (groupName == defaultGroup && result != null) {
                when {
                    // The checks run in order: an "Error: " prefix first, then a 403 text
                    // anywhere, then an HTML page; only text that passes all three is stored.
                    result.startsWith("Error: ") -> {
                        ToastHelper.showToast(context, result.removePrefix("Error: "))
                        autoRefresh = true
                    }

                    result.contains("403 - Forbidden: Access is denied.") -> {
                        ToastHelper.showToast(context,
                            StringUtils.extractErrorReason(result)
                        )
                        autoRefresh = true
                    }

                    result.startsWith("<!DOCTYPE") -> {
                        ToastHelper.showToast(context,
                            StringUtils.extractErrorReason(result)
                        )
                        autoRefresh = true
                    }

                    else -> {
                        // Only "recommended" is filtered by filterStations before it is stored.
                        val newData = if ("recommended" == groupName) {
                            filterStations(result)
                        } else result
                        SatelliteDataStore.writeFile(context, newData, groupName)
                        // The file is written before selection, so anything reading the selected
                        // group then sees the new text.
                        selectGroup(context, groupName)
                        // The callback runs only on success, after the file and selection are in
                        // place, and before the map refresh.
                        onComplete?.invoke()
                        MainActivity.getInstance().mapController?.refresh()
                        autoRefresh = false
                    }
                }
            }
            // Runs for every outcome, including ignored and failed results.
            if (context is SatellitesListActivity) {
                (context as SatellitesListActivity).findViewById<ProgressBar>(ViewIds.loading_progress_bar)?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Orders pass maps by the Double stored under PassKeys.getKey(). Each element must be a map
     * holding a Double there, or the casts throw.
     */
    class MapDoubleComparator : Comparator<Any?> {
        override fun compare(map0: Any?, map1: Any?): Int {
            return compareValues(
                (map0 as Map<*, *>)[PassKeys.getKey()] as Double,
                (map1 as Map<*, *>)[PassKeys.getKey()] as Double
            )
        }
    }

    /** Transit target: 0 sun and moon, 1 sun, 2 moon, 3 the selected star. */
    var target = 0

    /** Largest distance in km from the observer at which a transit path is kept. */
    var distance = 10

    /** The search distances the transit page offers, in km. */
    val distanceOptions = intArrayOf(1, 2, 5, 10, 20, 50, 100)

    /** Days searched ahead, one of [dayOptions] (the range_values_next_days choices). */
    var nextDays = 1
    /**
     * dayOptionIndex maps 7 to 3, and any value not offered, such as 5, to index 0 because indexOf
     * gives -1.
     */
    val dayOptions = intArrayOf(1, 2, 3, 7, 14, 30)

    fun dayOptionIndex(days: Int): Int = dayOptions.indexOf(days).coerceAtLeast(0)

    /** The satellite's apparent size in degrees; 0 while it is unknown. */
    var offsetAngle = 0.0

    /** The last transit search (TransitSearchTask) and the settings and place it ran with. */
    var passSelection: MapOptions? = null
    var cachedDistance = 0
    var cachedTarget = 0
    var cachedPosition: LatLng2? = null

    /** The observer the passes were computed for, and the passes (each map holds a PassTimes under ResultKeys.passKey). */
    var observerPosition: LatLng2? = null
    var passes: List<Map<String, Any?>>? = null

    /** The searches start at the app's time. */
    val currentTimeMillis: Long
        get() = privaro.TimeUtils.currentMillis()

    /**
     * The three track checks follow target: A for 0 and 1, B for 0 and 2, C only for 3.
     */
    fun wantsTrackA(): Boolean = target == 0 || target == 1
    fun wantsTrackB(): Boolean = target == 0 || target == 2
    fun wantsTrackC(): Boolean = target == 3

    /** A search is still running over the map. */
    fun hasOverlay(): Boolean = mapOverlay != null

    fun clearPassSelection() {
        passSelection = null
    }

    /** Starts a transit search for the page, over the map's visible region. */
    fun attachView(view: TransitSectionView) {
        // Any earlier search is cancelled first, so only one search task is kept in mapOverlay.
        mapOverlay?.cancel(true)
        // The visible region is null when there is no map view; the task receives it as is.
        mapOverlay = TransitSearchTask(view, MainActivity.mapView?.visibleRegion).execute()
    }

    /** The passes of the chosen satellite over [location] in the [nextDays] days from [timeMs]; none without a satellite. */
    fun updateForPosition(location: LatLng2, timeMs: Long) {
        // The place is remembered even when no satellite is chosen and the passes are cleared.
        cachedPosition = location
        val lines = tleLines
        if (lines == null || lines.size < 3) {
            passes = null
            return
        }
        // The observer is placed at altitude 0.
        val station = GroundStationPosition(location.latitude, location.longitude, 0.0)
        // The horizon spans nextDays × 24 hours from timeMs, for example 168 hours for 7 days.
        val predicted = PassPredictor(TLE(arrayOf(lines[0], lines[1], lines[2])), station)
            .getPasses(Date(timeMs), nextDays * 24, false)
        // A separate satellite is built to get the azimuth at culmination, converted from radians
        // to degrees; the start and end azimuths come from the pass itself.
        val satellite = SatelliteFactory.createSatellite(TLE(arrayOf(lines[0], lines[1], lines[2])))
        val context = App.resourceProvider
        // The same PassTimes is stored as both the pass and the id, and the start time also drives
        // the time column.
        passes = predicted.map { pass ->
            val culmination = satellite.getPosition(station, pass.tca)
            val times = PassTimes(pass.startTime.time, pass.tca.time, pass.endTime.time,
                pass.aosAzimuth.toDouble(), Math.toDegrees(culmination.azimuth), pass.losAzimuth.toDouble())
            // Runs the visibility sampling for each pass, so the cost grows with pass length.
            val visible = isVisible(satellite, station, location, times)
            // the pass list's columns (PassListActivity); its filter bits: 1 visible, 2 not visible
            hashMapOf<String, Any?>(ResultKeys.passKey to times, ResultKeys.id to times,
                ResultKeys.timeKey() to times.startTime,
                ResultKeys.flags to if (visible) 1 else 2,
                ColumnKeys.datetimeKey() to app.datetime.DateFormatter.formatDateTime(context, times.startTime, privaro.TimeUtils.timeZone()),
                ColumnKeys.visibilityKey() to context.getString(if (visible) Strings.text_satellite_visible else Strings.text_satellite_not_visible),
                ColumnKeys.durationKey() to StringUtils.formatDuration((times.endTime - times.startTime).toDouble()),
                ColumnKeys.elevationKey() to StringUtils.formatDegrees(pass.maxEl),
                ColumnKeys.startAzimuthKey() to StringUtils.formatAzimuth(times.startBearing),
                ColumnKeys.endAzimuthKey() to StringUtils.formatAzimuth(times.endBearing))
        }
    }

    /**
     * Seen with the naked eye: at some moment of the pass (10 s steps) the satellite is in sunlight
     * (the sun stands above the horizon dip of its height at the point under it) while the sun is
     * 6 degrees or more below the observer's horizon.
     */
    private fun isVisible(satellite: com.github.amsacode.predict4java.Satellite, station: GroundStationPosition, location: LatLng2, pass: PassTimes): Boolean {
        // Steps 10 s from start to end inclusive and returns at the first qualifying sample; a
        // pass shorter than one step checks only its start.
        var t = pass.startTime
        while (t <= pass.endTime) {
            val observerSun = TileInfoProvider.getTileDataCopy(location, t, 0)
            // A null reading or an observer sun above -6 degrees skips the sample without
            // computing the satellite's position.
            if (observerSun != null && observerSun.altitude <= -6.0) {
                val position = satellite.getPosition(station, Date(t))
                // The point under the satellite is converted to degrees; IEEEremainder folds
                // longitude into -180..180, so 200 becomes -160.
                val below = LatLng2(Math.toDegrees(position.latitude), Math.IEEEremainder(Math.toDegrees(position.longitude), 360.0))
                // For an altitude of 420, in the same unit as the radius, acos(6378.137/6798.137)
                // is about 20.3, giving a dip of about -20.3 degrees.
                val dip = -Math.toDegrees(Math.acos(6378.137 / (6378.137 + position.altitude)))
                val satelliteSun = TileInfoProvider.getTileDataCopy(below, t, 0)
                // The satellite counts as lit when the sun at the point beneath it stands above
                // that dip.
                if (satelliteSun != null && satelliteSun.altitude > dip) return true
            }
            t += 10_000L
        }
        return false
    }

    /**
     * The ground path from which the satellite is seen crossing the body ([kind] as in
     * TileInfoProvider) during [pass], when it passes within [distanceKm] of [location]; else null.
     */
    fun buildPassSelection(
        pass: PassTimes, location: LatLng2, kind: Int, distanceKm: Int,
        bodyPosition: (LatLng2, Long, Int) -> CelestialPosition?,
    ): TransitResult? {
        // The observer is again at altitude 0, as in updateForPosition.
        val station = GroundStationPosition(location.latitude, location.longitude, 0.0)
        val satellite = SatelliteFactory.createSatellite(TLE(tleLines!!))
        val points = ArrayList<TrackPoint>()
        var t = pass.startTime
        while (t <= pass.endTime) {
            val position = satellite.getPosition(station, Date(t))
            // One point per second, each holding degrees, altitude × 1000 and seconds since the
            // pass start.
            points.add(TrackPoint(Math.toDegrees(position.latitude), Math.IEEEremainder(Math.toDegrees(position.longitude), 360.0),
                position.altitude * 1000.0, (t - pass.startTime) / 1000.0))
            t += 1000L
        }
        // Null from buildTransit means no transit path for this body and pass.
        val transit = TrackAlgorithms.buildTransit(pass.startTime, points, kind, true, bodyPosition) ?: return null
        // The distance limit is passed in metres, for example 10 km as 10000.0; a transit farther
        // than that from the observer gives null.
        TrackAlgorithms.findNearestTransitPoint(location, transit, distanceKm * 1000.0) ?: return null
        return transit
    }

    /** Shows the search's transit at [index]: what the observer sees of it, the page and the map. */
    fun focusPass(index: Int) {
        // No search, or an index outside its results, does nothing.
        val selection = passSelection ?: return
        val result = selection.results.getOrNull(index) ?: return
        selection.selectedResult = result
        val observer = selection.location!!
        // Passes -1.0 as the distance, where buildPassSelection passes the search radius.
        val nearest = TrackAlgorithms.findNearestTransitPoint(observer, result, -1.0)
        // Details stay null when no nearest point is found.
        selection.details = nearest?.let { observedTransit(observer, it.first.time, result.segmentCount) }
        // The panel is rebound before the map refresh so both show the new selection.
        MainActivity.activity.sceneFragment.satellitePanel.bindView()
        MainActivity.activity.mapController?.refresh()
    }

    /** Within a minute of [time]: the least separation of satellite and body and the time spent on the disc. */
    private fun observedTransit(observer: LatLng2, time: Long, kind: Int): MapOptions.Details {
        // Samples one minute either side of time, stepping 20 ms, so 6001 samples.
        val station = GroundStationPosition(observer.latitude, observer.longitude, 0.0)
        val satellite = SatelliteFactory.createSatellite(TLE(tleLines!!))
        var bestTime = time
        var bestSeparation = Double.MAX_VALUE
        var onDisc = 0L
        val step = 20L
        var t = time - 60_000L
        while (t <= time + 60_000L) {
            // Samples with no body reading count neither for separation nor for time on the disc.
            val body = TileInfoProvider.getTileDataCopy(observer, t, kind)
            if (body != null) {
                val sat = satellite.getPosition(station, Date(t))
                val separation = DepthOfFieldCalculator.angularDistance(Math.toDegrees(sat.azimuth), Math.toDegrees(sat.elevation), body.azimuth, body.altitude)
                // The strict comparison keeps the earliest time among equal minima.
                if (separation < bestSeparation) {
                    bestSeparation = separation
                    bestTime = t
                }
                // onDisc adds 20 for each sample inside the body's angular radius, so 50 such
                // samples give 1000 ms.
                if (separation <= body.angularRadius) onDisc += step
            }
            t += step
        }
        // With no body readings at all, the time stays at the centre, the disc time is 0 and the
        // separation stays Double.MAX_VALUE.
        return MapOptions.Details(bestTime, onDisc.toDouble(), bestSeparation)
    }

    /** The satellites' ground track shows (setting satelliteShowGroundTrack). */
    private var tleAutoUpdate = false

    fun getTleAutoUpdate(): Boolean = tleAutoUpdate

    fun setTleAutoUpdate(on: Boolean) {
        tleAutoUpdate = on
    }

    /** The passes the pass list shows (after its filter); a picked row's index points here (request 1018). */
    var activePasses: List<Map<String, Any?>>? = null
}
