/*
 * Holds the peak-search filter, made of minimum elevation, isolation and prominence, together with
 * the running background search and the cached result for a map region. The settings move to and
 * from Plan and JSON, and the defaults are 100, 1 and 20. needsSearch compares the settings and
 * the visible region with the cache, so a new search is needed only when one of them changed.
 * startSearch launches PeakSearchTask on the thread-pool executor with the map's visible region,
 * and isSearching reports whether a task is held.
 */
package app.ephemeris2

import android.os.AsyncTask
import app.datetime.ToastHelper
import com.solriza.photo.entity.Plan
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds
import org.json.JSONObject
import geo.VisibleRegion2

object PeakSearch {
    @JvmField
    var peakElevation = 100
    var peakIsolation = 1
    @JvmField
    var peakProminence = 20
    var task: PeakSearchTask? = null
    var cache: PeakCache? = null
    /**
     * Ascending steps with uneven spacing: 10 to 100 by 10, 150 to 500 by 50, 600 to 1000 by 100,
     * 1250 to 2000 by 250, and 2500 to 8000 by 500.
     */
    val distanceSteps = intArrayOf(10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 150, 200, 250,
        300, 350, 400, 450, 500, 600, 700, 800, 900, 1000, 1250, 1500, 1750,
        2000, 2500, 3000, 3500, 4000, 4500, 5000, 5500, 6000, 6500, 7000, 7500, 8000)

    val isSearching: Boolean get() = task != null

    @JvmStatic
    fun resetDefaults() {
        peakElevation = 100
        peakIsolation = 1
        peakProminence = 20
    }

    fun cancelSearch() {
        // cancel(true) may interrupt the running task, but task is not set to null here, so
        // isSearching stays true afterwards.
        if (isSearching) task!!.cancel(true)
    }

    fun clearCache() {
        cache = null
    }

    /**
     * Also returns true when any of the three filter values differs from the one the cache was
     * built with, even if the bounds still fit.
     */
    fun needsSearch(bounds: VisibleRegion2): Boolean {
        // Only need to search if the bounds being displayed are different
        // than those already cached
        val result = cache == null || cache!!.elevation != peakElevation ||
                cache!!.isolation != peakIsolation || cache!!.prominence != peakProminence ||
                cache!!.bounds == null || !cache!!.bounds!!.contains(bounds.lowerPoint) ||
                !cache!!.bounds!!.contains(bounds.upperPoint)
        return result
    }

    fun loadFromPlan(plan: Plan) {
        // An all-zero triple leaves every setting alone. A value equal to its default also leaves
        // the current setting in place; for example, Q0 = 100 does not reset a current elevation
        // of 300.
        if (plan.Q0() != 0 || plan.R0() != 0 || plan.S0() != 0) {
            if (plan.Q0() != 100) peakElevation = plan.Q0()
            if (plan.R0() != 1) peakIsolation = plan.R0()
            // Keeps isolation in the range 1 to 5, even when the current value came from earlier
            // state. For example, 7 or 0 becomes 1.
            if (peakIsolation > 5 || peakIsolation <= 0) peakIsolation = 1
            if (plan.S0() != 20) peakProminence = plan.S0()
        }
    }

    fun loadFromJson(ephemerisObject: JSONObject) {
        // Missing keys keep the current value rather than falling back to the defaults.
        peakElevation = ephemerisObject.optInt("peakElevation", peakElevation)
        peakIsolation = ephemerisObject.optInt("peakIsolation", peakIsolation)
        peakProminence = ephemerisObject.optInt("peakProminence", peakProminence)
    }

    fun applyToPlan(plan: Plan) {
        plan.B3(peakElevation)
        plan.C3(peakIsolation)
        plan.D3(peakProminence)
    }

    fun saveToJson(ephemerisObject: JSONObject) {
        // Only non-default values are written, so an absent key means the default here but means
        // "keep the current value" in loadFromJson.
        if (peakElevation != 100) ephemerisObject.put("peakElevation", peakElevation)
        if (peakIsolation != 1) ephemerisObject.put("peakIsolation", peakIsolation)
        if (peakProminence != 20) ephemerisObject.put("peakProminence", peakProminence)
    }

    fun startSearch(view: EphemerisPeakPanel) {
        val mapView = MainActivity.mapView
        // mapView must be non-null, while visibleRegion may be null, in which case only the
        // map-not-ready toast is shown.
        val bounds = mapView!!.visibleRegion
        if (bounds != null) {
            task = PeakSearchTask(view)
            // The thread-pool executor lets the task run alongside other AsyncTasks instead of on
            // the default serial queue.
            task!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bounds)
        } else {
            ToastHelper.showToast(
                view.panelView!!.context,
                MainActivity.activity.getString(StringResourceIds.error_map_not_ready)
            )
        }
    }
}
