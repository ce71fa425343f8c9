/*
 * Runs requestReverse on AsyncTask's worker thread, then calls the callback exactly once on the
 * main thread in onPostExecute. The callback gets either nulls with an error or none, or the
 * address text and country with a null error.
 */
package app.minezo

import android.content.Context
import android.location.Address
import android.os.AsyncTask
import java.io.IOException

/**
 * Reverse geocoding task: looks the location (its "lat,lng" text) up and hands the callback the
 * place's one-line address and its country.
 */
class ReverseGeocodeTask(private val searchProvider: GeocodingService,
                         private var callback: (String?, String?, Exception?) -> Unit,
                         private val context: Context) :
    AsyncTask<String, Void, GeocodingService.GeocodeResult?>() {

    override fun doInBackground(vararg params: String): GeocodingService.GeocodeResult? {
        // Only the first parameter, the location text, is read.
        return searchProvider.requestReverse(params[0])
    }

    override fun onPostExecute(result: GeocodingService.GeocodeResult?) {
        super.onPostExecute(result)
        val array = result?.results
        // As in SearchTask: no hit gives nulls, a message becomes an IOException.
        if ((result == null) || (array == null) || (array.length() <= 0)) {
            if (result?.message != null)
                callback(null, null, IOException(result.message))
            else
                callback(null, null, null)
        } else {
            // Both readings take only the first place; the country is null when parsing yields no
            // address.
            callback(searchProvider.formatAddress(context, array, true),
                searchProvider.parseAddresses(array, true, true)?.firstOrNull()?.countryName, null)
        }
    }
}
