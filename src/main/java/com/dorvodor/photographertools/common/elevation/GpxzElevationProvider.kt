/*
 * Fetches elevations for a batch of points from the GPXZ web service, using
 * MainActivity.gpxzApiKey as the key. The flow follows the Google provider: network and key
 * checks, one URL with all points joined by "|", then a JSON status that decides between filling
 * an ElevationResult and building an error message. Each successful elevation is also written to
 * the ElevationManager cache under this provider's batch size, which ElevationCacheProvider uses
 * as the key of the GPXZ cache. Two helpers build the localized key-required and key-invalid
 * texts.
 */
package com.dorvodor.photographertools.common.elevation

import android.util.Log
import app.datetime.DeviceHelper
import app.datetime.HttpBytes
import app.datetime.Logger
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds
import java.io.FileNotFoundException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import geo.LatLng2
import provider.ElevationProvider
import provider.ElevationProviderBase
import provider.ElevationResult

class GpxzElevationProvider : ElevationProviderBase(), ElevationProvider {
    companion object {
        var requestCount : Long = 0
        var requestLimit : Int = 5
        var providerName : String = "GPXZ"
        /** The value of this service in the elevation service setting (elevationServiceProvider5). */
        val providerId = 3
    }

    /**
     * The value 5 is both the batch size and the key of this provider's cache in
     * ElevationCacheProvider.
     */
    override fun getBatchSize() : Int {
        return requestLimit
    }

    /**
     * Fetch multiple elevations in one call.
     */
    @Synchronized
    override fun fetchElevations(locations: Array<LatLng2>): ElevationResult {
        val activity = MainActivity.activity
        if (!DeviceHelper.isNetworkAvailable(activity))
            return ElevationResult(activity.getString(StringResourceIds.toast_no_network),true)
        val gpxzApiKey = MainActivity.gpxzApiKey
        // A missing or blank key returns the key-required message without touching the network.
        if (gpxzApiKey.isNullOrBlank()) return ElevationResult(getKeyRequiredMessage(),true)

        var elevationResult: ElevationResult

        // The resource template is filled with the joined locations first and the key second.
        val url = String.format(
            activity.getString(StringResourceIds.url_gpxz_api_with_key_request), ElevationApiProvider.joinLocations(locations, "|").toString(),
            MainActivity.gpxzApiKey
        )
        try {
            val response = HttpBytes.fetchTextWithTimeout(url, 8)
            // Incremented only after a response body has come back.
            requestCount++

            try {
                val obj = JSONObject(response)
                val status = obj.get("status")
                if ("OK" == status) {
                    val results = obj.get("results") as JSONArray
                    elevationResult = ElevationResult(DoubleArray(results.length()))

                    // Each result is cached with the location at the same index. The result's
                    // resolution ends up being the last point's value.
                    for (i in 0 until results.length()) {
                        elevationResult.elevations!![i] = (results[i] as JSONObject).getDouble("elevation")
                        val latLng = locations[i]
                        ElevationManager.instance.putCachedElevation(latLng, elevationResult.elevations!![i], getBatchSize())
                        elevationResult.resolution = (results[i] as JSONObject).getDouble("resolution")
                    }
                }
                else {
                    // INVALID_REQUEST gets the same limit message as OVER_QUERY_LIMIT.
                    if ("INVALID_REQUEST" == status || "OVER_QUERY_LIMIT" == status) {
                        elevationResult = ElevationResult(activity.getString(StringResourceIds.title_elevation_error_gpxz_limit),true)
                    }
                    else if ("REQUEST_DENIED" == status) {
                        elevationResult = ElevationResult(getKeyInvalidMessage(),true)
                    }
                    else {
                        val errorMessage = obj.get("error_message")
                        if (errorMessage != null) {
                            elevationResult = ElevationResult(
                                activity.getString(StringResourceIds.title_elevation_error) + " " +
                                        activity.getString(StringResourceIds.error_status) +
                                        ": " + status +
                                        " (" + errorMessage + ")",true)
                        }
                        else {
                            elevationResult = ElevationResult(
                                activity.getString(StringResourceIds.title_elevation_error) + " " +
                                        activity.getString(StringResourceIds.error_status) +
                                        ": " + status,true)
                        }
                    }
                }
            }
            catch (e: JSONException) {
                // Both parse errors and other errors while reading the response use the generic
                // elevation error title plus the exception message.
                Logger.error(GpxzElevationProvider::class.java.name, Log.getStackTraceString(e))
                elevationResult = ElevationResult(activity.getString(StringResourceIds.title_elevation_error) + " " +
                        e.localizedMessage,true)
            }
            catch (e: Exception) {
                Logger.error(GpxzElevationProvider::class.java.name, Log.getStackTraceString(e))
                elevationResult = ElevationResult(activity.getString(StringResourceIds.title_elevation_error) + " " +
                        e.localizedMessage,true)
            }
        }
        catch (e: FileNotFoundException) {
            // A FileNotFoundException from the fetch is reported with the limit message rather
            // than as a generic error.
            Logger.error(GpxzElevationProvider::class.java.name, Log.getStackTraceString(e))
            elevationResult = ElevationResult(activity.getString(StringResourceIds.title_elevation_error_gpxz_limit),true)
        }
        catch (e : Exception) {
            Logger.error(GpxzElevationProvider::class.java.name, Log.getStackTraceString(e))
            elevationResult = ElevationResult(activity.getString(StringResourceIds.title_elevation_error) + " " +
                    e.localizedMessage,true)
        }

        return elevationResult
    }

    /**
     * Builds the invalid-key text by formatting message_key_check with the GPXZ service label and
     * the settings path, then placing it inside message_key_invalid.
     */
    fun getKeyInvalidMessage() : String {
        val activity = MainActivity.activity
        return String.format(
            activity.getString(StringResourceIds.message_key_invalid),
            activity.getString(StringResourceIds.pref_gpxz_services),
            String.format(activity.getString(StringResourceIds.message_key_check), activity.getString(StringResourceIds.pref_gpxz_services),
                activity.getString(StringResourceIds.action_settings),
                activity.getString(StringResourceIds.pref_service_providers)
            )
        )
    }

    /**
     * Builds the key-required text from the GPXZ label, the elevation service name and a nested
     * instruction that includes the GPXZ key URL string.
     */
    fun getKeyRequiredMessage() : String {
        val activity = MainActivity.activity
        return String.format(
            activity.getString(StringResourceIds.message_key_required),
            activity.getString(StringResourceIds.pref_gpxz_services),
            activity.getString(StringResourceIds.text_elevation_service),
            String.format(
                activity.getString(StringResourceIds.message_key_input),
                activity.getString(StringResourceIds.url_gpxz_key),
                activity.getString(StringResourceIds.action_settings),
                activity.getString(StringResourceIds.pref_service_providers)
            )
        )
    }
}
