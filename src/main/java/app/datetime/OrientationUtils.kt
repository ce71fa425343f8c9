/*
 * Turns orientation sensor values into pitch and roll, decides how the device is held, and maps
 * that state to rotation offsets and angle pairs. computeAngles folds extreme pitch and then calls
 * detectOrientation. That function tries its threshold predicates in a fixed order and loosens the
 * one matching the current state, so readings near a boundary don't flip back and forth.
 * invertHeadUp is shared state that makes detectOrientation report flat positions as HEAD_UP.
 */
package app.datetime

import java.text.NumberFormat
import kotlin.math.abs

object OrientationUtils {

    private var invertHeadUp = false

    private val percentFormat: NumberFormat
    private val decimalFormat: NumberFormat
    private val integerFormat: NumberFormat

    @JvmStatic
    fun remapAxes(x: Float, y: Float, xIncidence: Float, yIncidence: Float, deviceOrientation: DeviceOrientation, invert: Boolean): FloatArray {
        // Axes are swapped only when the device lies flat and invert is set.
        val swap = if (deviceOrientation == DeviceOrientation.FACE_UP || deviceOrientation == DeviceOrientation.FACE_DOWN) {
            invert
        } else {
            false
        }
        return if (swap)
            floatArrayOf(y + xIncidence, x + yIncidence)
        else
            floatArrayOf(x + xIncidence, y + yIncidence)
    }

    @JvmStatic
    fun detectOrientation(pitch: Float, roll: Float, mOrientation: DeviceOrientation): DeviceOrientation? {
        // Order matters, with flat face tested first and head down last; NaN input fails every
        // test and yields null. For example, pitch 50 and roll 0 stay FACE_UP when already
        // FACE_UP, where the limit is 55, but become HEAD_DOWN otherwise.
        return when {
            isFlatFace(pitch, roll, mOrientation == DeviceOrientation.FACE_UP) ->
                DeviceOrientation.FACE_UP
            isUpsideDownTilt(pitch, roll, mOrientation == DeviceOrientation.FACE_DOWN) ->
                DeviceOrientation.FACE_DOWN
            isLeftTilt(pitch, roll, mOrientation == DeviceOrientation.LEFT_UP) ->
                DeviceOrientation.LEFT_UP
            isRightTilt(pitch, roll, mOrientation == DeviceOrientation.RIGHT_UP) ->
                DeviceOrientation.RIGHT_UP
            isHeadUp(pitch, roll, mOrientation == DeviceOrientation.HEAD_UP) ->
                DeviceOrientation.HEAD_UP
            isHeadDown(pitch, roll, mOrientation == DeviceOrientation.HEAD_DOWN) ->
                DeviceOrientation.HEAD_DOWN
            else ->
                null
        }.run {
            if (this != null && invertHeadUp && (this == DeviceOrientation.FACE_UP || this == DeviceOrientation.FACE_DOWN)) {
                DeviceOrientation.HEAD_UP
            } else {
                this
            }
        }
    }

    @JvmStatic
    fun computeAngles(values: FloatArray, orientation: DeviceOrientation): OrientationAngles {
        // values needs at least three entries; roll takes the negated index 2. A pitch beyond ±135
        // is folded back and a roll beyond ±45 is mirrored, so pitch 150 with roll 60 becomes
        // pitch 30 with roll 120.
        var pitch = values[1]
        var roll = -values[2]

        if (pitch > 135) {
            pitch = 180f - pitch
            if (roll > 45) {
                roll = 180f - roll
            } else if (roll < -45) {
                roll = -roll - 180f
            }
        } else if (pitch < -135) {
            pitch = -pitch - 180f
            if (roll > 45) {
                roll = 180f - roll
            } else if (roll < -45) {
                roll = -180f - roll
            }
        }
        return OrientationAngles(
            orientation = detectOrientation(pitch, roll, orientation),
            pitch = pitch,
            roll = roll
        )
    }

    @JvmStatic
    fun getRotationOffset(deviceOrientation: DeviceOrientation?, hourFormat: Int): Float {
        var result = when (deviceOrientation) {
            null, DeviceOrientation.FACE_UP, DeviceOrientation.FACE_DOWN, DeviceOrientation.RIGHT_UP ->
                0f

            DeviceOrientation.HEAD_UP ->
                270f

            DeviceOrientation.HEAD_DOWN ->
                90f

            DeviceOrientation.LEFT_UP ->
                180f
        }
        // hourFormat 2 adds a quarter turn with no wrapping, so HEAD_UP gives 360.
        if (hourFormat == 2)
            result += 90f
        return result
    }

    @JvmStatic
    fun rotateAngles(azimuth: Float, pitch: Float, azimuthLock: Float, roll: Float, deviceOrientation: DeviceOrientation?): FloatArray? = when (deviceOrientation) {
        null ->
            null
        DeviceOrientation.FACE_UP, DeviceOrientation.FACE_DOWN ->
            floatArrayOf(pitch, azimuthLock)

        DeviceOrientation.RIGHT_UP ->
            floatArrayOf(roll, azimuth - 90f)

        DeviceOrientation.HEAD_UP ->
            floatArrayOf(roll, azimuth)

        DeviceOrientation.HEAD_DOWN ->
            floatArrayOf(
                when {
                    // Roll is folded into -90 to 90, so 120 becomes -60.
                    roll > 90f  -> roll - 180f
                    roll < -90f -> roll + 180f
                    else -> roll
                },
                azimuth
            )
        DeviceOrientation.LEFT_UP ->
            floatArrayOf(roll, azimuth + 90f)
    }

    @JvmStatic
    fun inverseRotate(azimuth: Float, pitch: Float, deviceOrientation: DeviceOrientation?): FloatArray? {
        var pitchLine = 0f
        var azimuthLine = azimuth
        when (deviceOrientation) {
            null ->
                return null
            DeviceOrientation.FACE_UP ->
                pitchLine = -pitch
            DeviceOrientation.FACE_DOWN ->
                pitchLine = if (pitch < 0f) 180f + pitch else -180f + pitch
            DeviceOrientation.RIGHT_UP ->
                pitchLine = -90f - pitch
            DeviceOrientation.HEAD_UP -> {
                azimuthLine = -pitch
                pitchLine = -azimuth + abs(pitch) - 90f
            }
            DeviceOrientation.HEAD_DOWN -> {
                azimuthLine = pitch
                pitchLine = azimuth - abs(pitch) + 90f
            }
            DeviceOrientation.LEFT_UP -> {
                azimuthLine = -azimuth
                pitchLine = pitch - 90f
            }
        }
        return floatArrayOf(pitchLine, azimuthLine)
    }

    /**
     * A true flag picks the looser limit. Here upside down means an absolute roll above 135, or
     * above 125 with the flag.
     */
    fun isUpsideDownTilt(pitch: Float, roll: Float, useMinRadians: Boolean): Boolean =
        abs(pitch) < (if (useMinRadians) 55 else 45) && abs(roll) > 180 - (if (useMinRadians) 55 else 45)

    fun isFlatFace(pitch: Float, roll: Float, useMinRadians: Boolean): Boolean =
        abs(pitch) < (if (useMinRadians) 55 else 45) && abs(roll) < (if (useMinRadians) 55 else 45)

    fun isHeadDown(pitch: Float, roll: Float, useMinRadians: Boolean): Boolean =
        pitch >= if (useMinRadians) 35 else 45

    /**
     * The minus applies to the whole if expression, giving -35 or -45.
     */
    fun isHeadUp(pitch: Float, roll: Float, useMinRadians: Boolean): Boolean =
        pitch <= -if (useMinRadians) 35 else 45

    fun isLeftTilt(pitch: Float, roll: Float, useMinRadians: Boolean): Boolean =
        roll >= (if (useMinRadians) 35 else 45) && abs(pitch) < (if (useMinRadians) 55 else 45)

    fun isRightTilt(pitch: Float, roll: Float, useMinRadians: Boolean): Boolean =
        roll <= -(if (useMinRadians) 35 else 45) && abs(pitch) < (if (useMinRadians) 55 else 45)

    /**
     * Formats follow the default locale: the decimal format shows exactly one fraction digit, the
     * integer format none, and the percent format up to one.
     */
    init {
        percentFormat = NumberFormat.getPercentInstance()
        decimalFormat = NumberFormat.getNumberInstance()
        integerFormat = NumberFormat.getNumberInstance()
        decimalFormat.minimumFractionDigits = 1
        decimalFormat.maximumFractionDigits = 1
        integerFormat.minimumFractionDigits = 0
        integerFormat.maximumFractionDigits = 0
        percentFormat.minimumFractionDigits = 0
        percentFormat.maximumFractionDigits = 1
    }
    /**
     * orientation is null when detectOrientation matches no state.
     */
    class OrientationAngles(
        val orientation: DeviceOrientation?,
        val pitch: Float,
        val roll: Float
    )
}
