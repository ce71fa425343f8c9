/*
 * Makes one GET request for a flight search by adding the flight as a "query" parameter to the
 * given base URL.
 */
package aircraft.labels

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

/**
 * Builds the flight search request: the flight (callsign) goes in the query.
 */
object FlightRequests {
    fun build(urlString: String, flight: String): Request {
        // toHttpUrl throws IllegalArgumentException on a malformed URL string, and
        // addQueryParameter percent-encodes the flight text.
        val url = urlString.toHttpUrl().newBuilder()
            .addQueryParameter("query", flight)
            .build()
        return Request.Builder().url(url).build()
    }
}
