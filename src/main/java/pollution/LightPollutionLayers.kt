/*
 * Lists the selectable layers and fetches one layer's value at a point. The URL is filled into a
 * string template, the request runs on the IO dispatcher, and the parsed answer is delivered on
 * the main thread. Layer names are family_year, and primaryLayers keeps the first name of each
 * family in allLayers order, so listing a newer year first makes it the primary.
 */
package pollution

import android.content.Context
import app.datetime.HttpBytes
import calendar.StringFormatter
import com.dorvodor.photographertools.common.R
import geo.LatLng2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The light-pollution layers (World Atlas, light pollution atlas, VIIRS radiance) and the reading
 * of one layer's value at a point from the light-pollution server.
 */
object LightPollutionLayers {
    // Within a family the newest year comes first.
    val allLayers = listOf("WA_2015", "LPA_2006", "VIIRS_2023")

    // The layer the chooser offers for each family (WA, LPA, VIIRS, in this order): its newest year.
    val primaryLayers = allLayers.distinctBy { it.substringBefore('_') }

    /**
     * Hands callback, on the main thread, the server's answer for the layer at the location: a
     * Double when it is a number, else its text as a status message; a message when the server
     * can't be reached.
     */
    fun loadValue(context: Context, dataset: String, location: LatLng2, callback: (Any?) -> Unit) {
        // Coordinates are inserted with Double.toString, which always uses a dot whatever the
        // locale.
        val url = StringFormatter.format(context.getString(R.string.url_light_pollution_value),
            dataset, location.latitude.toString(), location.longitude.toString())
        // Each call starts its own coroutine on the IO pool, so the network read never blocks the
        // caller.
        CoroutineScope(Dispatchers.IO).launch {
            // A null result from fetchBytes is treated as the server being unreachable.
            val content = HttpBytes.fetchBytes(url, null)
            val value: Any? = if (content != null) {
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android.
                val text = String(content).trim()
                // For example, "12.5\n" becomes the Double 12.5, while "no data" is passed on as a
                // String.
                text.toDoubleOrNull() ?: text
            } else {
                context.getString(R.string.error_service_not_available)
            }
            withContext(Dispatchers.Main) {
                // Delivered on the main thread, so the callback may update views directly.
                callback(value)
            }
        }
    }
}
