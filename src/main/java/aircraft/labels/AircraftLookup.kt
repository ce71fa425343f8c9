/*
 * Loads aircraft type data from a bundled CSV raw resource into two in-memory maps on first use,
 * and maps altitudes to display colours. The getters call the ensure methods, which fill a map
 * only while it is empty, so if parsing produced no rows the resource is read again on every call.
 * Both loaders read the same resource: type info keeps rows with at least three fields and a
 * numeric third field, while type names keep the first two fields of every row with two or more.
 */
package aircraft.labels

import android.content.Context
import app.track.CsvMarkerParser
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.RawResourceIds
import app.dof.ColorInterpolator
import java.io.BufferedReader
import java.io.InputStreamReader

object AircraftLookup {
    /**
     * Key is the first CSV field; the value is the second field and the third field parsed as a
     * number, which the altitude getter treats as feet. The getters hand out this map itself, not
     * a copy.
     */
    private val typeInfo = LinkedHashMap<String, Pair<String, Double>>()
    private val typeNames = LinkedHashMap<String, String>()

    private fun parseTypeInfoLine(line: String): Triple<String, String, Double>? {
        return try {
            val parts = CsvMarkerParser.parseLine(line)

            // Skip if we don't have enough parts
            if (parts.size < 3) return null

            // A non-numeric third field throws here, and the catch below skips the row.
            Triple(parts[0], parts[1], parts[2].toDouble())
        } catch (e: Exception) {
            // Log error but don't crash
            println("Error parsing line: $line")
            println("Cause: ${e.message}")
            null
        }
    }

    private fun parseTypeNameLine(line: String): Pair<String, String>? {
        return try {
            val parts = CsvMarkerParser.parseLine(line)

            // Skip if we don't have enough parts
            if (parts.size < 2) return null

            Pair(parts[0], parts[1])
        } catch (e: Exception) {
            // Log error but don't crash
            println("Error parsing line: $line")
            println("Cause: ${e.message}")
            null
        }
    }

    fun getTypeInfo(): Map<String, Pair<String, Double>> {
        ensureTypeInfoLoaded()
        return typeInfo
    }

    fun getTypeName(type: String): String? {
        ensureTypeInfoLoaded()
        return if (typeInfo.containsKey(type)) typeInfo[type]!!.first else null
    }

    fun getTypeAltitudeMeters(type: String?): Double? {
        ensureTypeInfoLoaded()
        // Dividing by 3.281 converts feet to metres, so 32810 becomes 10000.0; an unknown or null
        // type gives null.
        return if (typeInfo.containsKey(type)) typeInfo[type]!!.second / 3.281 else null
    }

    fun altitudeColor(altitude: Int): Int {
        val altColorMap = listOf(
            0 to 0xFF7A44,
            500 to 0xFF8A47,
            1000 to 0xFF9B4D,
            2000 to 0xFFBB54,
            4000 to 0xFFDB4B,
            6000 to 0xE5FF40,
            8000 to 0x7AFF3F,
            10000 to 0x4DFF68,
            20000 to 0x43E6FF,
            30000 to 0x6D6CFF,
            40000 to 0xFF40FF,
        )

        var index = 0

        when {
            altitude <= 0 -> {
                // at or below sea level
                index = 0
            }
            else -> {
                // Bounds are inclusive on both ends, so a breakpoint such as 500 matches the lower
                // segment (0..500) with t = 1 and gets that breakpoint's own colour; altitudes
                // above 40000 match no segment.
                val segment = altColorMap.zipWithNext()
                    .firstOrNull { (lower, upper) -> lower.first <= altitude && altitude <= upper.first }

                if (segment == null) {
                    return 0xFF00FF
                }

                val (lower, upper) = segment

                // Linear interpolation factor
                val t = (altitude - lower.first).toFloat() / (upper.first - lower.first).toFloat()
                return ColorInterpolator.blendColors(lower.second, upper.second, t)
            }
        }

        // Only reached for altitude <= 0, which takes the first colour.
        return altColorMap[index].second
    }

    fun getTypeNames(): Map<String, String> {
        ensureTypeNamesLoaded()
        return typeNames
    }

    fun ensureTypeInfoLoaded() {
        if (typeInfo.isEmpty()) {
            loadTypeInfo(PlanItApp.resourceProvider, RawResourceIds.aircraft)
        }
    }

    fun ensureTypeNamesLoaded() {
        if (typeNames.isEmpty()) {
            loadTypeNames(PlanItApp.resourceProvider, RawResourceIds.aircraft)
        }
    }

    /**
     * Rows are stored as they parse, so if reading fails midway the earlier rows stay and the
     * count so far is returned. A repeated key overwrites the earlier row but still counts, so the
     * count can exceed the map size.
     */
    fun loadTypeInfo(context: Context, resourceId: Int): Int {
        var loadedCount = 0

        try {
            BufferedReader(InputStreamReader(context.resources.openRawResource(resourceId))).use { reader ->
                reader.readLines().forEach { line ->
                    val airInf: Triple<String, String, Double> = parseTypeInfoLine(line) ?: return@forEach
                    val key = airInf.first
                    typeInfo[key] = Pair(airInf.second, airInf.third)
                    loadedCount++
                }
            }
        } catch (e: Exception) {
            println("Error loading resource: ${e.message}")
        }

        return loadedCount
    }

    fun loadTypeNames(context: Context, resourceId: Int): Int {
        var loadedCount = 0

        try {
            BufferedReader(InputStreamReader(context.resources.openRawResource(resourceId))).use { reader ->
                reader.readLines().forEach { line ->
                    val fields = parseTypeNameLine(line) ?: return@forEach
                    val fullCode = fields.first
                    val familyName = fields.second
                    typeNames[fullCode] = familyName
                    loadedCount++
                }
            }
        } catch (e: Exception) {
            println("Error loading resource: ${e.message}")
        }

        return loadedCount
    }
}
