/*
 * Process-wide cache around one TideModel that resolves the station for a location and keeps the
 * derived tide data: the current water level and whether it is rising, the distance to the
 * station, the day's extremes and a searched set of tide events. init must run before the update
 * and lookup methods, because they dereference helper with !!. update, updateLandmarks and
 * computeSiteInfo each resolve the station through updateSite first. The two update methods then
 * recompute only what their gating checks report as changed, and record the inputs in the last*
 * fields for the next comparison.
 */
package app.ephemeris2

import android.content.Context
import app.ephemeris.TideCalculator
import app.callback.CoroutineCallback
import com.dorvodor.photographertools.common.list.ShootFilters
import geo.LatLng2
import geo.VisibleRegion2
import app.dof.GeoMath
import app.dof.TimeUtils
import tide.TideEvent
import tide.TideModel
import tide.TideStation
import java.util.Calendar

object EphemerisCache {
    var helper: TideModel? = null
        private set

    var provider: VisibleRegion2? = null
    var siteId: String? = null
    var site: TideStation? = null
    var movementDistance: Double = 0.0
    var results: List<TideEvent>? = null
    var isChanged: Boolean = false
        private set
    private var previousSite: TideStation? = null
    var siteName: String? = null
    var timeZone: String? = null
    var isReady: Boolean = false
        private set
    @Transient
    private var lastSiteName: String? = null
    @Transient
    private var lastTime: Long? = null
    @Transient
    private var lastLatLng: LatLng2? = null

    // landmark state
    @Transient
    private var lastSiteId: String? = null
    @Transient
    private var lastElevation = 0.0
    @Transient
    private var lastStart: Long? = null
    @Transient
    private var lastEnd: Long? = null

    var riseTime: Double = Double.NaN
    var elevation: Double = Double.NaN
    /**
     * These are sentinels until updateLandmarks copies in the azimuth limits filled by
     * TideCalculator; reset restores them.
     */
    var minAzimuth: Double = Double.MAX_VALUE
        private set
    var maxAzimuth: Double = -Double.MAX_VALUE
        private set
    var limit = Double.MAX_VALUE
    private var landmarks: TideSearchResult = TideSearchResult()
    var selectedIndex: Int = -1

    fun setPreviousSite(site: TideStation?) {
        previousSite = site
    }

    /**
     * Clears the station and derived values but keeps helper loaded. It leaves results, isChanged,
     * lastSiteName, lastSiteId and lastElevation as they were, so the next update compares against
     * those.
     */
    fun reset() {
        provider = null
        siteId = null
        site = null
        movementDistance = 0.0
        previousSite = null
        riseTime = Double.NaN
        elevation = Double.NaN
        landmarks = TideSearchResult()
        minAzimuth = Double.MAX_VALUE
        maxAzimuth = -Double.MAX_VALUE
        lastTime = null
        lastLatLng = null
        lastStart = null
        lastEnd = null
    }

    fun init(context: Context) {
        if (helper == null) {
            helper = TideModel()
            helper!!.load(context)
            helper!!.calculate()
        }
    }

    fun update(latLng: LatLng2, timeMillis: Long) {
        updateSite(latLng)

        if (site != null) {
            if (needsRiseUpdate(timeMillis)) {
                // waterLevel takes whole seconds. For example, timeMillis 90,500 reads the level
                // at 90 s and the follow-up at 150 s. isChanged becomes true when the second
                // reading is higher, that is, when the level is rising.
                riseTime = helper!!.waterLevel(site!!, timeMillis / 1000, false)

                // Check if the value one minute later is higher
                val nextTide = helper!!.waterLevel(site!!, (timeMillis + 60000L) / 1000, false)
                isChanged = nextTide > riseTime
            }

            if (isNewLocation(latLng)) {
                // The geodesic distance from the query point to the station, multiplied by 1000,
                // is recomputed only when isNewLocation sees a different point or station.
                movementDistance =
                    GeoMath.geodesicDistance(
                        latLng,
                        LatLng2.fromCoordinates(site!!.latitude, site!!.longitude)
                    ) * 1000
                lastLatLng = latLng.copy()
            }

            if (isTimeChanged(timeMillis)) {
                val cal = privaro.TimeUtils.newCalendar()
                cal.timeInMillis = timeMillis
                results = helper!!.extremes(site!!, cal)
            }

            // Stores siteId, which isNewLocation, isTimeChanged and needsRiseUpdate compare
            // against to force recomputation after a station change.
            lastTime = timeMillis
            lastSiteName = siteId
        }
    }

    fun updateLandmarks(latLng: LatLng2, date: Calendar?, callback: CoroutineCallback?) {
        updateSite(latLng)
        if (site != null) {
            val start = CelestialEventTracker.startTimeMillis()
            val end = CelestialEventTracker.timeOfDayMillis()

            // The range runs from CelestialEventTracker's start time to its time-of-day value.
            // limits receives the two values that become minAzimuth and maxAzimuth, even when the
            // result is null.
            if (needsLandmarkUpdate()) {
                val size = TimeUtils.sampleCount(start, end)
                val limits = DoubleArray(2)
                val result = TideCalculator.computeTideEvents(
                    latLng.latitude,
                    latLng.longitude, start, end,
                    privaro.TimeUtils.timeZoneID, site, elevation, size, 0,
                    limits, callback?.let { it::invoke }
                )

                minAzimuth = limits[0]
                maxAzimuth = limits[1]

                // The last* markers are written only for a non-null result, so a failed
                // computation keeps the old landmarks and is tried again on the next call.
                if (result != null) {
                    val entries = result.points
                    CelestialEventTracker.numberEntries(entries)
                    val filteredResults: TideSearchResult = TideSearchResult()
                    filteredResults.setFiltered(ShootFilters.filterEntries(entries))
                    filteredResults.setEntries(entries)

                    landmarks = filteredResults
                    lastStart = start
                    lastEnd = end
                    lastSiteId = siteId
                    lastElevation = elevation
                }
            }
        }
    }

    @Synchronized
    fun computeSiteInfo(latLng: LatLng2, calendar: Calendar): SiteInfo? {
        updateSite(latLng)
        if (site != null) {
            val site = site!!
            val rise = helper!!.waterLevel(site, calendar.timeInMillis / 1000, false)

            val dc = calendar.clone() as Calendar
            dc.add(Calendar.MINUTE, 1)
            val next = helper!!.waterLevel(site, dc.timeInMillis / 1000, false)
            return SiteInfo(site.name!!, rise, next > rise)
        } else {
            return null
        }
    }

    @Synchronized
    fun getLandmarks(): TideSearchResult {
        return landmarks
    }

    fun isNewLocation(latLng: LatLng2?): Boolean {
        // True for a null point, for a point other than the one stored at the last distance
        // refresh, or for a station change since the last update.
        return latLng == null || latLng != lastLatLng
                || siteId == null || siteId != lastSiteName
    }

    fun isTimeChanged(currentMillis: Long): Boolean {
        val tz = privaro.TimeUtils.timeZoneID
        return (!TimeUtils.isTimeDifferent(lastTime, currentMillis, tz)
                || siteId == null || siteId != lastSiteName)
    }

    fun needsRiseUpdate(currentMillis: Long): Boolean {
        return (!TimeUtils.exceedsInterval(lastTime, currentMillis)
                || siteId == null || siteId != lastSiteName)
    }

    fun needsLandmarkUpdate(): Boolean {
        val tz = privaro.TimeUtils.timeZoneID

        // Any change in elevation forces a search; two NaN values count as equal.
        if ((lastElevation != elevation
                    && !(lastElevation.isNaN() && elevation.isNaN())
                    ) &&
            !(lastElevation == Double.MAX_VALUE && elevation == Double.MAX_VALUE) &&
            !(lastElevation == -Double.MAX_VALUE && elevation == -Double.MAX_VALUE)
        ) {
            // elevation changed
            return true
        }

        // The search is skipped only when TimeUtils.isTimeDifferent holds for both the stored
        // start and the stored end and the station matches the one searched last; every other case
        // returns true.
        if (TimeUtils.isTimeDifferent(lastStart, CelestialEventTracker.startTimeMillis(), tz)
            && TimeUtils.isTimeDifferent(
                lastEnd,
                CelestialEventTracker.timeOfDayMillis(),
                tz
            ) &&
            siteId != null && siteId == lastSiteId
        ) {
            return false
        }

        return true
    }

    fun updateSite(latLng: LatLng2) {
        // Once found, siteId is kept for later locations; only reset or a failed findSite clears
        // it. When findSiteId returns null, the method returns and leaves site unchanged. The loop
        // body runs once: continue jumps to the while test, and site is non-null whenever the body
        // finishes.
        do {
            if (siteId == null) {
                siteId = helper!!.findSiteId(latLng.latitude, latLng.longitude, 0)
            }

            val id = siteId
            if (id == null) return
            if (id != null) {
                if (site != null && id == site!!.siteId) {
                    continue
                }
                site = helper!!.findSite(id)
                if (site == null) {
                    siteId = null
                    return
                }
            }
        } while (site == null)
    }

    class SiteInfo(private val mSiteName: String, val elevation: Double, val rising: Boolean)

    /** The nearest station last offered in place of the one picked, and its distance; the station last warned of as too far. */
    var suggestedStation: String? = null
    var suggestedDistance = 0.0
    var warnedStation: String? = null
}
