/*
 * Holds the lookout search settings, loads them from the main screen's preferences when the object
 * is first used, and writes them back in save. openSearchFor marks a search as running, runs
 * search on a background thread and posts the result back through the main looper. search walks
 * bearings in 5° steps and distances in 90 m steps outward from the scene. On each bearing it
 * keeps the first spot that passes the height filter and the sight-line test in seesTarget.
 */
package app.ephemeris2

import android.os.Handler
import android.os.Looper
import app.dof.GeoMath
import app.overlay.OverlayState
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.elevation.ElevationDataSource
import com.solriza.photo.entity.Marker
import geo.LatLng2
import settings.DefaultSettings

/**
 * Settings of the lookout search that the elevation calculator reads, the lookout page's search
 * settings (kept in the main screen's preferences) and the search itself: the spots around the
 * scene, from the downloaded elevation tiles, from where an eye above the ground sees the top of
 * the subject.
 */
object ElevationConfig {
    /** Least rise in metres a sample needs over the start point; a negative value turns the check off. */
    var minElevationStep = -1.0

    /** Samples nearer than this many metres are not tested against the line of sight. */
    var minDistance = 0.0

    /** Where the lookouts are looked for: 0 within the distance range and direction, 1 on the visible map. */
    var rangeMode = 0

    /** The least heights in metres a lookout stands over the scene; the first is none (-1). */
    val differenceValues = intArrayOf(-1, 0, 50, 100, 200, 500)
    /**
     * Takes a value from differenceValues; while it is negative, search skips the height check.
     */
    var elevationDifference = -1

    /** The subject sizes in metres offered for a subject below the ground (0: none). */
    val targetSizes = intArrayOf(0, 10, 20, 50, 100, 200)
    var targetSize = 0

    /** The nearest distances in metres offered; the one picked is kept in maxValue. */
    val minChoices = intArrayOf(0, 500, 1000, 2000, 5000, 10000)

    /** The farthest distances in metres offered (-1: no limit); the one picked is kept in minValue. */
    val maxChoices = intArrayOf(1000, 2000, 5000, 10000, 20000, -1)
    /**
     * maxValue holds the near distance and minValue the far one, as the preference keys and search
     * use them; -1 in minValue means no far limit.
     */
    var maxValue = 500
    var minValue = 5000

    /** The bearings from the scene the lookouts lie in, clockwise from directionStart to directionEnd. */
    var directionStart = 0.0
    /**
     * An end equal to the start, or 360° away from it, makes search sweep the full circle.
     */
    var directionEnd = 360.0

    /** Hides the search button, while a search runs. */
    var isHidden = false

    /** The lookouts the last search found. */
    var result: LookoutResult? = null

    /** The spots found, as markers for the map. */
    class LookoutResult(val pages: List<Marker>)

    /** The farthest distance searched without a limit: the farthest choice offered. */
    private const val NO_LIMIT_DISTANCE = 20000.0

    /** The spacing of the spots tried and of the line of sight's samples: the 3 arc-second grid's. */
    private const val STEP = 90.0

    /**
     * The scene position seen by the last isLocationChanged call; null until the first call.
     */
    private var searchedPosition: LatLng2? = null

    /**
     * Runs once, on first access to the object; without a MainActivity instance the field defaults
     * stay.
     */
    init {
        if (MainActivity.hasInstance()) {
            // The keys match the ones save writes; the directions are stored as floats, so they
            // come back at float precision.
            val prefs = MainActivity.activity.preferences
            rangeMode = prefs.getInt("lookoutRangeMode", rangeMode)
            elevationDifference = prefs.getInt("lookoutElevationDifference", elevationDifference)
            targetSize = prefs.getInt("lookoutTargetSize", targetSize)
            maxValue = prefs.getInt("lookoutNearDistance", maxValue)
            minValue = prefs.getInt("lookoutFarDistance", minValue)
            directionStart = prefs.getFloat("lookoutDirectionStart", directionStart.toFloat()).toDouble()
            directionEnd = prefs.getFloat("lookoutDirectionEnd", directionEnd.toFloat()).toDouble()
        }
    }

    fun save() {
        // apply writes the preferences in the background, so save returns before the write is
        // done.
        MainActivity.activity.preferences.edit()
            .putInt("lookoutRangeMode", rangeMode)
            .putInt("lookoutElevationDifference", elevationDifference)
            .putInt("lookoutTargetSize", targetSize)
            .putInt("lookoutNearDistance", maxValue)
            .putInt("lookoutFarDistance", minValue)
            .putFloat("lookoutDirectionStart", directionStart.toFloat())
            .putFloat("lookoutDirectionEnd", directionEnd.toFloat())
            .apply()
    }

    /** The settings as a new search starts them; the last result is dropped. */
    fun resetDefaults() {
        rangeMode = 0
        elevationDifference = -1
        targetSize = 0
        maxValue = 500
        minValue = 5000
        directionStart = 0.0
        directionEnd = 360.0
        result = null
        // The defaults are saved at once, so the next start also begins from them.
        save()
    }

    /** True when the scene moved since the last call: the last search no longer applies. */
    fun isLocationChanged(position: LatLng2?): Boolean {
        // Compares with ==, so the result depends on LatLng2's equals; a null position after
        // another null counts as unchanged.
        if (position == searchedPosition) return false
        searchedPosition = position
        return true
    }

    /**
     * Searches the lookouts of the scene off the main thread and shows them on the panel: the page
     * gets their count, and the map their spots once the disclaimer is acknowledged.
     */
    internal fun openSearchFor(panel: EphemerisLookoutPanel) {
        // Without a scene position there is no search and the panel does not change.
        val scene = OverlayState.effectiveScenePosition ?: return
        // The visible region is captured here, before the worker thread starts.
        val region = if (rangeMode == 1) MainActivity.mapView?.visibleRegion else null
        // isHidden is set and the panel refreshed before the thread starts, so the button stays
        // hidden while the search runs.
        isHidden = true
        panel.refreshViews()
        val mainThread = Handler(Looper.getMainLooper())
        // Each call starts its own thread; if two searches overlap, the one that finishes later
        // sets result.
        Thread {
            val found = search(scene, region)
            mainThread.post {
                isHidden = false
                result = LookoutResult(found)
                panel.refreshViews()
                panel.showDisclaimer()
            }
        }.start()
    }

    /** The spots that see the subject's top at the scene, nearest first on each bearing. */
    private fun search(scene: LatLng2, region: geo.VisibleRegion2?): List<Marker> {
        val tiles = ElevationDataSource.getInstance()
        // With no elevation at the scene the list is empty, and the posted block then sets result
        // to an empty LookoutResult.
        val sceneGround = tiles.getElevation(scene, true) ?: return emptyList()
        // The target is the subject's top: the scene's ground plus the subject height in metres.
        val target = sceneGround + SkySettings.subjectHeight
        val eye = DefaultSettings.observerHeight()
        val near: Double
        val far: Double
        val start: Double
        val sweep: Double
        if (region != null) {
            near = STEP
            // In map mode the far limit is half the visible region's diagonal, and every bearing
            // is tried.
            far = GeoMath.geodesicDistance(region.northEast(), region.southWest()) / 2
            start = 0.0
            sweep = 360.0
        } else {
            // The near distance is at least one step, so the scene itself is never tested: a
            // maxValue of 0 starts at 90 m.
            near = Math.max(STEP, maxValue.toDouble())
            far = if (minValue == -1) NO_LIMIT_DISTANCE else minValue.toDouble()
            start = directionStart
            // The sweep is the clockwise span modulo 360: start 350 and end 10 give 20°, while
            // start 10 and end 350 give 340°.
            val span = ((directionEnd - directionStart) % 360.0 + 360.0) % 360.0
            // A zero span, as from 0 and 360, means the full circle.
            sweep = if (span == 0.0) 360.0 else span
        }
        val found = ArrayList<Marker>()
        var bearing = 0.0
        // Bearings run 0, 5 and so on while below the sweep, so a full circle gives 72 bearings.
        while (bearing < sweep) {
            var distance = near
            while (distance <= far) {
                val spot = GeoMath.destinationPoint(scene, distance, start + bearing)
                // A spot without elevation is skipped, but the walk goes on outward.
                val ground = tiles.getElevation(spot, true)
                // In map mode, spots outside the visible region are skipped; the height filter
                // compares the spot's ground with the scene's ground.
                if (ground != null && (region == null || region.contains(spot)) &&
                    (elevationDifference < 0 || ground - sceneGround >= elevationDifference) &&
                    seesTarget(spot, ground + eye, scene, target, distance)) {
                    val marker = Marker()
                    marker.lat = spot.latitude
                    marker.lng = spot.longitude
                    // The marker's name is the ground height, rounded to whole metres.
                    marker.name = Math.round(ground).toString()
                    found.add(marker)
                    // break keeps only the nearest spot that passes on each bearing, so there is
                    // at most one marker per bearing.
                    break
                }
                distance += STEP
            }
            bearing += 5.0
        }
        return found
    }

    /**
     * The sight line from the eye to the target clears the ground between them: each sample of
     * the tiles stays under the line, the earth's curve (with the usual refraction, k = 0.13)
     * lowering the far ground as seen from the eye.
     */
    private fun seesTarget(from: LatLng2, eyeHeight: Double, to: LatLng2, targetHeight: Double, distance: Double): Boolean {
        val tiles = ElevationDataSource.getInstance()
        // The effective radius with refraction: 6,371 km divided by 0.87, about 7,323 km.
        val radius = 6371000.0 / (1 - 0.13)
        // The second value of inverseGeodesic serves as the bearing for destinationPoint below.
        val bearing = GeoMath.inverseGeodesic(from, to).second
        var d = STEP
        // Samples every 90 m and stops half a step short of the target, so the ground at the scene
        // itself is not tested.
        while (d < distance - STEP / 2) {
            // A sample with no elevation fails the whole test rather than being skipped.
            val ground = tiles.getElevation(GeoMath.destinationPoint(from, d, bearing), true) ?: return false
            // The height of the straight line at d, interpolated between the eye height and the
            // target height.
            val line = eyeHeight + (targetHeight - eyeHeight) * d / distance
            // The curvature drop is d(D-d)/2R: 5 km out on a 10 km line with R of 7,323 km lowers
            // the ground by about 1.7 m.
            if (ground - d * (distance - d) / (2 * radius) > line) return false
            d += STEP
        }
        return true
    }
}
