/*
 * Names the string keys under which result rows, which are maps keyed by strings, store and read
 * their values, and holds two row containers. Many names share one string: for example, altitude,
 * apparentAltitude, keyAltitude and keyAltitudeAlt all equal "altitude", so a value written under
 * any of them is read under the others. The function forms return strings, mostly the same string
 * as the constant with the same name, and a few keys exist only as functions. Changing one string
 * changes the key for every name that shares it.
 */
package app.astro

/**
 * Keys of the result rows (maps) that the calculators and searches fill and the result lists,
 * filters and panels read. A key written under one name and read under another has one value
 * under both names; property and call forms of a name are the same key.
 */
object ResultKeys {

    /** The keys themselves, for callers that read them through an instance. */
    val keys: ResultKeys get() = this

    /** Rows of a tide or Milky Way search, in time order. */
    class TideResult {
        /**
         * Starts empty and is mutable, so rows can be added in place; each row is a HashMap keyed
         * by the strings below.
         */
        var points: ArrayList<HashMap<String, Any?>> = ArrayList()
    }

    /** Rows of a Sun/Moon finder search, with the azimuth and altitude spans found ([AstroCalculator.AzimuthRange]). */
    class SearchResult(val results: ArrayList<Map<String, Any?>>, val stats: Map<String, Any?>)

    /**
     * Backquoted because object is a Kotlin keyword; the key itself is the plain string "object".
     */
    const val `object` = "object"
    const val altitude = "altitude"
    const val altitudeKey = "altitudeKey"
    /**
     * The call form returns the constant's string; each function beside a constant of the same
     * name works this way except percentKey().
     */
    fun altitudeKey(): String = altitudeKey
    const val altName = "altName"
    const val angleKey = "angleKey"
    const val angleOffset = "angleOffset"
    /**
     * Same string as altitude, so apparent and plain altitude read one entry of a row;
     * keyAltitude, keyAltitudeAlt and secondaryKey() share it too.
     */
    const val apparentAltitude = "altitude"
    /**
     * Likewise azimuth, keyAzimuth, keyAzimuthAlt and primaryKey() all resolve to the string
     * "azimuth".
     */
    const val apparentAzimuth = "azimuth"
    const val azimuth = "azimuth"
    const val azimuthKey = "azimuthKey"
    fun azimuthKey(): String = azimuthKey
    const val azimuthLabelKey = "azimuthLabelKey"
    const val azimuthOffsetKey = "azimuthOffsetKey"
    fun azimuthOffsetKey(): String = azimuthOffsetKey
    fun azimuthTextKey(): String = "azimuthTextKey"
    /**
     * Same string as locationKey and locationKey().
     */
    const val cameraLocationKey = "cameraLocation"
    const val celestialKey = "celestialKey"
    fun clearBehindPlaceholderKey(): String = "clearBehindPlaceholderKey"
    fun clearBehindTextKey(): String = "clearBehindTextKey"
    /**
     * The string "direction" is also returned by directionKey() and phaseInfoKey().
     */
    const val coordKey = "direction"
    const val coverageKey = "coverageKey"
    const val date = "date"
    /**
     * dateKey and dateTextKey both name the "dateText" entry.
     */
    const val dateKey = "dateText"
    const val dateTextKey = "dateText"
    fun dateTextKey(): String = dateTextKey
    const val dayLabelKey = "dayLabelKey"
    const val DECLINATION = "DECLINATION"
    fun declinationOffsetKey(): String = "declinationOffsetKey"
    fun directionKey(): String = "direction"
    const val distance = "distance"
    const val distanceKey = "distanceKey"
    fun distanceKey(): String = distanceKey
    fun distancePlaceholderKey(): String = "distancePlaceholderKey"
    fun distanceTextKey(): String = "distanceTextKey"
    const val dummyPrefix = "~~~" // hintPrefix, declared below: width samples bind as hints
    /**
     * Returns altitudeKey's string, so a duration rate and an altitudeKey value share one entry;
     * moonAzimuthValue holds the same string.
     */
    fun durationRateKey(): String = altitudeKey
    fun eclipseKindKey(): String = "eclipseKindKey"
    fun eclipseTypeKey(): String = "eclipseTypeKey"
    const val elevation = "elevation"
    const val elevationKey = "elevationKey"
    fun elevationKey(): String = elevationKey
    const val elevationLabelKey = "elevationLabelKey"
    fun elevationPlaceholderKey(): String = "elevationPlaceholderKey"
    fun elevationTextKey(): String = "elevationTextKey"
    const val emptyValue = "emptyValue"
    const val endAltitudeKey = "endAltitudeKey"
    const val endPointKey = "endPointKey"
    const val endTimeKey = "endTimeKey"
    /**
     * Same string as time, timeKey and timestampKey.
     */
    fun eventTime(): String = "time"
    const val flag = "flag"
    const val flags = "flags"
    fun getVisibilityKey(): String = "getVisibilityKey"
    fun heightKey(): String = "height"
    const val hintPrefix = "~~~"
    fun hourAngleKey(): String = "hourAngleKey"
    const val iconKey = "iconKey"
    const val id = "id"
    fun illuminationKey(): String = "illuminationKey"
    fun illuminationTextKey(): String = "illuminationTextKey"
    /**
     * Shares its string with minAltitudeValueKey().
     */
    const val illuminationValue = "minAltitudeValueKey"
    const val indexKey = "index"
    fun indexKey(): String = indexKey
    const val inSeason = "inSeason"
    const val keyAltitude = "altitude"
    const val keyAltitudeAlt = "altitude"
    const val keyAzimuth = "azimuth"
    const val keyAzimuthAlt = "azimuth"
    const val keyExtraA = "keyExtraA"
    const val keyExtraB = "keyExtraB"
    const val landmarkKey = "landmarkKey"
    fun landmarkKey(): String = landmarkKey
    const val location = "location"
    const val locationKey = "cameraLocation"
    fun locationKey(): String = locationKey
    fun maxAltitudeKey(): String = "maxAltitude"
    const val meridianKey = "meridianKey"
    const val meridianValue = "meridianValue"
    fun minAltitudeKey(): String = "minAltitudeKey"
    fun minAltitudeValueKey(): String = "minAltitudeValueKey"
    /**
     * Same string as moonAngleKey.
     */
    const val minAltKey = "moonAngleKey"
    const val moonAngleKey = "moonAngleKey"
    const val moonAzimuthKey = "moonAzimuthKey"
    /**
     * Built from the constant altitudeKey, so it is fixed at compile time and equals
     * "altitudeKey".
     */
    const val moonAzimuthValue = altitudeKey
    const val moonElevationKey = "moonElevationKey"
    /**
     * Shares its string with minAltitudeKey().
     */
    const val moonIconValue = "minAltitudeKey"
    const val moonKey = "moonKey"
    const val moonPercentKey = "moonPercentKey"
    const val moonPhaseKey = "moonPhaseKey"
    const val name = "name"
    const val nameKey = "nameKey"
    fun obstructedKey(): String = "obstructedKey"
    /**
     * Same string as indexKey, so order and index read one entry.
     */
    const val orderKey = "index"
    const val passKey = "passKey"
    const val peakKey = "peakKey"
    const val PENUMBRA_RADIUS = "PENUMBRA_RADIUS"
    fun percentageKey(): String = "percentageKey"
    fun percentagePlaceholderKey(): String = "percentagePlaceholderKey"
    fun percentageTextKey(): String = "percentageTextKey"
    /**
     * The property holds azimuthOffsetKey's string.
     */
    const val percentKey = "azimuthOffsetKey"
    /**
     * The call form returns statusKey's string, which sourceKey also holds, not the string of the
     * property above.
     */
    fun percentKey(): String = statusKey
    const val percentLabelKey = "percentLabelKey"
    const val PHASE = "PHASE"
    fun phaseInfoKey(): String = "direction"
    const val phaseKey = "phaseKey"
    fun phaseKey(): String = phaseKey
    /**
     * Returns hintPrefix, the same "~~~" that dummyPrefix and prefixKey hold.
     */
    fun placeholderPrefix(): String = hintPrefix
    const val pointKey = "pointKey"
    const val POSITION_ANGLE = "POSITION_ANGLE"
    /**
     * A const may refer to hintPrefix, declared further down, because both are compile-time
     * constants.
     */
    const val prefixKey = hintPrefix
    fun primaryKey(): String = "azimuth"
    const val rank = "rank"
    const val rateKey = "rateKey"
    const val ratioKey = "ratioKey"
    fun refractionOffsetKey(): String = "refractionOffsetKey"
    const val RIGHT_ASCENSION = "RIGHT_ASCENSION"
    /**
     * Holds sunAzimuthKey's string; setKey likewise holds sunElevationKey's string.
     */
    const val riseKey = "sunAzimuthKey"
    fun risingKey(): String = "rising"
    const val rowClassKey = "rowClassKey"
    fun secondaryKey(): String = "altitude"
    const val setKey = "sunElevationKey"
    fun setTimeKey(): String = "setTime"
    const val SHADOW_DECLINATION = "SHADOW_DECLINATION"
    const val SHADOW_RIGHT_ASCENSION = "SHADOW_RIGHT_ASCENSION"
    const val slopeKey = "slopeKey"
    const val sourceKey = "statusKey"
    /**
     * Same string as distanceKey.
     */
    const val speedKey = "distanceKey"
    const val startTimeKey = "startTimeKey"
    const val statusKey = "statusKey"
    const val subjectDistance = "subjectDistance"
    /**
     * Holds azimuthKey's string.
     */
    const val sunAltitudeValue = azimuthKey
    const val sunAzimuthKey = "sunAzimuthKey"
    const val sunAzimuthLabelKey = "sunAzimuthLabelKey"
    fun sunDeclinationOffsetKey(): String = "sunDeclinationOffsetKey"
    const val sunDirectionKey = "sunDirectionKey"
    fun sunDurationRateKey(): String = "sunDurationRateKey"
    const val sunElevationKey = "sunElevationKey"
    const val sunElevationLabelKey = "sunElevationLabelKey"
    /**
     * Same string as setTimeKey().
     */
    const val sunElevationValue = "setTime"
    const val sunKey = "sunKey"
    fun targetElevationKey(): String = "targetElevationKey"
    fun targetElevationTextKey(): String = "targetElevationTextKey"
    const val tideDistanceKey = "tideDistanceKey"
    const val tideIconKey = "tideIconKey"
    const val tideLabelKey = "tideLabelKey"
    /**
     * Same string as heightKey(); tideUpKey below likewise equals risingKey().
     */
    const val tideSpeedValue = "height"
    const val tideUnitKey = "tideUnitKey"
    const val tideUpKey = "rising"
    const val time = "time"
    const val timeKey = "time"
    fun timeKey(): String = timeKey
    /**
     * Same string as timeTextKey().
     */
    const val timeOfDayKey = "timeText"
    const val timestampKey = "time"
    fun timeTextKey(): String = "timeText"
    const val transitKey = "transitKey"
    const val type = "type"
    const val UMBRA_RADIUS = "UMBRA_RADIUS"
    const val visibility = "visibility"
    const val visibleKey = "visibleKey"
}
