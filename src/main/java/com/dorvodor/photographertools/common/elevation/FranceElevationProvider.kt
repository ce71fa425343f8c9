/*
 * Fetches elevations for a batch of points from the IGN France service. The batch goes to
 * MainActivity.cameraState instead when the points fall outside the coverage polygon or the
 * service returns an out-of-range value. Coverage comes from a bundled GeoJSON resource that is
 * parsed once, lazily, and only the first point is tested against it. Coordinates are sent as two
 * parallel lists, longitudes and latitudes, built by joinCoordinates and formatted into a URL
 * resource string. Any failure becomes an error ElevationResult with a message instead of an
 * exception.
 */
package com.dorvodor.photographertools.common.elevation

import android.util.Log
import app.datetime.DeviceHelper
import app.datetime.HttpBytes
import app.datetime.Logger
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.RawResourceIds
import com.dorvodor.photographertools.common.StringResourceIds
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import geo.LatLng2
import provider.ElevationProvider
import provider.ElevationProviderBase
import provider.ElevationResult

@Suppress("ConstPropertyName")
class FranceElevationProvider : ElevationProviderBase(), ElevationProvider {
    companion object {
        var requestCount : Long = 0
        var providerName : String = "ign"
        var requestLimit : Int = 4
    }

    /**
     * Parsed on first access, which is the first fetch with at least one location, then reused.
     */
    private val geoJson: GeoJsonData by lazy { loadGeoJson() }

    /**
     * This requestLimit is also the key of this provider's cache in ElevationCacheProvider.
     */
    override fun getBatchSize(): Int {
        return requestLimit
    }

    /**
     * Fetch elevation from IGN France elevation api.
     * Locations outside the covered area are passed to the fallback provider.
     */
    @Synchronized
    override fun fetchElevations(locations: Array<LatLng2>): ElevationResult {
        val activity = MainActivity.activity
        if (!DeviceHelper.isNetworkAvailable(activity))
            return ElevationResult(activity.getString(StringResourceIds.toast_no_network), true)

        // Only the first location decides, so a batch that crosses the coverage border goes whole
        // to one service. An empty batch skips the check.
        var outsideFrance = false
        if (locations.isNotEmpty()) {
            if (!GeoJsonParser.isInsideMultiPolygon(locations[0].latitude, locations[0].longitude, geoJson.geometry)) {
                outsideFrance = true
            }
        }
        if (outsideFrance) {
            return MainActivity.cameraState!!.fetchElevations(locations)
        }

        var elevationResult: ElevationResult

        val lngLatStrings = joinCoordinates(locations, "|")
        val url = String.format(
            activity.getString(StringResourceIds.url_france_elevation_api),
            lngLatStrings.first, lngLatStrings.second)
        try {
            // requestCount grows only when a response arrives. A fetch that throws goes to the
            // outer catch without being counted.
            val response = HttpBytes.fetchTextWithTimeout(url, 8)
            requestCount++

            try {
                val obj = JSONObject(response).get("elevations")
                val results = obj as JSONArray
                // A length mismatch fails the whole batch rather than guessing which points were
                // answered.
                if (results.length() == locations.size) {
                    elevationResult = ElevationResult(DoubleArray(results.length()))

                    for (i in 0 until results.length()) {
                        val z = (results[i] as JSONObject).getDouble("z")
                        // Any z below -10000 drops the partial result and refetches the whole
                        // batch through the fallback provider.
                        if (z < -10000) return MainActivity.cameraState!!.fetchElevations(locations)
                        elevationResult.elevations!![i] = z
                    }
                }
                else {
                    elevationResult = ElevationResult(activity.getString(StringResourceIds.title_elevation_error) +
                            " size not match " +
                            results.length() + " != " + locations.size,true)
                }
            }
            catch (e: JSONException) {
                Logger.error(FranceElevationProvider::class.java.name, Log.getStackTraceString(e))
                elevationResult = ElevationResult(activity.getString(StringResourceIds.title_elevation_error) + " " +
                        e.localizedMessage,true)
            }
            catch (e : Exception) {
                Logger.error(FranceElevationProvider::class.java.name, Log.getStackTraceString(e))
                elevationResult = ElevationResult(activity.getString(StringResourceIds.title_elevation_error) + " " +
                        e.localizedMessage,true)
            }
        }
        catch (e: Exception) {
            Logger.error(FranceElevationProvider::class.java.name, Log.getStackTraceString(e))
            elevationResult = ElevationResult(activity.getString(StringResourceIds.title_elevation_error) + " " +
                    e.localizedMessage,true)
        }

        return elevationResult
    }

    /**
     * Example: points (48.1, 2.3) and (45.0, 6.0) with "|" give ("2.3|6.0", "48.1|45.0"). The
     * separator goes only between items, so one point gives no separator and an empty array gives
     * two empty strings.
     */
    fun joinCoordinates(locations: Array<LatLng2>, separator: String) : Pair<String, String> {
        val lngString = StringBuilder()
        val latString = StringBuilder()
        for ((i, latLng) in locations.withIndex()) {
            lngString.append(latLng.longitude.toString())
            latString.append(latLng.latitude.toString())
            if (i != locations.size - 1) {
                lngString.append(separator)
                latString.append(separator)
            }
        }
        return Pair(lngString.toString(), latString.toString())
    }

    /**
     * The parsed polygon is what the first-location check in fetchElevations tests against.
     */
    private fun loadGeoJson() : GeoJsonData {
        val inputStream = MainActivity.activity.resources.openRawResource(RawResourceIds.ign)
        return GeoJsonParser.parseGeoJson(inputStream)
    }
}
