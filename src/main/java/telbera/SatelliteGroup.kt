/*
 * Compares a group name exactly with fixed names. The match is case-sensitive, so "GPS-OPS"
 * belongs to no group.
 */
package telbera

/** Which CelesTrak groups a satellite group name belongs to. */
object SatelliteGroup {
    private val GNSS_GROUPS = setOf("gnss", "gps-ops", "glo-ops", "galileo", "beidou", "sbas", "nnss", "musson")

    /** Weather satellites that sound the atmosphere ("weather", "noaa"). */
    fun isAtmosphericSoundingGroup(name: String): Boolean = name == "weather" || name == "noaa"

    /** The navigation constellations, all together ("gnss") or one of them. */
    fun isGnssSubgroup(name: String): Boolean = name in GNSS_GROUPS
}
