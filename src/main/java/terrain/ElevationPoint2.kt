/*
 * elevation is nullable and can change, so a sample can exist before its height is known; the
 * derived values start at 0.
 */
package terrain

import geo.LatLng2

/**
 * One sample of an elevation profile: its position and elevation in metres, and what the profile
 * works out for it (distance from the start, slope, sight angle, clearance of the sight line).
 */
class ElevationPoint2(val latLng: LatLng2, var elevation: Double?) {
    var distance = 0.0
    var slope = 0.0
    var angle = 0.0
    var verticalOffset = 0.0
}
