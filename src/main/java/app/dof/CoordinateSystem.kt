/*
 * The three earth radius choices; they are stored by ordinal, so reordering the constants changes
 * what saved settings mean.
 */
package app.dof

/**
 * The earth radius model chosen in the settings ("earthRadius", stored by ordinal): the
 * geocentric radius of the latitude, the equatorial radius, or heights on the NAVD 88 datum.
 */
enum class CoordinateSystem {
    GEOCENTRIC,
    EQUATORIAL,
    NAVD_88,
}
