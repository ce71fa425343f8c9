package geo

/**
 * A run of profile samples standing clear of the line of sight: its farther and nearer end and
 * the angle ratios found there.
 */
class ElevationSegment(val start: LatLng2, val end: LatLng2, val startRatio: Double, val endRatio: Double)
