/*
 * Turns numbers into display text (measurements, angles, durations, percentages, byte counts) and
 * parses, splits and joins plain strings. Most formatters end in formatWithDecimals, which takes a
 * per-thread English NumberFormat from cachedNumberFormat, so its output uses '.' and no grouping.
 * The adaptive and unit helpers above it decide how many decimals to print and which entry of a
 * caller-supplied units array to show. Many results are SpannableStrings in which a fraction, unit
 * or prefix is drawn at 0.8 size, or at 0.6 and raised, and TextUtils.concat keeps those spans
 * when pieces are joined. The shared settings imperialUnits and defaultPrecision are read at each
 * call, so changing them affects later output for every caller.
 */
package com.solriza.photo

import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import app.dof.CameraSettings
import app.dof.DepthOfFieldCalculator
import app.dof.EmptyArrays
import geo.AngleUtils
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * There is a single shared instance: its var fields are process-wide settings, while each
 * ThreadLocal holds a separate NumberFormat for each thread.
 */
object StringUtils {
    /**
     * Set from the default locale's country when the object is first used; setImperialUnits
     * overrides it. The unit and speed formatters branch on it at call time.
     */
    private var imperialUnits = isImperialLocale()
    /**
     * Only stored and returned through setFormatIndex and getFormatIndex; no formatter here reads
     * it.
     */
    private var formatIndex = 0
    private val formatCacheA = ThreadLocal<NumberFormat?>()
    private val formatCacheB = ThreadLocal<NumberFormat?>()
    /**
     * cachedNumberFormat fills each of these holders lazily with one fixed fraction-digit count;
     * the getters below pair each holder with its count.
     */
    private val integerFormat = ThreadLocal<NumberFormat?>()
    private val oneDecimalFormat = ThreadLocal<NumberFormat?>()
    private val twoDecimalFormat = ThreadLocal<NumberFormat?>()
    private val threeDecimalFormat = ThreadLocal<NumberFormat?>()
    private val fourDecimalFormat = ThreadLocal<NumberFormat?>()
    private val fiveDecimalFormat = ThreadLocal<NumberFormat?>()
    private val sixDecimalFormat = ThreadLocal<NumberFormat?>()
    private val parseFormat = ThreadLocal<NumberFormat?>()
    /**
     * Used as the default digits argument of several formatters, and as the rounding precision for
     * the 100% checks in the illumination formatters.
     */
    private var defaultPrecision = 1
    private val formatCacheD = ThreadLocal<NumberFormat?>()
    private val formatCacheC = ThreadLocal<NumberFormat?>()

    /**
     * Returns the calling thread's NumberFormat from holder, creating and configuring it on first
     * use. Settings are applied only at creation, so the locale, digits and grouping passed on
     * later calls for the same holder are ignored. NumberFormat is not thread-safe, which is why
     * each thread gets its own instance.
     */
    private fun cachedNumberFormat(holder: ThreadLocal<NumberFormat?>, locale: Locale?, minFractionDigits: Int, maxFractionDigits: Int, grouping: Boolean): NumberFormat {
        var fmt = holder.get()
        if (fmt == null) {
            fmt = if (locale == null) NumberFormat.getNumberInstance() else NumberFormat.getNumberInstance(locale)
            // A negative count leaves the locale default in place; this is how getParseFormat
            // keeps unrestricted fraction digits.
            if (maxFractionDigits >= 0) fmt.maximumFractionDigits = maxFractionDigits
            if (minFractionDigits >= 0) fmt.minimumFractionDigits = minFractionDigits
            fmt.isGroupingUsed = grouping
            holder.set(fmt)
        }
        return fmt
    }

    /**
     * Serializes counts as key:count pairs joined by ';', highest count first: {a=3, b=5} becomes
     * "b:5;a:3".
     */
    private fun joinMapEntries(map: Map<String, Int>): String {
        return map.entries.sortedWith(ValueComparator()).toList()
            .joinToString(separator = ";") { item -> "${item.key}:${item.value}" }
    }

    /**
     * Formats with exactly digits fraction digits, padding with zeros: 3.14159 with 2 gives
     * "3.14", and 2.0 gives "2.00". Digits outside 0..6 fall back to one decimal. The formats use
     * English symbols and no grouping, so 12345.6 gives "12345.6".
     */
    fun formatWithDecimals(value: Double, digits: Int = defaultPrecision): CharSequence = when (digits) {
        0 -> getIntegerFormat().format(value)
        1 -> getOneDecimalFormat().format(value)
        2 -> getTwoDecimalFormat().format(value)
        3 -> getThreeDecimalFormat().format(value)
        4 -> getFourDecimalFormat().format(value)
        5 -> getFiveDecimalFormat().format(value)
        6 -> getSixDecimalFormat().format(value)
        else -> getOneDecimalFormat().format(value)
    }

    /**
     * Chooses more decimals for larger magnitudes: 30 gives 1, 150 gives 3 and 2000 gives 5. The
     * bounds are exclusive, so exactly 400 gives 3.
     */
    private fun precisionFor(value: Double): Int = when {
        value > 1400.0 -> 5
        value > 400.0 -> 4
        value > 100.0 -> 3
        value > 40.0 -> 2
        else -> 1
    }

    /**
     * NaN maps to 0 because Kotlin's roundToInt throws on NaN.
     */
    fun roundToInt(value: Double): Int = if (value.isNaN()) 0 else value.roundToInt()

    /**
     * NaN is returned unchanged because roundToLong throws on it; 2.35 scales to 23.5, is rounded
     * to a long and is divided back.
     */
    fun roundToOneDecimal(value: Double): Double = if (value.isNaN()) value else (value * 10.0).roundToLong() / 10.0

    fun roundToTwoDecimals(value: Double): Double = if (value.isNaN()) value else (value * 100.0).roundToLong() / 100.0

    /**
     * Scales by 10^digits, rounds to a long and scales back: roundTo(1.2345, 2) goes 123.45 → 123
     * → 1.23. A negative digits value rounds to tens, hundreds and so on.
     */
    fun roundTo(value: Double, digits: Int): Double {
        val scale = 10.0.pow(digits.toDouble())
        return if (value.isNaN()) value else (value * scale).roundToLong() / scale
    }

    fun roundToSixDecimals(value: Double): Double = if (value.isNaN()) value else (value * 1_000_000.0).roundToLong() / 1_000_000.0

    fun setFormatIndex(index: Int) {
        formatIndex = index
    }

    /**
     * True only for the three country codes checked. It reads the default locale on every call,
     * while imperialUnits keeps the value it got at initialization.
     */
    fun isImperialLocale(): Boolean {
        val country = Locale.getDefault().country
        return "US" == country || "LR" == country || "MM" == country
    }

    fun setImperialUnits(enabled: Boolean) {
        imperialUnits = enabled
    }

    /**
     * ThreadLocal.remove clears only the calling thread's entries, so other threads keep their
     * cached formats; the next getter call on this thread builds a fresh one.
     */
    fun clearFormatCaches() {
        formatCacheA.remove()
        formatCacheB.remove()
        integerFormat.remove()
        oneDecimalFormat.remove()
        twoDecimalFormat.remove()
        threeDecimalFormat.remove()
        fourDecimalFormat.remove()
        fiveDecimalFormat.remove()
        sixDecimalFormat.remove()
        parseFormat.remove()
        formatCacheD.remove()
        formatCacheC.remove()
    }

    /**
     * Inputs shorter than 15 characters come back unchanged. For longer inputs it tries prefix
     * lengths from 1 up to half the length and returns the first prefix that reappears one
     * character after its own end. For example, "abc abc abc abc" gives "abc" at length 3. When
     * nothing matches, the whole input is returned.
     */
    fun findRepeatingPrefix(input: String): String {
        if (input.length >= 15) {
            val max = input.length / 2
            for (len in 1..max) {
                val prefix = input.substring(0, len)
                // The length guard keeps the second slice inside the string; that slice skips the
                // character at index len.
                if (len + len < input.length && input.substring(len + 1, len + len + 1) == prefix) return prefix
            }
        }
        return input
    }

    /**
     * Goes through parseNumber, so null or unreadable text gives 0, and toLong truncates any
     * fraction.
     */
    fun parseLong(value: String?): Long {
        return parseNumber(value).toLong()
    }

    fun formatWhole(value: Double) = formatWithDecimals(value, 0)
    fun formatIntegral(value: Double) = formatWithDecimals(value, 0)
    fun formatLong(value: Long) = formatWithDecimals(value.toDouble(), 0)
    fun formatInt(value: Int) = formatIntegerDigits(value.toDouble())

    /**
     * The magnitude picks the decimals through precisionFor, while value is what gets printed, so
     * a series can share one precision: value 12.5 with magnitude 150 gives "12.500".
     */
    fun formatNumberForMagnitude(value: Double, magnitude: Double = value): CharSequence = formatWithDecimals(value, precisionFor(magnitude))

    /**
     * The 3.6 factor for km/h shows that value is in metres per second; the result is printed in
     * whole units of the current unit system.
     */
    fun formatSpeed(value: Double): CharSequence = if (imperialUnits) formatMph(value) else formatKmh(value)
    /**
     * Takes the same metres-per-second input and shows whole feet per minute, or metres per second
     * with one decimal.
     */
    fun formatSpeedAuto(value: Double): CharSequence = if (imperialUnits) formatFeetPerMinute(value) else formatMetersPerSecond(value)
    fun setDefaultPrecision(digits: Int) { defaultPrecision = digits }

    fun getFormatIndex(): Int = formatIndex
    fun isImperialUnits(): Boolean = imperialUnits
    fun getDefaultPrecision(): Int = defaultPrecision

    /**
     * Each getter returns this thread's format with a fixed fraction-digit count, English symbols
     * and grouping turned off.
     */
    fun getIntegerFormat(): NumberFormat = cachedNumberFormat(integerFormat, Locale.ENGLISH, 0, 0, false)
    fun getOneDecimalFormat(): NumberFormat = cachedNumberFormat(oneDecimalFormat, Locale.ENGLISH, 1, 1, false)
    fun getTwoDecimalFormat(): NumberFormat = cachedNumberFormat(twoDecimalFormat, Locale.ENGLISH, 2, 2, false)
    fun getThreeDecimalFormat(): NumberFormat = cachedNumberFormat(threeDecimalFormat, Locale.ENGLISH, 3, 3, false)
    fun getFourDecimalFormat(): NumberFormat = cachedNumberFormat(fourDecimalFormat, Locale.ENGLISH, 4, 4, false)
    fun getFiveDecimalFormat(): NumberFormat = cachedNumberFormat(fiveDecimalFormat, Locale.ENGLISH, 5, 5, false)
    fun getSixDecimalFormat(): NumberFormat = cachedNumberFormat(sixDecimalFormat, Locale.ENGLISH, 6, 6, false)
    /**
     * Leaves fraction digits at their defaults; formatNumber and every parse helper use this
     * format.
     */
    fun getParseFormat(): NumberFormat = cachedNumberFormat(parseFormat, Locale.ENGLISH, -1, -1, false)

    fun formatDecimal(value: Double, digits: Int = defaultPrecision): CharSequence = formatWithDecimals(value, digits)
    fun formatIntegerDigits(value: Number): CharSequence = formatWithDecimals(value.toDouble(), 0)
    /**
     * Prints two decimals and draws the part from the last '.' onward at 0.8 size.
     */
    fun formatTwoDecimalsShrunk(value: Double): CharSequence = shrinkFraction(formatWithDecimals(value, 2))

    /**
     * Prints whole numbers only, and the value is scaled before rounding: 10 gives "22 mph" here
     * and "36 km/h" on the next line.
     */
    fun formatMph(value: Double) = formatWithDecimals(value * 2.237, 0).toString() + " mph"
    fun formatKmh(value: Double) = formatWithDecimals(value * 3.6, 0).toString() + " km/h"
    fun formatFeetPerMinute(value: Double) = formatWithDecimals(value * 196.85, 0).toString() + " ft/m"
    fun formatMetersPerSecond(value: Double) = formatWithDecimals(value, 1).toString() + " m/s"

    fun formatWholeValue(value: Double) = formatWithDecimals(value, 0)
    /**
     * Each of these rounds to its digit count and, through formatSignedShrunk, shrinks the last
     * that many characters, which are the fraction digits.
     */
    fun formatSignedOne(value: Double) = formatSignedShrunk(value, 1)
    fun formatSignedTwo(value: Double) = formatSignedShrunk(value, 2)
    fun formatSignedThree(value: Double) = formatSignedShrunk(value, 3)
    fun formatSignedFour(value: Double) = formatSignedShrunk(value, 4)
    fun formatSignedSix(value: Double) = formatSignedShrunk(value, 6)

    /**
     * Returns "--" for NaN. The sign comes from the rounded value, so 0.04 at one digit prints
     * "0.0°" with no sign rather than "+0.0°".
     */
    fun formatSignedDegrees(value: Double, digits: Int = defaultPrecision): CharSequence {
        if (value.isNaN()) return "--"
        val rounded = roundTo(value, digits)
        return when {
            rounded > 0.0 -> concat2(signSymbol(true), formatDegrees(value, digits))
            // Formats the magnitude so the explicit sign is not doubled: -2.5 gives "-2.5°".
            rounded < 0.0 -> concat2(signSymbol(false), formatDegrees(kotlin.math.abs(value), digits))
            else -> formatDegrees(0.0, digits)
        }
    }

    /**
     * Follows the same sign rule as formatSignedDegrees but adds no degree sign and no shrinking:
     * 1.26 at one digit gives "+1.3".
     */
    fun formatSignedValue(value: Double, digits: Int = defaultPrecision): CharSequence {
        if (value.isNaN()) return "--"
        val rounded = roundTo(value, digits)
        return when {
            rounded > 0.0 -> "+" + formatWithDecimals(value, digits)
            rounded < 0.0 -> "-" + formatWithDecimals(kotlin.math.abs(value), digits)
            else -> formatWithDecimals(0.0, digits)
        }
    }

    /**
     * The sign is '+' for values up to 180 and '-' above, and it comes before the percentage;
     * formatIllumination builds the same text with the sign after it.
     */
    fun formatSignedIllumination(value: Double): String {
        val percent = illuminationPercent(value)
        val sign = if (value <= 180.0) "+" else "-"
        // A percentage that rounds to 100 at defaultPrecision prints as "100%" with no decimals.
        // Otherwise it is divided by 100, because formatPercent multiplies by 100 again.
        return if (roundTo(percent, defaultPrecision) == 100.0) sign + formatPercent(1.0, 0)
        else sign + formatPercent(percent / 100.0)
    }

    fun signSymbol(positive: Boolean) = if (positive) "+" else "-"

    /**
     * Rounds first, then prints a negative as '-' followed by its magnitude. The last digits
     * characters are drawn at 0.8 size, so -1.26 with 1 digit gives "-1.3" with the "3" shrunk.
     */
    fun formatSignedShrunk(value: Double, digits: Int): CharSequence {
        val rounded = roundTo(value, digits)
        val base = if (rounded >= 0.0) formatWithDecimals(rounded, digits) else signSymbol(false) + formatWithDecimals(kotlin.math.abs(rounded), digits)
        return shrinkSuffix(base, digits)
    }

    fun formatDegreeValue(value: Double, digits: Int = defaultPrecision) = formatDegrees(value, digits)
    /**
     * Rounds to digits, shrinks the trailing digits characters and appends '°': 12.345 at one
     * digit gives "12.3°". NaN gives "--".
     */
    fun formatDegrees(value: Double, digits: Int = defaultPrecision): CharSequence {
        if (value.isNaN()) return "--"
        val rounded = roundTo(value, digits)
        return concat2(shrinkSuffix(formatWithDecimals(rounded, digits), digits), "°")
    }

    /**
     * Takes degrees and shows arcseconds below one arcminute, arcminutes below one degree, and
     * degrees otherwise: 0.01 gives 36.0 with a double-quote mark, 0.5 gives 30.0 with an
     * apostrophe, and 2.0 stays in degrees. The unit is chosen from the unrounded value.
     */
    fun formatAngle(value: Double, digits: Int): CharSequence {
        if (value.isNaN()) return "--"
        val seconds = 3600.0 * value
        if (seconds < 60.0) {
            val roundedSeconds = roundTo(seconds, digits)
            return concat2(shrinkSuffix(formatWithDecimals(roundedSeconds, digits), digits), "\"")
        }
        val minutes = 60.0 * value
        if (minutes < 60.0) {
            val roundedMinutes = roundTo(minutes, digits)
            return concat2(shrinkSuffix(formatWithDecimals(roundedMinutes, digits), digits), "'")
        }
        val roundedDegrees = roundTo(value, digits)
        return concat2(shrinkSuffix(formatWithDecimals(roundedDegrees, digits), digits), "°")
    }

    /**
     * Prints degrees with the number of decimals that precisionFor picks for the magnitude.
     */
    fun formatAngleForMagnitude(value: Double, magnitude: Double) = formatDegrees(value, precisionFor(magnitude))
    /**
     * Divides the metres-per-second value by the speed of one knot in metres per second and prints
     * it at defaultPrecision.
     */
    fun formatKnots(value: Double): CharSequence = formatWithDecimals(value / 0.514444).toString() + " kts"
    /**
     * Takes a fraction and multiplies it by 100: 0.25 at one digit gives "25.0%", with ".0" at 0.8
     * size.
     */
    fun formatPercent(value: Double, digits: Int = defaultPrecision): CharSequence {
        return concat2(shrinkFraction(formatWithDecimals(value * 100.0, digits)), "%")
    }

    /**
     * The flag chooses a whole number or one decimal, and the fraction is shrunk in either case:
     * 0.123 gives "12%" or "12.3%".
     */
    fun formatPercentValue(value: Double, percent: Boolean): CharSequence {
        val scaled = value * 100.0
        return concat2(shrinkFraction(if (percent) formatWholeValue(scaled) else formatSignedOne(scaled)), "%")
    }

    /**
     * Negative and NaN inputs give "--". Otherwise the number has at most one decimal, and the
     * unit suffix carries an asterisk whenever CameraSettings.isActualFocalLength() returns false.
     */
    fun formatMillimeters(value: Double): CharSequence {
        if (value.isNaN() || value < 0.0) return "--"
        return concatWithShrunkSuffix(shrinkFraction(formatAdaptiveShort(value)), if (CameraSettings.isActualFocalLength()) " mm" else " mm*")
    }

    /**
     * Splits a length into a number and a unit label, choosing the unit by magnitude. units needs
     * at least seven entries: indexes 0 to 2 for the imperial branch and 3 to 6 for the metric
     * one, each ordered from largest to smallest. Values under 10 are shown unscaled with
     * units[6], and each step up divides by 10, 1000 or 1e6: 25 gives "2.5" with units[5], and
     * 2500 gives "2.5" with units[4].
     */
    fun toUnitParts(units: Array<String>, value: Double): Array<CharSequence> {
        // An infinite value returns the formatted number with an empty label, so the units array
        // is never read.
        if (value.isInfinite()) return arrayOf(formatWhole(value), "")
        val abs = kotlin.math.abs(value)
        if (abs.isInfinite()) return arrayOf("∞", "")
        return if (imperialUnits) {
            when {
                // The thresholds test the absolute value, so a negative length picks the same unit
                // as its magnitude and keeps its sign in the number.
                abs >= 6.09600195072E5 -> arrayOf(formatAdaptive(value / 1609344.0), units[0])
                abs >= 304.8 -> arrayOf(formatAdaptive(value / 304.8), units[1])
                else -> arrayOf(formatAdaptive(value / 25.4), units[2])
            }
        } else {
            when {
                abs >= 1_000_000.0 -> arrayOf(formatAdaptive(value / 1e6), units[3])
                abs >= 1000.0 -> arrayOf(formatAdaptive(value / 1000.0), units[4])
                abs >= 10.0 -> arrayOf(formatAdaptive(value / 10.0), units[5])
                else -> arrayOf(formatAdaptive(value), units[6])
            }
        }
    }

    /**
     * Always uses one unit per system, index 1 or 4, with two decimals: 1500 gives "1.50" with
     * units[4] in metric.
     */
    fun toUnitPartsFixed(units: Array<String>, value: Double): Array<CharSequence> {
        if (value.isInfinite()) return arrayOf(formatWhole(value), "")
        return if (imperialUnits) {
            arrayOf(formatSignedTwo(value / 304.8), units[1])
        } else {
            arrayOf(formatSignedTwo(value / 1000.0), units[4])
        }
    }

    /**
     * Chooses units the same way as toUnitParts, but the number goes through formatAdaptiveShort,
     * so it has at most one decimal.
     */
    fun toUnitPartsRounded(units: Array<String>, value: Double): Array<CharSequence> {
        if (value.isInfinite()) return arrayOf(formatWhole(value), "")
        val abs = kotlin.math.abs(value)
        if (abs.isInfinite()) return arrayOf("∞", "")
        return if (imperialUnits) {
            when {
                abs >= 6.09600195072E5 -> arrayOf(formatAdaptiveShort(value / 1609344.0), units[0])
                abs >= 304.8 -> arrayOf(formatAdaptiveShort(value / 304.8), units[1])
                else -> arrayOf(formatAdaptiveShort(value / 25.4), units[2])
            }
        } else {
            when {
                abs >= 1_000_000.0 -> arrayOf(formatAdaptiveShort(value / 1e6), units[3])
                abs >= 1000.0 -> arrayOf(formatAdaptiveShort(value / 1000.0), units[4])
                abs >= 10.0 -> arrayOf(formatAdaptiveShort(value / 10.0), units[5])
                else -> arrayOf(formatAdaptiveShort(value), units[6])
            }
        }
    }

    /**
     * Chooses units the same way again but prints whole numbers: 2600 gives "3" with units[4] in
     * metric.
     */
    fun toUnitPartsWhole(units: Array<String>, value: Double): Array<CharSequence> {
        if (value.isInfinite()) return arrayOf(formatWhole(value), "")
        val abs = kotlin.math.abs(value)
        if (abs.isInfinite()) return arrayOf("∞", "")
        return if (imperialUnits) {
            when {
                abs >= 6.09600195072E5 -> arrayOf(formatWholeValue(value / 1609344.0), units[0])
                abs >= 304.8 -> arrayOf(formatWholeValue(value / 304.8), units[1])
                else -> arrayOf(formatWholeValue(value / 25.4), units[2])
            }
        } else {
            when {
                abs >= 1_000_000.0 -> arrayOf(formatWholeValue(value / 1e6), units[3])
                abs >= 1000.0 -> arrayOf(formatWholeValue(value / 1000.0), units[4])
                abs >= 10.0 -> arrayOf(formatWholeValue(value / 10.0), units[5])
                else -> arrayOf(formatWholeValue(value), units[6])
            }
        }
    }

    /**
     * This is the area counterpart of toUnitParts, with the same index layout and '²' appended to
     * each label. NaN and infinity return the number alone, and negatives give "--".
     */
    fun toAreaParts(units: Array<String>, value: Double): Array<CharSequence> {
        if (value.isNaN()) return arrayOf(formatIntegral(value), "")
        if (value.isInfinite()) return arrayOf(formatWhole(value), "")
        if (value < 0.0) return arrayOf("--", "")
        val abs = kotlin.math.abs(value)
        return if (imperialUnits) {
            when {
                abs >= 3.7161239783182045E10 -> arrayOf(formatAdaptive(value / 2.589988110336E12), units[0] + "²")
                abs >= 9290.304 -> arrayOf(formatAdaptive(value / 92903.04000000001), units[1] + "²")
                else -> arrayOf(formatAdaptive(value / 645.16), units[2] + "²")
            }
        } else {
            when {
                // The divisors are the squares of the length divisors in toUnitParts; 250000
                // passes the 100000 threshold and shows "0.25" with units[4] plus '²'.
                abs >= 1e11 -> arrayOf(formatAdaptive(value / 1e12), units[3] + "²")
                abs >= 100000.0 -> arrayOf(formatAdaptive(value / 1e6), units[4] + "²")
                abs >= 100.0 -> arrayOf(formatAdaptive(value / 100.0), units[5] + "²")
                else -> arrayOf(formatAdaptive(value), units[6] + "²")
            }
        }
    }

    /**
     * Joins the number and the label and draws the label at 0.8 size; the four wrappers here
     * differ only in which parts function they call.
     */
    fun formatWithUnits(units: Array<String>, value: Double): CharSequence {
        val parts = toUnitParts(units, value)
        return concatWithShrunkSuffix(*parts)
    }

    fun formatUnitsWhole(units: Array<String>, value: Double): CharSequence {
        val parts = toUnitPartsWhole(units, value)
        return concatWithShrunkSuffix(*parts)
    }

    fun formatUnitsRounded(units: Array<String>, value: Double): CharSequence {
        val parts = toUnitPartsRounded(units, value)
        return concatWithShrunkSuffix(*parts)
    }

    fun formatAreaUnits(units: Array<String>, value: Double): CharSequence {
        val parts = toAreaParts(units, value)
        return concatWithShrunkSuffix(*parts)
    }

    /**
     * From 10 up the number is whole; below 10 it has one decimal with the last digit shrunk. The
     * -2 argument shrinks the leading "f/", so 2.8 gives "f/2.8".
     */
    fun formatFStop(value: Double): CharSequence {
        val number = if (value >= 10.0) formatWholeValue(value) else formatSignedOne(value)
        return styleSuffix(concat2("f/", number), -2, false)
    }

    /**
     * Uses the same input unit as toUnitParts but a fixed unit per system: 3048 gives "10 ft", and
     * 2500 gives "2.5 m", with the label shrunk.
     */
    fun formatDistanceUnit(value: Double): CharSequence {
        if (value.isInfinite()) return formatWhole(value)
        return if (imperialUnits) {
            concatWithShrunkSuffix(formatAdaptive(value / 304.8), " ft")
        } else {
            concatWithShrunkSuffix(formatAdaptive(value / 1000.0), " m")
        }
    }

    fun formatSimple(value: Double) = formatAdaptiveShort(value)

    /**
     * NaN gives "--"; otherwise it prints a whole number with unit appended, not shrunk.
     */
    fun formatWithUnit(value: Double, unit: String): CharSequence {
        if (value.isNaN()) return "--"
        return concat2(formatIntegerDigits(value), unit)
    }

    /**
     * Takes signed seconds, splits the magnitude into hours, minutes and seconds, and leaves out
     * the hour field when it is zero: -3725 gives "T-01:02:05", and 125 gives "T+02:05".
     */
    fun formatTimeOffset(seconds: Int): String {
        val hours = kotlin.math.abs(seconds) / 3600
        val minutes = (kotlin.math.abs(seconds) % 3600) / 60
        val secs = kotlin.math.abs(seconds) % 60
        val sign = if (seconds >= 0) "+" else "-"
        return if (hours > 0) {
            String.format("T%s%02d:%02d:%02d", sign, hours, minutes, secs)
        } else {
            String.format("T%s%02d:%02d", sign, minutes, secs)
        }
    }

    /**
     * Prints as few decimals as needed, up to two, judged on the value rounded to two decimals:
     * 2.0 gives "2", 2.5 gives "2.5" and 2.57 gives "2.57".
     */
    fun formatAdaptive(value: Double): CharSequence {
        val rounded = roundToTwoDecimals(value)
        // A value that rounds to zero is printed from its magnitude, so -0.001 shows "0" without a
        // sign.
        return if (kotlin.math.abs(rounded) == 0.0) formatWholeValue(kotlin.math.abs(value))
        else if (kotlin.math.abs(rounded) % 1.0 < 0.001) formatWholeValue(value)
        else if (kotlin.math.abs(rounded) * 10 % 1.0 < 0.01) formatSignedOne(value)
        else formatSignedTwo(value)
    }

    /**
     * This is the one-decimal counterpart: 3.04 rounds to 3.0 and prints "3", while 3.06 prints
     * "3.1".
     */
    fun formatAdaptiveShort(value: Double): CharSequence {
        val rounded = roundToOneDecimal(value)
        return if (kotlin.math.abs(rounded) == 0.0) formatWholeValue(kotlin.math.abs(value))
        else if (kotlin.math.abs(rounded) % 1.0 < 0.001) formatWholeValue(value)
        else formatSignedOne(value)
    }

    /**
     * Uses a fixed unit per system: feet with at most one decimal, or the metric index-4 unit with
     * up to two.
     */
    fun formatDistance(units: Array<String>, value: Double): CharSequence {
        if (value.isInfinite()) return formatWhole(value)
        return if (imperialUnits) {
            concatWithShrunkSuffix(formatAdaptiveShort(value / 304.8), units[1])
        } else {
            concatWithShrunkSuffix(formatAdaptive(value / 1000.0), units[4])
        }
    }

    /**
     * Always uses the largest unit of each system with two decimals: 999000 gives "1.00" with
     * units[3] in metric.
     */
    fun formatLongDistance(units: Array<String>, value: Double): CharSequence {
        if (value.isInfinite()) return formatWhole(value)
        return if (imperialUnits) {
            concatWithShrunkSuffix(formatSignedTwo(value / 1609344.0), units[0])
        } else {
            concatWithShrunkSuffix(formatSignedTwo(value / 1e6), units[3])
        }
    }

    fun formatLongDistanceWhole(units: Array<String>, value: Double): CharSequence {
        if (value.isInfinite()) return formatWhole(value)
        return if (imperialUnits) {
            concatWithShrunkSuffix(formatWholeValue(value / 1609344.0), units[0])
        } else {
            concatWithShrunkSuffix(formatWholeValue(value / 1e6), units[3])
        }
    }

    /**
     * Prints whole feet or whole index-4 units through the plain integer format, with no shrunk
     * fraction.
     */
    fun formatDistanceWhole(units: Array<String>, value: Double): CharSequence {
        if (value.isInfinite()) return formatWhole(value)
        return if (imperialUnits) {
            concatWithShrunkSuffix(formatWithDecimals(value / 304.8, 0), units[1])
        } else {
            concatWithShrunkSuffix(formatWithDecimals(value / 1000.0, 0), units[4])
        }
    }

    /**
     * Takes degrees and shows arcseconds: 0.02 gives 72.0 followed by a double quote.
     */
    fun formatArcSeconds(value: Double): CharSequence {
        if (value.isNaN()) return "--"
        return formatSeconds(value * 3600)
    }

    /**
     * Prints one decimal with the last digit shrunk, followed by a seconds mark.
     */
    fun formatSeconds(value: Double): CharSequence = concat2(formatSignedOne(value), "\"")

    fun formatDuration(value: Double) = formatDurationValue(value, 1.0)

    /**
     * Takes milliseconds and uses the coarsest unit that fits: days with hours, hours with
     * minutes, minutes with seconds, then whole seconds down to threshold seconds. Below that it
     * shows a label from DepthOfFieldCalculator, and zero or negative input gives 0 seconds.
     */
    fun formatDurationValue(value: Double, threshold: Double = 3.5): CharSequence {
        if (value >= 8.64E7) {
            val totalDays = (value / 86400000L).toInt()
            val hours = ((value - totalDays * 86400000L) / 3600000L).roundToLong().toInt()
            if (hours == 0) return formatSuperscriptParts(formatIntegerDigits(totalDays.toDouble()), "d")
            // The leftover hours are rounded, so 23.6 of them reach 24 and roll into the next
            // whole day instead of printing 24h.
            if (hours == 24) return formatSuperscriptParts(formatIntegerDigits((totalDays + 1).toDouble()), "d")
            return concat2(formatSuperscriptParts(formatIntegerDigits(totalDays.toDouble()), "d "), formatSuperscriptParts(formatIntegerDigits(hours.toDouble()), "h"))
        } else if (value >= 3600000.0) {
            val totalHours = (value / 3600000L).toInt()
            val minutes = ((value - totalHours * 3600000L) / 60000L).roundToLong().toInt()
            if (minutes == 0) return formatSuperscriptParts(formatIntegerDigits(totalHours.toDouble()), "h")
            if (minutes == 60) return formatSuperscriptParts(formatIntegerDigits((totalHours + 1).toDouble()), "h")
            // The day and hour parts carry raised unit letters, while minutes use a plain
            // apostrophe: 7,500,000 gives 2h and 5'.
            return concat2(formatSuperscriptParts(formatIntegerDigits(totalHours.toDouble()), "h "), formatIntegerDigits(minutes.toDouble()), "'")
        } else if (value >= 60000.0) {
            val totalMinutes = (value / 60000L).toInt()
            // An input of 3,559,200 lands here: 59 whole minutes and 19.2 seconds, rounded to 19,
            // giving 59' 19".
            val seconds = ((value - totalMinutes * 60000L) / 1000L).roundToLong().toInt()
            if (seconds == 0) return concat2(formatIntegerDigits(totalMinutes.toDouble()), "'")
            // A remainder that rounds to 60 seconds carries into the next minute.
            if (seconds == 60) return "${totalMinutes + 1}'"
            return concat2(formatIntegerDigits(totalMinutes.toDouble()), "'", " ", formatIntegerDigits(seconds.toDouble()), "\"")
        } else if (value >= threshold * 1000.0) {
            // Between threshold seconds and one minute it prints whole seconds, so 5000 gives 5
            // with a seconds mark.
            return concat2(formatIntegerDigits((value / 1000.0).roundToLong().toInt().toDouble()), "\"")
        } else if (value <= 0.0) {
            return "0\""
        } else {
            // Short durations are shown with the nearest entry of the label table
            val index = DepthOfFieldCalculator.getShutterIndex(value)
            // An index outside the table gives 0 seconds instead of a label; a label that is found
            // is shown with the part after its last '.' shrunk.
            val table = DepthOfFieldCalculator.getShutterLabels()
            return if (index < 0 || index >= table.size) "0\"" else shrinkFraction(table[index])
        }
    }

    /**
     * The sample functions format fixed values with the current settings; this one gives 72.0 with
     * a seconds mark.
     */
    fun formatArcSecondsSample(): CharSequence = formatArcSeconds(0.02)

    /**
     * Forces at least one decimal: at precision 1 it gives "180.0°" followed by a space.
     */
    fun formatDegreesSample(): CharSequence = formatDegreeValue(180.0, max(1, defaultPrecision)).toString() + " "

    /**
     * In metric, 88,888,000 passes the top threshold and shows "88.89" with units[3].
     */
    fun formatUnitsSample(units: Array<String>): CharSequence = formatWithUnits(units, 8.8888E7).toString()

    /**
     * In metric this divides by 1000 and shows "8888.88" with units[4].
     */
    fun formatDistanceSample(units: Array<String>): CharSequence = formatDistance(units, 8.88888E6).toString()

    /**
     * The value falls in the minutes branch and prints 59' 19".
     */
    fun formatDurationSample(): CharSequence = formatDurationValue(3.5592E6, 1.0)

    /**
     * At precision 1 this gives "-88.9°" followed by two spaces.
     */
    fun formatSignedDegreesSample(): CharSequence = formatSignedDegrees(-88.88, max(1, defaultPrecision)).toString() + "  "

    fun formatDecimalSample(): CharSequence = formatWithDecimals(-9.999, 3).toString()

    /**
     * Appends the '+' sign after the percentage and then a space.
     */
    fun formatIlluminationWithSignSample(): CharSequence = formatIllumination(99.0).toString() + " "

    /**
     * 0.9999 becomes 99.99, which prints with one decimal as "100.0%".
     */
    fun formatIlluminationSample(): CharSequence = formatPercent(0.9999, 1).toString() + " "

    /**
     * In metric, 0.999 rounds to "1.00" with units[3].
     */
    fun formatLongDistanceSample(units: Array<String>): CharSequence = formatLongDistance(units, 999000.0).toString()

    /**
     * Returns the longer of two resource strings; when they have equal length, the second one
     * wins.
     */
    fun longerString(context: Context, firstId: Int, secondId: Int): CharSequence {
        val first = context.getString(firstId)
        val second = context.getString(secondId)
        return if (first.length > second.length) first else second
    }

    fun joinStrings(context: Context, firstId: Int, secondId: Int): CharSequence {
        return context.getString(firstId) + "/" + context.getString(secondId)
    }

    /**
     * The second string gets a trailing space before the length comparison and wins ties. A result
     * shorter than six characters is replaced by "wwww".
     */
    fun longerLabel(context: Context, firstId: Int, secondId: Int): CharSequence {
        var label = context.getString(firstId)
        val second = context.getString(secondId) + " "
        if (label.length <= second.length) label = second
        if (label.length < 6) return "wwww"
        return label
    }

    /**
     * Works like longerLabel without the minimum length, but when includeNumber is set, the
     * one-decimal text "10.9" is returned if it is longer than both strings.
     */
    fun longerLabelOrNumber(context: Context, firstId: Int, secondId: Int, includeNumber: Boolean): CharSequence {
        var label = context.getString(firstId)
        val number = formatWithDecimals(10.9, 1)
        val second = context.getString(secondId) + " "
        if (label.length <= second.length) label = second
        if (includeNumber && number.length > label.length) return number
        return label
    }

    /**
     * Uses the same rounding and sign rule as formatSignedIllumination, but appends the sign after
     * the percentage and keeps formatPercent's spans.
     */
    fun formatIllumination(value: Double): CharSequence {
        val percent = illuminationPercent(value)
        val sign = signSymbol(value <= 180.0)
        return if (roundTo(percent, defaultPrecision) == 100.0) {
            concat2(formatPercent(1.0, 0), sign)
        } else {
            concat2(formatPercent(percent / 100.0), sign)
        }
    }

    /**
     * Computes (cos(AngleUtils.toRadians(value)) + 1) × 50, so the result stays within 0..100 for
     * any finite input.
     */
    fun illuminationPercent(value: Double): Double = (Math.cos(AngleUtils.toRadians(value)) + 1.0) * 100.0 / 2.0

    /**
     * Picks the power of 1024 from the base-1024 logarithm, capped at TB, and prints at most one
     * decimal: 1536 gives "1.5 KB", and 1024 gives "1 KB". Zero or negative input gives "0".
     */
    fun formatBytes(bytes: Long): String {
        if (bytes > 0L) {
            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            val digitGroups = min(4, (log10(bytes.toDouble()) / log10(1024.0)).toInt())
            val value = formatAdaptiveShort(bytes.toDouble() / 1024.0.pow(digitGroups.toDouble())).toString() + " " + units[digitGroups]
            return value
        }
        return "0"
    }

    /**
     * Trims, splits on '\n' and drops only trailing empty strings, so blank lines in the middle
     * stay; null gives an empty array.
     */
    fun splitLines(value: String?): Array<String> {
        return if (value == null) EmptyArrays.emptyStringArray() else value.trim()
            .split("\n")
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()
    }

    /**
     * Drops every empty line after trimming the whole text; the lines themselves are not trimmed.
     * Null gives an empty list.
     */
    fun splitNonEmptyLines(value: String?): MutableList<String> {
        val result = ArrayList<String>()
        if (value != null) {
            val lines = Regex("\n").split(value.trim(), 0)
            for (line in lines) if (line.length > 0) result.add(line)
        }
        return result
    }

    /**
     * Joins the non-empty strings with '\n'; null, empty or all-empty input gives "".
     */
    fun joinNonEmptyLines(value: Array<String>?): String {
        return if (value != null && value.size > 0) {
            val result = ArrayList<CharSequence>()
            for (string in value) if (string.length > 0) result.add(string)
            if (result.isEmpty()) "" else result.joinToString(separator = "\n")
        } else ""
    }

    /**
     * This is the list version of joinNonEmptyLines and follows the same rules.
     */
    fun joinNonEmptyList(value: List<String>?): String {
        return if (value != null && !value.isEmpty()) {
            val result = ArrayList<String>()
            for (item in value) if (item.length > 0) result.add(item)
            if (result.isEmpty()) "" else result.joinToString(separator = "\n")
        } else ""
    }

    /**
     * Appends each value with the separator between values and none after the last; null gives "".
     */
    fun joinDoubles(values: DoubleArray?, separator: String?): String {
        val builder = StringBuilder()
        if (values != null) {
            for (i in values.indices) {
                builder.append(values[i])
                if (i != values.size - 1) builder.append(separator)
            }
        }
        return builder.toString()
    }

    /**
     * This is the Int version of joinDoubles and follows the same rules.
     */
    fun joinInts(values: IntArray?, separator: String?): String {
        val builder = StringBuilder()
        if (values != null) {
            for (i in values.indices) {
                builder.append(values[i])
                if (i != values.size - 1) builder.append(separator)
            }
        }
        return builder.toString()
    }

    /**
     * Reads an HTML error page and uses its second <h3> block as the reason. It replaces
     * "<br><br>", strips the other tags and collapses every whitespace run, line breaks included,
     * into a single space. DOT_MATCHES_ALL lets a block span lines, and the lazy match stops at
     * the first closing tag. Pages with fewer than two blocks get one of two fixed messages.
     */
    fun extractErrorReason(value: String): String {
        val matches = Regex("<h3>(.*?)</h3>", RegexOption.DOT_MATCHES_ALL).findAll(value).toList()
        return if (matches.size > 1) {
            val reason = matches[1].groupValues[1].replace("<br><br>", "\n")
            val withoutTags = Regex("<.*?>").replace(reason, "")
            Regex("\\s+").replace(withoutTags, " ").trim()
        } else if (value.contains("500 Internal Server Error")) {
            "The server is down. Please try it again later."
        } else {
            "Unable to extract error reason"
        }
    }

    /**
     * Returns the key of the first key:count pair, which is the highest count for strings written
     * by incrementCount. An empty string, or a first segment without exactly one ':', gives null.
     */
    fun firstKey(value: String): String? {
        val segments = value.split(";")
        if (!segments.isEmpty()) {
            val parts = Regex(":").split(segments[0], 0)
            if (parts.size == 2) return parts[0]
        }
        return null
    }

    // Increments the count of name in a "key:count;key:count" string
    fun incrementCount(counts: String?, name: String): String {
        // A null record starts a new one with count 1.
        if (counts == null) return "$name:1"
        val entries = counts.split(";")
        val map = HashMap<String, Int>()
        var found = false
        for (entry in entries) {
            val parts = Regex(":").split(entry, 0)
            // Segments without exactly one ':' are left out of the output, and a non-numeric count
            // makes toInt throw NumberFormatException.
            if (parts.size == 2) {
                val key = parts[0]
                var count = parts[1].toInt()
                if (key == name) {
                    count++
                    found = true
                }
                map[key] = count
            }
        }
        if (!found) map[name] = 1
        // The record is rewritten sorted by descending count: "a:2;b:5" with name a gives
        // "b:5;a:3".
        return joinMapEntries(map)
    }

    /**
     * Reads a flat object of string pairs by plain splitting and keeps insertion order. Every ','
     * ends a pair, the first ':' separates key from value, and one layer of surrounding quotes is
     * removed. Keys and values must therefore contain no ',', and keys no ':'. Empty text or "{}"
     * gives an empty map.
     */
    fun parseJsonMap(str: String): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        if (str.length == 0) return map
        if (str != "{}") {
            val content = str.removeSurrounding("{", "}")
            if (content.length > 0) {
                for (pair in content.split(",")) {
                    val parts = pair.split(":", limit = 2)
                    if (parts.size == 2) {
                        map[parts[0].trim().removeSurrounding("\"")] = parts[1].trim().removeSurrounding("\"")
                    }
                }
            }
        }
        return map
    }

    /**
     * delimiter is used as a regular expression. Null or empty text gives null, and any part that
     * is not an integer makes toInt throw NumberFormatException.
     */
    fun parseIntArray(value: String?, delimiter: String): IntArray? {
        if (value == null || value.length == 0) return null
        val parts = Regex(delimiter).split(value, 0)
        val result = IntArray(parts.size)
        var index = 0
        for (part in parts) result[index++] = part.toInt()
        return result
    }

    fun isEqual(a: Any?, b: Any?) = a == b

    fun stringsEqual(s1: String, s2: String) = s1 == s2

    fun isSameString(s1: String, s2: String) = stringsEqual(s1, s2)

    /**
     * NaN maps to minValue, and the order of the two bounds is not checked.
     */
    fun clamp(value: Float, minValue: Float, maxValue: Float): Float {
        if (value.isNaN() || value < minValue) return minValue
        if (value > maxValue) return maxValue
        return value
    }

    /**
     * Flags addresses that contain one of several doubled domain strings, end in "con", or contain
     * a space.
     */
    fun isMalformedEmail(email: String): Boolean {
        return email.contains("163.com163.com") || email.contains("qq.comqq.com") ||
            email.contains("21cn.com21cn.com") || email.contains("aliyun.comaliyun.com") ||
            email.endsWith("con") || email.contains(" ")
    }

    /**
     * Requires an '@' before running the pattern, which must match the whole string and ignores
     * case.
     */
    fun isValidEmail(email: String?): Boolean {
        if (email != null && email.contains("@")) {
            return Regex(
                "[a-z0-9!#\$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#\$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?",
                RegexOption.IGNORE_CASE
            ).matches(email)
        }
        return false
    }

    fun shrinkText(value: CharSequence): CharSequence {
        val spannable = SpannableString(value)
        spannable.setSpan(RelativeSizeSpan(0.8f), 0, spannable.length, 0)
        return spannable
    }

    /**
     * scale multiplies the current text size and is applied to the whole string.
     */
    fun scaleText(value: CharSequence, scale: Float): CharSequence {
        val spannable = SpannableString(value)
        spannable.setSpan(RelativeSizeSpan(scale), 0, spannable.length, 0)
        return spannable
    }

    /**
     * Shrinks from the last '.' to the end, so "12.34" draws ".34" small; text without a dot comes
     * back unstyled.
     */
    fun shrinkFraction(value: CharSequence): CharSequence {
        val dotIndex = value.toString().lastIndexOf(".")
        if (dotIndex == -1) return SpannableString(value)
        return shrinkSuffix(value, value.length - dotIndex)
    }

    /**
     * Draws the last length characters at 0.8 size; when length is not smaller than the text,
     * nothing is styled.
     */
    fun shrinkSuffix(value: CharSequence, length: Int): CharSequence {
        val spannable = SpannableString(value)
        if (spannable.length > length)
            spannable.setSpan(RelativeSizeSpan(0.8f), spannable.length - length, spannable.length, 0)
        return spannable
    }

    /**
     * Concatenates the parts and shrinks the final part, which is located by its length, so it
     * must be the last piece of the joined text.
     */
    fun concatWithShrunkSuffix(vararg values: CharSequence): CharSequence {
        val spannable = SpannableString(concat2(*values))
        val suffix = values[values.size - 1]
        if (suffix != null)
            spannable.setSpan(RelativeSizeSpan(0.8f), spannable.length - suffix.length, spannable.length, 0)
        return spannable
    }

    /**
     * TextUtils.concat keeps the spans of Spanned parts, so styled pieces can be joined without
     * losing their sizes.
     */
    fun concat2(vararg parts: CharSequence): CharSequence = TextUtils.concat(*parts)

    // A positive length styles the end of the text, otherwise the start
    fun styleSuffix(value: CharSequence, suffixLength: Int, superscript: Boolean): CharSequence {
        val spannable = SpannableString(value)
        if (suffixLength > 0) {
            spannable.setSpan(RelativeSizeSpan(0.8f), spannable.length - suffixLength, spannable.length, 0)
            if (superscript) spannable.setSpan(SuperscriptSpan(), spannable.length - suffixLength, spannable.length, 0)
        } else {
            // A negative length styles the first -length characters; formatFStop's -2 shrinks the
            // "f/" prefix this way.
            spannable.setSpan(RelativeSizeSpan(0.8f), 0, -suffixLength, 0)
            if (superscript) spannable.setSpan(SuperscriptSpan(), 0, -suffixLength, 0)
        }
        return spannable
    }

    /**
     * When value starts with suffix, the rest after it is shrunk; when value ends with suffix, the
     * part before it is shrunk. Either way the matched piece keeps its full size.
     */
    fun styleKeptSuffix(value: String, suffix: CharSequence): CharSequence {
        val spannable = SpannableString(value)
        return if (value.startsWith(suffix.toString())) {
            styleSuffix(spannable, value.length - suffix.length, false)
        } else if (value.endsWith(suffix.toString())) {
            styleSuffix(spannable, -(value.length - suffix.length), false)
        } else spannable
    }

    /**
     * Joins the parts and draws the last one at 0.6 size, raised as superscript: ("3", "d") gives
     * 3 with a small raised d.
     */
    fun formatSuperscriptParts(vararg parts: CharSequence): CharSequence {
        val spannable = SpannableString(concat2(*parts))
        val total = spannable.length
        val last = parts[parts.size - 1] ?: return spannable
        spannable.setSpan(RelativeSizeSpan(0.6f), total - last.length, total, 0)
        spannable.setSpan(SuperscriptSpan(), total - last.length, total, 0)
        return spannable
    }

    /**
     * Colours only the first occurrence of part; when part is absent, the text comes back
     * unstyled.
     */
    fun colorizePart(value: CharSequence, part: String, color: Int): CharSequence {
        val spannable = SpannableString(value)
        val index = value.indexOf(part)
        if (index != -1) spannable.setSpan(ForegroundColorSpan(color), index, index + part.length, 33)
        return spannable
    }

    /**
     * Each map entry colours only the first occurrence of its part, and overlapping matches
     * receive both spans.
     */
    fun colorizeParts(value: CharSequence, colors: Map<String, Int>): CharSequence {
        val spannable = SpannableString(value)
        for ((part, color) in colors) {
            val index = value.indexOf(part)
            if (index != -1) spannable.setSpan(ForegroundColorSpan(color), index, index + part.length, 33)
        }
        return spannable
    }

    /**
     * Writes a range with the text shared by both ends shown once. Start "10:00 AM" and end "11:30
     * AM" give "10:00" + separator + "11:30 AM", while "$10" and "$20" give "$10" + separator +
     * "20". Only non-digit characters are compared, and each scan stops at the first digit.
     */
    fun mergeRange(start: CharSequence, end: CharSequence, separator: CharSequence): CharSequence {
        var startText = start
        var endText = end
        if (start.length > 0 && end.length > 0) {
            // Drop the non-numeric prefix that the end shares with the start
            if (!Character.isDigit(start[0])) {
                var index = 0
                while (index < start.length) {
                    if (index < endText.length) {
                        val char = start[index]
                        if (Character.isDigit(char)) break
                        if (char != endText[index]) {
                            // Reaching this branch means a differing non-digit character, which
                            // resets index to 0, so nothing is cut.
                            if (!Character.isDigit(char)) index = 0
                            break
                        }
                    }
                    index++
                }
                // The start keeps its prefix, so the prefix appears once, at the front of the
                // range.
                endText = endText.subSequence(index, endText.length)
            }
            // Drop the non-numeric suffix that the start shares with the end
            if (!Character.isDigit(start[start.length - 1])) {
                var index = 0
                while (index < start.length) {
                    if (index < endText.length) {
                        val char = start[start.length - 1 - index]
                        if (Character.isDigit(char)) break
                        if (char != endText[endText.length - 1 - index]) {
                            if (!Character.isDigit(char)) index = 0
                            break
                        }
                    }
                    index++
                }
                // The end keeps its suffix, so the suffix appears once, at the back of the range.
                startText = start.subSequence(0, start.length - index)
            }
        }
        return concat2(startText, separator, endText)
    }

    /**
     * The result includes the dot: "photo.jpg" gives ".jpg". The last dot anywhere counts, even
     * one inside a directory name.
     */
    fun getExtension(value: String): String {
        val dotIndex = value.lastIndexOf(".")
        return if (dotIndex != -1) value.substring(dotIndex) else ""
    }

    /**
     * "a.b.jpg" gives "a.b", and input with no dot is returned unchanged.
     */
    fun stripExtension(value: String): String {
        val dotIndex = value.lastIndexOf(".")
        return if (dotIndex != -1) value.substring(0, dotIndex) else value
    }

    /**
     * Removes a '.' followed by exactly three digits at the very end: "12:30:45.123" becomes
     * "12:30:45".
     */
    fun stripMillis(value: String): String = Regex("\\.\\d{3}$").replace(value, "")

    /**
     * Writes each pair as two quoted strings and joins the pairs with ','. Keys and values are
     * inserted as they are, so parseJsonMap reads the result back only when they contain no ','
     * and keys contain no ':'.
     */
    fun formatMapAsJson(map: Map<String, String>): String {
        return map.entries.joinToString(separator = ",", prefix = "{", postfix = "}") { (key, value) ->
            "\"" + key + "\":\"" + value + "\""
        }
    }

    /**
     * Uses English symbols, no grouping and default fraction digits.
     */
    fun formatNumber(value: Number): String = getParseFormat().format(value).toString()

    /**
     * Null, or any text that cannot be read, gives 0.0. NumberFormat.parse reads a leading number
     * and throws only when the text does not start with one. In that case the non-numeric
     * characters are removed and the rest is parsed again, so "$12" becomes "12".
     */
    fun parseNumber(value: String?): Number {
        val result: Number = 0.0
        if (value == null) return result
        val parsed: Number? = try {
            getParseFormat().parse(value)
        } catch (e: ParseException) {
            // A null result means the text held only digits and separators, so a retry would fail
            // in the same way.
            val extracted = extractNumberText(value)
            if (extracted != null) {
                try {
                    getParseFormat().parse(extracted)
                } catch (e1: ParseException) {
                    result
                }
            } else result
        }
        return parsed ?: result
    }

    /**
     * Unlike parseNumber, this throws ParseException for any text that does not start with a
     * number.
     */
    @Throws(ParseException::class)
    fun parseNumberStrict(value: String): Number = getParseFormat().parse(value)

    fun parseInt(value: String?): Int = parseNumber(value).toInt()
    fun parseDouble(value: String?): Double = parseNumber(value).toDouble()

    // Keeps only digits and separators; returns null when nothing had to be removed
    fun extractNumberText(value: String): String? {
        var result: String? = null
        val negative = value.startsWith("-")
        var text = value
        if (negative) text = text.substring(1)
        val buffer = StringBuilder()
        var hasInvalid = false
        for (char in text.toCharArray()) {
            if ("0123456789.,".contains(char.toString())) buffer.append(char)
            else hasInvalid = true
        }
        // A leading '-' is kept only because it is restored here: "-$5" gives "-5", while a '-'
        // anywhere else is dropped.
        if (hasInvalid) {
            var sign = ""
            if (negative) sign = "-"
            result = sign + buffer.toString()
        }
        return result
    }

    // Orders entries by descending count
    class ValueComparator : kotlin.Comparator<Map.Entry<String, Int>> {
        /**
         * Passing second before first reverses compareValues. Equal counts compare as 0, so the
         * stable sortedWith keeps their previous order.
         */
        override fun compare(first: Map.Entry<String, Int>, second: Map.Entry<String, Int>): Int = compareValues(second.value, first.value)
    }

    /**
     * Left-pads with zeros to width and leaves longer text unchanged: 5 gives "05", and 123 stays
     * "123".
     */
    fun padLong(value: Long, width: Int = 2): String = padLeft(value.toString(), width)
    fun padLeft(value: String, width: Int): String = "0".repeat((width - value.length).coerceAtLeast(0)) + value

    /**
     * Requires a non-empty string, and only the first character changes.
     */
    fun capitalize(value: String): String = Character.toUpperCase(value[0]).toString() + value.substring(1)

    /**
     * Splits the absolute latitude into whole degrees, whole minutes and seconds with
     * decimalPlaces digits: 12.5 gives "+12:30:00.0", and -0.5 gives "-00:30:00.0". Values outside
     * -90..90 give "".
     */
    fun formatLatitude(latitude: Double, decimalPlaces: Int = 1): String =
        if (latitude >= -90.0 && latitude <= 90.0) {
            val sign = if (latitude < 0.0) "-" else "+"
            val degrees = abs(latitude)
            val wholeDegrees = kotlin.math.floor(degrees).toInt()
            val minutes = (degrees - wholeDegrees) * 60.0
            val wholeMinutes = kotlin.math.floor(minutes).toInt()
            val seconds = (minutes - wholeMinutes) * 60.0
            // Seconds within 0.00001 of 60 carry into the next minute, and minute 59 carries into
            // the next degree, so the text never shows 60 seconds.
            if (seconds >= 59.99999) {
                if (wholeMinutes == 59) {
                    // A carry past 90 gives the fixed 90-degree text.
                    if (wholeDegrees + 1 > 90) sign + "90:00:00.0"
                    else String.format("%s%02d:00:00.%0" + decimalPlaces + "d", sign, wholeDegrees + 1, 0)
                } else {
                    String.format("%s%02d:%02d:00.%0" + decimalPlaces + "d", sign, wholeDegrees, wholeMinutes + 1, 0)
                }
            } else {
                // decimalPlaces is spliced into the pattern as the precision of the seconds field.
                String.format("%s%02d:%02d:%02." + decimalPlaces + "f", sign, wholeDegrees, wholeMinutes, seconds)
            }
        } else ""

    /**
     * Applies the same carry logic to hours within 0..24: 13.75 gives "13:45:00.00". An hour carry
     * that reaches 24 wraps to 00, while an input of exactly 24.0 prints as 24.
     */
    fun formatTimeOfDay(hours: Double, decimalPlaces: Int = 2): String =
        if (hours >= 0.0 && hours <= 24.0) {
            val hourValue = kotlin.math.floor(hours).toInt()
            val minutes = (hours - hourValue) * 60.0
            val minuteValue = kotlin.math.floor(minutes).toInt()
            val seconds = (minutes - minuteValue) * 60.0
            if (seconds >= 59.99999) {
                if (minuteValue == 59) {
                    val nextHour = if (hourValue + 1 == 24) 0 else hourValue + 1
                    String.format("%02d:00:00.%0" + decimalPlaces + "d", nextHour, 0)
                } else {
                    String.format("%02d:%02d:00.%0" + decimalPlaces + "d", hourValue, minuteValue + 1, 0)
                }
            } else {
                String.format("%02d:%02d:%02." + decimalPlaces + "f", hourValue, minuteValue, seconds)
            }
        } else ""

    /**
     * Rounds to one decimal, prints the value without a trailing ".0", shrinks any fraction and
     * appends '°': 12.0 gives "12°", and 12.34 gives "12.3°".
     */
    fun formatDegreesShrunk(value: Double): CharSequence {
        if (value.isNaN()) return "--"
        val rounded = roundTo(value, 1)
        return concat2(shrinkFraction(formatAdaptiveShort(rounded)), "°")
    }

    /** An azimuth in degrees, brought into 0..360: -10 shows as 350°. */
    fun formatAzimuth(value: Double): CharSequence = formatDegrees(((value % 360.0) + 360.0) % 360.0)

    /**
     * A plain number at the default precision; callers pass Float or Double.
     */
    fun formatValue(value: Number): CharSequence = formatWithDecimals(value.toDouble())

    /** An elevation in degrees with its sign: 5 shows as +5°, -3 as -3°. */
    fun formatElevation(value: Double): CharSequence = formatSignedDegrees(value)

    /** A range of two times or values, the repeated part once: mergeRange. */
    fun formatRange(start: CharSequence, end: CharSequence, separator: CharSequence): CharSequence = mergeRange(start, end, separator)

    /** A solar eclipse's depth, the fraction of the sun's disc covered, as a percentage: 0.25 shows as 25%. */
    fun formatDepth(depth: Double): CharSequence = formatPercent(depth, 1)

    /** A height in metres, in metres or feet; "--" where there is none (NaN). */
    fun formatHeight(value: Double): CharSequence {
        // NaN is the only input rejected here; negatives pass through.
        if (value.isNaN()) return "--"
        // Feet come from dividing by 0.3048, the length of a foot in metres, and are printed with
        // at most one decimal.
        return if (imperialUnits) formatAdaptiveShort(value / 0.3048).toString() + " ft" else formatAdaptiveShort(value).toString() + " m"
    }

    /** The tilt of a path against the horizon, signed degrees. */
    fun formatTilt(value: Double): CharSequence = formatSignedDegrees(value)

    /** The angular distance from the Sun, degrees. */
    fun formatElongation(value: Double): CharSequence = formatDegrees(value)

    /** An angle as it is typed into an input field: the plain number, no degree sign. */
    fun formatDegreeInput(value: Double): String = formatNumber(value)
}
