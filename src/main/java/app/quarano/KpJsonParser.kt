/*
 * Downloads a JSON table of planetary Kp readings and maps each data row to a KpActual.
 * parseKpJson skips the first row, then reads the time, Kp, running value and station count from
 * the columns by position.
 */
package app.quarano

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

class KpJsonParser {

    /**
     * Subclassing keeps the nested List type at runtime, so Gson can build lists of string lists.
     */
    class KpListTypeToken : com.google.gson.reflect.TypeToken<List<List<String>>>()

    fun parseKpJson(jsonString: String): List<KpActual> {
        val gson = com.google.gson.Gson()
        val type = KpListTypeToken().type
        val fullList: List<List<String>> = gson.fromJson(jsonString, type)

        val data = fullList.drop(1)
        /**
         * The pattern has no zone, so times are read as UTC. Columns are read by
         * position, and a short row throws.
         */
        val sdf = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sdf.timeZone = java.util.TimeZone.getTimeZone("UTC")
        /**
         * Non-numeric text in the value columns throws, and aRunning and stationCount must be
         * whole numbers.
         */
        return data.map { entry ->
            KpActual(
                time = sdf.parse(entry[0]).time,
                kp = entry[1].toDouble(),
                aRunning = entry[2].toInt(),
                stationCount = entry[3].toInt()
            )
        }
    }

    suspend fun fetchText(): String {
        return withContext(Dispatchers.IO) {
            val url = URL(com.dorvodor.photographertools.common.PlanItApp.appContext.getString(com.dorvodor.photographertools.common.R.string.url_space_weather) + "products/noaa-planetary-k-index.json")
            url.readText()
        }
    }
}
