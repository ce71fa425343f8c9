/*
 * Builds a GET request for the flight radar feed that carries a fixed browser User-Agent and asks
 * for JSON.
 */
package aircraftdata

import okhttp3.HttpUrl
import okhttp3.Request

/**
 * Request for the flight radar data feed: the feed answers JSON to a browser-like client only.
 */
object AircraftRequestHeaders {
    /**
     * Returns the builder rather than a request, so callers can add more before build(); header
     * replaces any earlier value of the same name.
     */
    fun withHeaders(url: HttpUrl): Request.Builder =
        Request.Builder()
            .url(url)
            .header("User-Agent", "Mozilla/5.0 (Linux; Android)")
            .header("Accept", "application/json")
}
