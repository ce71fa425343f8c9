/*
 * Loads comet entries through a lazily built DataFile, parses them with
 * ephemeris.Comet.parseComets and caches the resulting Comet list until reset, following the same
 * flow as the asteroid repository. The other functions are independent string helpers: they map
 * designations to resource ids, translate known name fragments, and split names written as "A (B)"
 * or "A/B".
 */
package app.ephemeris
import com.dorvodor.photographertools.common.R.drawable as MilkyWayLabels
import com.dorvodor.photographertools.common.RawResourceIds as StarFileIds
import com.dorvodor.photographertools.common.StringResourceIds as StringResources

import android.content.Context
import app.astro.Comet
import app.datetime.DataFile
import app.datetime.FileUtils

object CometRepository {

    private var comets: List<Comet>? = null
    /**
     * Created once and kept across reset; reset only clears comets.
     */
    private var dataSource: DataFile? = null

    fun reset() {
        comets = null
    }

    fun getComets(context: Context): List<Comet> {
        if (comets == null) {
            val result = mutableListOf<Comet>()
            val entries = ephemeris.Comet.parseComets(getDataSource(context).read())
            for (e in entries) {
                try {
                    // Every comet gets magnitude 0.0; entries whose construction throws are
                    // printed and skipped.
                    result.add(Comet(
                        id = cometNameResId(e.entityName),
                        map = MilkyWayLabels.label_comet,
                        name = e.entityName,
                        cometEntry = e,
                        magnitude = 0.0,
                        browseParallax = 0.0
                    ))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            comets = result
        }
        return comets!!
    }

    /**
     * Matches the whole string case-insensitively, so "NEOWISE" is translated but "C/2020 F3
     * NEOWISE" is returned unchanged.
     */
    fun localizeCometName(context: Context, name: String): String = when {
        name.equals("atlas", ignoreCase = true) -> context.getString(StringResources.comet_atlas)
        name.equals("panstarrs", ignoreCase = true) -> context.getString(StringResources.comet_panstarrs)
        name.equals("tsuchinshan", ignoreCase = true) -> context.getString(StringResources.comet_tsuchinshan)
        name.equals("swan", ignoreCase = true) -> context.getString(StringResources.comet_swan)
        name.equals("wierzchos", ignoreCase = true) -> context.getString(StringResources.comet_wierzchos)
        name.equals("neowise", ignoreCase = true) -> context.getString(StringResources.comet_neowise)
        name.equals("lemmon", ignoreCase = true) -> context.getString(StringResources.comet_lemmon)
        name.equals("ztf", ignoreCase = true) -> context.getString(StringResources.comet_ztf)
        name.equals("leonard", ignoreCase = true) -> context.getString(StringResources.comet_leonard)
        name.equals("nishimura", ignoreCase = true) -> context.getString(StringResources.comet_nishimura)
        name.equals("lovejoy", ignoreCase = true) -> context.getString(StringResources.comet_lovejoy)
        name.equals("hale", ignoreCase = true) -> context.getString(StringResources.comet_hale)
        name.equals("bopp", ignoreCase = true) -> context.getString(StringResources.comet_bopp)
        name.equals("hyakutake", ignoreCase = true) -> context.getString(StringResources.comet_hyakutake)
        name.equals("mcnaught", ignoreCase = true) -> context.getString(StringResources.comet_mcnaught)
        name.equals("elenin", ignoreCase = true) -> context.getString(StringResources.comet_elenin)
        name.equals("christensen", ignoreCase = true) -> context.getString(StringResources.comet_christensen)
        else -> name
    }

    /**
     * Each hyphen-separated piece is localized on its own: "Hale-Bopp" becomes the hale string, a
     * hyphen, the bopp string, then the suffix. A name without a hyphen is localized whole before
     * the suffix.
     */
    fun formatCometName(context: Context, name: String): String {
        return if (name.contains("-")) {
            val parts = name.split("-").map { part -> localizeCometName(context, part) }
            "${parts.joinToString("-")}${context.getString(StringResources.comet_suffix)}"
        } else {
            "${localizeCometName(context, name)}${context.getString(StringResources.comet_suffix)}"
        }
    }

    /**
     * The letter after the number stops shorter prefixes from matching longer numbers:
     * "217P/LINEAR" fails "2P" and "21P" because the next character is a digit, not P. Unlisted
     * designations give -1.
     */
    fun cometNameResId(name: String) = when {
        name.startsWith("1P") -> StringResources.comet_1p_harley
        name.startsWith("2P") -> StringResources.comet_2p_encke
        name.startsWith("5D") -> StringResources.comet_5d_brorsen
        name.startsWith("12P") -> StringResources.comet_12p_pons_brooks
        name.startsWith("13P") -> StringResources.comet_13p_olbers
        name.startsWith("21P") -> StringResources.comet_21p_giacobini_zinner
        name.startsWith("29P") -> StringResources.comet_29p_schwassmann_wachmann
        name.startsWith("46P") -> StringResources.comet_46p_wirtanen
        name.startsWith("217P") -> StringResources.comet_217p_linear
        else -> -1
    }

    fun getDataSource(context: Context): DataFile {
        if (dataSource == null) {
            // The !! throws if the bundled raw resource cannot be read.
            val bundled = FileUtils.readRawResource(context, StarFileIds.comets)!!
            dataSource = DataFile(
                context = context,
                subfolder = "comets",
                bundledContent = bundled,
                remoteBaseUrl = context.getString(StringResources.url_planit_files_folder),
            )
        }
        return dataSource!!
    }

    /**
     * Splits a name of the form "A (B)" into (A, B).
     * Returns null if the name doesn't match this format.
     */
    fun parseCometDesignation(name: String): Pair<String, String>? {
        // More than one " (" yields more than two parts and returns null, as does a name with no "
        // ("; for "C/2020 F3 (NEOWISE)" the result is ("C/2020 F3", "NEOWISE").
        val parts = name.split(" (")
        return if (parts.size == 2 && parts[1].endsWith(")")) {
            parts[0] to parts[1].dropLast(1)
        } else null
    }

    fun parseCometPair(name: String): Pair<String, String>? {
        // The "A (B)" form takes precedence; only names without it are split at the first slash,
        // so "C/2023 A3" gives ("C", "2023 A3") and a name with neither form gives null.
        val pair = parseCometDesignation(name)
        if (pair != null) return pair
        return if (name.contains("/")) {
            val subName = name.substringBefore("/")
            // The initializer still reads the parameter, because the local name is not in scope
            // until after its declaration.
            val name = name.substringAfter("/")
            subName to name
        } else null
    }
}
