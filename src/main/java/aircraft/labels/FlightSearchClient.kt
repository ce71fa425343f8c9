/*
 * Runs a flight search request synchronously on the calling thread, using a new OkHttp client per
 * call that is traced by Firebase Performance, and parses the body with lenient Gson. The callback
 * runs only for a successful response that parses, and an empty body passes Gson's null result. An
 * unsuccessful status, a parse error or a thrown request error leaves the callback uncalled.
 */
package aircraft.labels

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.GsonBuilder
import com.dorvodor.photographertools.common.aerospace.airplane.FlightSearchResponse
import okhttp3.OkHttpClient

class FlightSearchClient {
    private val gson = GsonBuilder().setLenient().create()

    fun searchFlights(urlString: String, flight: String, callback: (FlightSearchResponse?) -> Unit) {
        val request = FlightRequests.build(urlString, flight)
        val client = OkHttpClient()
        try {
            FirebasePerfOkHttpClient.execute(client.newCall(request)).use { response ->
                if (response.isSuccessful) {
                    val responseBody = response.body?.string() ?: ""
                    val flightSearchResponse = try {
                        gson.fromJson(responseBody, FlightSearchResponse::class.java)
                    } catch (e: Exception) {
                        return
                    }
                    callback(flightSearchResponse)
                }
            }
        } catch (e: Exception) {
            // request failed; the callback is not invoked
        }
    }
}
