/*
 * Holds one light-pollution reading as shared singleton state. load filters calls through
 * shouldReload, records the location and resolved dataset, sets loading and requests a value from
 * LightPollutionLayers. Its callback goes to applyResult, which fills the readings according to
 * the dataset family, clears loading and runs done. resolveDataset maps the selected dataset to a
 * layer of the same family for the current year. When that changes the selection, it stores the
 * new layer and clears the map selection on the UI thread.
 */
package app.ephemeris2

import android.content.Context
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.MapHelper as GeoDistance
import com.dorvodor.photographertools.common.MainActivity
import privaro.TimeUtils
import geo.LatLng2
import java.util.Calendar
import java.util.Locale
import pollution.BortleCalculator
import pollution.ColorScale
import pollution.LightPollutionLayers
import pollution.ValueScale

object MineZo {
    var statusText: String? = null
        private set
    /**
     * A value of -1 here, or NaN in the fields below, means no reading. applyResult writes these
     * values whenever the result is not a Double.
     */
    var scaleIndex: Int = -1
        private set
    var factor: Double = Double.NaN
        private set
    var bortle: Int = -1
        private set
    var loading: Boolean = false
        private set
    var magnitude: Double = Double.NaN
        private set
    var limitingMagnitude: Double = Double.NaN
        private set
    var skyBrightness: Double = Double.NaN
        private set
    var artificialBrightness: Double = Double.NaN
        private set
    var scale: BrightnessScale = BrightnessScale.BortleScale

    @Transient
    private var lastLocation: LatLng2? = null

    @Transient
    var lastRegion: String? = null

    /**
     * Holds the selection made through selectDataset. Readers go through resolveDataset, which may
     * replace it.
     */
    private var dataset: String? = LightPollutionLayers.allLayers[0]

    enum class BrightnessScale {
        BortleScale,
        SkyBrightness,
        FactorToNaturalSky,
        LimitingMagnitude,
        ArtificialBrightness
    }

    private fun refreshMain() {
        MainActivity.activity.mapController!!.clearSelection()
    }

    private fun applyResult(done: () -> Unit, value: Any?) {
        if (value is Double) {
            // Every call to resolveDataset here may rewrite dataset. A null or WA dataset takes
            // the last branch, where the value is the factor itself.
            if (resolveDataset() != null && !resolveDataset()!!.startsWith("WA")) {
                if (resolveDataset() != null && resolveDataset()!!.startsWith("LPA")) {
                    // For LPA layers the value is a class index, truncated by toInt. For example,
                    // index 3 takes the mean of levels[2] and levels[3]. Index 0 takes the first
                    // level, and any index at or past the level count takes the last.
                    scaleIndex = value.toInt()
                    // representative value of the class: the outer bound at either end, else the midpoint of its bounds
                    val level = if (scaleIndex == 0) {
                        ColorScale.getLevels().first()
                    } else if (scaleIndex >= ColorScale.getLevels().size) {
                        ColorScale.getLevels().last()
                    } else {
                        (ColorScale.getLevels()[scaleIndex - 1] + ColorScale.getLevels()[scaleIndex]) / 2
                    }
                    factor = level * 0.171168465
                    // Here the magnitude is rounded to two decimals before bortle and sky
                    // brightness are derived from it. The WA branch below uses the unrounded
                    // magnitude.
                    magnitude = StringUtils.roundToTwoDecimals(BortleCalculator.calculateBortleMagnitude(factor))
                    bortle = BortleCalculator.calculateBortleIndex(magnitude)
                    skyBrightness = BortleCalculator.calculateSkyBrightness(magnitude)
                    limitingMagnitude = BortleCalculator.calculateLimitingMagnitude(factor)
                    artificialBrightness = Double.NaN
                    statusText = null
                } else {
                    // Other families deliver artificial brightness. It is stored as is, only
                    // scaleIndex is derived from it, and the Bortle-based readings are cleared.
                    scaleIndex = ValueScale.levelFor(value.also { artificialBrightness = it })
                    magnitude = Double.NaN
                    bortle = -1
                    skyBrightness = Double.NaN
                    limitingMagnitude = Double.NaN
                    statusText = null
                }
            } else {
                scaleIndex = ColorScale.levelFor(value.also { factor = it })
                magnitude = BortleCalculator.calculateBortleMagnitude(factor)
                bortle = BortleCalculator.calculateBortleIndex(magnitude)
                skyBrightness = BortleCalculator.calculateSkyBrightness(magnitude)
                limitingMagnitude = BortleCalculator.calculateLimitingMagnitude(factor)
                artificialBrightness = Double.NaN
                statusText = null
            }
        } else {
            // A failure that is not a String leaves statusText null.
            statusText = value as? String
            scaleIndex = -1
            magnitude = Double.NaN
            bortle = -1
            skyBrightness = Double.NaN
            limitingMagnitude = Double.NaN
            artificialBrightness = Double.NaN
        }
        // loading is cleared and done runs on every path, including failures.
        loading = false
        done()
    }

    fun load(context: Context?, location: LatLng2?, done: () -> Unit) {
        // A null or rejected location returns without calling done or touching the readings.
        if (location == null || !shouldReload(location)) {
            return
        }

        // These are recorded before the value is requested. A later call in the same region within
        // 100 km therefore does not reload.
        lastLocation = location.copy()
        lastRegion = resolveDataset()
        loading = true

        // Known layer names are lowercased with Locale.ROOT, so the result does not depend on the
        // device locale. Unknown names and null fall back to wa_2015.
        val dataset = if (resolveDataset() != null && resolveDataset() in LightPollutionLayers.allLayers) {
            resolveDataset()!!.lowercase(Locale.ROOT)
        } else {
            "wa_2015"
        }

        // A null context throws here. The callback passes the value to applyResult, which invokes
        // done.
        LightPollutionLayers.loadValue(context!!, dataset, location) { value -> applyResult(done, value) }
    }

    // Picks the first layer of the same family whose year is not after the current year.
    fun resolveDataset(): String? {
        // Each family strips its own prefix length (4, 6 or 3 characters) to read the year, and
        // the first match in allLayers order wins. If no layer qualifies, first throws and the
        // fixed fallback for that family is used. Names with no known prefix pass through
        // unchanged.
        var resolved = dataset
        if (dataset != null) {
            resolved =
                if (dataset!!.startsWith("LPA_")) {
                    val currentYear = TimeUtils.calendar().get(Calendar.YEAR)
                    val availableYears =
                        LightPollutionLayers.allLayers.filter { it.startsWith("LPA_") }
                    try {
                        availableYears.first { layer -> currentYear >= layer.substring(4).toInt() }
                    } catch (_: NoSuchElementException) {
                        "LPA_2006"
                    }
                } else if (dataset!!.startsWith("VIIRS_")) {
                    val currentYear = TimeUtils.calendar().get(Calendar.YEAR)
                    val availableYears =
                        LightPollutionLayers.allLayers.filter { it.startsWith("VIIRS_") }
                    try {
                        availableYears.first { layer -> currentYear >= layer.substring(6).toInt() }
                    } catch (_: NoSuchElementException) {
                        "VIIRS_2023"
                    }
                } else if (dataset!!.startsWith("WA_")) {
                    val currentYear = TimeUtils.calendar().get(Calendar.YEAR)
                    val availableYears =
                        LightPollutionLayers.allLayers.filter { it.startsWith("WA_") }
                    try {
                        availableYears.first { layer -> currentYear >= layer.substring(3).toInt() }
                    } catch (_: NoSuchElementException) {
                        "WA_2015"
                    }
                } else {
                    dataset
                }
        }
        // A changed result is saved, so later calls resolve from it directly.
        if (resolved != dataset) {
            dataset = resolved
            MainActivity.currentActivity().runOnUiThread { refreshMain() }
        }
        return resolved
    }

    fun shouldReload(location: LatLng2?): Boolean {
        // A reload is needed when lastRegion is unset or differs from the resolved dataset. Within
        // the same region it depends on distance: 40 km away gives false, while 150 km away or no
        // stored point gives true.
        if (lastRegion != null && lastRegion == resolveDataset()) {
            val last = lastLocation
            if (last == null || GeoDistance.distanceMeters(location, last) >= 100_000.0) {
                return true
            }
            return false
        }
        return true
    }

    /**
     * scaleIndex becomes 0, not the -1 used for no reading, and lastRegion is kept. Because
     * lastLocation is cleared, the next shouldReload still returns true.
     */
    fun reset() {
        scaleIndex = 0
        scale = BrightnessScale.BortleScale
        lastLocation = null
    }

    fun selectDataset(value: String?) {
        dataset = value
    }

    fun updateLastRegion(region: String?) {
        lastRegion = region
    }
}
