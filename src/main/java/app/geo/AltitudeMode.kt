/*
 * Reference surface for vertex altitudes; the constant names use KML's own spellings.
 */
package app.geo

/**
 * What a shape's vertex altitudes are measured from (the KML altitude modes, plus the marker's
 * reference elevation).
 */
enum class AltitudeMode {
    clampToGround,
    relativeToGround,
    absolute,
    relativeToReference,
}
