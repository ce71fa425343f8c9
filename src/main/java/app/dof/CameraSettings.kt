/*
 * A mutable singleton. The var fields hold the current settings, read directly or through getter
 * functions. Frame, pixel and diffraction values are worked out from those fields on every call,
 * so a changed setting takes effect at once. The ISO and shutter tables are fixed. The shutter
 * seconds are converted from the labels once, index for index, when the object is first used.
 * Format lookups return a formatted string, or null for an unknown key.
 */
package app.dof

import com.solriza.photo.StringUtils
import kotlin.math.hypot
import kotlin.math.sqrt

/**
 * Camera and sensor settings: sensor size and resolution, circle of confusion, stop increment,
 * aperture and ISO limits, and the ISO and shutter speed scales. PreferencesLoader fills the
 * settings from the camera preferences, which CameraSettingsFragment edits.
 */
object CameraSettings {
    /** Sensor width in millimetres. */
    var sensorWidth = 36.0

    /** Sensor height in millimetres. */
    var sensorHeight = 24.0

    /** Sensor resolution in megapixels. */
    var sensorSize = 24.0

    /** Width to height ratio of the picture taken from the sensor. */
    var sensorRatio = 1.5

    /** For large prints the circle of confusion is two pixels. */
    var isLargePrint = false

    /** Circle of confusion in millimetres. */
    var circleOfConfusion = 0.03

    /** Stops per full stop on the aperture, ISO and shutter scales: 1, 2 or 3. */
    var stop = 3

    /** Smallest aperture of the lens, as its f-number. */
    var minAperture = 22

    /**
     * Both ISO limits are stored as given, with no check that minISO stays below maxISO.
     */
    var minISO = 100
    var maxISO = 25600

    val defaultIso = 100

    val apertureStops: Int
        get() = stop

    /** Light wavelength in millimetres used for the diffraction limit (green light). */
    private const val WAVELENGTH = 0.00055

    /** Sensor formats: key, width and height in millimetres. */
    private val formats = arrayOf(
        Triple("full_frame", 36.0, 24.0),
        Triple("medium_format", 43.8, 32.9),
        Triple("aps_h", 28.7, 19.0),
        Triple("aps_c", 23.6, 15.7),
        Triple("aps_c_canon", 22.3, 14.9),
        Triple("four_thirds", 17.3, 13.0),
        Triple("one_inch", 13.2, 8.8),
        Triple("two_thirds_inch", 8.8, 6.6),
        Triple("one_2_3_inch", 6.17, 4.55),
    )

    /**
     * Fifteen values, each double the one before.
     */
    private val fullStopIsos = longArrayOf(25, 50, 100, 200, 400, 800, 1600, 3200, 6400, 12800, 25600, 51200, 102400, 204800, 409600)

    // One value between each pair of full stops
    private val halfStopIsos = longArrayOf(35, 70, 140, 280, 560, 1100, 2200, 4500, 9000, 18000, 36000, 72000, 144000, 288000)

    // Two values between each pair of full stops
    private val thirdStopIsos = longArrayOf(
        32, 40, 64, 80, 125, 160, 250, 320, 500, 640, 1000, 1250, 2000, 2500, 4000, 5000, 8000, 10000,
        16000, 20000, 32000, 40000, 64000, 80000, 128000, 160000, 256000, 320000
    )

    /**
     * Twenty labels from fastest to slowest. Whole and decimal seconds carry a trailing ",
     * fractions do not.
     */
    private val fullStopLabels = arrayOf(
        "1/16000", "1/8000", "1/4000", "1/2000", "1/1000", "1/500", "1/250", "1/125", "1/60", "1/30",
        "1/15", "1/8", "1/4", "1/2", "1\"", "2\"", "4\"", "8\"", "15\"", "30\""
    )

    /**
     * Unlike the ISO tables this includes the full stops: 20 full stops plus 19 in-between values
     * make 39 labels.
     */
    private val halfStopLabels = arrayOf(
        "1/16000", "1/12000", "1/8000", "1/6000", "1/4000", "1/3000", "1/2000", "1/1500", "1/1000",
        "1/750", "1/500", "1/350", "1/250", "1/180", "1/125", "1/90", "1/60", "1/45", "1/30", "1/20",
        "1/15", "1/10", "1/8", "1/6", "1/4", "0.3\"", "1/2", "0.7\"", "1\"", "1.5\"", "2\"", "3\"",
        "4\"", "6\"", "8\"", "10\"", "15\"", "20\"", "30\""
    )

    /**
     * 20 full stops plus two values in each of the 19 gaps make 58 labels.
     */
    private val thirdStopLabels = arrayOf(
        "1/16000", "1/12800", "1/10000", "1/8000", "1/6400", "1/5000", "1/4000", "1/3200", "1/2500",
        "1/2000", "1/1600", "1/1250", "1/1000", "1/800", "1/640", "1/500", "1/400", "1/320", "1/250",
        "1/200", "1/160", "1/125", "1/100", "1/80", "1/60", "1/50", "1/40", "1/30", "1/25", "1/20",
        "1/15", "1/13", "1/10", "1/8", "1/6", "1/5", "1/4", "0.3\"", "0.4\"", "0.5\"", "0.6\"",
        "0.8\"", "1\"", "1.3\"", "1.6\"", "2\"", "2.5\"", "3.2\"", "4\"", "5\"", "6\"", "8\"", "10\"",
        "13\"", "15\"", "20\"", "25\"", "30\""
    )

    // Shutter times in seconds, in the order of the labels
    private val fullStopTable = toSeconds(fullStopLabels)
    /**
     * Object properties initialise in declaration order, so these tables must stay below the label
     * arrays they convert.
     */
    private val halfStopTable = toSeconds(halfStopLabels)
    private val thirdStopTable = toSeconds(thirdStopLabels)

    /** "1/250" is 1 / 250 s and "2.5\"" is 2.5 s. */
    private fun toSeconds(labels: Array<String>): DoubleArray = DoubleArray(labels.size) { i ->
        val label = labels[i].removeSuffix("\"")
        // Only the "1/" prefix marks a fraction. "1/250" gives 0.004 s, "1/2" gives 0.5 s, and
        // "0.3\"" becomes "0.3" and gives 0.3 s.
        if (label.startsWith("1/")) 1.0 / label.substring(2).toDouble() else label.toDouble()
    }

    fun getStopStep(): Int = stop

    fun stopIncrement(): Int = stop

    /** The largest f-number, which is the smallest aperture. */
    fun getMaxAperture(): Double = minAperture.toDouble()

    fun getMinIso(): Int = minISO

    fun getMaxIso(): Int = maxISO

    /**
     * Returns the internal array itself, so a change made by a caller changes the shared table.
     * The same holds for the getters below.
     */
    fun fullStopIsos(): LongArray = fullStopIsos

    fun halfStopIsos(): LongArray = halfStopIsos

    fun thirdStopIsos(): LongArray = thirdStopIsos

    fun fullStopLabels(): Array<String> = fullStopLabels

    fun halfStopLabels(): Array<String> = halfStopLabels

    fun thirdStopLabels(): Array<String> = thirdStopLabels

    fun fullStopTable(): DoubleArray = fullStopTable

    fun halfStopTable(): DoubleArray = halfStopTable

    fun thirdStopTable(): DoubleArray = thirdStopTable

    fun currentSensorWidth(): Double = sensorWidth

    fun currentSensorHeight(): Double = sensorHeight

    /**
     * The megapixels also feed horizontalPixels: 24 MP on 36 × 24 gives √(24,000,000 × 1.5) = 6000
     * pixels across.
     */
    fun currentSensorSize(): Double = sensorSize

    /** The sensor resolution in megapixels. */
    fun current(): Double = sensorSize

    /**
     * isActualFocalLength needs exactly 36.0 and 24.0, so a width of 35.9 already counts as
     * another format.
     */
    fun updateSensorWidth(width: Double) {
        sensorWidth = width
    }

    fun updateSensorHeight(height: Double) {
        sensorHeight = height
    }

    /**
     * sensorSize also feeds diffractionLimit and, for large prints, adjustedCircleOfConfusion. At
     * 24 MP on 36 × 24 the latter is 2 × 0.006 = 0.012 mm instead of the 0.03 default.
     */
    fun updateSensorSize(size: Double) {
        sensorSize = size
    }

    /**
     * Width of the picture: the sensor cut to the picture ratio. A 36 x 24 sensor at 16:9 gives
     * 36 x 20.25.
     */
    fun frameWidth(): Double =
        if (sensorWidth / sensorHeight > sensorRatio) sensorHeight * sensorRatio else sensorWidth

    /**
     * The branch is the same as in frameWidth. A 36 × 24 sensor at 4:3 has 1.5 > 1.333, so it
     * keeps the full 24 mm height and is cut to 24 × 1.333 = 32 mm wide.
     */
    fun frameHeight(): Double =
        if (sensorWidth / sensorHeight > sensorRatio) sensorHeight else sensorWidth / sensorRatio

    /** Pixels across the sensor width. */
    fun horizontalPixels(): Double = sqrt(sensorSize * 1000000.0 * sensorWidth / sensorHeight)

    /** Distance between pixels in millimetres for a sensor of `megapixels`. */
    fun pixelPitch(megapixels: Double): Double = sqrt(sensorWidth * sensorHeight / (megapixels * 1000000.0))

    /**
     * The f-number from which the Airy disk (2.44 x wavelength x N) is wider than two pixels. 24
     * megapixels on 36 x 24 give a pitch of 0.006 mm and f/8.9.
     */
    fun diffractionLimit(): Double = 2.0 * pixelPitch(sensorSize) / (2.44 * WAVELENGTH)

    /** The circle of confusion in use: two pixels of a sensor of `megapixels` for large prints. */
    fun adjustedCircleOfConfusion(megapixels: Double): Double =
        if (isLargePrint) 2.0 * pixelPitch(megapixels) else circleOfConfusion

    /** The strict NPF rule keeps stars sharp at pixel level, as large prints need. */
    fun useStrictNpf(): Boolean = isLargePrint

    /** Focal lengths are those of 35 mm film only on a 36 x 24 sensor. */
    fun isActualFocalLength(): Boolean = sensorWidth == 36.0 && sensorHeight == 24.0

    /** Width of a known sensor format, or null for a format whose size is entered. */
    fun sensorWidth(format: String?): String? =
        formats.firstOrNull { it.first == format }?.let { StringUtils.formatNumber(it.second) }

    /**
     * Both lookups use the keys of formats, and a null or unknown key gives null. For "aps_c" the
     * format's circle of confusion is hypot(23.6, 15.7) / 1442, about 0.0197 mm.
     */
    fun sensorHeight(format: String?): String? =
        formats.firstOrNull { it.first == format }?.let { StringUtils.formatNumber(it.third) }

    /** The circle of confusion of a known format: its diagonal / 1442, 0.03 mm on 36 x 24. */
    fun circleOfConfusion(format: String?): String? =
        formats.firstOrNull { it.first == format }?.let { StringUtils.formatNumber(hypot(it.second, it.third) / 1442.0) }
}
