/*
 * Holds process-wide filter state for sky result lists and tests result maps against it. Each
 * SkyFilterType has its own BooleanArray of enabled bins, and searchText holds a case-insensitive
 * name substring. The filter method keeps the maps that pass matches. matches checks the name
 * first, then the celestial, altitude and azimuth groups. Each group applies only when
 * MapController.viewMode is Stars, Alignment or SatelliteTransit and at least one flag in that
 * group is set. ShootFilters converts the flag arrays to and from bitmasks.
 */
package app.landmark

import app.astro.ResultKeys
import app.ephemeris2.EphemerisType
import app.ephemeris2.MapController
import com.dorvodor.photographertools.common.list.ShootFilters
import java.util.Locale

object SkyFilter {
    enum class SkyFilterType {
        Celestial,
        Altitude,
        Azimuth
    }

    /**
     * An index into celestialFlags is compared directly with the Int stored under celestialKey.
     */
    val celestialFlags = BooleanArray(6)
    val altitudeFlags = BooleanArray(5)
    val azimuthFlags = BooleanArray(8)
    var searchText = ""

    @JvmStatic
    fun reset() {
        // Only the flags are cleared here; searchText keeps its value.
        celestialFlags.fill(false)
        altitudeFlags.fill(false)
        azimuthFlags.fill(false)
    }

    @JvmStatic
    fun filter(list: List<MutableMap<String, Any?>>?): List<Map<String, Any?>>? {
        // A null list gives null; otherwise a new list is returned, and the input is not modified.
        if (list == null) return null

        val result = list.filter { res ->
            matches(res)
        }
        return result
    }

    fun matches(map: MutableMap<String, Any?>): Boolean {
        val searchText = searchText.trim()
        if (searchText.isNotEmpty()) {
            // When search text is set, a map with no name is excluded.
            val name = map[ResultKeys.nameKey] as String? ?: return false
            if (name.lowercase(Locale.getDefault()).indexOf(searchText.lowercase(Locale.getDefault())) == -1) {
                return false
            }
        }

        val ephemerisType = MapController.viewMode
        if (isFilterApplicable(ephemerisType, SkyFilterType.Celestial) && isAnyEnabled(SkyFilterType.Celestial)) {
            // A map with no celestial value passes this group; the altitude and azimuth groups
            // below do the same for missing values.
            val celestial = map[ResultKeys.celestialKey] as Int?
            if (celestial != null) {
                val flags = getFlags(SkyFilterType.Celestial)
                // The celestial value must equal the index of a set flag. For example, with only
                // flags[2] set, a value of 2 passes and a value of 6 matches no index.
                if (!flags.indices.any { flags[it] && celestial == it }) {
                    return false
                }
            }
        }

        if (isFilterApplicable(ephemerisType, SkyFilterType.Altitude) && isAnyEnabled(SkyFilterType.Altitude)) {
            val altitude = map[ResultKeys.altitudeKey] as Double?
            if (altitude != null) {
                val flags = getFlags(SkyFilterType.Altitude)
                // The bins in degrees are 0–20, 20–45, 45–70, 70–90, and below 0. The bounds are
                // inclusive on both ends, so 20 passes if either bin 0 or bin 1 is set, and any
                // value above 90 matches no bin.
                val matchAlt = (flags[0] && altitude >= 0 && altitude <=20) ||
                        (flags[1] && altitude >= 20 && altitude <=45) ||
                        (flags[2] && altitude >= 45 && altitude <=70) ||
                        (flags[3] && altitude >= 70 && altitude <=90) ||
                        (flags[4] && altitude < 0)

                if (!matchAlt) {
                    return false
                }
            }
        }

        if (isFilterApplicable(ephemerisType, SkyFilterType.Azimuth) && isAnyEnabled(SkyFilterType.Azimuth)) {
            val azimuth = map[ResultKeys.azimuthKey] as Double?
            if (azimuth != null) {
                val flags = getFlags(SkyFilterType.Azimuth)

                // The eight 45° sectors are centred on multiples of 45. Sector 0 wraps around
                // north and covers 337.5 to 360 and 0 to 22.5. For example, an azimuth of 100 lies
                // in sector 2 (67.5 to 112.5).
                var matchAz = flags[0] && (azimuth >= (360 - 22.5) || azimuth <= 22.5)
                for (i in 1 until 8) {
                    if (!matchAz && flags[i] && azimuth >= i * 45 - 22.5 && azimuth <= i * 45 + 22.5) {
                        matchAz = true
                        break
                    }
                }

                if (!matchAz) {
                    return false
                }
            }
        }

        return true
    }

    fun countSelected(type: SkyFilterType?): Int {
        return when (type) {
            // The result is whatever ShootFilters.encodeFilters derives from the group's flags; a
            // null type gives 0.
            SkyFilterType.Celestial -> ShootFilters.encodeFilters(celestialFlags)
            SkyFilterType.Azimuth -> ShootFilters.encodeFilters(azimuthFlags)
            SkyFilterType.Altitude   -> ShootFilters.encodeFilters(altitudeFlags)
            null -> 0
        }
    }

    fun getFlags(type: SkyFilterType?): BooleanArray {
        return when (type) {
            SkyFilterType.Celestial -> celestialFlags
            SkyFilterType.Azimuth -> azimuthFlags
            SkyFilterType.Altitude -> altitudeFlags
            else -> BooleanArray(0)
        }
    }

    fun isAnyEnabled(type: SkyFilterType?): Boolean {
        return getFlags(type).any { it }
    }

    fun isFilterApplicable(mode: EphemerisType, filterType: SkyFilterType): Boolean {
        // Filters are applicable to stars, alignment, and satellite transit
        if (mode == EphemerisType.Stars || mode == EphemerisType.Alignment || mode == EphemerisType.SatelliteTransit) {
            // In these three modes every filter type applies; in any other mode none do.
            return filterType == SkyFilterType.Celestial || filterType == SkyFilterType.Altitude || filterType == SkyFilterType.Azimuth
        }
        return false
    }

    fun setFlag(type: SkyFilterType?, bitmap: Int) {
        when (type) {
            // The mask is written into the existing array in place, so references already obtained
            // through getFlags see the change.
            SkyFilterType.Celestial -> ShootFilters.setFiltersFromMask(celestialFlags, bitmap)
            SkyFilterType.Azimuth -> ShootFilters.setFiltersFromMask(azimuthFlags, bitmap)
            SkyFilterType.Altitude   -> ShootFilters.setFiltersFromMask(altitudeFlags, bitmap)
            null -> {}
        }
    }
}
