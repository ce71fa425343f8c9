/*
 * Fetches launches in a window of days from a paged JSON API and turns them into Launch objects.
 * The window bounds are formatted as timestamps and filled into a URL pattern from string
 * resources. Each page is read through HttpBytes' cached-or-remote fetch, its results are
 * appended, and its "next" link is followed until there is none. The result is (null, launches) on
 * success, (detail, null) when a page has no results array, and (exception message, null) when
 * anything throws.
 */
package launches

import calendar.StringFormatter
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.StringResourceIds
import app.datetime.HttpBytes
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import org.json.JSONObject

/**
 * daysFrom and daysTo are day offsets from today; for example 0 and 7 span midnight today through
 * the last second of the seventh day ahead.
 */
suspend fun fetchLaunches(daysFrom: Int, daysTo: Int, disableCache: Boolean): Pair<String?, MutableList<Launch>?> {

    // Compute toDate (end of day daysTo)
    val calendarTo = Calendar.getInstance()
    // Moves to midnight after day daysTo and then steps back 1 ms. Example: on the 10th with
    // daysTo 2, 13th 00:00 minus 1 ms gives the 12th at 23:59:59.999, which formats as 23:59:59.
    calendarTo.add(Calendar.DAY_OF_YEAR, daysTo + 1)
    calendarTo.set(Calendar.HOUR_OF_DAY, 0)
    calendarTo.set(Calendar.MINUTE, 0)
    calendarTo.set(Calendar.SECOND, 0)
    calendarTo.set(Calendar.MILLISECOND, 0)
    calendarTo.add(Calendar.MILLISECOND, -1)
    val sdfEnd = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
    val toDate = sdfEnd.format(calendarTo.time)

    // Compute fromDate (daysFrom)
    val calendarFrom = Calendar.getInstance()
    calendarFrom.add(Calendar.DAY_OF_YEAR, daysFrom)
    calendarFrom.set(Calendar.HOUR_OF_DAY, 0)
    calendarFrom.set(Calendar.MINUTE, 0)
    calendarFrom.set(Calendar.SECOND, 0)
    calendarFrom.set(Calendar.MILLISECOND, 0)
    val sdfStart = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
    val fromDate = sdfStart.format(calendarFrom.time)

    val urlPattern = PlanItApp.resourceProvider.resources.getString(StringResourceIds.url_spacedevs_spacex)
    // fromDate fills the pattern's first placeholder and toDate its second.
    val url = StringFormatter.format(urlPattern, *arrayOf(fromDate, toDate))

    try {
        val launches = mutableListOf<Launch>()

        // Every page request, including this first one, asks for a JSON response and passes
        // disableCache through unchanged.
        var jsonStr: String? = HttpBytes.fetchCachedOrRemoteSuspend(PlanItApp.resourceProvider, url, "satellites", "rocket-cache", 0L, disableCache, null, {
            it.header("Accept", "application/json")
        })
        // One pass per page; the loop ends only by returning or throwing.
        while (true) {
            // A null body on any page throws, so the catch returns an error and discards the
            // launches already collected.
            if (jsonStr == null) {
                throw Exception("Empty response body")
            }
            val jsonObject = JSONObject(jsonStr)
            if (jsonObject.has("results")) {
                val results = jsonObject.getJSONArray("results")
                for (i in 0 until results.length()) {
                    val launch = results.getJSONObject(i)
                    // getString and getJSONObject throw when a field is missing, so one malformed
                    // launch fails the whole fetch; launch_designator is read with optString, so a
                    // missing designator does not.
                    val name = launch.getString("name")
                    val id = launch.getString("id")
                    val detailsUrl = launch.getString("url")
                    val launchDesignator = launch.optString("launch_designator")
                    val provider = launch.getJSONObject("launch_service_provider").getString("name")
                    val rocket = launch.getJSONObject("rocket").getJSONObject("configuration")
                    val vehicle = rocket.getString("name")

                    val net = launch.getString("net")
                    // net is parsed as UTC, so launchTime is absolute epoch milliseconds; a net in
                    // any other format throws ParseException, which the catch turns into an error
                    // result.
                    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
                    sdf.timeZone = TimeZone.getTimeZone("UTC")
                    val launchTime = sdf.parse(net)?.time
                    val pad = launch.getJSONObject("pad")
                    val location = pad.getString("name")
                    val status = launch.getJSONObject("status").getString("name")
                    // A JSON null mission leaves missionName null; when a mission is present, only
                    // its name reaches Launch.
                    var mission = if (!launch.isNull("mission"))
                        launch.getJSONObject("mission")
                    else
                        null
                    var missionName: String? = null
                    if (mission != null) {
                        missionName = mission.getString("name")
                        val missionDescription = mission.getString("description")
                        val orbit = mission.getJSONObject("orbit")
                        val orbitName = orbit.getString("name")
                        val orbitShort = orbit.getString("abbrev")
                        val pad = launch.getJSONObject("pad")
                        val padName = pad.getString("name")
                        val latitude = pad.getString("latitude")
                        val longitude = pad.getString("longitude")
                    }

                    launches.add(
                        Launch(
                            name = name,
                            launchDesignator = launchDesignator,
                            provider = provider,
                            vehicle = vehicle,
                            launchTime = launchTime,
                            location = location,
                            status = status,
                            mission = missionName,
                        )
                    )
                }
                // Comparing with the string "null" treats a JSON null next link as the last page.
                val next = if (jsonObject.has("next") && "null" != jsonObject.getString("next")) jsonObject.getString("next") else null
                if (next != null) {
                    jsonStr = HttpBytes.fetchCachedOrRemoteSuspend(PlanItApp.resourceProvider, next, "satellites", "rocket-cache", 0L, disableCache, null, {
                        it.header("Accept", "application/json")
                    })
                } else {
                    return Pair(null, launches)
                }
            } else {
                // A page without results is read as an error body; a missing "detail" field throws
                // and ends up in the catch.
                val detail = jsonObject.get("detail").toString()
                return Pair(detail, null)
            }
        }
    } catch (e: Exception) {
        // The exception message is both printed and returned as the error, with no list.
        println("Error fetching launches: ${e.message}")
        return Pair(e.message, null)
    }
}
