package app.quarano

import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.R
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** The aurora data the panels draw; one shared instance tells its listeners when the data changes. */
class AuroraRepository private constructor() {
    private val listeners = ArrayList<() -> Unit>()

    /** The listener is called each time the aurora data changed. */
    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    /** The listeners draw, so they are called on the main thread. */
    private fun notifyListeners() {
        android.os.Handler(android.os.Looper.getMainLooper()).post { listeners.forEach { it() } }
    }

    /** True while an OVATION record is being fetched. */
    var fetching = false
    /** The time last asked for, and the time the shown (or loading) record is for. */
    var selectedTime: Long? = null
    var fromTime: Long? = null
    /** True when the shown record is one from a time of the same Kp, not the record of the time itself. */
    var curKpValue = false

    /** The observed 3-hour Kp values, and the forecast ones as the same rows, oldest first. */
    var currentKp: List<KpActual>? = null
    var forecastKp: List<KpActual>? = null

    /** The daily entries of every source, by UTC day; the first source to name a day keeps it. */
    private var entries: Map<Long, ForecastEntry> = emptyMap()

    /** The shown OVATION record: its text, its grid (latitude, longitude) to aurora probability in %, the cells with aurora, and its observation and forecast times. */
    var ovationData: String? = null
    var ovationPoints: Map<Pair<Int, Int>, Int>? = null
    var ovationOverlay: Map<Pair<Int, Int>, Int>? = null
    var ovationInfo: Pair<Long?, Long?>? = null

    val kpGrid: Map<Pair<Int, Int>, Int>?
        get() = ovationPoints

    /** The entries of the UTC day the time falls on and of the next day, null where none is known. */
    fun getEntriesAround(time: Long): List<ForecastEntry?> {
        val day = floorTo(time, DAY)
        return listOf(entries[day], entries[day + DAY])
    }

    /** Loads the latest OVATION nowcast. */
    fun fetchLatestOvation() {
        parseOvation(URL(baseUrl() + "json/ovation_aurora_latest.json").readText())
    }

    /** Loads the OVATION record of the 5-minute slot the time falls in. */
    fun fetchParseRecord(time: Long) {
        val format = SimpleDateFormat("yyyy-MM-dd_HHmm", Locale.US).apply { timeZone = UTC }
        parseOvation(URL(baseUrl() + "ovation/" + format.format(floorTo(time, 5 * 60000L)) + ".json").readText())
    }

    /**
     * The latest observed time, within the records kept, whose Kp is the Kp the rows give for the
     * time (the row holding it, else the last one); null when no such time is known.
     */
    fun findHistoryTime(kps: List<KpActual>, time: Long): Long? {
        val kp = (kps.lastOrNull { it.time != null && it.time <= time } ?: kps.lastOrNull())?.kp ?: return null
        return currentKp?.lastOrNull { it.time != null && it.time > dataStart && roundKp(it.kp) == roundKp(kp) }?.time
    }

    private fun parseOvation(text: String) {
        val json = com.google.gson.JsonParser.parseString(text).asJsonObject
        val grid = HashMap<Pair<Int, Int>, Int>()
        for (cell in json.getAsJsonArray("coordinates")) {
            val values = cell.asJsonArray
            // Each cell is [longitude 0..359, latitude, aurora]; longitudes are kept within ±180.
            val lon = values[0].asInt
            grid[values[1].asInt to (if (lon > 180) lon - 360 else lon)] = values[2].asInt
        }
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = UTC }
        ovationData = text
        ovationPoints = grid
        ovationOverlay = grid.filterValues { it > 0 }
        ovationInfo = json.get("Observation Time")?.asString?.let { format.parse(it)?.time } to
                json.get("Forecast Time")?.asString?.let { format.parse(it)?.time }
        fetching = false
        notifyListeners()
    }

    companion object {
        private const val DAY = 86_400_000L
        private val UTC = TimeZone.getTimeZone("UTC")

        val repository = AuroraRepository()
        @JvmField
        val instance: AuroraRepository = repository

        /** The time the kept OVATION records start at: the first observed Kp. */
        var dataStart = 0L

        fun getInstance(): AuroraRepository = repository

        private fun baseUrl() = PlanItApp.appContext.getString(R.string.url_space_weather)

        /**
         * Loads the observed Kp, the 3-day forecast and geomagnetic forecast, the 27-day outlook
         * and the 45-day Ap forecast, and keeps one entry a day from them in that order.
         */
        suspend fun loadAllSources() {
            val observed = KpJsonParser().let { it.parseKpJson(it.fetchText()) }
            val breakdown = KpBreakdownParser().let { it.parseBreakdown(it.fetchText()) }
            val geomag = GeomagForecastParser().let { it.parseGeomag(it.fetchText()) }
            val outlook = OutlookParser().let { it.parseOutlook(it.fetchOutlook()) }
            val apFlux = ApFluxForecastParser().let { it.parseApFlux(it.fetchText()) }

            val days = LinkedHashMap<Long, ForecastEntry>()
            observed.filter { it.time != null }.groupBy { floorTo(it.time!!, DAY) }.forEach { (day, rows) ->
                days[day] = ForecastEntry("NOAA planetary K-index", rows.last().time, day, rows.map { it.kp }, rows.map { it.aRunning })
            }
            (breakdown + geomag).forEach { days.putIfAbsent(floorTo(it.startTime, DAY), it) }
            (outlook + apFlux).forEach {
                days.putIfAbsent(floorTo(it.startTime, DAY),
                    ForecastEntry(it.issuedAt, it.issuedAtEpoch, it.startTime, listOf(it.value), listOf(it.pip)))
            }

            val forecast = breakdown.flatMap { entry ->
                entry.kpValues.mapIndexedNotNull { i, kp -> kp?.let { KpActual(entry.startTime + i * 3 * 3_600_000L, it, 0, 0) } }
            }
            val repo = repository
            repo.currentKp = observed
            repo.forecastKp = forecast
            repo.entries = days
            dataStart = observed.firstOrNull()?.time ?: 0L
            repo.notifyListeners()
        }
    }
}

/** True for a time within the last 11 minutes or later. */
fun Long.isRecent() = isRecent(this)
