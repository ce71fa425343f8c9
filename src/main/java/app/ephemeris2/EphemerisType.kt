/*
 * Lists the ephemeris tools as enum entries, each bundling a drawable id, a pages string, a view
 * id, a help string and three boolean flags. The companion turns stored int arrays back into
 * ordinals. indicesToOrdinals sends unknown values to RiseAndSet, positionsToOrdinals indexes
 * entries directly, and fromOrdinal does the lookup with RiseAndSet as fallback. Because index is
 * the ordinal, any saved number depends on the entry order declared here.
 */
package app.ephemeris2

import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds

/**
 * titleRes receives drawable ids, nameRes receives view ids, and pagesRes and helpRes receive
 * string ids. isFlagA defaults to true and the other two flags default to false.
 */
enum class EphemerisType(
    val titleRes: Int,
    val pagesRes: Int,
    val nameRes: Int,
    val helpRes: Int,
    val isFlagA: Boolean = true,
    val isFlagB: Boolean = false,
    val isSatellite: Boolean = false,
) {
    /**
     * Only the first three entries set isFlagA to false; Position passes true, which equals the
     * default.
     */
    RiseAndSet(DrawableRes.ephemeris_rise_set, StringResourceIds.ephemeris_pages_rise_set,
        ViewIds.ephemeris_riseset, StringResourceIds.help_content_ephemeris_riseset, isFlagA = false),
    Twilight(DrawableRes.ephemeris_twilight, StringResourceIds.ephemeris_pages_twilight,
        ViewIds.ephemeris_twilight, StringResourceIds.help_content_ephemeris_twilight, isFlagA = false),
    BlueGolden(DrawableRes.ephemeris_special_hours, StringResourceIds.ephemeris_pages_special_hours,
        ViewIds.ephemeris_blue_golden, StringResourceIds.help_content_ephemeris_special_hours, isFlagA = false),
    Position(DrawableRes.ephemeris_position, StringResourceIds.ephemeris_pages_position,
        ViewIds.ephemeris_position, StringResourceIds.help_content_ephemeris_sun_moon_position, isFlagA = true),
    Finder(DrawableRes.ephemeris_sun_moon_finder, StringResourceIds.ephemeris_pages_sun_moon_finder,
        ViewIds.ephemeris_finder, StringResourceIds.help_content_ephemeris_sun_moon_finder),
    Stars(DrawableRes.ephemeris_stars_star_trails, StringResourceIds.ephemeris_pages_stars_star_trails,
        ViewIds.ephemeris_stars_star_trails, StringResourceIds.help_content_ephemeris_stars_startrails),
    /**
     * MilkyWay and MilkyWaySeeker are the only entries with isFlagB set.
     */
    MilkyWay(DrawableRes.ephemeris_milky_way_center, StringResourceIds.ephemeris_pages_milky_way_center,
        ViewIds.ephemeris_milky_way_center, StringResourceIds.help_content_ephemeris_milky_way_center, isFlagB = true),
    MilkyWaySeeker(DrawableRes.ephemeris_milky_way_seeker, StringResourceIds.ephemeris_pages_milky_way_seeker,
        ViewIds.ephemeris_milky_way_seeker, StringResourceIds.help_content_ephemeris_milky_way_seeker, isFlagB = true),
    MeteorShower(DrawableRes.ephemeris_meteor_shower, StringResourceIds.ephemeris_pages_meteor_shower,
        ViewIds.ephemeris_meteor_shower, StringResourceIds.help_content_ephemeris_meteor_showers),
    DarkSky(DrawableRes.ephemeris_dark_sky, StringResourceIds.ephemeris_pages_dark_sky,
        ViewIds.ephemeris_dark_sky, StringResourceIds.help_content_ephemeris_dark_sky),
    Timelapse(DrawableRes.ephemeris_timelapse, StringResourceIds.ephemeris_pages_timelapse,
        ViewIds.ephemeris_timelapse, StringResourceIds.help_content_ephemeris_timelapse),
    Sequence(DrawableRes.ephemeris_sequence, StringResourceIds.ephemeris_pages_sequence,
        ViewIds.ephemeris_sequence, StringResourceIds.help_content_ephemeris_sequence),
    Eclipses(DrawableRes.ephemeris_eclipses, StringResourceIds.ephemeris_pages_eclipses,
        ViewIds.ephemeris_eclipse, StringResourceIds.help_content_ephemeris_eclipse),
    Exposure(DrawableRes.ephemeris_exposure, StringResourceIds.ephemeris_pages_exposure,
        ViewIds.ephemeris_exposure, StringResourceIds.help_content_ephemeris_exposure),
    LightShadow(DrawableRes.ephemeris_light_shadow, StringResourceIds.ephemeris_pages_light_shadow,
        ViewIds.ephemeris_light_shadow, StringResourceIds.help_content_ephemeris_light_shadow),
    Rainbow(DrawableRes.ephemeris_rainbow, StringResourceIds.ephemeris_pages_rainbow,
        ViewIds.ephemeris_rainbow, StringResourceIds.help_content_ephemeris_rainbow),
    CloudDistance(DrawableRes.ephemeris_cloud_distance, StringResourceIds.ephemeris_pages_cloud_distance,
        ViewIds.ephemeris_cloud_distance, StringResourceIds.help_content_ephemeris_cloud_distance),
    Aurora(DrawableRes.ephemeris_aurora, StringResourceIds.ephemeris_pages_aurora,
        ViewIds.ephemeris_aurora, StringResourceIds.help_content_ephemeris_aurora),
    Tide(DrawableRes.ephemeris_tide, StringResourceIds.ephemeris_pages_tide,
        ViewIds.ephemeris_tide, StringResourceIds.help_content_ephemeris_tide_height),
    TideSearch(DrawableRes.ephemeris_tide_search, StringResourceIds.ephemeris_pages_tide_search,
        ViewIds.ephemeris_tide_search, StringResourceIds.help_content_ephemeris_tide_search),
    /**
     * isSatellite is set on SatellitePass, SatelliteTransit and RocketTransit, but not on
     * AirplaneTransit.
     */
    SatellitePass(DrawableRes.ephemeris_satellite_pass, StringResourceIds.ephemeris_pages_satellite_pass,
        ViewIds.ephemeris_satellite_pass, StringResourceIds.help_content_ephemeris_satellite_pass, isSatellite = true),
    SatelliteTransit(DrawableRes.ephemeris_satellite_transit, StringResourceIds.ephemeris_pages_satellite_transit,
        ViewIds.ephemeris_satellite_transit, StringResourceIds.help_content_ephemeris_satellite_transit, isSatellite = true),
    RocketTransit(DrawableRes.ephemeris_rocket_transit, StringResourceIds.ephemeris_pages_rocket_transit,
        ViewIds.ephemeris_rocket_transit, StringResourceIds.help_content_ephemeris_rocket_transit, isSatellite = true),
    AirplaneTransit(DrawableRes.ephemeris_airplane_transit, StringResourceIds.ephemeris_pages_airplane_transit,
        ViewIds.ephemeris_airplane_transit, StringResourceIds.help_content_ephemeris_airplane_transit),
    FlightPlanning(DrawableRes.ephemeris_flight_planning, StringResourceIds.ephemeris_pages_flight_planning,
        ViewIds.ephemeris_flight_planning, StringResourceIds.help_content_ephemeris_flight_planning),
    Alignment(DrawableRes.ephemeris_alignment, StringResourceIds.ephemeris_pages_alignment,
        ViewIds.ephemeris_alignment, StringResourceIds.help_content_ephemeris_alignment),
    Lookout(DrawableRes.ephemeris_lookout, StringResourceIds.ephemeris_pages_lookout,
        ViewIds.ephemeris_lookout, StringResourceIds.help_content_ephemeris_lookout),
    Peak(DrawableRes.ephemeris_peak, StringResourceIds.ephemeris_pages_peak,
        ViewIds.ephemeris_peak, StringResourceIds.help_content_ephemeris_peak),
    Landmark(DrawableRes.ephemeris_landmark, StringResourceIds.ephemeris_pages_landmark,
        ViewIds.ephemeris_landmark, StringResourceIds.help_content_ephemeris_landmark),
    /**
     * Hotspot is the last of 30 entries, at ordinal 29.
     */
    Hotspot(DrawableRes.ephemeris_hotspot, StringResourceIds.ephemeris_pages_hotspot,
        ViewIds.ephemeris_hotspot, StringResourceIds.help_content_ephemeris_hotspot);

    /**
     * index is the declaration position, so inserting or reordering entries shifts the index of
     * every entry after that point.
     */
    val index: Int get() = ordinal

    companion object {
        /**
         * Each value goes through fromOrdinal, so known ordinals pass through unchanged and
         * unknown ones become 0; for example, [3, 99] yields [3, 0].
         */
        fun indicesToOrdinals(indices: IntArray): IntArray {
            return IntArray(indices.size) { i -> fromOrdinal(indices[i]).ordinal }
        }

        /**
         * Indexes entries directly, so an in-range value maps to itself ([5] gives [5]). A
         * negative or 30-plus value throws IndexOutOfBoundsException instead of falling back.
         */
        fun positionsToOrdinals(positions: IntArray): IntArray {
            return IntArray(positions.size) { i -> entries[positions[i]].ordinal }
        }

        /**
         * Scans entries linearly for a matching ordinal; -1 or 30 returns RiseAndSet rather than
         * throwing.
         */
        fun fromOrdinal(ordinal: Int): EphemerisType {
            return entries.firstOrNull { it.ordinal == ordinal }
                ?: RiseAndSet
        }
    }
}
