package app.dof

/**
 * A direction in the sky: [altitude] and [azimuth] in degrees, with the state of the point
 * ([minValue], e.g. 1 above the horizon) and its apparent size in degrees ([maxValue]).
 */
class AltAz(val altitude: Double, val azimuth: Double, val minValue: Int = 0, val maxValue: Double = 0.0)
