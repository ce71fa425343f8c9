/*
 * Fetches elevations for a batch of points from the Google elevation web service, using the key in
 * MainActivity.googleApiKey. fetchElevations checks the network and the key, then builds one URL
 * with all points joined by "|" and reads the JSON status. On success it fills an ElevationResult
 * and writes each value into the ElevationManager cache under this provider's batch size. Each
 * non-OK status and each exception becomes a user-facing message in an error ElevationResult, so
 * the request itself never throws to callers. Two helpers build localized texts that point the
 * user to the key setting.
 */
package com.dorvodor.photographertools.common.elevation

import android.util.Log
import app.datetime.DeviceHelper
import app.datetime.HttpBytes
import app.datetime.Logger
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MapHelper
import com.dorvodor.photographertools.common.StringResourceIds
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import geo.LatLng2
import provider.ElevationProvider
import provider.ElevationProviderBase
import provider.ElevationResult

@Suppress("ConstPropertyName")
class GoogleElevationProvider : ElevationProviderBase(), ElevationProvider {
    companion object {
        var requestCount : Long = 0
        var requestLimit : Int = 0
        var providerName : String = "Google"
        /** The value of this service in the elevation service setting (elevationServiceProvider5). */
        val providerId = 0
    }

    /**
     * ElevationCacheProvider also uses requestLimit as the key of this provider's cache, so the
     * cache writes below land in that cache.
     */
    override fun getBatchSize(): Int {
        return requestLimit
    }

    /**
     * Fetch multiple elevations in one call.
     */
    @Synchronized
    override fun fetchElevations(locations: Array<LatLng2>): ElevationResult {
        val activity = MainActivity.activity
        if (!DeviceHelper.isNetworkAvailable(activity)) return ElevationResult(activity.getString(StringResourceIds.toast_no_network),true)
        val googleApiKey = MainActivity.googleApiKey
        // A missing or blank key stops here, before any network call.
        if (googleApiKey.isNullOrBlank()) return ElevationResult(getKeyRequiredMessage(),true)

        var elevationResult: ElevationResult

        // The URL template comes from MapHelper and is filled with the joined locations first and
        // the key second.
        val url = String.format(
            MapHelper.getGoogleApiUrl(
                activity,
                MapHelper.resolveUrl(StringResourceIds.url_elevation_api_with_key_request)
            ), ElevationApiProvider.joinLocations(locations, "|").toString(), MainActivity.googleApiKey
        )
        try {
            val response = HttpBytes.fetchTextWithTimeout(url, 8)
            // Counts only requests that got a response back.
            requestCount++

            try {
                val obj = JSONObject(response)
                val status = obj.get("status")
                if ("OK" == status) {
                    val results = obj.get("results") as JSONArray
                    elevationResult = ElevationResult(DoubleArray(results.length()))

                    // Results are matched to locations by index, so the response must keep the
                    // request order. If there are more results than locations, the index throws
                    // inside this try and the batch becomes an error result.
                    for (i in 0 until results.length()) {
                        elevationResult.elevations!![i] = (results[i] as JSONObject).getDouble("elevation")
                        val latLng = locations[i]
                        ElevationManager.instance.putCachedElevation(latLng, elevationResult.elevations!![i], getBatchSize())
                        // Resolution is overwritten for every point, so the result keeps the last
                        // point's value.
                        elevationResult.resolution = (results[i] as JSONObject).getDouble("resolution")
                    }
                }
                else {
                    // Quota and denied-key statuses get their own messages. Any other status is
                    // shown raw, together with error_message.
                    if ("OVER_QUERY_LIMIT" == status) {
                        elevationResult = ElevationResult(activity.getString(StringResourceIds.title_elevation_error_google_limit),true)
                    }
                    else if ("REQUEST_DENIED" == status) {
                        elevationResult = ElevationResult(getKeyInvalidMessage(),true)
                    }
                    else {
                        val errorMessage = obj.get("error_message")
                        if (errorMessage != null) {
                            elevationResult = ElevationResult(
                                activity.getString(StringResourceIds.title_elevation_error_google) + " " +
                                        activity.getString(
                                            StringResourceIds.error_status
                                        ) +
                                        ": " + status +
                                        " (" + errorMessage + ")",true)
                        }
                        else {
                            elevationResult = ElevationResult(
                                activity.getString(StringResourceIds.title_elevation_error_google) + " " +
                                        activity.getString(
                                            StringResourceIds.error_status
                                        ) +
                                        ": " + status,true)
                        }
                    }
                }
            }
            catch (e: JSONException) {
                // Malformed JSON gets the general elevation error title, while the other failures
                // below use the Google-specific title.
                Logger.error(GoogleElevationProvider::class.java.name, Log.getStackTraceString(e))
                elevationResult = ElevationResult(activity.getString(StringResourceIds.title_elevation_error) + " " +
                        e.localizedMessage,true)
            }
            catch (e: Exception) {
                Logger.error(GoogleElevationProvider::class.java.name, Log.getStackTraceString(e))
                elevationResult = ElevationResult(activity.getString(StringResourceIds.title_elevation_error_google) + " " +
                        e.localizedMessage,true)
            }
        }
        catch (e : Exception) {
            // Network or timeout failures from the fetch land here, with requestCount left
            // unchanged.
            Logger.error(GoogleElevationProvider::class.java.name, Log.getStackTraceString(e))
            elevationResult = ElevationResult(activity.getString(StringResourceIds.title_elevation_error_google) + " " +
                    e.localizedMessage,true)
        }

        return elevationResult
    }


    /**
     * First fills message_key_check with the service label and the settings path labels, then
     * places that text into message_key_invalid after the service label.
     */
    fun getKeyInvalidMessage() : String {
        val activity = MainActivity.activity
        return String.format(
            activity.getString(StringResourceIds.message_key_invalid),
            activity.getString(StringResourceIds.pref_google_services),
            String.format(activity.getString(StringResourceIds.message_key_check), activity.getString(StringResourceIds.pref_google_services),
                activity.getString(StringResourceIds.action_settings),
                activity.getString(StringResourceIds.pref_service_providers)
            )
        )
    }

    /**
     * Nests strings the same way as getKeyInvalidMessage, but also names the elevation service and
     * includes the key signup URL string.
     */
    fun getKeyRequiredMessage() : String {
        val activity = MainActivity.activity
        return String.format(
            activity.getString(StringResourceIds.message_key_required),
            activity.getString(StringResourceIds.pref_google_services),
            activity.getString(StringResourceIds.text_elevation_service),
            String.format(
                activity.getString(StringResourceIds.message_key_input),
                activity.getString(StringResourceIds.url_google_maps_key),
                activity.getString(StringResourceIds.action_settings),
                activity.getString(StringResourceIds.pref_service_providers)
            )
        )
    }
}
