/*
 * Geocodes through Nominatim by fetching text. The two request methods fill a URL template from
 * string resources and share request, which sorts the reply into a list, a single place or an
 * error and wraps it in a GeocodeResult. parseAddresses then maps each JSON place onto an Android
 * Address.
 */
package app.minezo

import android.content.Context
import android.location.Address
import app.datetime.HttpBytes
import com.dorvodor.photographertools.common.StringResourceIds
import geo.LatLng2
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder
import java.util.Locale

/**
 * Place search on OpenStreetMap's Nominatim (url_search_osm_api_request, and
 * url_reverse_osm_api_request for a location), answers in its JSON with address details.
 */
class OsmGeocodingService(private val context: Context) : GeocodingService() {

    /**
     * Form encoding: "Main St" becomes Main+St.
     */
    override fun requestGeocode(address: String): GeocodeResult =
        request(context.getString(StringResourceIds.url_search_osm_api_request, URLEncoder.encode(address, "UTF-8")))

    override fun requestReverse(location: String): GeocodeResult {
        // Text that LatLng2 can't parse comes back through the one-string constructor, the same
        // one the error paths use.
        val latLng = LatLng2.parse(location) ?: return GeocodeResult(location)
        // Kotlin's Double.toString always writes a dot, whatever the device locale.
        return request(context.getString(StringResourceIds.url_reverse_osm_api_request,
            latLng.latitude.toString(), latLng.longitude.toString()))
    }

    /** A search answers a list, a reverse lookup one place or an error. */
    private fun request(url: String): GeocodeResult {
        return try {
            val text = HttpBytes.fetchText(url).trim()
            // After trimming, a leading [ marks a list; anything else is read as one object.
            if (text.startsWith("[")) {
                GeocodeResult(JSONArray(text), true)
            } else {
                val place = JSONObject(text)
                if (place.has("error")) GeocodeResult(place.optString("error"))
                else GeocodeResult(JSONArray().put(place), true)
            }
        } catch (e: Exception) {
            // Network and JSON failures both end here, with the exception's message.
            GeocodeResult(e.localizedMessage)
        }
    }

    /** Every place of the answer, or only the first with expectSingle. */
    override fun parseAddresses(json: JSONArray?, expectSingle: Boolean, reverse: Boolean): List<Address>? {
        if (json == null) return null
        val addresses = ArrayList<Address>()
        for (i in 0 until json.length()) {
            val place = json.getJSONObject(i)
            // With no address object, the lookups below all fall back to empty strings.
            val details = place.optJSONObject("address") ?: JSONObject()
            val address = Address(Locale.getDefault())
            address.latitude = place.getString("lat").toDouble()
            address.longitude = place.getString("lon").toDouble()
            // The part before the first comma: "Town Hall, Main Street, Springfield" gives Town
            // Hall.
            address.featureName = place.optString("display_name").substringBefore(',')
            // City, else town, else village, else the empty string.
            address.locality = details.optString("city", details.optString("town", details.optString("village")))
            address.subLocality = details.optString("suburb")
            address.thoroughfare = details.optString("road")
            address.adminArea = details.optString("state")
            address.countryName = details.optString("country")
            // Upper-cased without locale rules, so "de" becomes DE on any device.
            address.countryCode = details.optString("country_code").uppercase(Locale.ROOT)
            address.setAddressLine(0, place.optString("display_name"))
            addresses.add(address)
            if (expectSingle) break
        }
        return addresses
    }
}
