package app.dof

import geo.AngleUtils
import com.solriza.photo.StringUtils
import stacking.DepthRow
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Depth of field, field of view, exposure and stacking calculations.
 */
object DepthOfFieldCalculator {
    /** Granularity used when rounding the overlap between stacked frames. Default 5. */
    var step: Double = 5.0

    /** Overlap between stacked frames as a percentage. Default 25. */
    var overlapPercent: Int = 25

    /** Minimum overlap percentage for stacking. Default 15. */
    var minOverlapPercent: Int = 15

    /** Maximum overlap percentage for stacking. Default 65. */
    var maxOverlapPercent: Int = 65
    private var mode = 0

    /** Offset value. Default -2.0. */
    var offset: Double = -2.0

    /**
     * @return the filtered values formatted as strings.
     */
    fun getIsoLabels(): List<String> {
            val values: List<Long> = getValues()
            val result = ArrayList<String>()
            val numValues = values.size
            for (i in 0 until numValues) {
                result.add(StringUtils.formatLong(values.get(i)).toString())
            }
            return result
        }

    /**
     * @return the filtered values as a `long` array.
     */
    val valueArray: LongArray
        get() {
            val values: List<Long> = getValues()
            val result = LongArray(values.size)
            val numValues = result.size
            for (i in 0 until numValues) {
                result[i] = values.get(i)
            }
            return result
        }

    /**
     * @return the full, half or third stop values, depending on the stop increment, that lie between the
     * configured minimum and maximum.
     */
    private fun getValues(): List<Long> {
            val lensType: Int = CameraSettings.stopIncrement()
            val minFocalLength: Int = CameraSettings.getMinIso()
            val maxFocalLength: Int = CameraSettings.getMaxIso()
            // Full, half and third stop values are interleaved in table order. toIso
            // binary-searches this list, so each table must be ascending and each half or third
            // value must fall between its neighbouring full stops. An increment other than 1, 2 or
            // 3 gives an empty list.
            val result = ArrayList<Long>()
            var i: Int
            if (lensType == 1) {
                i = 0
                val isos = CameraSettings.fullStopIsos()
                val numValues = isos.size
                while (i < numValues) {
                    val value = isos.get(i)
                    if (value <= maxFocalLength && minFocalLength <= value) {
                        result.add(value)
                    }
                    i++
                }
            } else if (lensType == 2) {
                i = 0
                while (i < CameraSettings.fullStopIsos().size) {
                    val value1 = CameraSettings.fullStopIsos().get(i)
                    if (value1 <= maxFocalLength && minFocalLength <= value1) {
                        result.add(value1)
                    }
                    if (i < CameraSettings.halfStopIsos().size) {
                        val value2 = CameraSettings.halfStopIsos().get(i)
                        if (value2 <= maxFocalLength && minFocalLength <= value2) {
                            result.add(value2)
                        }
                    }
                    i++
                }
            } else if (lensType == 3) {
                i = 0
                while (i < CameraSettings.fullStopIsos().size) {
                    val value1 = CameraSettings.fullStopIsos().get(i)
                    if (value1 <= maxFocalLength && minFocalLength <= value1) {
                        result.add(value1)
                    }
                    // Third stops come in pairs between two full stops
                    val zoomIndex = 2 * i
                    // Only the first of the pair is bounds-checked, so thirdStopIsos must hold two
                    // entries for each full stop it covers, or get(zoomIndex + 1) throws.
                    if (zoomIndex < CameraSettings.thirdStopIsos().size) {
                        val value2 = CameraSettings.thirdStopIsos().get(zoomIndex)
                        if (value2 <= maxFocalLength && minFocalLength <= value2) {
                            result.add(value2)
                        }
                        val value3 = CameraSettings.thirdStopIsos().get(zoomIndex + 1)
                        if (value3 <= maxFocalLength && minFocalLength <= value3) {
                            result.add(value3)
                        }
                    }
                    i++
                }
            }
            return result
        }

    /**
     * Finds the position of a value in the list built by [listStringsInRange].
     *
     * @param stop the value to look for
     *
     * @return the index of `stop`, or 0 when it is not found
     */
    fun getIsoIndex(type: Int, min: Int, max: Int, stop: Int): Int {
            val list: Array<String> = listStringsInRange(type, min, max)
            val numStops = list.size
            for (i in 0 until numStops) {
                // A miss also returns 0, so it cannot be told apart from a match on the first
                // entry.
                if (list.get(i).equals("" + stop, true)) {
                    return i
                }
            }
            return 0
        }

    /**
     * Parse a String at a given index to an Integer.
     *
     * @param index integer representing the index of a list of Strings
     *
     * @return Integer with the `String` element at `index` or <code>min</code>
     */
    fun getIsoValue(type: Int, min: Int, max: Int, index: Int): Int {
            val list: Array<String> = listStringsInRange(type, min, max)
            // An out-of-range index returns min itself, which need not be in the list.
            if (index < 0 || index >= list.size) {
                return min
            }
            return StringUtils.parseInt(list.get(index))
        }

    /**
     * Get a list of Strings between a `min` and `max` value.
     *
     * @param type the stop increment (1 full, 2 half, 3 third stops)
     * @param min  the minimum value in the filter
     * @param max  the maximum value in the filter
     *
     * @return a list of `String`
     */
    private fun listStringsInRange(type: Int, min: Int, max: Int): Array<String> {
            val result = ArrayList<String>()
            var i: Int
            if (type == 1) {
                for (value in CameraSettings.fullStopIsos()) {
                    if (min <= value && value <= max) {
                        result.add("" + value)
                    }
                }
            } else if (type == 2) {
                i = 0
                while (i < CameraSettings.fullStopIsos().size) {
                    val floatValue = CameraSettings.fullStopIsos().get(i)
                    if (floatValue <= max && min <= floatValue) {
                        result.add("" + floatValue)
                    }
                    if (i < CameraSettings.halfStopIsos().size) {
                        val floatValue2 = CameraSettings.halfStopIsos().get(i)
                        if (floatValue2 <= max && min <= floatValue2) {
                            result.add("" + floatValue2)
                        }
                    }
                    i++
                }
            } else if (type == 3) {
                i = 0
                while (i < CameraSettings.fullStopIsos().size) {
                    val value = CameraSettings.fullStopIsos().get(i)
                    if (value <= max && min <= value) {
                        result.add("" + value)
                    }
                    val zoomIndex = 2 * i
                    if (zoomIndex < CameraSettings.thirdStopIsos().size) {
                        val ztop = CameraSettings.thirdStopIsos().get(zoomIndex)
                        if (ztop <= max && min <= ztop) {
                            result.add("" + ztop)
                        }
                        val zbottom = CameraSettings.thirdStopIsos().get(zoomIndex + 1)
                        if (zbottom <= max && min <= zbottom) {
                            result.add("" + zbottom)
                        }
                    }
                    i++
                }
            }
            return result.toTypedArray<String>()
        }

    fun getShutterLabels(): Array<String> {
            val lensType: Int = CameraSettings.stopIncrement()
            // Any increment other than 2 or 3 uses the full stop labels.
            return if (lensType == 1) CameraSettings.fullStopLabels() else if (lensType == 2) CameraSettings.halfStopLabels() else if (lensType == 3) CameraSettings.thirdStopLabels() else CameraSettings.fullStopLabels()
        }

    /**
     * @return the full, half or third stop table, according to the stop increment
     */
    fun getDistanceTable(): DoubleArray {
            val lensType: Int = CameraSettings.stopIncrement()
            return if (lensType == 1) CameraSettings.fullStopTable() else if (lensType == 2) CameraSettings.halfStopTable() else if (lensType == 3) CameraSettings.thirdStopTable() else CameraSettings.fullStopTable()
        }

    /**
     * Index of the table entry closest to `value / 1000`.
     */
    fun getShutterIndex(value: Double): Int {
            val table = getDistanceTable()
            val target = value / 1000.0
            // binarySearch needs the table ascending. A miss returns -(insertion point) - 1, which
            // is turned back into the insertion point, the first entry above target.
            var index = table.asList().binarySearch(target)
            if (index < 0) {
                index = -index - 1
            }
            if (index >= table.size) {
                return table.size - 1
            }
            val distance = abs(table[index] - target)
            val previous = index - 1
            // Ties keep index. For example, a table of 1.0, 2.0, 4.0 and a value of 2900 (target
            // 2.9) give insertion point 2, and 2.0 is closer than 4.0, so 1 is returned.
            if (previous >= 0 && abs(table[previous] - target) < distance) {
                return previous
            }
            val next = index + 1
            if (next <= table.size - 1 && abs(table[next] - target) < distance) {
                return next
            }
            return index
        }

    /**
     * Returns the filtered value closest to `value`, or `value` itself when it lies outside them.
     */
    fun toIso(value: Int): Int {
            val values = valueArray
            val target = value.toLong()
            // Values outside the filtered range come back unchanged, not clamped. The list must
            // not be empty, because values[values.size - 1] on an empty array throws.
            if (target > values[values.size - 1] || target < values[0]) {
                return value
            }
            var index = values.asList().binarySearch(target)
            if (index < 0) {
                index = -index - 1
            }
            if (index >= values.size) {
                index = values.size - 1
            } else {
                val distance = abs(values[index] - target).toDouble()
                val previous = index - 1
                if (previous >= 0 && abs(values[previous] - target) < distance) {
                    index--
                } else {
                    val next = index + 1
                    if (next <= values.size - 1 && abs(values[next] - target) < distance) {
                        index = next
                    }
                }
            }
            return values[index].toInt()
        }

    /**
     * Aperture value at a position of the stop sequence.
     *
     * @param increment stops per full stop (1, 2 or 3)
     * @param index     position in the sequence
     */
    fun getStopValue(increment: Int, index: Int): Double {
            // index / increment counts full stops, and each full stop multiplies the value by the
            // square root of 2.
            val value = 2.0.pow(index.toDouble() / increment * 0.5)
            // From 10 up the result is a whole number with the same 0.15 bias: 2^3.5 = 11.31 gives
            // 11 and 2^4.5 = 22.63 gives 22.
            if (value >= 10.0) {
                return (value - 0.15).roundToInt().toDouble()
            }
            // This stop is rounded up instead of down
            if (abs(value - 4.756) < 0.01) {
                // 2^2.25 = 4.757 (for example increment 2, index 9) gives 4.8 here, where the
                // biased rounding would give 4.7.
                return (value * 10.0).roundToInt() / 10.0
            }
            // The bias rounds a tenth up only from .65, so 2^(11/6) = 3.564 gives 3.5 rather than
            // 3.6. Increment 1 yields 1, 1.4, 2, 2.8, 4, 5.6, 8.
            return (value * 10.0 - 0.15).roundToInt() / 10.0
        }

    /**
     * Index of the stop closest to `value`.
     *
     * @param increment stops per full stop (1, 2 or 3)
     */
    fun getApertureIndex(increment: Int, value: Double): Int {
            var index = 0
            var current = 0.0
            var previous = 0.0
            // Ties between two stops go to the larger one, and a value at or below the first stop
            // gives 0. Value 1.6 at increment 1 lies between 1.4 and 2.0 and gives 1. If no stop
            // up to index 100 reaches value, 101 is returned.
            do {
                if (current != 0.0) {
                    previous = current
                }
                current = getStopValue(increment, index)
                if (current >= value) {
                    if (previous == 0.0) {
                        return index
                    }
                    return if (current - value > value - previous) index - 1 else index
                }
            } while (++index <= 100)
            return index
        }

    /**
     * Formats a list of stop values up to a maximum aperture value.
     *
     * @param lensType stops per full stop (1, 2 or 3)
     * @param maxValue maximum allowed aperture value
     *
     * @return an array of strings containing the stop values
     */
    fun formatStopsUpTo(lensType: Int, maxValue: Double): Array<CharSequence> {
            // At most 101 stops, indexes 0 to 100, ending before the first one above maxValue.
            var i = 0
            val result = ArrayList<CharSequence>()
            do {
                val value: Double = getStopValue(lensType, i)
                if (value > maxValue) {
                    break
                }
                result.add(StringUtils.formatFStop(value))
            } while (++i <= 100)
            return result.toTypedArray<CharSequence>()
        }

    /**
     * Get a list of Aperture stop values, formatted for display
     * @return list of Aperture values
     */
    fun getApertureLabels(): List<String> {
            val arrayFormatStops: Array<CharSequence> = formatStopsUpTo(
                CameraSettings.stopIncrement(),
                CameraSettings.getMaxAperture()
            )
            val list = ArrayList<String>()
            for (charSequence in arrayFormatStops) {
                list.add(charSequence.toString())
            }
            return list
        }

    /** Exposure value for an aperture and an exposure time. */
    fun log2SquareRatio(aperture: Double, time: Double): Double {
            // log2(N² / t): f/8 at 1/125 s gives log2(8000) ≈ 12.97. The next two functions invert
            // this.
            return ln(aperture * aperture / time) / ln(2.0)
        }

    /** Exposure time for an exposure value and an aperture. */
    fun squareOverPow2(ev: Double, aperture: Double): Double {
            return aperture * aperture / 2.0.pow(ev)
        }

    /** Aperture for an exposure value and an exposure time. */
    fun sqrtTimesPow2(ev: Double, time: Double): Double {
            return sqrt(time * 2.0.pow(ev))
        }

    /** Number of stops of `iso` relative to 100. */
    fun stopsFromPercent(iso: Int): Double {
            // 400 gives 2 and 50 gives -1.
            return ln(iso / 100.0) / ln(2.0)
        }

    /**
     * Indicates if a point `x` is between `xi` and `xf`.
     *
     * @param x  The point to be verified.
     * @param xi Initial value
     * @param xf Final value
     *
     * @return `true` if `x` is between [`xi`, `xf`]
     */
    fun isBetween(x: Double, xi: Double, xf: Double): Boolean {
            return xi <= x && xf >= x
        }

    /**
     * Given a `time` value in milliseconds, returns the matching angle at 15 degrees per hour.
     */
    fun timeToAngle(time: Double): Double {
            // 3600000 ms is one hour, so one hour gives 15.
            return (time * 15.0) / 3600000.0
        }

    /**
     * Focus distance whose near limit of depth of field lies at `distance`.
     *
     * @param distance    the wanted near limit
     * @param hyperfocal  hyperfocal distance
     * @param focalLength focal length
     *
     * @return the focus distance, or `hyperfocal` when there is none
     */
    fun computeNearPoint(distance: Double, hyperfocal: Double, focalLength: Double): Double {
            // Solves nearLimit for the focus distance: d(H + s - 2f) = (H -
            // f)s gives s = d(H - 2f) / (H - f - d). A near limit at or beyond H - f cannot be
            // reached, so hyperfocal is returned.
            val denom = hyperfocal - distance - focalLength
            if (denom <= 0.0) {
                return hyperfocal
            }
            return distance * (hyperfocal - 2 * focalLength) / denom
        }

    /**
     * Far limit of depth of field.
     * Returns +infinity when the focus distance reaches the hyperfocal distance.
     *
     * @param f focus distance
     * @param p hyperfocal distance
     * @param v focal length
     *
     * @return the far limit distance
     */
    fun farLimit(f: Double, p: Double, v: Double): Double {
            val denom = p - f
            if (denom <= 0.0) {
                return Double.POSITIVE_INFINITY
            }
            // With the same numbers the far limit is 1000 × 9950 / 9000 ≈ 1105.6.
            return (f * (p - v)) / denom
        }

    /**
     * Near limit of depth of field.
     *
     * @param subdist  focus distance
     * @param hoffset  hyperfocal distance
     * @param distance focal length
     *
     * @return the near limit distance
     */
    fun nearLimit(subdist: Double, hoffset: Double, distance: Double): Double {
            // With hyperfocal 10000, focal length 50 and focus 1000, the near limit is 9950 × 1000
            // / 10900 ≈ 912.8.
            return ((hoffset - distance) * subdist) / ((hoffset + subdist) - (2.0 * distance))
        }

    /**
     * Focus positions for a stack starting at `start`, each one's near limit meeting the previous far limit.
     *
     * @return the rows, or null when `start` is not positive or a depth of field is empty
     */
    fun focusStackingSteps(start: Double, hyperfocal: Double, focalLength: Double, reserved: Double, reservedCount: Int): List<DepthRow>? {
            if (start <= 0.0) {
                return null
            }
            val list = ArrayList<DepthRow>()
            var focus = start
            var index = 1
            while (true) {
                val far = farLimit(focus, hyperfocal, focalLength)
                val near = nearLimit(focus, hyperfocal, focalLength)
                val shift = focus - start
                // A non-positive depth discards every row gathered so far.
                if (far - near <= 0.0) {
                    return null
                }
                list.add(DepthRow(focus, near, far, shift, index))
                // Caps the stack at 10000 rows, and a capped list ends without an infinite far
                // limit.
                if (index > 9999) {
                    return list
                }
                index++
                if (far.isInfinite()) {
                    break
                }
                // The next focus puts its near limit on this far limit: from a far limit of 1105.6
                // the next focus is about 1237.6, whose near limit is again 1105.6. Rows continue
                // until one has an infinite far limit, and that row is kept.
                focus = computeNearPoint(far, hyperfocal, focalLength)
            }
            return list
        }

    /**
     * Calculates `hd² / (aperture * v) + hd`.
     */
    fun hyperfocalDistance(hd: Double, aperture: Double, v: Double): Double {
            // For example, hd 50, aperture 8 and v 0.03 give 50 + 2500 / 0.24 ≈ 10466.7.
            return hd + ((hd * hd) / (aperture * v))
        }

    /**
     * Ground distance to the point seen `aperture` degrees below the horizon from a height `hffoco`,
     * reduced by the horizon correction.
     */
    fun distanceAtElevation(hffoco: Double, aperture: Double): Double {
            // From 100 at 10°: 100 / tan 10° = 567.1, less 0.56, about 566.6. An angle of 0
            // divides by tan 0 and gives an infinite distance, where divideByTan returns 0.
            return ((hffoco / tan(AngleUtils.toRadians(aperture))) - horizonDistance(hffoco))
        }

    /**
     * Ground distance to the point seen `angle` degrees below the horizon from a height `height`.
     *
     * @return the distance, or 0 when `angle` is not positive
     */
    fun divideByTan(height: Double, angle: Double): Double {
            if (angle <= 0.0) {
                return 0.0
            }
            return height / tan(AngleUtils.toRadians(angle))
        }

    /**
     * Maximum exposure time by the 600 rule, scaled by the sensor width.
     *
     * @param distance focal length
     */
    fun computeRule600Distance(distance: Double): Double {
            // A sensor width of 36 keeps the plain rule, so a focal length of 24 gives 25. A width
            // of 23.6 scales this by 0.656.
            return ((CameraSettings.sensorWidth / 36.0) * 600.0) / distance
        }

    /**
     * Maximum exposure time in seconds before stars drifting at `rate` degrees per millisecond
     * trail over one circle of confusion, for a horizontal FOV of `fov` degrees on the frame width.
     */
    fun computeBlurSize(fov: Double, rate: Double): Double {
            // 24 mm on 36 x 24 sees 73.7°, so a CoC of 0.03 covers 0.0614° and the Earth's turn
            // (4.17e-6 °/ms) takes about 14.7 s.
            return fov / CameraSettings.frameWidth() * CameraSettings.adjustedCircleOfConfusion(CameraSettings.sensorSize) / rate / 1000.0
        }

    /**
     * Maximum exposure time by the 500 rule, scaled by the sensor width.
     *
     * @param distance focal length
     */
    fun computeRule500Distance(distance: Double): Double {
            return ((CameraSettings.sensorWidth / 36.0) * 500.0) / distance
        }

    /**
     * Maximum exposure time by the NPF rule, halved in strict mode.
     *
     * @param pitchValue  value passed to the pixel pitch lookup
     * @param focalLength focal length
     * @param aperture    aperture
     */
    fun computeCompositeDistance(pitchValue: Double, focalLength: Double, aperture: Double): Double {
            // With aperture 2.8, a pixelPitch of 0.01 and focal length 20, this gives (98 + 150) /
            // 20 = 12.4, or 6.2 in strict mode.
            return (35 * aperture + 30 * CameraSettings.pixelPitch(pitchValue) * 500) / focalLength *
                (if (CameraSettings.useStrictNpf()) 0.5 else 1.0)
        }

    /**
     * Pixels per unit of size for a focal length and a distance.
     */
    fun pixelsPerMillimeter(focalLength: Double, distance: Double): Double {
            // Focal length 50, 6000 pixels, width 36 and distance 10 give 50 × 6000 / 36 / 10 /
            // 1000 ≈ 0.833.
            return focalLength * CameraSettings.horizontalPixels() / CameraSettings.sensorWidth / distance / 1000.0
        }

    /**
     * Gets the diagonal FOV (Field Of View) in degrees for a focal length on the current frame.
     *
     * @param range the focal length in mm.
     *
     * @return FOV in degrees.
     */
    fun getDiagonalAngle(range: Double): Double {
            // A 36 × 24 frame (diagonal 43.27) at 50 gives 2 × atan(0.433) ≈ 46.8°.
            return (AngleUtils.toDegrees(
                atan2(sqrt(CameraSettings.frameWidth() * CameraSettings.frameWidth() + CameraSettings.frameHeight() * CameraSettings.frameHeight()),
                    range * 2.0
                )
            ) * 2.0)
        }

    /**
     * Gets the diagonal FOV (Field Of View) in degrees for a sensor size and a focal length.
     *
     * @param efl   The effective focal length in mm.
     * @param max   The sensor width in mm.
     * @param small The sensor height in mm.
     *
     * @return FOV in degrees.
     */
    fun findFovForSensorAndEfl(efl: Double, max: Double, small: Double): Double {
            return (AngleUtils.toDegrees(
                atan2(sqrt((max * max) + (small * small)), (2.0 * efl))
            ) * 2.0)
        }

    fun estimateCoc(z: Double, p: Double, v: Double): Double {
            // p is used as radians and v is converted from degrees. acos(-cos(x)) folds the
            // difference into 0 to 180.
            val calculatedDegrees: Double = AngleUtils.toDegrees(
                acos(-cos(p - AngleUtils.toRadians(v)))
            )
            // From 90° to 180° the multiplier rises from 37.5 to 75 as cos² goes from 0 to 1.
            // Below 90° it stays 37.5, so it is continuous at 90.
            val multiplier: Double =
                if ((180.0 >= calculatedDegrees) && (calculatedDegrees >= 90.0)) 37.5 * (1 + cos(
                    AngleUtils.toRadians(calculatedDegrees)
                ).pow(2.0)) else 37.5
            // exp(0.7 z) grows by about 2.01 for each unit of z.
            return scaleToCoc(multiplier * exp(z * 0.7))
        }

    /**
     * Focal length on the current frame width giving the same horizontal FOV as `p` on 35mm format.
     *
     * @param p focal length in 35mm format.
     */
    fun findCocForDistance(p: Double): Double {
            // This reduces to frameWidth × p / 36, so p 50 on a frame width of 23.6 gives about
            // 32.8.
            return getFocalLengthFromAngle(findFullFov35(p, true), true)
        }

    /**
     * Focal length on the current frame for a diagonal FOV.
     *
     * @param fov FOV in degrees.
     */
    fun getFocalLengthFromDiagonal(fov: Double): Double {
            val se: Double = sqrt(
                (CameraSettings.frameWidth() * CameraSettings.frameWidth()) + (CameraSettings.frameHeight() * CameraSettings.frameHeight())
            )
            return se / (2.0 * tan(AngleUtils.toRadians(fov) / 2.0))
        }

    fun scaleToCoc(coc: Double): Double {
            return 3.4262590996323 * coc
        }

    /**
     * Gets the horizontal or vertical FOV (Field of View) for a focal length on the current frame.
     *
     * @param efl the effective focal length in mm.
     *
     * @return FOV in degrees.
     */
    fun fovAlongAxis(efl: Double, isHorizontal: Boolean): Double {
            if (isHorizontal) {
                return (AngleUtils.toDegrees(atan2(CameraSettings.frameWidth(), 2.0 * efl)) * 2.0)
            }
            return (AngleUtils.toDegrees(atan2(CameraSettings.frameHeight(), 2.0 * efl)) * 2.0)
        }

    /**
     * Focal length on the current frame for a FOV along the horizontal or vertical axis.
     *
     * @param fov          FOV in degrees.
     * @param isHorizontal if True, consider a horizontal axis.
     */
    fun getFocalLengthFromAngle(fov: Double, isHorizontal: Boolean): Double {
            if (isHorizontal) {
                return CameraSettings.frameWidth() / (2.0 * tan(AngleUtils.toRadians(fov) / 2.0))
            }
            return CameraSettings.frameHeight() / (2.0 * tan(AngleUtils.toRadians(fov) / 2.0))
        }

    /**
     * Gets the FOV (Field of View) for focal length in 35mm format along some axis.
     *
     * @param efl the effective focal length in mm.
     *
     * @return FOV in degrees.
     */
    fun findFullFov35(efl: Double, isHorizontal: Boolean): Double {
            if (isHorizontal) {
                return (AngleUtils.toDegrees(atan2(36.0, 2.0 * efl)) * 2.0)
            }
            return (AngleUtils.toDegrees(atan2(24.0, 2.0 * efl)) * 2.0)
        }

    /**
     * Rounded focal length whose horizontal FOV is the one at `efl` divided by `divisor`, at most 180 degrees.
     */
    fun scaleFocalLength(efl: Double, divisor: Double): Double {
            val nst: Double = fovAlongAxis(efl, true) / divisor
            // The 180 cap makes tan(90°) huge and the result round to 0. With a frame width of 36,
            // efl 24 gives 73.7°, a divisor of 2 gives 36.9°, and that needs a focal length of 54.
            return round(getFocalLengthFromAngle(if (nst > 180.0) 180.0 else nst, true))
        }

    /**
     * Angle from `start` to `end`, going up and wrapping at 360.
     */
    fun positiveAngleDiff(start: Double, end: Double): Double {
            if (end >= start) {
                return end - start
            }
            return end + 360 - start
        }

    /**
     * Returns the angular distance between two angles in degrees.
     *
     * @param sAngle start angle
     * @param tAngle target angle
     * @param findMinimum true for the shorter way, otherwise the way from `sAngle` up to `tAngle`
     *
     * @return the difference between degrees, in a cyclic range of 0 to 360
     */
    fun angleDifference(sAngle: Double, tAngle: Double, findMinimum: Boolean): Double {
            // Inputs are expected in 0 to 360: 350 and 10 differ by 340, so the shorter way is 20.
            val angle: Double = abs(sAngle - tAngle)
            if (findMinimum) {
                if (angle < 180.0) {
                    return angle
                }
                return (360 - angle)
            }
            // Going up from sAngle, 350 to 10 gives 20 and 10 to 350 gives 340.
            val delta: Double = tAngle - sAngle
            return if (delta < 0.0) delta + 360.0 else delta
        }

    /**
     * -30 becomes 330 and 720 becomes 0, but -360 becomes -0.0 + 360 = 360, not 0.
     */
    fun normalizeAngle(angle: Double): Double {
            if (angle >= 360.0) {
                return angle % 360.0
            }
            if (angle < 0.0) {
                return (angle % 360.0) + 360.0
            }
            return angle
        }

    /**
     * Number of stops of `distance` relative to 10, plus 2.
     */
    fun distanceToStops(distance: Double): Double {
            // 10 gives 2 and 40 gives 4.
            return (2.0 + (log10(distance / 10.0) / log10(2.0)))
        }

    /**
     * Select layout aspect ratio accordingly with requested ratio.
     *
     * @param stackOrientation the requested layout.
     *
     * @return the ratio.
     */
    fun aspectFactor(stackOrientation: Int): Float {
            // Orientations 11 and 15 use 2:3, all others 3:4.
            if (stackOrientation == 11 || stackOrientation == 15) {
                return 0.6666667f
            }
            return 0.75f
        }

    fun angleOffset(view: Double, to: Double, from: Double): Double {
            return computeAngleWithCorrelation(to, from) - view
        }

    /**
     * Middle angle between two angles.
     *
     * @param findMinimum true to use the shorter arc, otherwise the arc from `angle1` up to `angle2`
     */
    fun centerAngle(angle1: Double, angle2: Double, findMinimum: Boolean): Double {
            val ea: Double = abs(angle1 - angle2)
            val mid: Double
            if (findMinimum) {
                // On the shorter arc, 350 and 10 give 360, which normalizes to 0. Equal angles
                // give angle1.
                mid = if ((angle2 >= angle1) && (ea < 180.0)) {
                    angle1 + ea / 2
                } else if ((angle2 > angle1) && (ea >= 180.0)) {
                    (360 - ea) / 2 + angle2
                } else if ((angle2 <= angle1) && (ea < 180.0)) {
                    angle2 + ea / 2
                } else if ((angle2 < angle1) && (ea >= 180.0)) {
                    angle1 + (360 - ea) / 2
                } else {
                    0.0
                }
            } else {
                // Equal angles span the full circle, so centerAngle(30, 30, false) is 210. 350 and 10
                // give 0.
                mid = if (angle2 > angle1) {
                    angle1 + ea / 2
                } else if (angle2 <= angle1) {
                    angle1 + (360 - ea) / 2
                } else {
                    0.0
                }
            }
            return normalizeAngle(mid)
        }

    /**
     * Converts an angle on the Earth's surface to the matching arc length.
     *
     * @param angle the angle in degrees
     *
     * @return the arc length in meters
     */
    fun angleToArcLength(angle: Double): Double {
            // One degree is about 111195 on a radius of 6371000.
            return AngleUtils.toRadians(angle) * 6371000
        }

    /**
     * Distance along the Earth's surface to the point seen at angle `target` from a height `altitude`.
     *
     * @param altitude the height in meters above the surface
     * @param target   the angle in degrees
     *
     * @return the distance in meters, or NaN for a negative or NaN height
     */
    fun radiusAtAltitude(altitude: Double, target: Double): Double {
            if ((altitude < 0.0) || altitude.isNaN()) {
                return Double.NaN
            }
            val conversion: Double = 90.0
            // For a non-negative altitude the asin argument stays within -1 to 1. asin returns its
            // principal value, at most 90°.
            val angularDistance: Double = AngleUtils.toDegrees(
                asin((sin(AngleUtils.toRadians(conversion + target)) * 6371000.0) / (6371000.0 + altitude))
            )
            return (6371000.0 * AngleUtils.toRadians(180.0 - angularDistance - (conversion + target)))
        }

    /**
     * Horizon correction for some altitude.
     *
     * @param altitude the distance in meters from the Earth's surface to an observer.
     */
    private fun horizonDistance(altitude: Double): Double {
            // cos(acos(x) * 2.0 / 2.0) is x, so with R = 6371000 the factor is h / (R + h), times
            // sqrt(h² + 2Rh). For h = 100 this is about 35696 × 0.0000157 ≈ 0.56.
            return sqrt((altitude * altitude) + (2.0 * 6371000.0 * altitude)) * (1.0 - cos(acos(6371000.0 / (6371000.0 + altitude)) * 2.0 / 2.0))
        }

    /**
     * Horizon visible angle.
     *
     * @param altitude the distance in meters from the Earth's surface to an observer.
     *
     * @return the angle of the horizon circle as seen by an observer.
     */
    fun horizonAngle(altitude: Double): Double {
            // Altitude 0 gives 0. At 100, asin gives 89.679°, a dip of 0.321° on each side, so
            // 0.642°.
            return (2.0 * ((180.0 - AngleUtils.toDegrees(
                asin((sin(AngleUtils.toRadians(90.0)) * 6371000.0) / (6371000.0 + altitude))
            )) - 90.0))
        }

    /**
     * Returns the middle angle between two angles, going up from the first one.
     *
     * @param angle_init the first angle
     * @param angle_fim  the second angle
     *
     * @return the angle in degrees
     */
    fun findMean(angle_init: Double, angle_fim: Double): Double {
            if (angle_init <= angle_fim) {
                return (angle_fim + angle_init) / 2
            }
            // 350 and 10 give (10 + 360 + 350) / 2 = 360, which normalizes to 0. 10 and 350 give
            // 180.
            return (normalizeAngle((angle_fim + 360 + angle_init) / 2))
        }

    /**
     * Checks if `angle` lies on the arc from `start` to `end` that passes through `through`.
     */
    fun anglesOverlap(angle: Double, start: Double, end: Double, through: Double): Boolean {
            val f: Double = 360.0
            val normalizedAngle: Double = ((angle % f) + f) % f
            val normalizedStart: Double = ((start % f) + f) % f
            val normalizedEnd: Double = ((end % f) + f) % f
            // Uses whichever arc, start up to end or end up to start, contains through, with both
            // endpoints inside. With start 350, end 10 and through 0, angle 5 lies on the arc and
            // 180 does not. A through of 180 reverses both.
            if (isBetweenWrapped(normalizedStart, ((through % f) + f) % f, normalizedEnd)) {
                if (normalizedStart <= normalizedEnd) {
                    return normalizedAngle >= normalizedStart && normalizedAngle <= normalizedEnd
                }
                return normalizedAngle >= normalizedStart || normalizedAngle <= normalizedEnd
            }
            if (normalizedEnd <= normalizedStart) {
                return normalizedAngle >= normalizedEnd && normalizedAngle <= normalizedStart
            }
            return normalizedAngle >= normalizedEnd || normalizedAngle <= normalizedStart
        }

    /**
     * Check if a value lies on the arc going up from `minv` to `maxv`, wrapping at 360.
     * A value exactly equal to the limits is considered inside.
     */
    private fun isBetweenWrapped(minv: Double, value: Double, maxv: Double): Boolean {
            if (minv <= maxv) {
                return minv <= value && value <= maxv
            }
            return value >= minv || value <= maxv
        }

    /**
     * Rounds the overlap so that the remaining advance is a multiple of `modulus`.
     */
    private fun computeAngularRange(min: Double, max: Double, modulus: Double): Double {
            // When the span is shorter than modulus, the overlap stays at min and the advance is
            // below modulus. modulus must be positive, because x % 0.0 is NaN.
            return if ((max - min) < modulus) {
                min
            } else {
                min + ((max - min) % modulus)
            }
        }

    private fun computeAngleWithCorrelation(angle: Double, correlation: Double): Double {
            // scaled equals cos(angle) / |cos(correlation)| and the result is acos(1 / scaled).
            // Angle 0 with correlation 60 gives scaled 2 and 60°. When |scaled| < 1 the square
            // root is of a negative number and the result is NaN.
            val bc: Double = tan(AngleUtils.toRadians(correlation))
            val scaled: Double = cos(AngleUtils.toRadians(angle)) * sqrt((bc * bc) + 1.0)
            return AngleUtils.toDegrees(
                atan(sqrt(scaled * scaled - 1.0))
            )
        }

    /**
     * @return the angle in degrees, or 0 when `angle` is above 90
     */
    fun computeAngleBetween(angle: Double, correlation: Double): Double {
            val tanAngle: Double = tan(AngleUtils.toRadians(angle))
            val tanCorrelation: Double = tan(AngleUtils.toRadians(correlation))
            if (angle <= 90.0) {
                // The argument is |cos(correlation)| / |cos(angle)|, so angle 60 with correlation
                // 0 gives acos(0.5) = 60°. It exceeds 1, and acos gives NaN, whenever |cos(angle)|
                // is below |cos(correlation)|.
                return AngleUtils.toDegrees(acos(sqrt(tanAngle * tanAngle + 1.0) / sqrt(1.0 + tanCorrelation * tanCorrelation)))
            }
            return 0.0
        }

    /**
     * Checks if an angle lies between `minimum` and `modulo`, wrapping at 360 when `minimum` is the larger.
     *
     * @param fov     the angle to check
     * @param minimum the start of the range
     * @param modulo  the end of the range
     */
    fun isAngleInRange(fov: Double, minimum: Double, modulo: Double): Boolean {
            if (minimum <= modulo) {
                return minimum <= fov && fov <= modulo
            } else {
                return minimum <= fov && fov <= 360.0 || 0.0 <= fov && fov <= modulo
            }
        }

    /**
     * Checks if two angle ranges overlap.
     */
    fun overlaps(start1: Double, end1: Double, start2: Double, end2: Double): Boolean {
            // The four endpoint checks also catch one range lying wholly inside the other.
            return isAngleInRange(start1, start2, end2) || isAngleInRange(end1, start2, end2) ||
                isAngleInRange(start2, start1, end1) || isAngleInRange(end2, start1, end1)
        }

    /**
     * Angular distance between two directions.
     *
     * @param lonA the longitude of the first point in degrees
     * @param latA the latitude of the first point in degrees
     * @param lonB the longitude of the second point in degrees
     * @param latB the latitude of the second point in degrees
     *
     * @return the angular distance between the two points in degrees
     */
    fun angularDistance(lonA: Double, latA: Double, lonB: Double, latB: Double): Double {
            val radLonA: Double = AngleUtils.toRadians(lonA)
            val radLonB: Double = AngleUtils.toRadians(lonB)
            val radLatA: Double = AngleUtils.toRadians(latA)
            val radLatB: Double = AngleUtils.toRadians(latB)

            val sine: Double = sin(radLatA) * sin(radLatB)
            val cosine: Double = cos(radLatA) * cos(radLatB) * cos(radLonA - radLonB)

            val cosVal: Double = sine + cosine

            // Rounding can push the sum just past ±1, where acos returns NaN, so those cases map
            // to 0 and 180. (0, 0) to (90, 0) gives 90.
            return when {
                cosVal > 1.0 -> 0.0
                cosVal < -1.0 -> 180.0
                else -> AngleUtils.toDegrees(acos(cosVal))
            }
        }

    /**
     * Frames needed to cover `total` degrees with frames of `frame` degrees.
     *
     * @return frame count, advance between frames, overlap and margin on each side
     */
    fun computeStackPlan(total: Double, frame: Double): DoubleArray {
            if (total <= frame) {
                return doubleArrayOf(1.0, frame, 0.0, 0.0)
            }
            var count = ceil(total / frame).toInt()
            var overlap = 0.0
            var advance = 0.0
            if (mode == 0) {
                // The overlap is rounded so the advance is a multiple of step: frame 50 at 25 %
                // gives 12.5, which becomes 15, for an advance of 35.
                overlap = computeAngularRange(frame * (overlapPercent / 100.0), frame, step)
                // Grows count until the strip strictly exceeds total: frame 50 over 180 needs 5
                // frames (250 - 60 = 190), since 4 cover only 155. overlapPercent must stay below
                // 100, because an overlap equal to the frame adds nothing per frame and the loop
                // never ends.
                while (!(count * frame - (count - 1) * overlap > total)) {
                    count++
                }
                advance = frame - overlap
            } else {
                while (true) {
                    // Integer division splits the whole-degree excess over the count - 1 gaps and
                    // truncates it. With total 180 and frame 50, count 4 gives 20 / 3 = 6 (ratio
                    // 0.12, below the 15 % minimum), so count rises to 5 and 70 / 4 gives 17.
                    // count is at least 2 here because total exceeds frame, so count - 1 is never
                    // zero.
                    overlap = (floor(count * frame - total).toInt() / (count - 1)).toDouble()
                    if (overlap > 0.0) {
                        val ratio = overlap / frame
                        if (ratio >= minOverlapPercent / 100.0) {
                            val maxPercent = maxOverlapPercent
                            if (ratio > maxPercent / 100.0) {
                                overlap = maxPercent * frame / 100.0
                            }
                            // The advance rounds up to a whole degree, so an overlap of 17 on a
                            // frame of 50 gives 33.
                            advance = ceil(frame - overlap).toInt().toDouble()
                            break
                        }
                    }
                    count++
                }
            }
            val countValue = count.toDouble()
            // The surplus coverage is split between both ends, so the 180 over 50 case leaves (250
            // - 60 - 180) / 2 = 5 on each side.
            val margin = (frame * countValue - (count - 1) * overlap - total) / 2.0
            return doubleArrayOf(countValue, advance, overlap, margin)
        }

    /**
     * Stacking layout for a given number of frames of `frame` degrees, limited to 180 degrees.
     *
     * @return frame count, advance between frames, overlap and margin on each side
     */
    fun computePlanForCount(frame: Double, count: Int): DoubleArray {
            var frames = count
            if (frames == 1) {
                return doubleArrayOf(1.0, frame, 0.0, 0.0)
            }
            val overlap = computeAngularRange(frame * (overlapPercent / 100.0), frame, step)
            var total = frames * frame - (frames - 1) * overlap
            if (total > 180.0) {
                // Past 180, the count becomes what fits in 180 with the fixed overlap, rounded up.
                // Frame 50, count 6 and overlap 15 span 225, so frames becomes ceil(165 / 35) = 5
                // and the margin is 5.
                frames = ceil((180 - overlap) / (frame - overlap)).toInt()
                total = 180.0
            }
            val advance = frame - overlap
            val countValue = frames.toDouble()
            val margin = (frame * countValue - (frames - 1) * overlap - total) / 2.0
            return doubleArrayOf(countValue, advance, overlap, margin)
        }

    /**
     * Number of pixels covering `angle` horizontally.
     *
     * @param megapixels  sensor resolution in megapixels
     * @param efl         focal length in mm
     * @param angle       angle in degrees
     * @param aspectRatio width and height of the image ratio
     */
    fun toPixels(
        megapixels: Double,
        efl: Double,
        angle: Double,
        aspectRatio: Pair<Double, Double> = Pair(3.0, 2.0),
    ): Double {
            val ratio: Double = aspectRatio.first / aspectRatio.second
            // The width in pixels is sqrt(MP × 10⁶ / ratio) × ratio, so 24 MP at 3:2 gives 4000 ×
            // 1.5 = 6000. This is then scaled by angle over the horizontal FOV.
            return sqrt(megapixels * 1000000 / ratio) * ratio * (angle / fovAlongAxis(efl, true))
        }

    /**
     * Indicates if an angle lies strictly inside the shorter arc between two angles.
     *
     * @param x the angle to verify
     * @param min the first limit
     * @param max the second limit
     */
    fun isInArc(x: Double, min: Double, max: Double): Boolean {
            val isBetween: Boolean
            // Endpoints are excluded. Limits more than 180 apart use the wrap-around arc, so 350
            // and 10 accept x < 10 or x > 350. Limits exactly 180 apart use the arc between the
            // smaller and the larger value.
            val canSwap = abs(min - max) > 180.0
            if (canSwap) {
                if (min > max) {
                    isBetween = (x < max || x > min)
                } else {
                    isBetween = (x < min || x > max)
                }
            } else {
                if (min > max) {
                    isBetween = (x > max && x < min)
                } else {
                    isBetween = (x < max && x > min)
                }
            }
            return isBetween
        }

    fun clampLatitude(angle: Double): Double {
            if (angle < -90.0) {
                return -90.0
            }
            if (angle > 90.0) {
                return 90.0
            }
            return angle
        }

    /**
     * Parses an overlap percentage, with or without a trailing '%', limited to [min, max].
     *
     * @return the overlap, or 25 when the text is not a number
     */
    fun parseOverlapPercent(overlap: String, min: Int = 15, max: Int = 65): Int {
            var text = overlap
            if (text.endsWith("%")) {
                text = text.substring(0, text.length - 1)
            }
            val value: Double
            try {
                value = StringUtils.parseDouble(text)
            } catch (e: NumberFormatException) {
                // The fallback of 25 is returned without applying min and max.
                return 25
            }
            if (value > max) {
                return max
            }
            if (value < min) {
                return min
            }
            // Clamping happens before truncation, so "33.7%" gives 33.
            return value.toInt()
        }

    /**
     * The bearing halfway from `a` to `b`: the shorter way round when `shortest`, otherwise going up
     * from `a`. 10 and 350 give 0 the shorter way and 180 going up.
     */
    fun midBearing(a: Double, b: Double, shortest: Boolean): Double {
        val up = angleDifference(a, b, false)
        val span = if (shortest && up > 180.0) up - 360.0 else up
        return normalizeAngle(a + span / 2.0)
    }
}
