/*
 * Reads and writes files in the "PFT/satellites" folder through FileUtils, and builds CelesTrak
 * element-set URLs from a group key. The key's four-character prefix picks which CelesTrak query
 * the URL uses. lookupSatelliteValue reads a group's ".rms" file and scans its comma-separated
 * lines for one satellite's number. Every read and write catches IOException and only prints the
 * stack trace, so a failed read shows up as null and a failed write is silent.
 */
package app.satellite

import android.content.Context
import app.datetime.FileUtils
import calendar.StringFormatter
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.R
import java.io.IOException

// ----------------------------------------------------------------------
// Reads/writes satellite data files and builds CelesTrak URLs.
// ----------------------------------------------------------------------

object SatelliteDataStore {

    /**
     * A zero-length file counts as missing, the same as a file that does not exist.
     */
    fun hasSatelliteFile(context: Context, s: String): Boolean =
        FileUtils.fileExists(context, "PFT/satellites", s, "") &&
            FileUtils.getFileSize(context, "PFT/satellites", s, "") > 0L

    /** The CelesTrak server (setting url_celestrak). */
    val celestrak: String
        get() = PlanItApp.resourceProvider.resources.getString(R.string.url_celestrak)

    /**
     * The prefix picks the query parameter, and substring(4) strips it. For example,
     * "sup-starlink" becomes FILE=starlink, "int-X" becomes INTDES=X, and "spe-X" becomes
     * SPECIAL=X. Any other key, null included, is passed whole as GROUP.
     */
    fun buildCelestrakUrl(s: String?): String = when {
        s != null && s.startsWith("sup-") -> StringFormatter.format(
            celestrak + "/NORAD/elements/supplemental/sup-gp.php?FILE={0}&FORMAT=tle",
            s.substring(4)
        )

        s != null && s.startsWith("int-") -> StringFormatter.format(
            celestrak + "/NORAD/elements/supplemental/sup-gp.php?INTDES={0}&FORMAT=tle",
            s.substring(4)
        )

        s != null && s.startsWith("spe-") -> StringFormatter.format(
            celestrak + "/NORAD/elements/gp.php?SPECIAL={0}&FORMAT=tle",
            s.substring(4)
        )

        else -> StringFormatter.format(
            celestrak + "/NORAD/elements/gp.php?GROUP={0}&FORMAT=tle",
            s
        )
    }

    // ---- Satellite lookups -----------------------------------------

    fun lookupSatelliteValue(context: Context, group: String, satelliteName: String): Double {
        // substringAfter returns the whole string when "sup-" is absent, so "sup-foo" reads
        // foo.rms and "stations" reads stations.rms. A missing or unreadable file yields 0.0.
        val content = readRmsFile(context, group.substringAfter("sup-")) ?: return 0.0
        var result = 0.0
        // Each line is expected to be "name,value", and the first line whose trimmed name matches
        // wins. Trailing empty lines are dropped.
        for (block in content.split("\n").dropLastWhile { it.isEmpty() }) {
            val parts = block.split(",")
            if (parts.size >= 2 && parts[0].trim() == satelliteName.trim()) {
                // An unparsable value also gives 0.0, so callers cannot tell it apart from "not
                // found".
                result = parts[1].toDoubleOrNull() ?: 0.0
                break
            }
        }
        return result
    }

    // ---- File operations -------------------------------------------

    fun readRmsFile(context: Context, group: String): String? = try {
        // The ".rms" extension is appended to the group name.
        FileUtils.readFileFromFolder(context, "PFT/satellites", group, ".rms")
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }

    fun readFile(context: Context, fileName: String): String? = try {
        // The empty extension means fileName is used exactly as given.
        FileUtils.readFileFromFolder(context, "PFT/satellites", fileName, "")
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }

    /**
     * The data comes before the group here, which is the reverse of FileUtils.writeFile's order.
     * Failures are not reported to the caller.
     */
    fun writeRmsFile(context: Context, rmsData: String, group: String) {
        try {
            FileUtils.writeFile(context, "PFT/satellites", group, ".rms", rmsData)
        } catch (e: IOException) { e.printStackTrace() }
    }

    fun writeFile(context: Context, content: String, fileName: String) {
        try {
            FileUtils.writeFile(context, "PFT/satellites", fileName, "", content)
        } catch (e: IOException) { e.printStackTrace() }
    }
}
