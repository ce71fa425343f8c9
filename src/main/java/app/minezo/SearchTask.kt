/*
 * Runs a geocoding query on a background thread through AsyncTask and, when it finishes, hands the
 * parsed addresses or an error to the callback.
 */
package app.minezo

import android.os.AsyncTask
import java.io.IOException

/**
 * Search location task.
 */
class SearchTask(private val searchProvider: GeocodingService,
                 private var callback: (List<android.location.Address>?, Exception?) -> Unit) :
    AsyncTask<String, Void, GeocodingService.GeocodeResult?>() {

    override fun doInBackground(vararg params: String): GeocodingService.GeocodeResult? {
        return searchInBackground(*params)
    }

    override fun onPostExecute(result: GeocodingService.GeocodeResult?) {
        super.onPostExecute(result)
        deliverResult(result)
    }

    /**
     * Only the first parameter is searched and any further ones are ignored.
     */
    protected fun searchInBackground(vararg params: String) = search(params[0])

    fun search(location: String): GeocodingService.GeocodeResult? {
        return searchProvider.requestGeocode(location)
    }

    protected fun deliverResult(result: GeocodingService.GeocodeResult?) {
        val array = result?.results
        // A null result, missing results or an empty array counts as no hit; the callback gets an
        // IOException carrying the result message if there is one, else two nulls.
        if ((result == null) || (array == null) || (array.length() <= 0)) {
            if (result?.message != null)
                callback(null, IOException(result.message))
            else
                callback(null, null)
        } else {
            val results = searchProvider.parseAddresses(array, false, result.isSuccess)
            callback(results, null)
        }
    }


}
