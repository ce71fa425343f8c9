/*
 * Turns a year into a bundled eclipse list. The year is formatted into a file name, looked up in a
 * fixed table of raw resource ids and opened through a ResourceLoader. Each line then becomes one
 * EclipseCatalog, built by the lunar or solar calculator with the current time. Both loaders
 * return null when no stream is opened or an IOException occurs, and an empty list for an empty
 * file.
 */
package app.ephemeris
import com.dorvodor.photographertools.common.RawResourceIds as StarFileIds

import app.dof.TimeUtils
import calendar.ResourceLoader
import com.solriza.ephemeris.shared.eclipse.EclipseCatalog
import com.solriza.ephemeris.shared.eclipse.LunarEclipseCalculator
import com.solriza.ephemeris.shared.eclipse.SolarEclipseCalculator
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

/**
 * Loads eclipse lists from bundled raw resource files, one line per eclipse.
 */
object EclipseDataLoader {

    /**
     * Keys follow the "se%04d.txt" pattern built in loadSolarEclipses; only the thirty years 1,
     * 101, 201, up to 2901 have entries.
     */
    private val solarFileResIds = HashMap<String, Int>().also { m ->
        m["se0001.txt"] = StarFileIds.se0001; m["se0101.txt"] = StarFileIds.se0101
        m["se0201.txt"] = StarFileIds.se0201; m["se0301.txt"] = StarFileIds.se0301
        m["se0401.txt"] = StarFileIds.se0401; m["se0501.txt"] = StarFileIds.se0501
        m["se0601.txt"] = StarFileIds.se0601; m["se0701.txt"] = StarFileIds.se0701
        m["se0801.txt"] = StarFileIds.se0801; m["se0901.txt"] = StarFileIds.se0901
        m["se1001.txt"] = StarFileIds.se1001; m["se1101.txt"] = StarFileIds.se1101
        m["se1201.txt"] = StarFileIds.se1201; m["se1301.txt"] = StarFileIds.se1301
        m["se1401.txt"] = StarFileIds.se1401; m["se1501.txt"] = StarFileIds.se1501
        m["se1601.txt"] = StarFileIds.se1601; m["se1701.txt"] = StarFileIds.se1701
        m["se1801.txt"] = StarFileIds.se1801; m["se1901.txt"] = StarFileIds.se1901
        m["se2001.txt"] = StarFileIds.se2001; m["se2101.txt"] = StarFileIds.se2101
        m["se2201.txt"] = StarFileIds.se2201; m["se2301.txt"] = StarFileIds.se2301
        m["se2401.txt"] = StarFileIds.se2401; m["se2501.txt"] = StarFileIds.se2501
        m["se2601.txt"] = StarFileIds.se2601; m["se2701.txt"] = StarFileIds.se2701
        m["se2801.txt"] = StarFileIds.se2801; m["se2901.txt"] = StarFileIds.se2901
    }

    /**
     * Same thirty years as the solar table, with the "le" prefix used by loadLunarEclipses.
     */
    private val lunarFileResIds = HashMap<String, Int>().also { m ->
        m["le0001.txt"] = StarFileIds.le0001; m["le0101.txt"] = StarFileIds.le0101
        m["le0201.txt"] = StarFileIds.le0201; m["le0301.txt"] = StarFileIds.le0301
        m["le0401.txt"] = StarFileIds.le0401; m["le0501.txt"] = StarFileIds.le0501
        m["le0601.txt"] = StarFileIds.le0601; m["le0701.txt"] = StarFileIds.le0701
        m["le0801.txt"] = StarFileIds.le0801; m["le0901.txt"] = StarFileIds.le0901
        m["le1001.txt"] = StarFileIds.le1001; m["le1101.txt"] = StarFileIds.le1101
        m["le1201.txt"] = StarFileIds.le1201; m["le1301.txt"] = StarFileIds.le1301
        m["le1401.txt"] = StarFileIds.le1401; m["le1501.txt"] = StarFileIds.le1501
        m["le1601.txt"] = StarFileIds.le1601; m["le1701.txt"] = StarFileIds.le1701
        m["le1801.txt"] = StarFileIds.le1801; m["le1901.txt"] = StarFileIds.le1901
        m["le2001.txt"] = StarFileIds.le2001; m["le2101.txt"] = StarFileIds.le2101
        m["le2201.txt"] = StarFileIds.le2201; m["le2301.txt"] = StarFileIds.le2301
        m["le2401.txt"] = StarFileIds.le2401; m["le2501.txt"] = StarFileIds.le2501
        m["le2601.txt"] = StarFileIds.le2601; m["le2701.txt"] = StarFileIds.le2701
        m["le2801.txt"] = StarFileIds.le2801; m["le2901.txt"] = StarFileIds.le2901
    }

    fun loadLunarEclipses(ctx: ResourceLoader, year: Int): List<EclipseCatalog>? {
        return try {
            val result = mutableListOf<EclipseCatalog>()
            // Locale.US keeps ASCII digits and %04d zero-pads, so year 1 gives "le0001.txt" and
            // year 1901 gives "le1901.txt". Year 1950 builds "le1950.txt", which is not in the
            // table.
            val filename = String.format(Locale.US, "le%04d.txt", year)
            // Unknown file names fall back to resource id 0
            val resId = lunarFileResIds[filename] ?: 0
            val inputStream = ctx.openStream(resId)
            // A null stream yields null, not an empty list, so callers can tell a missing resource
            // from an empty file.
            if (inputStream != null) {
                val reader = BufferedReader(InputStreamReader(inputStream))
                var line = reader.readLine()
                while (line != null) {
                    // Every line, including a blank one, is handed to createCategory, and
                    // TimeUtils.now() is read again for each line; exceptions other than
                    // IOException are not caught here.
                    val lunarEclipseCalculator = LunarEclipseCalculator.createCategory(line, TimeUtils.now())
                    result.add(lunarEclipseCalculator)
                    line = reader.readLine()
                }
                result
            } else {
                null
            }
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Mirrors loadLunarEclipses with the "se" file names, the solar table and
     * SolarEclipseCalculator; year 101 opens "se0101.txt".
     */
    fun loadSolarEclipses(ctx: ResourceLoader, year: Int): List<EclipseCatalog>? {
        return try {
            val result = mutableListOf<EclipseCatalog>()
            val filename = String.format(Locale.US, "se%04d.txt", year)
            // Unknown file names fall back to resource id 0
            val resId = solarFileResIds[filename] ?: 0
            val inputStream = ctx.openStream(resId)
            if (inputStream != null) {
                val reader = BufferedReader(InputStreamReader(inputStream))
                var line = reader.readLine()
                while (line != null) {
                    val solarEclipseCalculator = SolarEclipseCalculator.createCategory(line, TimeUtils.now())
                    result.add(solarEclipseCalculator)
                    line = reader.readLine()
                }
                result
            } else {
                null
            }
        } catch (e: IOException) {
            null
        }
    }
}
