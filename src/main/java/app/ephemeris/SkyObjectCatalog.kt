/*
 * Loads star records from seven CSV resources on first use and caches each batch in a field of
 * this object. It also builds display names for stars, constellations, planets, asteroids, meteor
 * showers, deep-sky objects and comets, and builds the milky way cell lists from a fixed grid of
 * coordinates. Star lookups run from findStar or getBrightStars through the per-batch getters to
 * readStarFile and readStarCsv. The first three batches then take a string resource id from
 * starNameByHip, which the init block fills when the object is first used. The naming functions
 * share one rule: a catalogIndex of zero or less means there is no string resource, so the stored
 * name is used; otherwise the English and localized resource texts are compared and merged through
 * the concat_bracket pattern.
 */
package app.ephemeris
import com.dorvodor.photographertools.common.R.drawable as MilkyWayLabels
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.RawResourceIds as StarFileIds

import android.content.Context
import app.astro.Asteroid
import app.astro.CelestialObject
import app.astro.Comet
import app.astro.Constellation
import app.astro.DeepSkyObject
import app.astro.MeteorShower
import app.astro.MilkyWayArea
import app.astro.Planet
import app.datetime.ColorResolver
import calendar.ResourceLoader
import calendar.StringFormatter
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Locale
import java.util.Vector

object SkyObjectCatalog {
    /**
     * Union of batches 0 to 2, built once by getBrightStars. It stays null until that first call
     * and is never reset afterwards.
     */
    private var brightStars: MutableList<CelestialObject>? = null
    /**
     * Each starBatch field caches one parsed star resource. Null means the resource has not been
     * read yet, and the matching getter fills the field on its first call.
     */
    private var starBatch0: List<CelestialObject>? = null
    private var starBatch1: List<CelestialObject>? = null
    private var starBatch2: List<CelestialObject>? = null
    private var starBatch3: List<CelestialObject>? = null
    private var starBatch4: List<CelestialObject>? = null
    private var starBatch5: List<CelestialObject>? = null
    private var starBatch6: List<CelestialObject>? = null
    /**
     * Maps the value read from a star's subIndex to a string resource id for its proper name. The
     * init block at the end of the object fills it; that block runs after this initializer because
     * Kotlin runs object initializers in declaration order.
     */
    private val starNameByHip = HashMap<Int, Int>()
    /**
     * Cached results of getMilkyWayAreas and getMilkyWayBorders. Each is null until built and is
     * then returned unchanged on later calls.
     */
    private var milkyWayAreas: List<MilkyWayArea>? = null
    private var milkyWayBorders: List<MilkyWayArea>? = null

    /**
     * Treats every line after the first as one star row. Returns a Vector holding only the rows
     * that parsed.
     */
    private fun readStarCsv(
        ctx: ResourceLoader,
        stream: InputStream,
    ): List<CelestialObject>? {
        try {
            val reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
            val stars: MutableList<CelestialObject> = Vector()
            // An empty stream makes this first readLine return null. The loop then adds nothing,
            // so the result is an empty list rather than null.
            reader.readLine() // skip the header row
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                // Splits on every comma and then drops trailing empty fields. A row whose last
                // columns are blank can therefore fall below 14 tokens and be skipped by the size
                // check.
                val tokens = Regex(",").split(line!!, 0).dropLastWhile { it.isEmpty() }
                // At least 14 fields are needed because the magnitude comes from index 13. Shorter
                // rows are skipped without any log.
                if (tokens.size >= 14) {
                    try {
                        // Blank numeric fields become 0 or 0.0 instead of failing. A field that is
                        // present but not a number throws NumberFormatException, which drops only
                        // this row.
                        val hip = if (tokens[0].isEmpty()) 0 else tokens[0].toInt()
                        val id = if (tokens[1].isEmpty()) 0 else tokens[1].toInt()
                        // Columns used: 0 and 1 are integer ids, 5 is the proper name, 6 is bayer,
                        // 7 to 9 are x, y and z, 10 is ci and 13 is mag. Columns 2 to 4, 11 and 12
                        // are not read.
                        val proper = tokens[5]
                        val bayer = tokens[6]
                        val x = if (tokens[7].isEmpty()) 0.0 else tokens[7].toDouble()
                        val y = if (tokens[8].isEmpty()) 0.0 else tokens[8].toDouble()
                        val z = if (tokens[9].isEmpty()) 0.0 else tokens[9].toDouble()
                        val ci = if (tokens[10].isEmpty()) 0.0 else tokens[10].toDouble()
                        val mag = if (tokens[13].isEmpty()) 0.0 else tokens[13].toDouble()
                        // The constructor receives mag before ci, the reverse of the column order,
                        // so keep this argument order when editing either side.
                        stars.add(
                            CelestialObject(
                                hip,
                                id,
                                proper,
                                bayer,
                                x,
                                y,
                                z,
                                mag,
                                ci,
                            ),
                        )
                    } catch (nfe: NumberFormatException) {
                        // Logs the bad row and moves on to the next line, so one malformed number
                        // never aborts the whole batch.
                        nfe.printStackTrace()
                    }
                }
            }
            stream?.close()
            reader.close()
            return stars
        } catch (e: IOException) {
            e.printStackTrace()
            // A null return passes up to the batch getters, where their !! turns it into a
            // NullPointerException.
            return null
        }
    }

    /**
     * True only when alias is non-blank and not already a substring of name, compared
     * case-sensitively. For example, name "Abc Def" with alias "Def" gives false, and with alias
     * "Xyz" gives true.
     */
    private fun isDistinctName(
        name: String,
        alias: String,
    ): Boolean = alias.isNotBlank() && !name.contains(alias)

    /**
     * Returns a reference point and the corner coordinates (as x/y pairs) of one milky way grid cell.
     *
     * @param id Index of the grid cell.
     * @param borderWidth Number of grid columns.
     * @param borderHeight Number of grid rows.
     * @return reference x, reference y and the corner coordinates of the cell.
     */
    fun shapeOutline(
        id: Int,
        borderWidth: Int = 10,
        borderHeight: Int = 5,
    ): Triple<Double, Double, DoubleArray> {
        // Only the range check uses the grid size; the cell shapes below stay fixed whatever the
        // arguments are. With the defaults, count is 50, so ids 0 to 49 pass and 50 or -1 throws
        // IllegalArgumentException.
        val count = borderWidth * borderHeight
        require(id in 0..<count) { "Index must be in the range 0 to ${count - 1}" }
        // Each listed cell is a 36 by 36 square whose reference point is its centre. Corners run
        // top-left, bottom-left, bottom-right, top-right. For 25 the corners span x 0 to 36 and y
        // -18 to 18, giving reference (18, 0). Any other id in range falls to the all-zero
        // default.
        return when (id) {
            // Upper row (North)
            15 -> Triple(18.0, 36.0, doubleArrayOf(0.0, 3 * 18.0, 0.0, 18.0, 36.0, 18.0, 36.0, 3 * 18.0))

            // Mirror of 15 across x = 0. Here x runs from -36 to 0 and y from 18 to 54, so the
            // centre is (-18, 36).
            16 -> Triple(-18.0, 36.0, doubleArrayOf(-36.0, 3 * 18.0, -36.0, 18.0, 0.0, 18.0, 0.0, 3 * 18.0))

            // Center row (around the equator)
            21 -> Triple(9 * 18.0, 0.0, doubleArrayOf(4 * 36.0, 18.0, 4 * 36.0, -18.0, 5 * 36.0, -18.0, 5 * 36.0, 18.0))

            22 -> Triple(7 * 18.0, 0.0, doubleArrayOf(3 * 36.0, 18.0, 3 * 36.0, -18.0, 4 * 36.0, -18.0, 4 * 36.0, 18.0))

            23 -> Triple(5 * 18.0, 0.0, doubleArrayOf(2 * 36.0, 18.0, 2 * 36.0, -18.0, 3 * 36.0, -18.0, 3 * 36.0, 18.0))

            24 -> Triple(3 * 18.0, 0.0, doubleArrayOf(36.0, 18.0, 36.0, -18.0, 2 * 36.0, -18.0, 2 * 36.0, 18.0))

            25 -> Triple(18.0, 0.0, doubleArrayOf(0.0, 18.0, 0.0, -18.0, 36.0, -18.0, 36.0, 18.0))

            26 -> Triple(-18.0, 0.0, doubleArrayOf(-36.0, 18.0, -36.0, -18.0, 0.0, -18.0, 0.0, 18.0))

            // Cells 26 to 30 step west by 36 each. Cell 27 spans x -72 to -36, so its centre is
            // -54.
            27 -> Triple(-18.0 * 3, 0.0, doubleArrayOf(2 * -36.0, 18.0, 2 * -36.0, -18.0, -36.0, -18.0, -36.0, 18.0))

            28 -> Triple(-18.0 * 5, 0.0, doubleArrayOf(3 * -36.0, 18.0, 3 * -36.0, -18.0, 2 * -36.0, -18.0, 2 * -36.0, 18.0))

            29 -> Triple(-18.0 * 7, 0.0, doubleArrayOf(4 * -36.0, 18.0, 4 * -36.0, -18.0, 3 * -36.0, -18.0, 3 * -36.0, 18.0))

            // Outermost west cell of the centre row. It spans x -180 to -144 with centre -162,
            // mirroring 21, which spans 144 to 180 with centre 162.
            30 -> Triple(-18.0 * 9, 0.0, doubleArrayOf(5 * -36.0, 18.0, 5 * -36.0, -18.0, 4 * -36.0, -18.0, 4 * -36.0, 18.0))

            // Lower row (South)
            31 -> Triple(9 * 18.0, -36.0, doubleArrayOf(4 * 36.0, -18.0, 4 * 36.0, 3 * -18.0, 5 * 36.0, 3 * -18.0, 5 * 36.0, -18.0))

            // The lower row uses y -54 to -18 with centre -36. Ids 33 to 36 are not listed here,
            // so they fall to the default.
            32 -> Triple(7 * 18.0, -36.0, doubleArrayOf(3 * 36.0, -18.0, 3 * 36.0, 3 * -18.0, 4 * 36.0, 3 * -18.0, 4 * 36.0, -18.0))

            37 -> Triple(-18.0 * 3, -36.0, doubleArrayOf(2 * -36.0, -18.0, 2 * -36.0, -18.0 * 3, -36.0, -18.0 * 3, -36.0, -18.0))

            38 -> Triple(-18.0 * 5, -36.0, doubleArrayOf(3 * -36.0, -18.0, 3 * -36.0, 3 * -18.0, 2 * -36.0, 3 * -18.0, 2 * -36.0, -18.0))

            39 -> Triple(-18.0 * 7, -36.0, doubleArrayOf(4 * -36.0, -18.0, 4 * -36.0, 3 * -18.0, 3 * -36.0, 3 * -18.0, 3 * -36.0, -18.0))

            40 -> Triple(-18.0 * 9, -36.0, doubleArrayOf(5 * -36.0, -18.0, 5 * -36.0, -18.0 * 3, 4 * -36.0, -18.0 * 3, 4 * -36.0, -18.0))

            // Default: all coordinates at the origin
            else -> Triple(0.0, 0.0, DoubleArray(8))
        }
    }

    /**
     * Linear scan that returns the first star whose typeId equals hip, or null. The cost grows
     * with the size of the batch.
     */
    private fun findStarByHip(
        list: List<CelestialObject>,
        hip: Int,
    ): CelestialObject? {
        for (star in list) {
            if (star.typeId == hip) return star
        }
        return null
    }

    /**
     * Searches batches 0 to 6 in that order and returns the first match. Each batch is loaded from
     * its resource as the search reaches it, so a number found in none of them loads all seven
     * files before returning null.
     */
    fun findStar(
        ctx: ResourceLoader,
        index: Int,
    ): CelestialObject? {
        var star = findStarByHip(getStarBatch0(ctx), index)
        if (star != null) return star
        star = findStarByHip(getStarBatch1(ctx), index)
        if (star != null) return star
        star = findStarByHip(getStarBatch2(ctx), index)
        if (star != null) return star
        star = findStarByHip(getStarBatch3(ctx), index)
        if (star != null) return star
        star = findStarByHip(getStarBatch4(ctx), index)
        if (star != null) return star
        star = findStarByHip(getStarBatch5(ctx), index)
        if (star != null) return star
        star = findStarByHip(getStarBatch6(ctx), index)
        return star
    }

    /**
     * Fills the concat_bracket pattern with two arguments. When parseCometDesignation splits name
     * into a pair, the first part is the first argument and alias, the separator and the second
     * part form the second. Otherwise the whole name and alias are passed.
     */
    private fun formatWithAlias(
        context: Context,
        name: String,
        alias: String,
    ): String {
        val pattern = context.getString(StringResourceIds.concat_bracket)
        val comma = context.getString(StringResourceIds.separator_comma)
        val parsed = CometRepository.parseCometDesignation(name)
        if (parsed != null) {
            val aliasDesignation = "$alias$comma${parsed.second}"
            return StringFormatter.format(pattern, parsed.first, aliasDesignation)
        }
        return StringFormatter.format(pattern, name, alias)
    }

    /**
     * Returns name only when there is no resource (catalogIndex 0 or less). Otherwise name is
     * ignored and the result comes entirely from the resource.
     */
    private fun localizedName(
        context: Context,
        catalogIndex: Int,
        name: String,
    ): String {
        if (catalogIndex <= 0) return name
        val english = ColorResolver.format(Locale.ENGLISH, catalogIndex, context)
        val localized = context.getString(catalogIndex)
        // Equal texts are shown once rather than paired with themselves. Different texts are
        // formatted with the English text first and the localized text second.
        if (localized == english) return localized
        val pattern = context.getString(StringResourceIds.concat_bracket)
        return StringFormatter.format(pattern, english, localized)
    }

    /**
     * Builds a star label from the concat_bracket pattern: a name as the first argument, and the
     * HIP number joined with otherName as the second.
     */
    fun starName(
        context: Context,
        star: CelestialObject,
    ): String {
        val pattern = context.getString(StringResourceIds.concat_bracket)
        val comma = context.getString(StringResourceIds.separator_comma)
        // typeId is both the number shown after HIP here and the value findStarByHip matches
        // against.
        val hip = "HIP ${star.typeId}"
        // With no resource, a non-blank name is trimmed and paired with "HIP n" and otherName
        // joined by the separator. A blank or null name instead puts "HIP n" first and otherName
        // alone second.
        if (star.catalogIndex <= 0) {
            val fallback = star.name
            if (!fallback.isNullOrBlank()) {
                return StringFormatter.format(pattern, fallback.trim(), listOf(hip, star.otherName).joinToString(comma))
            }
            return StringFormatter.format(pattern, hip, star.otherName)
        }
        val english = ColorResolver.format(Locale.ENGLISH, star.catalogIndex, context)
        val localized = context.getString(star.catalogIndex)
        // Worked case: typeId 32263 with identical resource texts gives the pair (English text,
        // "HIP 32263" + separator + otherName). If the localized text differs, it is placed before
        // the HIP part.
        val list =
            mutableListOf<String?>().apply {
                if (localized != english) add(localized)
                add(hip)
                add(star.otherName)
            }
        return StringFormatter.format(pattern, english, list.toList().joinToString(comma))
    }

    /**
     * The abbreviation is used only when name is null, and either one is used only when
     * catalogIndex is 0 or less.
     */
    fun constellationName(
        context: Context,
        constellation: Constellation,
    ): String = localizedName(context, constellation.catalogIndex, constellation.name ?: constellation.abbreviation)

    /**
     * A null planet name becomes an empty string, which is returned as is when there is no
     * resource.
     */
    fun planetName(
        context: Context,
        planet: Planet,
    ): String = localizedName(context, planet.catalogIndex, planet.name ?: "")

    /**
     * Returns the stored name unless a localized resource exists that is non-blank and not already
     * contained in it. In that case the name is paired with the resource text through
     * formatWithAlias.
     */
    fun asteroidName(
        context: Context,
        asteroid: Asteroid,
    ): String {
        val raw = asteroid.name ?: ""
        if (asteroid.catalogIndex <= 0) return raw
        val localized = context.getString(asteroid.catalogIndex)
        if (localized.isBlank() || raw.contains(localized)) return raw
        return formatWithAlias(context, raw, localized)
    }

    /**
     * Same rule as planetName, using the shower's catalogIndex and an empty string for a null
     * name.
     */
    fun meteorShowerName(
        context: Context,
        meteorShower: MeteorShower,
    ): String = localizedName(context, meteorShower.catalogIndex, meteorShower.name ?: "")

    /**
     * The result is null only when there is no resource, nebula.name is null and no catalog
     * numbers are set.
     */
    fun nebulaName(
        context: Context,
        nebula: DeepSkyObject,
    ): String? {
        // refs is a fresh mutable list, so the localized name can be inserted at its front without
        // touching the nebula.
        val refs = nebulaCatalogNames(nebula)
        val comma = context.getString(StringResourceIds.separator_comma)
        val pattern = context.getString(StringResourceIds.concat_bracket)

        val firstLine: String?
        if (nebula.catalogIndex > 0) {
            val englishName = ColorResolver.format(Locale.ENGLISH, nebula.catalogIndex, context)
            val localizedName = context.getString(nebula.catalogIndex)
            // The localized name joins the references only when it is non-blank and differs from
            // the English one, so identical text never appears twice.
            if (localizedName.isNotBlank() && englishName != localizedName) {
                refs.add(0, localizedName)
            }
            // The first part is the Messier value, a space, then the English name. The space is
            // added only when both are non-blank, and if both are blank the result is an empty
            // string.
            firstLine =
                buildString {
                    if (nebula.getMessier().isNotBlank()) {
                        append(nebula.getMessier())
                        if (englishName.isNotBlank()) append(" ")
                    }
                    if (englishName.isNotBlank()) append(englishName)
                }
        } else {
            // Without a resource the stored name is used as is, and it may be null.
            firstLine = nebula.name
        }

        // With no references the first part is returned alone, so the pattern is never filled with
        // an empty second argument.
        return if (refs.isEmpty()) firstLine else StringFormatter.format(pattern, firstLine, refs.joinToString(comma))
    }

    /**
     * Collects the non-blank catalog values, each with a fixed prefix and no space, in the order
     * NGC, C, Mel, IC, Cr. For example, getNgc() of "224" gives "NGC224".
     */
    private fun nebulaCatalogNames(nebula: DeepSkyObject): MutableList<String> =
        ArrayList<String>().apply {
            if (nebula.getNgc().isNotBlank()) add("NGC${nebula.getNgc()}")
            if (nebula.getConstellation().isNotBlank()) add("C${nebula.getConstellation()}")
            if (nebula.getMelotte().isNotBlank()) add("Mel${nebula.getMelotte()}")
            if (nebula.getIc().isNotBlank()) add("IC${nebula.getIc()}")
            if (nebula.getCrossReference().isNotBlank()) add("Cr${nebula.getCrossReference()}")
        }

    /**
     * Pairs the raw comet name with eka when eka is non-blank and not already inside the raw name.
     * Otherwise the raw name is returned unchanged.
     */
    fun cometName(
        context: Context,
        comet: Comet,
    ): String {
        val raw = comet.name ?: ""
        val parsed = CometRepository.parseCometPair(raw)
        // eka comes from the string resource when catalogIndex is positive, else from
        // formatCometName on the second part of parseCometPair, else it is empty. An empty eka
        // makes isDistinctName false.
        val eka = if (comet.catalogIndex > 0) context.getString(comet.catalogIndex) else parsed?.let { CometRepository.formatCometName(context, it.second) } ?: ""
        if (isDistinctName(raw, eka)) {
            return StringFormatter.format(
                context.getString(StringResourceIds.concat_bracket),
                parsed?.let { "${it.first} ${it.second}" } ?: raw,
                eka,
            )
        }
        return raw
    }

    /**
     * Opens the resource through ctx.openStream. An IOException thrown while opening is logged and
     * mapped to null, the same result readStarCsv gives for read failures.
     */
    private fun readStarFile(
        ctx: ResourceLoader,
        fileIndex: Int,
    ): List<CelestialObject>? =
        try {
            parseStarStream(ctx, ctx.openStream(fileIndex))
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }

    /**
     * Passes the stream straight to readStarCsv and returns its result.
     */
    private fun parseStarStream(
        ctx: ResourceLoader,
        stream: InputStream,
    ): List<CelestialObject>? = readStarCsv(ctx, stream)

    /**
     * Concatenates batches 0, 1 and 2 in that order and caches the combined Vector. Later calls
     * return that same list object.
     */
    fun getBrightStars(ctx: ResourceLoader): List<CelestialObject> {
        if (brightStars == null) {
            brightStars = Vector()
            brightStars!!.addAll(getStarBatch0(ctx))
            brightStars!!.addAll(getStarBatch1(ctx))
            brightStars!!.addAll(getStarBatch2(ctx))
        }
        return brightStars!!
    }

    /**
     * Reads stars_0 once, then sets each star's catalogIndex from starNameByHip using its
     * subIndex. Stars not in the map get 0, so the naming functions fall back to the stored name.
     */
    fun getStarBatch0(ctx: ResourceLoader): List<CelestialObject> {
        if (starBatch0 == null) {
            starBatch0 = readStarFile(ctx, StarFileIds.stars_0)
            starBatch0?.forEach { star ->
                star.catalogIndex = starNameByHip[star.subIndex] ?: 0
            }
        }
        return starBatch0!!
    }

    /**
     * Same load-and-name steps as getStarBatch0, applied to stars_1.
     */
    fun getStarBatch1(ctx: ResourceLoader): List<CelestialObject> {
        if (starBatch1 == null) {
            starBatch1 = readStarFile(ctx, StarFileIds.stars_1)
            starBatch1?.forEach { star ->
                star.catalogIndex = starNameByHip[star.subIndex] ?: 0
            }
        }
        return starBatch1!!
    }

    fun getStarBatch2(ctx: ResourceLoader): List<CelestialObject> {
        if (starBatch2 == null) {
            starBatch2 = readStarFile(ctx, StarFileIds.stars_2)
            starBatch2?.forEach { star ->
                star.catalogIndex = starNameByHip[star.subIndex] ?: 0
            }
        }
        return starBatch2!!
    }

    /**
     * Last batch whose stars receive names from starNameByHip.
     */
    fun getStarBatch3(ctx: ResourceLoader): List<CelestialObject> {
        if (starBatch3 == null) {
            starBatch3 = readStarFile(ctx, StarFileIds.stars_3)
            starBatch3?.forEach { star ->
                star.catalogIndex = starNameByHip[star.subIndex] ?: 0
            }
        }
        return starBatch3!!
    }

    fun getStarBatch4(ctx: ResourceLoader): List<CelestialObject> {
        // Batches 4 to 6 are cached without the starNameByHip lookup, so their catalogIndex keeps
        // whatever value the constructor set.
        if (starBatch4 == null) starBatch4 = readStarFile(ctx, StarFileIds.stars_4)
        return starBatch4!!
    }

    fun getStarBatch5(ctx: ResourceLoader): List<CelestialObject> {
        if (starBatch5 == null) starBatch5 = readStarFile(ctx, StarFileIds.stars_5)
        return starBatch5!!
    }

    fun getStarBatch6(ctx: ResourceLoader): List<CelestialObject> {
        if (starBatch6 == null) starBatch6 = readStarFile(ctx, StarFileIds.stars_6)
        return starBatch6!!
    }

    /**
     * Builds one MilkyWayArea per map entry, 18 in total, pairing each drawable with the geometry
     * from shapeOutline at the default grid size. The list is cached after the first call.
     */
    fun getMilkyWayAreas(): List<MilkyWayArea> {
        milkyWayAreas?.let { return it }
        val list = mutableListOf<MilkyWayArea>()
        // mapOf keeps insertion order, so the areas come out in the order of the ids listed here.
        // Each key must be an id that shapeOutline lists, or its area gets all-zero coordinates.
        val labels =
            mapOf(
                15 to MilkyWayLabels.mwa_15,
                16 to MilkyWayLabels.mwa_16,
                21 to MilkyWayLabels.mwa_21,
                22 to MilkyWayLabels.mwa_22,
                23 to MilkyWayLabels.mwa_23,
                24 to MilkyWayLabels.mwa_24,
                25 to MilkyWayLabels.mwa_25,
                26 to MilkyWayLabels.mwa_26,
                27 to MilkyWayLabels.mwa_27,
                28 to MilkyWayLabels.mwa_28,
                29 to MilkyWayLabels.mwa_29,
                30 to MilkyWayLabels.mwa_30,
                31 to MilkyWayLabels.mwa_31,
                32 to MilkyWayLabels.mwa_32,
                37 to MilkyWayLabels.mwa_37,
                38 to MilkyWayLabels.mwa_38,
                39 to MilkyWayLabels.mwa_39,
                40 to MilkyWayLabels.mwa_40,
            )
        for ((id, text) in labels) {
            val pt = shapeOutline(id)
            list.add(MilkyWayArea(id, text, pt.first, pt.second, pt.third))
        }
        milkyWayAreas = list
        return list
    }

    /**
     * Same construction as getMilkyWayAreas, but with the mw_ drawables and 12 ids (21 to 30 plus
     * 37 and 38), cached in its own field.
     */
    fun getMilkyWayBorders(): List<MilkyWayArea> {
        milkyWayBorders?.let { return it }
        val list = mutableListOf<MilkyWayArea>()
        val labels =
            mapOf(
                21 to MilkyWayLabels.mw_21,
                22 to MilkyWayLabels.mw_22,
                23 to MilkyWayLabels.mw_23,
                24 to MilkyWayLabels.mw_24,
                25 to MilkyWayLabels.mw_25,
                26 to MilkyWayLabels.mw_26,
                27 to MilkyWayLabels.mw_27,
                28 to MilkyWayLabels.mw_28,
                29 to MilkyWayLabels.mw_29,
                30 to MilkyWayLabels.mw_30,
                37 to MilkyWayLabels.mw_37,
                38 to MilkyWayLabels.mw_38,
            )
        for ((id, text) in labels) {
            val pt = shapeOutline(id)
            list.add(MilkyWayArea(id, text, pt.first, pt.second, pt.third))
        }
        milkyWayBorders = list
        return list
    }

    /**
     * Runs once when the object is first accessed, before any getter body, so batches 0 to 3
     * always find a filled map. Each key maps to one resource; a key written twice would keep only
     * its last value.
     */
    init {
        starNameByHip[32263] = StringResourceIds.star_sirius
        starNameByHip[30365] = StringResourceIds.star_canopus
        starNameByHip[69451] = StringResourceIds.star_arcturus
        starNameByHip[71456] = StringResourceIds.star_rigil_kentaurus
        starNameByHip[90979] = StringResourceIds.star_vega
        starNameByHip[24549] = StringResourceIds.star_capella
        starNameByHip[24378] = StringResourceIds.star_rigel
        starNameByHip[37173] = StringResourceIds.star_procyon
        starNameByHip[7574] = StringResourceIds.star_achernar
        starNameByHip[27919] = StringResourceIds.star_betelgeuse
        starNameByHip[68483] = StringResourceIds.star_hadar
        starNameByHip[97338] = StringResourceIds.star_altair
        starNameByHip[60530] = StringResourceIds.star_acrux
        starNameByHip[21368] = StringResourceIds.star_aldebaran
        starNameByHip[65269] = StringResourceIds.star_spica
        starNameByHip[80519] = StringResourceIds.star_antares
        starNameByHip[37718] = StringResourceIds.star_pollux
        starNameByHip[113008] = StringResourceIds.star_fomalhaut
        starNameByHip[62239] = StringResourceIds.star_becrux
        starNameByHip[101767] = StringResourceIds.star_deneb
        starNameByHip[49528] = StringResourceIds.star_regulus
        starNameByHip[33492] = StringResourceIds.star_adhara
        starNameByHip[36744] = StringResourceIds.star_castor
        starNameByHip[60893] = StringResourceIds.star_gacrux
        starNameByHip[85665] = StringResourceIds.star_shaula
        starNameByHip[25273] = StringResourceIds.star_bellatrix
        starNameByHip[25364] = StringResourceIds.star_alnath
        starNameByHip[45106] = StringResourceIds.star_miaplacidus
        starNameByHip[26246] = StringResourceIds.star_alnilam
        starNameByHip[108922] = StringResourceIds.star_alnair
        starNameByHip[26662] = StringResourceIds.star_alnitak
        starNameByHip[62757] = StringResourceIds.star_alioth
        starNameByHip[15824] = StringResourceIds.star_mirphak
        starNameByHip[89906] = StringResourceIds.star_kaus_australis
        starNameByHip[53905] = StringResourceIds.star_dubhe
        starNameByHip[34354] = StringResourceIds.star_wezen
        starNameByHip[67088] = StringResourceIds.star_alkaid
        starNameByHip[40921] = StringResourceIds.star_avior
        starNameByHip[85965] = StringResourceIds.star_sargas
        starNameByHip[28288] = StringResourceIds.star_menkalinan
        starNameByHip[82022] = StringResourceIds.star_atria
        starNameByHip[31601] = StringResourceIds.star_alhena
        starNameByHip[100425] = StringResourceIds.star_peacock
        starNameByHip[11734] = StringResourceIds.star_polaris
        starNameByHip[30251] = StringResourceIds.star_mirzam
        starNameByHip[46259] = StringResourceIds.star_alphard
        starNameByHip[9861] = StringResourceIds.star_hamal
        starNameByHip[50440] = StringResourceIds.star_algieba
        starNameByHip[3413] = StringResourceIds.star_diphda
        starNameByHip[92564] = StringResourceIds.star_nunki
        starNameByHip[68714] = StringResourceIds.star_menkent
        starNameByHip[676] = StringResourceIds.star_alpheratz
        starNameByHip[5436] = StringResourceIds.star_mirach
        starNameByHip[27298] = StringResourceIds.star_saiph
        starNameByHip[72380] = StringResourceIds.star_kochab
        starNameByHip[85769] = StringResourceIds.star_rasalhague
        starNameByHip[14540] = StringResourceIds.star_algol
        starNameByHip[9618] = StringResourceIds.star_almaak
        starNameByHip[57459] = StringResourceIds.star_denebola
        starNameByHip[4417] = StringResourceIds.star_cih
        starNameByHip[39318] = StringResourceIds.star_naos
        starNameByHip[45425] = StringResourceIds.star_tureis
        starNameByHip[76035] = StringResourceIds.star_alphekka
        starNameByHip[65173] = StringResourceIds.star_mizar
        starNameByHip[100128] = StringResourceIds.star_sadr
        starNameByHip[3172] = StringResourceIds.star_shedir
        starNameByHip[87561] = StringResourceIds.star_etamin
        starNameByHip[25865] = StringResourceIds.star_mintaka
        starNameByHip[744] = StringResourceIds.star_caph
        starNameByHip[78165] = StringResourceIds.star_dschubba
        starNameByHip[53754] = StringResourceIds.star_merak
        starNameByHip[71879] = StringResourceIds.star_izar
        starNameByHip[106972] = StringResourceIds.star_enif
        starNameByHip[2076] = StringResourceIds.star_ankaa
        starNameByHip[57828] = StringResourceIds.star_phad
        starNameByHip[113521] = StringResourceIds.star_scheat
        starNameByHip[35806] = StringResourceIds.star_aludra
        starNameByHip[104861] = StringResourceIds.star_alderamin
        starNameByHip[102157] = StringResourceIds.star_gienah
        starNameByHip[113603] = StringResourceIds.star_markab
        starNameByHip[14100] = StringResourceIds.star_menkar
        starNameByHip[54712] = StringResourceIds.star_zosma
        starNameByHip[78580] = StringResourceIds.star_graffias
        starNameByHip[25920] = StringResourceIds.star_arneb
        starNameByHip[59621] = StringResourceIds.star_gienah_ghurab
        starNameByHip[74556] = StringResourceIds.star_zubeneschemali
        starNameByHip[76835] = StringResourceIds.star_unukalhai
        starNameByHip[8884] = StringResourceIds.star_sheratan
        starNameByHip[26569] = StringResourceIds.star_phakt
        starNameByHip[61166] = StringResourceIds.star_kraz
        starNameByHip[6672] = StringResourceIds.star_ruchbah
        starNameByHip[67711] = StringResourceIds.star_mufrid
        starNameByHip[22961] = StringResourceIds.star_hassaleh
        starNameByHip[89653] = StringResourceIds.star_kaus_meridionalis
        starNameByHip[96970] = StringResourceIds.star_tarazed
        starNameByHip[61748] = StringResourceIds.star_porrima
        starNameByHip[26176] = StringResourceIds.star_hatsya
        starNameByHip[72396] = StringResourceIds.star_zubenelgenubi
        starNameByHip[86475] = StringResourceIds.star_cebalrai
        starNameByHip[23820] = StringResourceIds.star_cursa
        starNameByHip[80571] = StringResourceIds.star_kornephoros
        starNameByHip[84086] = StringResourceIds.star_rasalgethi
        starNameByHip[85410] = StringResourceIds.star_rastaban
        starNameByHip[25542] = StringResourceIds.star_nihal
        starNameByHip[90217] = StringResourceIds.star_kaus_borealis
        starNameByHip[1065] = StringResourceIds.star_algenib
        starNameByHip[17661] = StringResourceIds.star_alcyone
        starNameByHip[63405] = StringResourceIds.star_vindemiatrix
        starNameByHip[13813] = StringResourceIds.star_acamar
        starNameByHip[93846] = StringResourceIds.star_albaldah
        starNameByHip[36087] = StringResourceIds.star_gomeisa
        starNameByHip[62925] = StringResourceIds.star_cor_caroli
        starNameByHip[105936] = StringResourceIds.star_sadalsuud
        starNameByHip[111804] = StringResourceIds.star_matar
        starNameByHip[60776] = StringResourceIds.star_algorab
        starNameByHip[108728] = StringResourceIds.star_sadalmelik
        starNameByHip[18497] = StringResourceIds.star_zaurak
        starNameByHip[47772] = StringResourceIds.star_ras_elased_australis
        starNameByHip[88361] = StringResourceIds.star_nash
        starNameByHip[104046] = StringResourceIds.star_polaris_australis
        starNameByHip[71453] = StringResourceIds.star_toliman
        starNameByHip[39840] = StringResourceIds.star_regor
        starNameByHip[42794] = StringResourceIds.star_alsephina
        starNameByHip[59592] = StringResourceIds.star_megrez
        starNameByHip[57226] = StringResourceIds.star_taiyangshou
    }
}
