/*
 * Wraps a MapSource as this package's map source by copying its fields into properties. buildUrl
 * turns a tile URL template into a request URL by filling in the {server}, {locale} and {key}
 * placeholders.
 */
package app.minezo

import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MapSource
import app.minezo.MapSource as BaseMapSource
import java.util.Locale

/**
 * Map tile source.
 */
class TileUrlSource(source: MapSource) : BaseMapSource(source.title, MapType.entries[source.maxZoom]) {
    private val locale = Locale.ENGLISH

    val maxZoom = source.minZoom

    val url = source.serverPart

    val copyright = source.apiKey

    val minZoom = source.tileSize

    val isOverlay = source.isEnabled

    val name2: String? = source.url

    private val description = source.attribution

    companion object {
        fun buildUrl(url: String?, server: String?): String {
            var newUrl = url
            if (server != null && server.isNotEmpty()) {
                // Substitutes one randomly chosen character of server: with "abc", each of a, b
                // and c is equally likely. A null url throws NullPointerException.
                newUrl = newUrl!!.replace("{server}", server[(server.length * Math.random()).toInt()].toString() + "")
            }
            val activity = MainActivity.activity
            // language code
            newUrl = newUrl!!.replace("{locale}", activity.languageCode)

            // tianditu API key
            if (newUrl.contains("tianditu") && MainActivity.lastSearchQuery != null &&
                    !MainActivity.lastSearchQuery!!.isBlank()) {
                // The key checks run in this order, and the first matching service with a
                // non-blank value returns at once, so a URL that names two services takes the
                // earlier one's key.
                return newUrl.replace("{key}", MainActivity.lastSearchQuery!!)
            }

            // Thunderforest API key
            if (newUrl.contains("thunderforest") && MainActivity.preferredProvider != null &&
                    !MainActivity.preferredProvider!!.isBlank()) {
                return newUrl.replace("{key}", MainActivity.preferredProvider!!)
            }

            // Mapbox API key
            if (newUrl.contains("mapbox") && MainActivity.maxResultsString != null &&
                    !MainActivity.maxResultsString!!.isBlank()) {
                return newUrl.replace("{key}", MainActivity.maxResultsString!!)
            }

            // GeoVisearth API key
            if (newUrl.contains("geovisearth")) {
                // This branch always replaces {key}, falling back to fixed text when lastStatus is
                // null or blank.
                newUrl = if (MainActivity.lastStatus != null && !MainActivity.lastStatus!!.isBlank())
                    newUrl.replace("{key}", MainActivity.lastStatus!!)
                else
                    newUrl.replace("{key}", "YOUR_GEOVISEARTH_API_KEY")
            }

            // A URL matching none of the services keeps any {key} placeholder unchanged.
            return newUrl
        }
    }
}
