/*
 * Answers elevation batches from the Bing Maps elevation API. It checks for a network and a key,
 * builds the request from a string resource template with the points and the key, and turns the
 * JSON reply into an ElevationResult with one height per point. Every failure, from a missing
 * network to bad JSON, comes back as an ElevationResult with a message rather than an exception.
 * Calls are synchronized, so one request runs at a time.
 */
package com.dorvodor.photographertools.common.elevation

import android.util.Log
import app.datetime.DeviceHelper
import app.datetime.HttpBytes
import app.datetime.Logger
import calendar.StringFormatter
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds
import org.json.JSONException
import org.json.JSONObject
import geo.LatLng2
import provider.ElevationProvider
import provider.ElevationProviderBase
import provider.ElevationResult

/**
 * The Bing Maps elevation service (heights above sea level), queried with the Bing Maps key
 * setting (bingMapsKey).
 */
class BingElevationProvider : ElevationProviderBase(), ElevationProvider {
    companion object {
        /** The requests Bing answered so far, shown as the service's usage in the settings. */
        var usageHint : Long = 0
        var providerName : String = "Bing"
        /** The key of Bing's elevation cache (ElevationCacheProvider). */
        var requestLimit : Int = 1
        /** The value of this service in the elevation service setting (elevationServiceProvider5). */
        val providerId = 1
    }

    override fun getBatchSize(): Int {
        // Each batch holds requestLimit points; with 1, every point is its own request.
        return requestLimit
    }

    /**
     * Fetch multiple elevations in one call. Bing takes the points as one list of
     * "lat,lng,lat,lng..." and answers the heights in the same order.
     */
    @Synchronized
    override fun fetchElevations(locations: Array<LatLng2>): ElevationResult {
        val activity = MainActivity.activity
        if (!DeviceHelper.isNetworkAvailable(activity))
            return ElevationResult(activity.getString(StringResourceIds.toast_no_network), true)
        // The key is read from MainActivity.searchTitle; a null or blank key stops before any
        // request is made.
        val bingKey = MainActivity.searchTitle
        if (bingKey.isNullOrBlank()) return ElevationResult(StringFormatter.format(activity.getString(StringResourceIds.message_bing_key),
                activity.getString(StringResourceIds.pref_bing_services)), true)

        val url = String.format(
            activity.getString(StringResourceIds.bing_map_api_request_height_sealevel),
            ElevationApiProvider.joinLocations(locations, ",").toString(), bingKey)
        return try {
            val response = HttpBytes.fetchTextWithTimeout(url, 8)
            // Counted once the reply arrives but before it is parsed, so a reply that fails to
            // parse still counts.
            usageHint++

            val obj = JSONObject(response)
            // The reply's own statusCode decides success, not only the HTTP exchange.
            val status = obj.getInt("statusCode")
            if (status == 200) {
                // Only the first resource of the first set is read; its elevations follow the
                // order of the points sent.
                val resource = obj.getJSONArray("resourceSets").getJSONObject(0)
                    .getJSONArray("resources").getJSONObject(0)
                val heights = resource.getJSONArray("elevations")
                val elevationResult = ElevationResult(DoubleArray(heights.length()))
                for (i in 0 until heights.length()) {
                    elevationResult.elevations!![i] = heights.getDouble(i)
                }
                // 0 when the reply has no zoomLevel.
                elevationResult.zoomLevel = resource.optInt("zoomLevel")
                elevationResult
            } else {
                ElevationResult(activity.getString(StringResourceIds.title_elevation_error) + " " +
                        activity.getString(StringResourceIds.error_status) + ": " + status, true)
            }
        } catch (e: JSONException) {
            // A missing field or an empty array also throws JSONException and ends here.
            Logger.error(BingElevationProvider::class.java.name, Log.getStackTraceString(e))
            ElevationResult(activity.getString(StringResourceIds.title_elevation_error) + " " + e.localizedMessage, true)
        } catch (e: Exception) {
            // Any other failure, such as a timeout, gives the same message with its own text.
            Logger.error(BingElevationProvider::class.java.name, Log.getStackTraceString(e))
            ElevationResult(activity.getString(StringResourceIds.title_elevation_error) + " " + e.localizedMessage, true)
        }
    }
}
