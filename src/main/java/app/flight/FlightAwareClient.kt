/*
 * Downloads FlightAware pages through HttpBytes' file cache, sending a browser User-Agent.
 * fetchGoogleEarthKml returns the track log text or null. fetchFlightPage returns the flight's
 * permaLink paths together with an error message, or null when there is no error. HttpBytes
 * reports a failed download as text starting with "Error: ", which both methods check for.
 */
package app.flight

import app.datetime.HttpBytes
import calendar.StringFormatter
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.StringResourceIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

class FlightAwareClient {
	/**
	 * Extract permaLink URLs from FlightAware HTML
	 */
	private fun extractPermaLinks(html: String): List<String> {
		val permaLinks = mutableListOf<String>()
		// Captures the path inside "permaLink":"…" up to the next quote. For example,
		// "permaLink":"/live/flight/X/history/1" yields /live/flight/X/history/1.
		val regex = """"permaLink":"(/live/flight/[^"]+)"""".toRegex()
		val matcher = regex.findAll(html)

		for (match in matcher) {
			permaLinks.add(match.groupValues[1])
		}

		return permaLinks
	}

	/**
	 * Add a browser User-Agent header to the request.
	 */
	private fun addUserAgent(request: Request.Builder) {
		request.addHeader(
				"User-Agent",
				"Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 " +
						"(KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36"
		)
	}

	/**
	 * Fetch Google Earth KML from FlightAware for the given flight path
	 */
	suspend fun fetchGoogleEarthKml(path: String): String? {
		// The path is inserted into the URL template held in a string resource.
		val url = StringFormatter.format(PlanItApp.resourceProvider.getString(StringResourceIds.url_flightaware_flight_track_log), path)

		return withContext(Dispatchers.IO) {
			try {
				val context = PlanItApp.resourceProvider
				// 24 * 60 * 60 * 1000 = 86,400,000 ms, so a cached log is reused for a day.
				val result = HttpBytes.fetchCachedOrRemote(
						context, url, "flights",
						"flightaware-cache", cacheTimeoutMillis = 24 * 60 * 60 * 1000L,
						requestConfig = ::addUserAgent
				)
				// "Error: " is seven characters, so substring(7) leaves only the message.
				if (result?.startsWith("Error: ") == true) {
					println("Failed to download KML: ${result.substring(7)}")
					null
				} else {
					result
				}
			} catch (e: Exception) {
				println("Error downloading KML file: ${e.message}")
				null
			}
		}
	}

	/**
	 * Fetch the FlightAware flight page and extract its permaLinks
	 */
	suspend fun fetchFlightPage(path: String): Pair<List<String>, String?> {
		val url = StringFormatter.format(PlanItApp.resourceProvider.getString(StringResourceIds.url_flightaware_flight_details), path)

		return withContext(Dispatchers.IO) {
			val context = PlanItApp.resourceProvider
			val pageCacheKey = "flightaware-cache"
			val pageSubdir = "flights"
			// 6 * 60 * 60 * 1000 = 21,600,000 ms.
			val pageExpiration = 6 * 60 * 60 * 1000L // 6 hours

			var pageContent = HttpBytes.fetchCachedOrRemote(
					context, url, pageSubdir, pageCacheKey, cacheTimeoutMillis = pageExpiration,
					requestConfig = ::addUserAgent
			)

			if (pageContent != null && pageContent.startsWith("Error: ")) {
				return@withContext Pair(emptyList(), "Failed to fetch flight data: ${pageContent.substring(7)}")
			}

			// Retry if the JavaScript and cookies check page was returned
			if (pageContent?.contains("Enable JavaScript and cookies to continue") == true) {
				// The retry uses the suspend variant with no requestConfig, so it sends no
				// User-Agent header.
				pageContent = HttpBytes.fetchCachedOrRemoteSuspend(
						context, url, pageSubdir, pageCacheKey, pageExpiration
				)
				if (pageContent?.contains("Enable JavaScript and cookies to continue") == true) {
					// A second challenge page ends the call with the "service not available"
					// string and no links.
					return@withContext Pair(emptyList(), context.getString(StringResourceIds.error_service_not_available))
				}
			}

			// Null content without an error gives an empty list and no message.
			Pair(extractPermaLinks(pageContent ?: ""), null)
		}
	}
}
