/*
 * Compares the elevation of one point across several online providers and lets the user pick which
 * one the app uses. loadElevations starts progress tracking and then runs getElevations on the IO
 * dispatcher, where each provider helper fetches one value and turns it into a row map. It then
 * switches to the main dispatcher so showElevations can stop the tracking and list the rows in a
 * dialog. Tapping a row calls onProviderSelected, which saves the choice in preferences and
 * replaces the provider state held on MainActivity. activityId links the start and the stop of
 * tracking, so fetchActivityId must run before showElevations.
 */
package com.dorvodor.photographertools.common
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.R.id as ViewIds

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.SimpleAdapter

import androidx.lifecycle.lifecycleScope

import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.elevation.BingElevationProvider
import com.dorvodor.photographertools.common.elevation.ElevationApiProvider
import com.dorvodor.photographertools.common.elevation.FranceElevationProvider
import com.dorvodor.photographertools.common.elevation.GeoJsonParser as GeoJsonReader
import com.dorvodor.photographertools.common.elevation.GoogleElevationProvider
import com.dorvodor.photographertools.common.elevation.GpxzElevationProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import geo.LatLng2

import provider.ElevationResult

import java.util.UUID

/**
 * latLng is the single point sent to every provider; distance is shown as the IGN value when
 * MainActivity.elevationProvider is already a FranceElevationProvider.
 */
class ElevationQuery(private val distance: Double, private val latLng: LatLng2) {
    /**
     * Token from startProgressTracking, kept so showElevations stops the same tracking; it stays
     * null until fetchActivityId runs.
     */
    private var activityId: UUID? = null

    /**
     * Blocks on every provider request in turn, so it must run off the main thread. Rows come in a
     * fixed order (Google, Bing, PlanIt, optional IGN, then GPXZ), and the tap handler in
     * showElevations depends on it. For example, outside the polygon there are 4 rows with GPXZ at
     * index 3; inside it there are 5 rows with GPXZ at index 4.
     */
    fun getElevations(): List<Map<String, Any>> {
        val google = googleElevation()
        val bing = bingElevation()
        val planit = planitElevation()
        // IGN is only offered inside the area of the bundled polygon
        return if (GeoJsonReader.isInsideMultiPolygon(latLng.latitude, latLng.longitude, GeoJsonReader.parseGeoJson(MainActivity.activity.resources.openRawResource(RawResourceIds.ign)).geometry)) {
            mutableListOf(google, bing, planit, ignElevation())
        } else {
            mutableListOf(google, bing, planit)
        }.apply {
            // Added after the if/else, so GPXZ is the last row whichever branch produced the list.
            add(gpxzElevation())
        }
    }

    /**
     * fetchActivityId runs first on the caller's thread, so the token exists before the
     * coroutine's result reaches showElevations.
     */
    fun loadElevations() {
        fetchActivityId()
        MainActivity.activity.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val elevations = getElevations()
                // The dialog is built on the main thread, hence the switch back after the blocking
                // fetches.
                withContext(Dispatchers.Main) {
                    showElevations(elevations)
                }
            }
        }
    }

    /**
     * Each map must carry "value" and "description"; they fill the two text views of a row.
     * Tapping a row picks that provider, except the IGN row, and OK only closes the dialog.
     */
    fun showElevations(elevations: List<Map<String, Any>>) {
        val activity = MainActivity.activity
        activity.stopProgressTracking(activityId)
        // Each row's "value" and "description" entries are bound, in that order, to text_value and
        // text_description.
        val adapter = SimpleAdapter(activity, elevations,
                LayoutIds.row_two_lines_center_desc_first,
                arrayOf("value", "description"),
                kotlin.intArrayOf(ViewIds.text_value, ViewIds.text_description)
        )

        val alertDialogBuilder = AlertDialog.Builder(activity)
        alertDialogBuilder.setTitle(activity.resources.getString(StringResourceIds.title_compare_elevations))
        // Turns a list position into a provider index. The last row maps to 3, rows 0 to 2 pass
        // through unchanged, and any other row is ignored. With 5 rows, tapping row 3 does nothing
        // and tapping row 4 selects index 3.
        alertDialogBuilder.setAdapter(adapter) { di, i1 ->
            // GPXZ is always the last row; when IGN is shown it sits at position 3
            if (i1 == elevations.size - 1) onProviderSelected(activity, di, 3)
            else if (i1 < 3) onProviderSelected(activity, di, i1)
        }
        alertDialogBuilder.setPositiveButton(StringResourceIds.button_ok, null)

        alertDialogBuilder.create().show()
    }


    /**
     * Overwrites any earlier token, so showElevations stops only the most recent tracking.
     */
    fun fetchActivityId() {
        activityId = MainActivity.activity.startProgressTracking()
    }


    /**
     * i1 is a provider index, not a list position: 0 is Google, 1 Bing, 2 PlanIt and 3 GPXZ.
     * Nothing is saved or changed when i1 equals MainActivity.searchRadius.
     */
    private fun onProviderSelected(mainActivity: MainActivity, di: DialogInterface, i1: Int) {
        if (i1 == MainActivity.searchRadius) return
        if (i1 == 0 && MainActivity.googleApiKey.isNullOrBlank()) return // Don't set Google provider if no key    
        if (i1 == 1 && MainActivity.searchTitle.isNullOrBlank()) return // Don't set Bing provider if no key    
        if (i1 == 3 && MainActivity.gpxzApiKey.isNullOrBlank()) return // Don't set GPXZ provider if no key    
        val settings = mainActivity.preferences
        val editor = settings.edit()
        // The index is stored as text, for example "3" for GPXZ.
        editor.putString("elevationServiceProvider5", "" + i1)
        editor.apply()

        // Each branch sets a provider id and a new provider instance on MainActivity, then calls
        // refreshViews(true). Any index other than 0, 1 or 3 falls through to PlanIt.
        if (i1 == 0) {
            // Google
            MainActivity.searchRadius = GoogleElevationProvider.providerId
            MainActivity.cameraState = GoogleElevationProvider()
            mainActivity.refreshViews(true)
        } else if (i1 == 1) {
            // Bing
            MainActivity.searchRadius = BingElevationProvider.providerId
            MainActivity.cameraState = BingElevationProvider()
            mainActivity.refreshViews(true)
        } else if (i1 == 3) {
            // GPXZ
            MainActivity.searchRadius = GpxzElevationProvider.providerId
            MainActivity.cameraState = GpxzElevationProvider()
            mainActivity.refreshViews(true)
        } else {
            // PlanIt
            MainActivity.searchRadius = ElevationApiProvider.providerId
            MainActivity.cameraState = ElevationApiProvider()
            mainActivity.refreshViews(true)
        }
    }

    /**
     * No key is checked here. When the France provider is already active, no request is made and
     * distance*1000 is formatted as the value; otherwise a new FranceElevationProvider is queried
     * for the point.
     */
    private fun ignElevation(): MutableMap<String, Any> {
        val item = HashMap<String, Any>()
        item["description"] = MainActivity.activity.getString(StringResourceIds.elevation_provider_name_ign)
        if (MainActivity.elevationProvider is FranceElevationProvider) {
            item["value"] = StringUtils.formatDistance(MainActivity.unitNames, distance * 1000)
        } else {
            val elevations = FranceElevationProvider().fetchElevations(arrayOf(latLng))
            fillElevation(elevations, item)
        }
        return item
    }

    private fun googleElevation(): MutableMap<String, Any> {
        val item = HashMap<String, Any>()
        item["description"] = MainActivity.activity.getString(StringResourceIds.elevation_provider_name_google)

        // Without a key, the row shows an error text instead of a request result, so Google still
        // appears in the dialog.
        if (MainActivity.googleApiKey.isNullOrBlank()) {
            item["value"] = MainActivity.activity.getString(StringResourceIds.error_key_required)
            return item
        }

        val elevations = GoogleElevationProvider().fetchElevations(arrayOf(latLng))
        fillElevation(elevations, item)

        return item
    }

    private fun bingElevation(): MutableMap<String, Any> {
        val item = HashMap<String, Any>()
        item["description"] = MainActivity.activity.getString(StringResourceIds.elevation_provider_name_bing)

        // Same pattern as Google, but the key test is on MainActivity.searchTitle.
        if (MainActivity.searchTitle.isNullOrBlank()) {
            item["value"] = MainActivity.activity.getString(StringResourceIds.error_key_required)
            return item
        }

        val elevations = BingElevationProvider().fetchElevations(arrayOf(latLng))
        fillElevation(elevations, item)

        return item
    }

    /**
     * PlanIt has no key check, so a request is made every time.
     */
    private fun planitElevation(): MutableMap<String, Any> {
        val item = HashMap<String, Any>()
        item["description"] = MainActivity.activity.getString(StringResourceIds.elevation_provider_name_planit)

        val elevations = ElevationApiProvider().fetchElevations(arrayOf(latLng))
        fillElevation(elevations, item)

        return item
    }


    private fun gpxzElevation(): MutableMap<String, Any> {
        val item = HashMap<String, Any>()
        item["description"] = MainActivity.activity.getString(StringResourceIds.elevation_provider_name_gpxz)

        if (MainActivity.gpxzApiKey.isNullOrBlank()) {
            item["value"] = MainActivity.activity.getString(StringResourceIds.error_key_required)
            return item
        }

        val elevations = GpxzElevationProvider().fetchElevations(arrayOf(latLng))
        fillElevation(elevations, item)

        return item
    }

    /**
     * Only the first value is used. An empty or null result shows the provider's errorMessage, or
     * a generic error when that is null. A NaN or infinite first value shows the no-coverage text.
     * Otherwise the value is formatted and zoom and resolution notes are appended to the
     * description. For example, a value of 0.25 reaches formatDistance as 250.0.
     */
    private fun fillElevation(elevations: ElevationResult, item: MutableMap<String, Any>) {
        val values = elevations.values
        if (values == null || values.isEmpty() || values[0].isNaN() || values[0].isInfinite()) {
            var message: String
            if (values != null && values.isNotEmpty()) {
                // a value was returned but it is not a usable number
                message = MainActivity.activity.getString(StringResourceIds.error_no_coverage)
            } else {
                message = elevations.errorMessage ?: MainActivity.activity.getString(StringResourceIds.error_get_elevation)
            }
            item["value"] = message
        } else {
            val value = values[0]
            val elevation = StringUtils.formatDistance(MainActivity.unitNames, value * 1000)
            // Left blank when the provider reports no resolution, which drops the resolution
            // suffix below; a resolution of 0.03 is passed on as 30.0.
            val resolution = if (elevations.resolution != null) StringUtils.formatDistanceWhole(MainActivity.unitNames, elevations.resolution!! * 1000.0) else ""
            val zoom = if (elevations.zoomLevel != null) StringUtils.formatIntegerDigits(elevations.zoomLevel!!) else ""

            if (!zoom.isNullOrBlank())
                // The zoom suffix is appended before the resolution suffix, so when both exist
                // they appear in that order after the provider name.
                item["description"] = item["description"].toString() + " (" + MainActivity.activity.getString(StringResourceIds.label_zoom_level) + ": " + zoom + ")"
            if (!resolution.isNullOrBlank())
                item["description"] = item["description"].toString() + " (" + MainActivity.activity.getString(StringResourceIds.label_resolution) + ": " + resolution + ")"
            item["value"] = elevation
        }
    }
}
