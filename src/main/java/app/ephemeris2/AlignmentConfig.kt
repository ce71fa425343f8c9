/*
 * Holds the shared alignment settings in one singleton: target kind, position, maximum elevation
 * and visibility threshold, along with the last computed result and the running load task.
 * Settings are read from and written to Plan objects and JSON. Writers leave default values out,
 * and readers keep the current value when a key is absent. startLoading picks a task by target
 * kind. isCachedFor checks the stored result against the current settings, day and location to
 * decide whether a reload is needed. Each read of defaultDate also starts a server-time request
 * whose callback redraws the sun on the map.
 */
package app.ephemeris2

import telbera.FlightSearchTask
import app.astro.ResultKeys
import app.datetime.DateFormatter
import app.landmark2.ParseUtils
import app.store.PreferenceStore
import com.solriza.photo.entity.Plan
import com.dorvodor.photographertools.common.MapHelper as GeoDistance
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PlanItApp
import privaro.TimeUtils
import kotlin.Pair
import app.ephemeris2.EphemerisAlignmentView as AlignmentView
import org.json.JSONException
import org.json.JSONObject
import geo.LatLng2
import java.util.Calendar

object AlignmentConfig {

    /**
     * Target kind. Kind 2 also ties the cache to SelectionState.selectedPoint, and kinds 3, 4 and
     * 5 load through FlightSearchTask instead of AlignmentTask.
     */
    var alignmentTarget: Int = 0
    var alignmentPosition: Double = 0.0
    /**
     * 6.0 is the default value: putToJson skips it, loadFromPlan ignores both 6.0 and 0.0, and
     * loadFromJson turns 0.0 back into 6.0.
     */
    var alignmentMaxElevation: Double = 6.0
    /**
     * Threshold in percent, compared against visibility * 100 in passesVisibilityFilter and stored
     * in JSON under the key alignmentFilterVisibility.
     */
    var filterVisibility: Int = 0
    var alignmentIndex: Int = -1

    var alignmentPoint: LatLng2? = null

    var cachedEphemeris: AlignmentResult? = null

    var loadTask: AlignmentTask? = null

    /**
     * Callback for the server-time request. It ignores the time it receives, only asks the map
     * controller to redraw the sun, and requires mapController to be set.
     */
    private fun refreshExplorerOnChange(l: Long) {
        MainActivity.getInstance().mapController!!.updateSun()
    }

    @JvmStatic
    fun filterResults(results: List<MutableMap<Any, Any?>>): List<MutableMap<Any, Any?>> {
        val filtered = mutableListOf<MutableMap<Any, Any?>>()
        for (result in results) {
            if (passesVisibilityFilter(result)) {
                filtered.add(result)
            }
        }
        return filtered
    }









    /**
     * Fixed at false; no setting changes it.
     */
    val isAlignmentSupported: Boolean get() = false

    /**
     * Replaces loadTask with a new task and starts it at once. A task that is already running is
     * not cancelled here.
     */
    fun startLoading(view: AlignmentView) {
        if (isTargetType3) {
            loadTask = FlightSearchTask(view, 3)
        } else if (isTargetType4) {
            loadTask = FlightSearchTask(view, 4)
        } else if (isTargetType5) {
            loadTask = FlightSearchTask(view, 5)
        } else {
            loadTask = AlignmentTask(view)
        }
        loadTask!!.execute()
    }

    /**
     * True whenever a task has been assigned, whether or not that task has finished.
     */
    val isLoading: Boolean get() = loadTask != null

    val isTargetType2: Boolean get() = alignmentTarget == 2

    val isTargetType3: Boolean get() = alignmentTarget == 3

    val isTargetType4: Boolean get() = alignmentTarget == 4

    val isTargetType5: Boolean get() = alignmentTarget == 5

    fun clearCachedEphemeris() {
        cachedEphemeris = null
    }

    /**
     * Returns false only when all of these hold: a cached result exists; its target, selected
     * point (kind 2 only), position, max elevation and visibility filter equal the current values;
     * its day matches defaultDate (kinds other than 3 to 5); and its pointPosition lies within 10
     * km of latLng2. Every other path returns true, including the case with no cache.
     */
    fun isCachedFor(latLng2: LatLng2?): Boolean {
        val cached = cachedEphemeris
        val zoneId = TimeUtils.getTimeZoneId()
        if (cached == null) return true

        if (cached.alignmentTarget == alignmentTarget) {
            if (!isTargetType2 || SelectionState.selectedPoint == cached.selectedPoint) {
                if (cached.alignmentPosition == alignmentPosition) {
                    if (cached.maxElevation == alignmentMaxElevation &&
                        cached.filterVisibility == filterVisibility) {

                        if (!isTargetType3 && !isTargetType4 && !isTargetType5) {
                            val cachedTime = cached.startTime
                            val defaultDate = defaultDate
                            if (!app.dof.TimeUtils.isSameDay(cachedTime, defaultDate.first, zoneId!!)) {
                                return true
                            }
                        }

                        // still valid while within 10 km of the cached location
                        val cachedPoint = cached.pointPosition
                        // The comparison is negated, so a NaN distance also keeps the cache. For
                        // example, 9,999 m returns false and 10,000 m falls through to true.
                        if (cachedPoint != null && !(GeoDistance.distanceMeters(latLng2, cachedPoint) >= 10000.0)) {
                            return false
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * Copies only non-default values, so a plan field holding 0, 0.0 or 6.0 leaves that setting
     * unchanged. For example, target 0 with position 45.0 changes only alignmentPosition.
     */
    fun loadFromPlan(plan: Plan) {
        if (plan.getTarget() != 0) {
            alignmentTarget = plan.getTarget()
        }
        if (plan.getPosition() != 0.0) {
            alignmentPosition = plan.getPosition()
        }
        if (plan.getMaxElevation() != 6.0 && plan.getMaxElevation() != 0.0) {
            alignmentMaxElevation = plan.getMaxElevation()
        }
        if (plan.getFilterVisibility() != 0) {
            filterVisibility = plan.getFilterVisibility()
        }
    }

    /**
     * Absent keys keep the current values. A max elevation that ends up 0.0, whether read or
     * current, falls back to 6.0.
     */
    fun loadFromJson(json: JSONObject) {
        alignmentTarget = json.optInt("alignmentTarget", alignmentTarget)
        alignmentPosition = json.optDouble("alignmentPosition", alignmentPosition)
        alignmentMaxElevation = json.optDouble("alignmentMaxElevation", alignmentMaxElevation)
        if (alignmentMaxElevation == 0.0) {
            alignmentMaxElevation = 6.0
        }
        filterVisibility = json.optInt("alignmentFilterVisibility", filterVisibility)
    }

    /**
     * Reads visibility as a fraction and scales it to percent. The test is strict: 0.25 against
     * threshold 25 fails, while 0.3 passes. A result without visibility passes, and a null map
     * throws.
     */
    fun passesVisibilityFilter(result: Map<Any, Any?>?): Boolean {
        val visibility = result!![ResultKeys.visibility] as Double?
        if (visibility != null) {
            return visibility * 100 > filterVisibility
        }
        return true
    }

    @Throws(JSONException::class)
    fun putToJson(json: JSONObject) {
        if (alignmentTarget != 0) {
            json.put("alignmentTarget", alignmentTarget)
        }
        if (alignmentPosition != 0.0) {
            json.put("alignmentPosition", alignmentPosition)
        }
        if (alignmentMaxElevation != 6.0) {
            json.put("alignmentMaxElevation", alignmentMaxElevation)
        }
        if (filterVisibility != 0) {
            json.put("alignmentFilterVisibility", filterVisibility)
        }
    }

    @JvmStatic
    fun reset() {
        alignmentTarget = 0
        alignmentPosition = 0.0
        alignmentMaxElevation = 6.0
        alignmentIndex = -1
    }

    /**
     * Writes all four settings, defaults included, unlike putToJson.
     */
    fun saveToPlan(plan: Plan) {
        plan.setTarget(alignmentTarget)
        plan.setPosition(alignmentPosition)
        plan.setMaxElevation(alignmentMaxElevation)
        plan.setFilterVisibility(filterVisibility)
    }









    /**
     * Requests cancellation with interruption but keeps the reference, so isLoading stays true
     * afterwards.
     */
    fun cancelLoadTask() {
        val task = loadTask
        if (task != null && isLoading) {
            task.cancel(true)
        }
    }

    /**
     * Returns a time and a flag. With no stored explorer value (-1), the time is the device's
     * current time and the flag is true. With a stored value more than 30 days before the start of
     * the current day, it returns that stored value and true. Otherwise it returns the start of
     * the current day and false; for example, a value stored 5 days ago yields today's midnight
     * and false.
     */
    val defaultDate: Pair<Long, Boolean> get() {
        var isDefault = true
        val context = PlanItApp.appContext
        val stored = PreferenceStore.getLong(context, "explorer")
        ParseUtils.getServerTime(PlanItApp.appContext) { refreshExplorerOnChange(it) }

        val serverCal = TimeUtils.getCurrentCalendar()
        val truncated = DateFormatter.startOfDay(serverCal)
        if (stored == -1L) {
            truncated.timeInMillis = Calendar.getInstance().timeInMillis
        } else if (stored + 30L * 24 * 60 * 60 * 1000 < truncated.timeInMillis) {
            truncated.timeInMillis = stored
        } else {
            isDefault = false
        }
        return Pair(truncated.timeInMillis, isDefault)
    }

    fun resetFilterVisibility() {
        // Requires cachedEphemeris to be set, since refresh is called on it right after the
        // threshold is cleared.
        filterVisibility = 0
        cachedEphemeris!!.refresh()
    }
}
