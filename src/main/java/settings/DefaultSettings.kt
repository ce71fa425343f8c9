/*
 * Mixes user-changed values (temperature, airPressure, cameraHeight) with fixed constants. Many
 * alias functions return the same backing value, so one change is seen through all of them. The
 * range checks are separate functions; the vars themselves accept any number.
 */
package settings

/**
 * Observer and atmosphere settings that the ephemeris, refraction and line-of-sight code read:
 * the user's temperature, air pressure and camera height, with the fixed inputs of the solar
 * position algorithm beside them.
 */
object DefaultSettings {

    /** Air temperature in °C; the preference accepts -100 to 100. */
    @JvmStatic
    var temperature = 11.0

    /** Air pressure in hPa; the preference accepts 800 to 1200. */
    @JvmStatic
    var airPressure = 1013.25

    /** Height of the camera above the ground in metres. */
    @JvmStatic
    var cameraHeight = 1.5
        /**
         * Only setCameraHeightAdjustment writes it from outside.
         */
        private set

    /** Height a line of sight must keep above the terrain, in metres. */
    @JvmStatic
    val minClearance = 0.0

    /** Difference TT - UT in seconds. */
    @JvmStatic
    val deltaT = 67.0

    /** Difference UT1 - UTC in seconds. */
    @JvmStatic
    val deltaUt1 = 0.0

    /** Slope and azimuth rotation of the surface, in degrees. */
    @JvmStatic
    val slope = 0.0

    /**
     * Zero, like slope; azimRotation() returns it.
     */
    @JvmStatic
    val azmRotation = 0.0

    /** Atmospheric refraction at sunrise and sunset, in degrees. */
    @JvmStatic
    val atmosRefract = 0.5667

    /**
     * Reads airPressure on every access, so it follows later changes.
     */
    @JvmStatic
    val pressure: Double get() = airPressure

    /** The observer's eye above the ground, added to terrain heights. */
    @JvmStatic
    @get:JvmName("defaultAltitudeValue")
    val defaultAltitude: Double get() = cameraHeight

    /** Frame aspect ratio (long side over short side) that the overlay starts from. */
    private var ratio = 1.5

    /**
     * Stored as given, with no range check.
     */
    @JvmStatic
    fun setRatio(value: Double) {
        ratio = value
    }

    /**
     * No range check: a negative or zero height is stored as given.
     */
    @JvmStatic
    fun setCameraHeightAdjustment(height: Double) {
        cameraHeight = height
    }

    /**
     * getDefaultAltitude, observerHeight and elevation all return cameraHeight.
     */
    @JvmStatic
    fun getDefaultAltitude(): Double = defaultAltitude

    @JvmStatic
    fun observerHeight(): Double = defaultAltitude

    @JvmStatic
    fun elevation(): Double = defaultAltitude

    @JvmStatic
    fun temperature(): Double = temperature

    @JvmStatic
    fun pressure(): Double = airPressure

    @JvmStatic
    fun deltaT(): Double = deltaT

    @JvmStatic
    fun slope(): Double = slope

    @JvmStatic
    fun azimRotation(): Double = azmRotation

    @JvmStatic
    fun atmosRefraction(): Double = atmosRefract

    @JvmStatic
    fun refraction(): Double = atmosRefract

    /**
     * Both ends count: -100 and 100 pass, 100.1 fails.
     */
    @JvmStatic
    fun isValidTemperature(value: Double): Boolean = value >= -100.0 && value <= 100.0

    @JvmStatic
    fun isTemperatureValid(value: Double): Boolean = isValidTemperature(value)

    /**
     * Inclusive: 800 and 1200 pass, 799.9 fails.
     */
    @JvmStatic
    fun isValidAirPressure(value: Double): Boolean = value >= 800.0 && value <= 1200.0

    @JvmStatic
    fun isPressureValid(value: Double): Boolean = isValidAirPressure(value)
}
