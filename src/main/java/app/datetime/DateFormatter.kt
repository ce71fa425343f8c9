/*
 * Formats and parses dates and times for display, keeping one java.text.DateFormat per thread and
 * purpose in ThreadLocal slots that are built on first use and then reused. The shared dateStyle
 * and timeStyle numbers choose the patterns. A nonzero style picks a fixed pattern, while 0 falls
 * back to the device locale or Android's platform formats, which are often rewritten to two-digit
 * fields. Each formatter sets the calendar's or the caller's time zone on a cached format right
 * before formatting, because a cached format keeps the zone of its last use. Time text is passed
 * through applySuperscriptAmPm and styleTrailingDigits to put spans on the am/pm marker.
 * getTimeFieldFormats and getDateFieldFormats split a pattern into one format per field.
 */
package app.datetime

import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import app.dof.TimeUtils
import java.text.DateFormat
import java.text.NumberFormat
import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

object DateFormatter {
    /**
     * Holds the medium or fixed full-date format. datePattern, formatDateTime, formatDateOnly,
     * formatCalendarDateTime and formatDateOfCalendarContext all build it the same way, so
     * whichever of them runs first on a thread fills it.
     */
    private val dateFormatCache: ThreadLocal<DateFormat> = ThreadLocal()
    private val dateOnlyCache: ThreadLocal<DateFormat> = ThreadLocal()
    /**
     * Filled only by timePattern.
     */
    private val timeOfDayCache: ThreadLocal<DateFormat> = ThreadLocal()
    /**
     * Filled by hourMinuteFormat, whose locale branch pads the hour and minute fields.
     */
    private val hourMinuteCache: ThreadLocal<DateFormat> = ThreadLocal()
    /**
     * Filled by timeMinuteFormat, whose locale branch adds seconds to the minutes.
     */
    private val timeMinuteCache: ThreadLocal<DateFormat> = ThreadLocal()
    private val timeSecondCache: ThreadLocal<DateFormat> = ThreadLocal()
    private val timeCache: ThreadLocal<DateFormat> = ThreadLocal()
    /**
     * Filled by dateFormat, whose locale branch widens fields to MM, dd and yyyy. It is a separate
     * slot from dateFormatCache.
     */
    private val dateCache: ThreadLocal<DateFormat> = ThreadLocal()
    private val monthDayCache: ThreadLocal<DateFormat> = ThreadLocal()
    private val unusedCache: ThreadLocal<DateFormat> = ThreadLocal()
    /**
     * Holds the time-of-day format from timeOnlyFormat. formatDateTime, both
     * formatTimeOrPlaceholder variants and formatCalendarDateTime share it.
     */
    private val timeZoneCache: ThreadLocal<DateFormat> = ThreadLocal()
    /**
     * Holds the seconds-extended pattern. formatPartialTime and formatPartialCalendarTime build it
     * identically, and whichever runs first on a thread stores it.
     */
    private val partialTimeCache: ThreadLocal<DateFormat> = ThreadLocal()
    private val millisTimeCache: ThreadLocal<DateFormat> = ThreadLocal()
    private val hourOnlyCache: ThreadLocal<DateFormat> = ThreadLocal()
    private val durationCache: ThreadLocal<DateFormat> = ThreadLocal()
    private val zoneNameCache: ThreadLocal<DateFormat> = ThreadLocal()
    private val zoneOffsetCache: ThreadLocal<DateFormat> = ThreadLocal()
    private val weekdayFullCache: ThreadLocal<DateFormat> = ThreadLocal()
    private val weekdayShortCache: ThreadLocal<DateFormat> = ThreadLocal()
    private val utcDateTimeCache: ThreadLocal<DateFormat> = ThreadLocal()
    private val chineseDateCache: ThreadLocal<DateFormat> = ThreadLocal()
    private val unusedZoneCache: ThreadLocal<DateFormat> = ThreadLocal()
    private val isoSecondsCache: ThreadLocal<DateFormat> = ThreadLocal()
    private val isoMillisCache: ThreadLocal<DateFormat> = ThreadLocal()
    private val isoOffsetCache: ThreadLocal<DateFormat> = ThreadLocal()

    /**
     * 0 follows the device locale, and 1 to 8 select the fixed patterns in the pattern functions
     * below. Unlike the caches, this is one plain field shared by all threads.
     */
    private var dateStyle: Int = 0
    /**
     * 0 follows the locale, and 1 to 3 select fixed patterns; hourPattern also maps 4.
     */
    private var timeStyle: Int = 0
    /**
     * Single-entry results of getDateFieldFormats and getTimeFieldFormats, keyed by the pattern
     * strings below. A call with a different pattern rebuilds the entry and replaces it.
     */
    private var cachedDateFields: Pair<String, Array<SimpleDateFormat>>? = null
    private var cachedTimeFields: Pair<String, Array<SimpleDateFormat>>? = null

    private var cachedDatePattern: String? = null
    private var cachedTimePattern: String? = null

    private val shortYearPattern = yearMonthPattern().replace("yyyy", "yy")
    private const val gmtZoneId = "GMT"

    fun getGmtZoneName() = gmtZoneId
    fun getDateStyle(): Int = dateStyle
    fun getTimeStyle(): Int = timeStyle

    /**
     * Drops the listed caches for the calling thread only, since ThreadLocal.remove affects just
     * the current thread. The next call on this thread then rebuilds each format from the current
     * styles.
     */
    fun clearCaches() {
        listOf(
            dateFormatCache, dateOnlyCache, timeOfDayCache, dateCache, hourMinuteCache, timeMinuteCache,
            timeSecondCache, timeCache, monthDayCache, unusedCache, timeZoneCache, partialTimeCache,
            millisTimeCache, hourOnlyCache, durationCache, zoneNameCache, zoneOffsetCache, weekdayFullCache,
            weekdayShortCache, utcDateTimeCache, unusedZoneCache, isoSecondsCache, isoOffsetCache
        ).forEach { it.remove() }
    }

    fun setDateStyle(style: Int) {
        // Clearing makes this thread rebuild its formats with the new style on next use. Threads
        // that already built formats keep them until they clear their own caches.
        dateStyle = style
        clearCaches()
    }

    fun setTimeStyle(style: Int) {
        timeStyle = style
        clearCaches()
    }

    @JvmStatic
    @Throws(ParseException::class)
    fun parseDate(date: String): Date?  {
        return try {
            isoSecondsFormat().parse(date)
        } catch (e: ParseException) {
            try {
                isoMillisFormat().parse(date)
            } catch (_: Exception) {
                isoOffsetFormat().parse(date)
            }
        }
    }

    /**
     * Maps dateStyle to a year-month layout. Styles 4 and 7, and also 3 and 8, give the same
     * pattern.
     */
    private fun yearMonthPattern(): String = when (dateStyle) {
        1 -> "yyyy/MM"
        2 -> "yyyy-MM"
        3 -> "MMM yyyy"
        4 -> "MM/yyyy"
        5 -> "MM-yyyy"
        6 -> "MM.yyyy"
        7 -> "MM/yyyy"
        8 -> "MMM yyyy"
        else -> ""
    }

    /**
     * Compact pattern used by dateOnlyFormat when dateStyle is nonzero. Styles 3 and 4 share the
     * day-first form and 7 and 8 the month-first form.
     */
    private fun shortDatePattern(): String = when (dateStyle) {
        1 -> "yy/M/d"
        2 -> "yy-M-d"
        3, 4 -> "d/M/yy"
        5 -> "d-M-yy"
        6 -> "d.M.yy"
        7, 8 -> "M/d/yy"
        else -> ""
    }

    /**
     * Padded full-date pattern used by the dateFormatCache builders and by dateFormat when
     * dateStyle is nonzero.
     */
    private fun fullDatePattern(): String = when (dateStyle) {
        1 -> "yyyy/MM/dd"
        2 -> "yyyy-MM-dd"
        3 -> "d MMM yyyy"
        4 -> "dd/MM/yyyy"
        5 -> "dd-MM-yyyy"
        6 -> "dd.MM.yyyy"
        7 -> "MM/dd/yyyy"
        8 -> "MMM d, yyyy"
        else -> ""
    }

    /**
     * Style 2 puts the am/pm marker first or last, as uses12HourClock decides. Style 3 drops the
     * colon between hour and minute.
     */
    private fun hourMinutePattern(): String = when (timeStyle) {
        1 -> "HH:mm"
        2 -> if (uses12HourClock()) "ah:mm" else "h:mm a"
        3 -> "HHmm"
        else -> ""
    }

    /**
     * Same layout as hourMinutePattern with seconds appended.
     */
    private fun timeSecondPattern(): String = when (timeStyle) {
        1 -> "HH:mm:ss"
        2 -> if (uses12HourClock()) "ah:mm:ss" else "h:mm:ss a"
        3 -> "HHmm:ss"
        else -> ""
    }

    /**
     * Hour-only pattern for formatHour. Style 2 places the marker before or after the hour,
     * following the same rule as hourMinutePattern.
     */
    private fun hourPattern(): String = when (timeStyle) {
        1 -> "HH"
        2 -> if (uses12HourClock()) "ah" else "ha"
        3, 4 -> "HH"
        else -> ""
    }

    /**
     * Builds or reuses this thread's dateFormatCache entry and returns its pattern text through
     * SimpleDateFormat.toPattern.
     */
    fun datePattern(context: Context?): String {
        var format: DateFormat? = dateFormatCache.get()
        if (format == null) {
            format = if (dateStyle != 0) {
                SimpleDateFormat(fullDatePattern())
            } else {
                android.text.format.DateFormat.getMediumDateFormat(context)
            }
            dateFormatCache.set(format)
        }
        return (format as SimpleDateFormat).toPattern()
    }

    /**
     * Returns the pattern of the timeOfDayCache format. That format is the fixed seconds pattern
     * when timeStyle is nonzero, else the default-locale MEDIUM time instance.
     */
    fun timePattern(context: Context?): String {
        var format: DateFormat? = timeOfDayCache.get()
        if (format == null) {
            format = if (timeStyle != 0) {
                SimpleDateFormat(timeSecondPattern())
            } else {
                DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.getDefault()) as SimpleDateFormat
            }
            timeOfDayCache.set(format)
        }
        return (format as SimpleDateFormat).toPattern()
    }

    /**
     * True only when the locale's best hour-minute pattern contains an a placed before the first h
     * or H. For example, a best pattern 'a h:mm' gives amPos 0 < hPos 2 and so true. 'h:mm a'
     * gives false, and a pattern without a gives amPos -1 and false.
     */
    private fun uses12HourClock(): Boolean {
        val pattern = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "hm")
        val hPos = pattern.indexOfAny(listOf("H", "h"))
        val amPos = pattern.indexOf("a")
        return amPos != -1 && amPos < hPos
    }

    private fun dateFormat(context: Context?): DateFormat {
        var format: DateFormat? = dateCache.get()
        if (format == null) {
            format = if (dateStyle != 0) {
                SimpleDateFormat(fullDatePattern())
            } else {
                val baseFormat = dateOnlyFormat(context) as SimpleDateFormat
                // Widens each field and uses XX and XXXX as temporary placeholders so that already
                // wide fields are not widened twice. Example: M/d/yy becomes MM/d/yy, then
                // MM/dd/yy, then MM/dd/XXXX, and finally MM/dd/yyyy. A pattern that is already
                // MM/dd/yy keeps its MM and dd.
                val pattern = baseFormat.toPattern()
                    .replace(Regex("MM"), "XX")
                    .replace(Regex("M"), "MM")
                    .replace(Regex("XX"), "MM")
                    .replace(Regex("dd"), "XX")
                    .replace(Regex("d"), "dd")
                    .replace(Regex("XX"), "dd")
                    .replace(Regex("yyyy"), "XXXX")
                    .replace(Regex("yy"), "XXXX")
                    .replace(Regex("y"), "XXXX")
                    .replace(Regex("XXXX"), "yyyy")
                // applyPattern is skipped when no field changed.
                if (baseFormat.toPattern() != pattern) {
                    baseFormat.applyPattern(pattern)
                }
                baseFormat
            }
            dateCache.set(format)
        }
        return format
    }

    /**
     * Always uses the US locale. With timeStyle 0 it gives a fixed 24-hour HH:mm rather than the
     * device pattern.
     */
    private fun timeFormat(context: Context?): DateFormat {
        var format: DateFormat? = timeCache.get()
        if (format == null) {
            format = SimpleDateFormat(
                if (timeStyle == 0) "HH:mm" else hourMinutePattern(), // Use EN locale
                Locale.US
            )
            timeCache.set(format)
        }
        return format
    }

    private fun hourMinuteFormat(context: Context?): DateFormat {
        var format: DateFormat? = hourMinuteCache.get()
        if (format == null) {
            format = if (timeStyle != 0) {
                SimpleDateFormat(hourMinutePattern())
            } else {
                val baseFormat = timeOnlyFormat(context) as SimpleDateFormat
                // Pads m, h, k and K to two digits through XX placeholders and leaves H alone. For
                // example, h:mm a becomes hh:mm a, while H:mm stays unchanged.
                val pattern = baseFormat.toPattern()
                    .replace(Regex("mm"), "XX")
                    .replace(Regex("m"), "mm")
                    .replace(Regex("XX"), "mm")
                    .replace(Regex("hh"), "XX")
                    .replace(Regex("h"), "hh")
                    .replace(Regex("XX"), "hh")
                    .replace(Regex("kk"), "XX")
                    .replace(Regex("k"), "kk")
                    .replace(Regex("XX"), "kk")
                    .replace(Regex("KK"), "XX")
                    .replace(Regex("K"), "KK")
                    .replace(Regex("XX"), "KK")
                if (baseFormat.toPattern() != pattern) {
                    baseFormat.applyPattern(pattern)
                }
                baseFormat
            }
            hourMinuteCache.set(format)
        }
        return format
    }

    fun formatHour(context: Context?, cal: Calendar?): String {
        if (cal == null) return ""
        var format: DateFormat? = hourOnlyCache.get()
        if (format == null) {
            format = if (timeStyle != 0) {
                SimpleDateFormat(hourPattern())
            } else {
                val baseFormat = timeOnlyFormat(context) as SimpleDateFormat
                // Deletes every m and every colon from the locale time pattern, leaving the hour
                // and the marker. For example, h:mm a becomes h a, and HH:mm becomes HH.
                val pattern = baseFormat.toPattern()
                    .replace(Regex("m"), "")
                    .replace(Regex(":"), "")
                if (baseFormat.toPattern() != pattern) {
                    baseFormat.applyPattern(pattern)
                }
                baseFormat
            }
            hourOnlyCache.set(format)
        }
        // The format is reused across calls, so the zone is set on every call.
        format.timeZone = cal.timeZone
        return format.format(cal.time)
    }

    private fun timeMinuteFormat(context: Context?): DateFormat {
        var format: DateFormat? = timeMinuteCache.get()
        if (format == null) {
            if (timeStyle != 0) {
                format = SimpleDateFormat(timeSecondPattern())
            } else {
                val baseFormat = timeOnlyFormat(context) as SimpleDateFormat
                // Turns the minute field into minutes and seconds and then pads the hour. For
                // example, h:mm a becomes h:mm:ss a and then hh:mm:ss a. A single m, as in H:m,
                // also becomes mm:ss.
                val pattern = baseFormat.toPattern()
                    .replace(Regex("mm"), "XX")
                    .replace(Regex("m"), "mm:ss")
                    .replace(Regex("XX"), "mm:ss")
                    .replace(Regex("hh"), "XX")
                    .replace(Regex("h"), "hh")
                    .replace(Regex("XX"), "hh")
                if (baseFormat.toPattern() != pattern) {
                    baseFormat.applyPattern(pattern)
                }
                format = baseFormat
            }
            timeMinuteCache.set(format)
        }
        return format!!
    }

    private fun timeSecondFormat(context: Context?): DateFormat {
        var format: DateFormat? = timeSecondCache.get()
        if (format == null) {
            // Always uses the US locale. With timeStyle 0 the pattern is the fixed HH:mm:ss.
            format = SimpleDateFormat(
                if (timeStyle == 0) "HH:mm:ss" else timeSecondPattern(),
                Locale.US // Use EN locale
            )
            timeSecondCache.set(format)
        }
        return format
    }

    /**
     * This result is not cached here. The fixed branch constructs a new SimpleDateFormat on every
     * call, and callers store the result in their own slots.
     */
    private fun timeOnlyFormat(context: Context?): DateFormat {
        val format = if (timeStyle != 0) {
            SimpleDateFormat(hourMinutePattern())
        } else {
            android.text.format.DateFormat.getTimeFormat(context) // Platform function
        }
        // An English NumberFormat without grouping makes numeric fields print with ASCII digits
        // and no thousands separators, whatever the locale.
        val numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
        numberFormat.isGroupingUsed = false
        format.numberFormat = numberFormat
        return format
    }

    /**
     * Returns a short date: the compact style pattern, or the locale's SHORT instance. It uses the
     * same English digit setup as timeOnlyFormat.
     */
    fun dateOnlyFormat(context: Context?): DateFormat {
        val format = if (dateStyle != 0) {
            SimpleDateFormat(shortDatePattern())
        } else {
            DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
        }
        val numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH)
        numberFormat.isGroupingUsed = false
        format.numberFormat = numberFormat
        return format
    }

    /**
     * Subtracts end from start, so an end earlier than the start gives a positive count. Example:
     * start 10:00 and end 09:30 give 1800000 ms, which is 30. A gap of 90 seconds is 1.5 minutes
     * and rounds to 2.
     */
    fun minutesBetween(startDate: Calendar, endDate: Calendar): Int {
        val durationMillis = startDate.timeInMillis - endDate.timeInMillis
        return (durationMillis / 1000.0 / 60.0).roundToInt()
    }

    /**
     * Counts fixed 86400000 ms days from start to end, truncated toward zero. For example, 36
     * hours gives 1 and -36 hours gives -1.
     */
    fun daysBetween(start: Calendar, end: Calendar): Long {
        return (end.timeInMillis - start.timeInMillis) / 86400000L
    }

    /**
     * Uses the standard offset only: rawOffset in ms divided by 3.6E6 ms per hour. For example,
     * +05:30 is 19800000 ms and gives 5.5. A null calendar throws NullPointerException at the !!.
     */
    fun timeZoneOffsetHours(calendar: Calendar?): Double {
        val zone = calendar!!.timeZone
        return zone.rawOffset / 3.6E6
    }

    /**
     * Gives whole hours of daylight saving while the calendar's instant is in daylight time, else
     * 0. The integer division truncates, so a 30-minute saving of 1800000 ms gives 0 and a
     * one-hour saving gives 1.
     */
    fun dstHours(calendar: Calendar?): Int {
        val zone = calendar!!.timeZone
        if (zone.inDaylightTime(calendar.time)) {
            return (zone.dstSavings / 3600000L).toInt()
        }
        return 0
    }

    /**
     * Joins the cached date format and the cached time-of-day format with a space. Both zones are
     * overwritten first because other methods on this thread share these formats. The result is a
     * plain String with no am/pm spans.
     */
    @JvmStatic
    fun formatDateTime(context: Context?, millis: Long?, timeZone: TimeZone): CharSequence {
        if (millis == null) return ""

        var dateFormat = dateFormatCache.get()
        if (dateFormat == null) {
            dateFormat = if (dateStyle != 0) {
                SimpleDateFormat(fullDatePattern())
            } else {
                android.text.format.DateFormat.getMediumDateFormat(context)
            }
            dateFormatCache.set(dateFormat)
        }

        val timeFormat = timeZoneCache.get() ?: timeOnlyFormat(context).also { timeZoneCache.set(it) }
        dateFormat!!.timeZone = timeZone
        timeFormat.timeZone = timeZone

        return "${dateFormat.format(Date(millis))} ${timeFormat.format(Date(millis))}"
    }

    /**
     * Shares the dateFormatCache entry with formatDateTime. DateFormat.format(Object) accepts the
     * Long millis as a Number.
     */
    fun formatDateOnly(context: Context?, millis: Long?, timeZone: TimeZone): CharSequence {
        if (millis == null) return ""
        var dateFormat = dateFormatCache.get()
        if (dateFormat == null) {
            dateFormat = if (dateStyle != 0) {
                SimpleDateFormat(fullDatePattern())
            } else {
                android.text.format.DateFormat.getMediumDateFormat(context)
            }
            dateFormatCache.set(dateFormat)
        }
        dateFormat!!.timeZone = timeZone
        return dateFormat.format(millis)
    }

    /**
     * Caches dateOnlyFormat, so it prints the compact or locale SHORT pattern without widening.
     */
    fun formatShortDate(context: Context?, millis: Long?, timeZone: TimeZone): String {
        if (millis == null) return ""
        var format: DateFormat? = dateOnlyCache.get()
        if (format == null) {
            format = dateOnlyFormat(context)
            dateOnlyCache.set(format)
        }
        format.timeZone = timeZone
        return format.format(millis)
    }

    /**
     * With dateStyle 0 it uses the widened, cached dateFormat. Otherwise it builds a new compact
     * dateOnlyFormat on every call.
     */
    fun formatDateShort(context: Context?, cal: Calendar?): CharSequence {
        if (cal == null) return ""
        val format = if (dateStyle == 0) {
            dateFormat(context)
        } else {
            dateOnlyFormat(context)
        }
        format.timeZone = cal.timeZone
        return format.format(cal.time)
    }

    /**
     * Joins the padded date and the padded hour-minute with a space, without am/pm spans.
     * formatDateTimeMinutes delegates here.
     */
    fun formatDateTimeShort(context: Context, millis: Long?, timeZone: TimeZone): CharSequence {
        if (millis == null) return ""
        val timeFormat = hourMinuteFormat(context)
        timeFormat.timeZone = timeZone
        val dateFormat = dateFormat(context)
        dateFormat.timeZone = timeZone
        return TextUtils.concat(dateFormat.format(millis), " ", timeFormat.format(millis))
    }

    /**
     * A null calendar falls back to the current time in the default zone. The Z field prints a
     * numeric offset such as +0530.
     */
    fun formatZoneOffset(cal: Calendar?): CharSequence {
        val calendar = cal ?: Calendar.getInstance()
        val format = zoneOffsetFormat()
        format.timeZone = calendar.timeZone
        return format.format(calendar.time)
    }

    /**
     * Uses the same fallback as formatZoneOffset. The z field prints the zone's short name for
     * that instant, so the result differs between standard and daylight time.
     */
    fun formatZoneName(cal: Calendar?): CharSequence {
        val calendar = cal ?: Calendar.getInstance()
        val format = zoneNameFormat()
        format.timeZone = calendar.timeZone
        return format.format(calendar.time)
    }

    /**
     * Always prints UTC in US-locale yyyy-MM-dd HH:mm:ss, regardless of dateStyle.
     */
    @JvmStatic
    fun formatDate(date: Date?): CharSequence {
        if (date == null) return ""
        return utcDateTimeFormat().format(date)
    }

    /**
     * The cached EEEE format keeps the last zone set on it. With null millis the zone is not
     * touched and an empty string is returned.
     */
    fun formatWeekdayFull(millis: Long?, timeZone: TimeZone): CharSequence {
        val format = weekdayFullFormat()
        if (millis != null) {
            format.timeZone = timeZone
        }
        return if (millis != null) format.format(millis) else ""
    }

    fun formatWeekdayFullOfCalendar(cal: Calendar?): CharSequence {
        val format = weekdayFullFormat()
        if (cal != null) {
            format.timeZone = cal.timeZone
        }
        return if (cal != null) format.format(cal.time) else ""
    }

    /**
     * Abbreviated weekday in the calendar's zone. The with-weekday formatters use it as their last
     * part.
     */
    fun formatWeekdayShort(cal: Calendar?): CharSequence {
        val format = weekdayShortFormat()
        if (cal != null) {
            format.timeZone = cal.timeZone
        }
        return if (cal != null) format.format(cal.time) else ""
    }

    /**
     * When UpdateTimeChecker.isEnabled() is true and isWithinFiveDays(millis) is false, returns
     * the literal xx:xx instead of a time. Otherwise it formats with the shared time-of-day format
     * and styles the am/pm marker.
     */
    fun formatTimeOrPlaceholder(context: Context?, millis: Long, timeZone: TimeZone): CharSequence {
        if (UpdateTimeChecker.isEnabled() && !UpdateTimeChecker.isWithinFiveDays(millis)) {
            return "xx:xx"
        }
        val timeFormat = timeZoneCache.get() ?: timeOnlyFormat(context).also {
            timeZoneCache.set(it)
        }
        timeFormat.timeZone = timeZone
        return applySuperscriptAmPm(timeFormat.format(millis), timeFormat)
    }

    fun formatTimeOrPlaceholderCalendar(context: Context?, cal: Calendar?): CharSequence {
        // A null calendar returns empty before the placeholder check runs.
        if (cal == null) return ""
        if (UpdateTimeChecker.isEnabled() && !UpdateTimeChecker.isWithinFiveDays(cal)) {
            return "xx:xx"
        }
        val timeFormat = timeZoneCache.get() ?: timeOnlyFormat(context).also {
            timeZoneCache.set(it)
        }
        timeFormat.timeZone = cal.timeZone
        return applySuperscriptAmPm(timeFormat.format(cal.time), timeFormat)
    }

    fun formatPartialCalendarTime(context: Context?, cal: Calendar?): CharSequence {
        if (cal == null) return ""
        if (UpdateTimeChecker.isEnabled() && !UpdateTimeChecker.isWithinFiveDays(cal)) {
            return "xx:xx:xx"
        }
        // Uses xx and y as placeholders. h:mm a becomes h:xx a and then h:mm:ss a, while a
        // single-m pattern H:m becomes H:y and then H:m:s. The rewritten format is stored in
        // partialTimeCache, which formatPartialTime also reads.
        val maskedFormat = partialTimeCache.get() ?: (timeOnlyFormat(context) as SimpleDateFormat).also { fmt ->
            var pattern = fmt.toPattern()
            pattern = pattern.replace(Regex("mm"), "xx")
            pattern = pattern.replace(Regex("m"), "y")
            pattern = pattern.replace(Regex("xx"), "mm:ss")
            pattern = pattern.replace(Regex("y"), "m:s")
            if (fmt.toPattern() != pattern) {
                fmt.applyPattern(pattern)
            }
            partialTimeCache.set(fmt)
        }
        maskedFormat.timeZone = cal.timeZone
        return applySuperscriptAmPm(maskedFormat.format(cal.time), maskedFormat)
    }

    /**
     * Applies the same placeholder check and pattern rewrite as formatPartialCalendarTime, but for
     * raw millis in the given zone.
     */
    fun formatPartialTime(context: Context?, millis: Long?, timeZone: TimeZone): CharSequence {
        if (millis == null) return ""
        if (UpdateTimeChecker.isEnabled() && !UpdateTimeChecker.isWithinFiveDays(millis)) {
            return "xx:xx:xx"
        }
        val maskedFormat = partialTimeCache.get() ?: (timeOnlyFormat(context) as SimpleDateFormat).also { baseFormat ->
            var pattern = baseFormat.toPattern()
            pattern = pattern.replace(Regex("mm"), "xx")
            pattern = pattern.replace(Regex("m"), "y")
            pattern = pattern.replace(Regex("xx"), "mm:ss")
            pattern = pattern.replace(Regex("y"), "m:s")
            if (baseFormat.toPattern() != pattern) {
                baseFormat.applyPattern(pattern)
            }
            partialTimeCache.set(baseFormat)
        }
        maskedFormat.timeZone = timeZone
        return applySuperscriptAmPm(maskedFormat.format(millis), maskedFormat)
    }

    /**
     * Joins the date, the styled padded hour-minute and the short weekday with spaces. Both cached
     * formats take the calendar's zone first.
     */
    fun formatDateTimeWithWeekday(context: Context?, cal: Calendar?): CharSequence {
        if (cal == null) return ""
        val timeFormat = hourMinuteFormat(context).apply { timeZone = cal.timeZone }
        val dateFormat = dateFormat(context).apply { timeZone = cal.timeZone }
        val timeText = timeFormat.format(cal.time)
        val styledTime = applySuperscriptAmPm(timeText, timeFormat)
        return TextUtils.concat(
            dateFormat.format(cal.time), " ", styledTime, " ", formatWeekdayShort(cal)
        )
    }

    /**
     * Same parts as formatDateTimeWithWeekday, but with a line break after the date.
     */
    fun formatDateTimeMultiline(context: Context?, cal: Calendar?): CharSequence {
        if (cal == null) return ""
        val timeFormat = hourMinuteFormat(context).apply { timeZone = cal.timeZone }
        val dateFormat = dateFormat(context).apply { timeZone = cal.timeZone }
        val timeText = timeFormat.format(cal.time)
        val styledTime = applySuperscriptAmPm(timeText, timeFormat)
        return TextUtils.concat(
            dateFormat.format(cal.time), "\n", styledTime, " ", formatWeekdayShort(cal)
        )
    }

    /**
     * Uses timeMinuteFormat, so the time includes seconds and its marker is styled.
     */
    fun formatDateTimeSecondsWithWeekday(context: Context, cal: Calendar?): CharSequence {
        if (cal == null) return ""
        val timeFormat = timeMinuteFormat(context).apply { timeZone = cal.timeZone }
        val dateFormat = dateFormat(context).apply { timeZone = cal.timeZone }
        val timeText = timeFormat.format(cal.time)
        val styledTime = applySuperscriptAmPm(timeText, timeFormat)
        return TextUtils.concat(
            dateFormat.format(cal.time), " ", styledTime, " ", formatWeekdayShort(cal)
        )
    }

    /**
     * Joins the date and the US-locale time with seconds, without spans.
     */
    fun formatDateTimeSeconds(context: Context, cal: Calendar?): CharSequence {
        if (cal == null) return ""
        val timeFormat = timeSecondFormat(context).apply { timeZone = cal.timeZone }
        val dateFormat = dateFormat(context).apply { timeZone = cal.timeZone }
        return TextUtils.concat(dateFormat.format(cal.time), " ", timeFormat.format(cal.time))
    }

    /**
     * Builds both cached formats by the same rules as formatDateTime, but takes the zone from the
     * calendar.
     */
    @JvmStatic
    fun formatCalendarDateTime(context: Context?, cal: Calendar?): CharSequence {
        if (cal == null) return ""
        val dateFormat = dateFormatCache.get() ?: run {
            val fmt = if (dateStyle != 0) SimpleDateFormat(fullDatePattern())
            else android.text.format.DateFormat.getMediumDateFormat(context)
            dateFormatCache.set(fmt)
            fmt
        }
        val timeFormat = timeZoneCache.get() ?: run {
            val fmt = timeOnlyFormat(context)
            timeZoneCache.set(fmt)
            fmt
        }
        dateFormat!!
        dateFormat.timeZone = cal.timeZone
        timeFormat.timeZone = cal.timeZone
        return "${dateFormat.format(cal.time)} ${timeFormat.format(cal.time)}"
    }

    /**
     * With timeStyle 0 it uses the padded hourMinuteFormat. Otherwise it builds a new
     * timeOnlyFormat with the style's hour-minute pattern on each call.
     */
    fun formatHourMinute(context: Context?, cal: Calendar?): CharSequence {
        if (cal == null) return ""
        val timeFormat = (if (timeStyle == 0) {
            hourMinuteFormat(context)
        } else {
            timeOnlyFormat(context)
        }).apply { timeZone = cal.timeZone }
        val formatted = timeFormat.format(cal.time)
        return applySuperscriptAmPm(formatted, timeFormat)
    }

    /**
     * withSeconds chooses between the US-locale HH:mm:ss and HH:mm families. No spans are added.
     */
    fun formatTime(context: Context, cal: Calendar?, withSeconds: Boolean = false): CharSequence {
        if (cal == null) return ""
        val format = if (withSeconds) {
            timeSecondFormat(context)
        } else {
            timeFormat(context)
        }
        format.timeZone = cal.timeZone
        return format.format(cal.time)
    }

    /**
     * Puts the date on the first line and the styled time with seconds on the second.
     */
    fun formatDateMultilineTime(context: Context, cal: Calendar?): CharSequence {
        if (cal == null) return ""
        val timeFormat = timeMinuteFormat(context).apply { timeZone = cal.timeZone }
        val dateFormat = dateFormat(context).apply { timeZone = cal.timeZone }
        val styledTime = applySuperscriptAmPm(timeFormat.format(cal.time), timeFormat)
        return TextUtils.concat(dateFormat.format(cal.time), "\n", styledTime)
    }

    /**
     * Delegates to formatDate, so the output is in UTC whatever zone the calendar holds.
     */
    fun formatDateOfCalendar(cal: Calendar?): CharSequence {
        return cal?.let { formatDate(cal.time) } ?: ""
    }

    /**
     * Uses the same dateFormatCache entry and build rule as formatDateOnly, zoned to the calendar.
     */
    fun formatDateOfCalendarContext(context: Context?, cal: Calendar?): CharSequence {
        cal ?: return ""

        val format = dateFormatCache.get() ?: run {
            val baseFormat = if (dateStyle != 0) {
                SimpleDateFormat(fullDatePattern())
            } else {
                android.text.format.DateFormat.getMediumDateFormat(context)
            }
            dateFormatCache.set(baseFormat)
            baseFormat
        }

        format!!
        format.setTimeZone(cal.timeZone)
        return format.format(cal.time)
    }

    fun formatMillisTime(context: Context?, millis: Long?, timeZone: TimeZone): CharSequence {
        if (millis == null) return ""

        val timeFormat = millisTimeCache.get() ?: run {
            // Replaces the time-of-day pattern with the fixed HH:mm:ss.SSS and keeps the English
            // digit setup from timeOnlyFormat. A time therefore prints as, for example,
            // 13:05:07.250.
            val format = timeOnlyFormat(context) as SimpleDateFormat
            format.applyPattern("HH:mm:ss.SSS")
            millisTimeCache.set(format)
            format
        }

        timeFormat.setTimeZone(timeZone)

        val time = timeFormat.format(millis)

        // The pattern has no a at either end, so this call only swaps spaces for no-break spaces.
        return applySuperscriptAmPm(time, timeFormat)
    }

    /**
     * Uses the US locale so numbers and layout do not follow the device locale. utcDateTimeFormat
     * sets its zone to UTC.
     */
    fun createUtcDateTimeFormat() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    /**
     * The a field reads and writes the Chinese am/pm words, which parseChineseDate checks for
     * before choosing this format.
     */
    fun createChineseDateFormat() = SimpleDateFormat("yyyy-MM-dd aHH:mm:ss", Locale.CHINESE)

    /**
     * The quoted 'Z' is a literal letter, not a zone field, so the zone comes from the format
     * itself; isoSecondsFormat sets it to UTC.
     */
    fun createIsoSecondsFormat(): SimpleDateFormat {
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
    }

    fun createIsoMillisFormat(): SimpleDateFormat {
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    }

    /**
     * Here z is a zone field, so a zone name or a GMT offset after the seconds is read as part of
     * the value.
     */
    fun createIsoOffsetFormat(): SimpleDateFormat {
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzzzzz")
    }

    /**
     * Works on a clone, so the argument is not changed. The result is midnight of the same date in
     * the calendar's zone.
     */
    fun startOfDay(calendar: Calendar): Calendar {
        val result = calendar.clone() as Calendar
        result[Calendar.HOUR_OF_DAY] = 0
        result[Calendar.MINUTE] = 0
        result[Calendar.SECOND] = 0
        result[Calendar.MILLISECOND] = 0
        return result
    }

    /**
     * Produces the same result as startOfDay.
     */
    fun beginningOfDay(calendar: Calendar): Calendar {
        val result = calendar.clone() as Calendar
        result[Calendar.HOUR_OF_DAY] = 0
        result[Calendar.MINUTE] = 0
        result[Calendar.SECOND] = 0
        result[Calendar.MILLISECOND] = 0
        return result
    }

    /**
     * Returns the last millisecond of the calendar's date, set on a clone.
     */
    fun endOfDay(calendar: Calendar): Calendar {
        val result = calendar.clone() as Calendar
        result[Calendar.HOUR_OF_DAY] = 23
        result[Calendar.MINUTE] = 59
        result[Calendar.SECOND] = 59
        result[Calendar.MILLISECOND] = 999
        return result
    }

    /**
     * Whole days in a duration, truncated. millisToHours, millisToMinutes and millisToSeconds give
     * the remaining parts. For example, 90061000 ms is 1 day, 1 hour, 1 minute and 1 second.
     */
    fun millisToDays(millis: Long): Int {
        return (millis / 1000 / (60 * 60 * 24)).toInt()
    }

    fun millisToHours(millis: Long): Int {
        return ((millis / 1000 / (60 * 60)) % 24).toInt()
    }

    fun millisToSeconds(millis: Long): Int {
        return ((millis / 1000) % 60).toInt()
    }

    fun millisToMinutes(millis: Long): Int {
        return ((millis / 1000 / 60) % 60).toInt()
    }

    fun addDays(calendar: Calendar, days: Double): Calendar? {
        // The values -1.0 and -2.0 return null before any work. Any other value is added as
        // fractional days to midnight of the calendar's date.
        if (days == -1.0 || days == -2.0) return null
        val base = startOfDay(calendar)
        val offset = base.get(Calendar.HOUR_OF_DAY) * 1000 * 60 * 60.toLong()
        // Fractional days become ms here. For example, 1.5 × 86400000 = 129600000, so 1.5 lands at
        // 12:00 on the following day.
        val millis = (days * 86400000L).toLong()
        val newTime = millis - offset + base.timeInMillis
        base.timeInMillis = newTime
        return base
    }

    fun parseExifTimestamp(dateTimeString: String, timeZone: TimeZone?): Long {
        try {
            // The ParsePosition overload returns null instead of throwing on bad text, and that
            // null maps to -1. Without a zone argument the format keeps the default zone. A new
            // format is created on every call.
            val position = ParsePosition(0)
            val exifFormat = SimpleDateFormat("yyyy:MM:dd HH:mm:ss")
            if (timeZone != null) {
                exifFormat.timeZone = timeZone
            }
            return exifFormat.parse(dateTimeString, position)?.time ?: -1L
        } catch (e: IllegalArgumentException) {
            return -1L
        }
    }

    fun parseChineseDate(date: String): Date? {
        return try {
            // Uses the Chinese-locale format when the text contains either Chinese am/pm word.
            // Otherwise it uses the UTC yyyy-MM-dd HH:mm:ss format. Text that fails to parse gives
            // null.
            if (date.contains("上午") || date.contains("下午")) {
                chineseDateFormat().parse(date)
            } else {
                utcDateTimeFormat().parse(date)
            }
        } catch (_: ParseException) {
            null
        }
    }

    /**
     * Joins the widened date and the padded hour-minute with a space, without am/pm spans.
     */
    fun formatDateTimeLong(context: Context, cal: Calendar?): CharSequence {
        if (cal == null) return ""
        val timeFormat = hourMinuteFormat(context).apply { timeZone = cal.timeZone }
        val dateFormat = dateFormat(context).apply { timeZone = cal.timeZone }
        return TextUtils.concat(dateFormat.format(cal.time), " ", timeFormat.format(cal.time))
    }

    /**
     * Month and day without the year, taken from monthDayFormat in the given zone.
     */
    fun formatMonthDay(context: Context?, millis: Long?, timeZone: TimeZone): String {
        if (millis == null) return ""
        return monthDayFormat(context).apply { setTimeZone(timeZone) }.format(millis)
    }

    fun formatMonthDayOfCalendar(context: Context?, cal: Calendar?): String {
        if (cal == null) return ""

        val format = monthDayFormat(context).apply {
            timeZone = cal.timeZone
        }

        return format.format(cal.time)
    }

    private fun monthDayFormat(context: Context?): DateFormat {
        var format: DateFormat? = monthDayCache.get()
        if (format == null) {
            format = if (dateStyle != 0) {
                // Fixed month-day patterns per style, chosen by monthDayPattern.
                SimpleDateFormat(monthDayPattern())
            } else {
                val baseFormat = dateOnlyFormat(context) as SimpleDateFormat
                // Strips the year field together with its adjacent separators
                val pattern = baseFormat.toPattern()
                    .replace(
                        Regex("([^\\p{Alpha}']|('[\\p{Alpha}]+'))*y+([^\\p{Alpha}']|('[\\p{Alpha}]+'))*"),
                        ""
                    )
                // applyPattern always runs on this path. For example, d/M/yy loses /yy and becomes
                // d/M, and yy/M/d loses yy/ and becomes M/d.
                baseFormat.applyPattern(pattern)
                baseFormat
            }
            monthDayCache.set(format)
        }
        return format!!
    }

    /**
     * EEEE in the default locale, cached per thread. Callers set the zone each time they use it.
     */
    fun weekdayFullFormat(): DateFormat {
        var format = weekdayFullCache.get()
        if (format == null) {
            format = SimpleDateFormat("EEEE")
            weekdayFullCache.set(format)
        }
        return format
    }

    /**
     * EEE in the default locale, cached per thread like weekdayFullFormat.
     */
    fun weekdayShortFormat(): DateFormat {
        var format = weekdayShortCache.get()
        if (format == null) {
            format = SimpleDateFormat("EEE")
            weekdayShortCache.set(format)
        }
        return format
    }

    private fun zoneNameFormat(): DateFormat {
        var format = zoneNameCache.get()
        if (format == null) {
            format = SimpleDateFormat("z")
            zoneNameCache.set(format)
        }
        return format
    }

    private fun zoneOffsetFormat(): DateFormat {
        var format = zoneOffsetCache.get()
        if (format == null) {
            format = SimpleDateFormat("Z")
            zoneOffsetCache.set(format)
        }
        return format
    }

    private fun monthDayPattern(): String = when (dateStyle) {
        1 -> "MM/dd"
        2 -> "MM-dd"
        3 -> "d MMM"
        4 -> "dd/MM"
        5 -> "dd-MM"
        6 -> "dd.MM"
        7 -> "MM/dd"
        8 -> "MMM d"
        else -> ""
    }

    /**
     * Per-thread format from createUtcDateTimeFormat, with its zone fixed to UTC once at creation.
     * formatDate and parseChineseDate share it.
     */
    private fun utcDateTimeFormat(): DateFormat {
        var format = utcDateTimeCache.get()
        if (format == null) {
            format = createUtcDateTimeFormat()
            format.timeZone = TimeZone.getTimeZone("UTC")
            utcDateTimeCache.set(format)
        }
        return format
    }

    private fun chineseDateFormat(): DateFormat {
        var format = chineseDateCache.get()
        if (format == null) {
            format = createChineseDateFormat()
            format.timeZone = TimeZone.getTimeZone("UTC")
            chineseDateCache.set(format)
        }
        return format
    }

    /**
     * Each of the three ISO formats gets the UTC zone once when it is created. parseDate depends
     * on this for the two layouts whose literal Z carries no zone.
     */
    private fun isoSecondsFormat(): DateFormat {
        var format: DateFormat? = isoSecondsCache.get()
        if (format == null) {
            format = createIsoSecondsFormat()
            format.timeZone = TimeZone.getTimeZone("UTC")
            isoSecondsCache.set(format)
        }
        return format
    }

    private fun isoMillisFormat(): DateFormat {
        var format: DateFormat? = isoMillisCache.get()
        if (format == null) {
            format = createIsoMillisFormat()
            format.timeZone = TimeZone.getTimeZone("UTC")
            isoMillisCache.set(format)
        }
        return format
    }

    private fun isoOffsetFormat(): DateFormat {
        var format: DateFormat? = isoOffsetCache.get()
        if (format == null) {
            format = createIsoOffsetFormat()
            format.timeZone = TimeZone.getTimeZone("UTC")
            isoOffsetCache.set(format)
        }
        return format
    }

    // True while the current time is within five days of 2025-05-11
    fun isRecentBuild(): Boolean {
        val buildDate = TimeUtils.dateToMillis(2025, 5, 11, 0, 0, 0.0)
        val deviceTime = TimeUtils.nowMillis()
        // 432000000 ms is 5 × 86400000, so the check accepts device times up to five days on
        // either side of the reference instant, both ends included.
        return Math.abs(deviceTime - buildDate) <= 432000000L
    }

    fun styleSuffix(s: CharSequence, is12Hour: Boolean): SpannableString {
        // When is12Hour is false, the whole text is shrunk to 60% and raised as superscript.
        if (!is12Hour) {
            val spannable = SpannableString(s)
            spannable.setSpan(
                RelativeSizeSpan(0.6f),
                0,
                spannable.length,
                0
            )
            spannable.setSpan(SuperscriptSpan(), 0,
                spannable.length, 0
            )
            return spannable
        } else {
            // When is12Hour is true, a space is prepended and a HiddenSpan covers index 1 up to
            // the whitespace-trimmed length of s plus one. For example, with s = PM it covers the
            // two letters after the space.
            val spannable = SpannableString(" " + s.toString())
            val length = TextUtils.getTrimmedLength(s)
            spannable.setSpan(
                HiddenSpan(),
                1,
                length + 1, 0)
            return spannable
        }
    }

    // Uses no-break spaces and styles a leading or trailing am/pm marker of a formatted time
    private fun applySuperscriptAmPm(text: CharSequence, format: DateFormat): CharSequence {
        if (format is SimpleDateFormat) {
            val pattern = format.toPattern()
            // No-break spaces keep the marker on the same line as the digits. A format that is not
            // a SimpleDateFormat returns the text unchanged.
            val normalized = text.toString().replace(" ", "\u00a0")
            return when {
                // Marker last: the length passed is the number of chars after the last digit. For
                // example, 3:05 PM has 7 chars and its last digit ends at 4, giving 3, so the
                // no-break space and PM are shrunk and raised.
                pattern.endsWith("a") -> styleTrailingDigits(normalized, normalized.length - lastDigitEnd(normalized), true)
                // Marker first: the negative length names the chars before the first digit. For
                // example, PM3:05 gives -2, and styleTrailingDigits puts a HiddenSpan on those two
                // chars.
                pattern.startsWith("a") -> styleTrailingDigits(normalized, -firstDigitIndex(normalized), true)
                else -> normalized
            }
        }
        return text
    }

    /**
     * Scans every char except the last. With no digit found it returns 0, which makes the hidden
     * prefix empty.
     */
    private fun firstDigitIndex(text: CharSequence): Int {
        for (i in 0 until text.length - 1) {
            if (Character.isDigit(text[i])) {
                return i
            }
        }
        return 0
    }

    /**
     * Returns the index just past the last digit. With no digit it returns the full length, so the
     * trailing part has length 0 and styleTrailingDigits takes its else branch with an empty
     * prefix.
     */
    private fun lastDigitEnd(text: CharSequence): Int {
        for (i in text.length - 1 downTo 0) {
            if (Character.isDigit(text[i])) {
                return i + 1
            }
        }
        return text.length
    }

    // A positive length shrinks that many trailing chars; otherwise the first -length chars get a HiddenSpan
    fun styleTrailingDigits(s: CharSequence, length: Int, superscript: Boolean): SpannableString {
        val spannable = SpannableString(s)
        if (length > 0) {
            spannable.setSpan(
                RelativeSizeSpan(0.6f),
                spannable.length - length,
                spannable.length,
                0
            )
            if (superscript) {
                spannable.setSpan(
                    SuperscriptSpan(),
                    spannable.length - length,
                    spannable.length,
                    0
                )
            }
            return spannable
        } else {
            // Trims chars with codes up to 32 from both ends of the prefix; a no-break space is
            // code 160 and stays. Leading and trailing runs of h are then removed, and a
            // HiddenSpan covers as many chars as remain, starting at index 0 of the whole text.
            val prefix = s.subSequence(0, -length).toString()
            var start = 0
            var end = prefix.length - 1
            var startedTrimming = false

            while (start <= end) {
                val c = if (!startedTrimming) prefix[start] else prefix[end]
                val isWhitespace = c.toInt() <= 32
                if (!startedTrimming) {
                    if (!isWhitespace) startedTrimming = true else start++
                } else {
                    if (isWhitespace) end-- else break
                }
            }

            val trimmed = prefix.subSequence(start, end + 1).toString()
            val regex = Regex("(^h*)|(h*$)")
            val replaced = trimmed.replace(regex, "")
            val hiddenLength = replaced.length

            spannable.setSpan(HiddenSpan(), 0, hiddenLength, 0)
            return spannable
        }
    }

    // Splits a time pattern into hour, minute, second and am/pm parts; "1" has no am/pm, "01" has it first, "10" last
    fun getTimeFieldFormats(pattern: String): Pair<String, Array<SimpleDateFormat>> {
        if (cachedTimePattern == pattern) {
            cachedTimeFields?.let { return it }
        }

        // Each lookahead accepts a letter run only when an even number of apostrophes follows it,
        // so letters inside a quoted literal are skipped. A field that is not present gives an
        // empty string.
        val hourPart = Regex("[hHKk]+(?=(?:[^']*'[^']*')*[^']*$)").find(pattern)?.value ?: ""
        val minutePart = Regex("m+(?=(?:[^']*'[^']*')*[^']*$)").find(pattern)?.value ?: ""
        val secondPart = Regex("s+(?=(?:[^']*'[^']*')*[^']*$)").find(pattern)?.value ?: ""
        val amPmPart = Regex("a+(?=(?:[^']*'[^']*')*[^']*$)").find(pattern)?.value ?: ""

        // For h:mm a, the a at 5 comes after the h at 0, which gives 10. For a h:mm the marker
        // comes first, which gives 01. A pattern with no a gives 1.
        val ampmOrder = when {
            amPmPart.isEmpty() -> "1"
            pattern.indexOf(amPmPart) < pattern.indexOf(hourPart) -> "01"
            else -> "10"
        }

        var hourPattern = hourPart
        var minutePattern = minutePart
        var secondPattern = secondPart
        var amPmPattern = amPmPart

        when (ampmOrder) {
            "10" -> {
                // Trace for h:mm a: afterSeconds is the text from index 4, ' a', and afterMinutes
                // is empty. afterHour is ':mm' and beforeHour is 'h'. So each part carries the
                // separator in front of it.
                val afterSeconds = pattern.substring(if (secondPart.isEmpty()) pattern.indexOf(minutePart) + minutePart.length
                    else pattern.indexOf(secondPart) + secondPart.length)
                val afterMinutes = pattern.substring(pattern.indexOf(minutePart) + minutePart.length, pattern.length - afterSeconds.length)
                val afterHour = pattern.substring(pattern.indexOf(hourPart) + hourPart.length,
                    if (afterMinutes.isEmpty()) pattern.length - afterSeconds.length else pattern.indexOf(afterMinutes))
                val beforeHour = pattern.substring(0, pattern.indexOf(afterHour))
                hourPattern = beforeHour
                minutePattern = afterHour
                secondPattern = afterMinutes
                amPmPattern = afterSeconds
            }
            "01" -> {
                // Trace for a h:mm: afterMinutes is empty and afterHour is ':mm'. beforeHour is 'a
                // ' and afterAmPm is 'h', so the marker part is 'a ' and the hour part is 'h'.
                val afterMinutes = pattern.substring(pattern.indexOf(minutePart) + minutePart.length)
                val afterHour = pattern.substring(pattern.indexOf(hourPart) + hourPart.length,
                    if (afterMinutes.isEmpty()) pattern.length else pattern.indexOf(afterMinutes))
                val beforeHour = pattern.substring(0, pattern.indexOf(hourPart))
                val afterAmPm = pattern.substring(pattern.indexOf(beforeHour) + beforeHour.length, pattern.indexOf(afterHour))
                hourPattern = afterAmPm
                minutePattern = afterHour
                secondPattern = afterMinutes
                amPmPattern = beforeHour
            }
            "1" -> {
                // Trace for HH:mm:ss: afterMinutes is ':ss', afterHour is ':mm' and beforeHour is
                // 'HH'. The seconds part keeps its colon.
                val afterMinutes = pattern.substring(pattern.indexOf(minutePart) + minutePart.length)
                val afterHour = pattern.substring(pattern.indexOf(hourPart) + hourPart.length,
                    if (afterMinutes.isEmpty()) pattern.length else pattern.indexOf(afterMinutes))
                val beforeHour = pattern.substring(0, pattern.indexOf(afterHour))
                hourPattern = beforeHour
                minutePattern = afterHour
                secondPattern = afterMinutes
                amPmPattern = amPmPart
            }
        }

        cachedTimePattern = pattern
        // Indices 0 to 4 hold the parts that carry separators, with the seconds part repeated with
        // .SSS appended. Indices 5 to 9 hold the bare field runs, and index 10 holds the marker
        // and the hour together. For h:mm a the entries are h, :mm, empty, ' a', .SSS, h, mm,
        // empty, a, .SSS and ' ah'.
        val formats = Pair(
            ampmOrder,
            arrayOf(
                SimpleDateFormat(hourPattern),
                SimpleDateFormat(minutePattern),
                SimpleDateFormat(secondPattern),
                SimpleDateFormat(amPmPattern),
                SimpleDateFormat("$secondPattern.SSS"),
                SimpleDateFormat(hourPart),
                SimpleDateFormat(minutePart),
                SimpleDateFormat(secondPart),
                SimpleDateFormat(amPmPart),
                SimpleDateFormat("$secondPart.SSS"),
                SimpleDateFormat("$amPmPattern$hourPattern"),
            )
        )
        cachedTimeFields = formats
        return formats
    }

    // Splits a date pattern into year, month and day parts; the order code gives their positions
    fun getDateFieldFormats(pattern: String): Pair<String, Array<SimpleDateFormat>> {
        if (cachedDatePattern == pattern) {
            cachedDateFields?.let { return it }
        }

        val yMatch = Regex("y+(?=(?:[^']*'[^']*')*[^']*$)").find(pattern)?.value ?: ""
        val mMatch = Regex("M+(?=(?:[^']*'[^']*')*[^']*$)").find(pattern)?.value ?: ""
        val dMatchResult = Regex("d+(?=(?:[^']*'[^']*')*[^']*$)").find(pattern)
        val dMatch = dMatchResult?.value ?: ""

        // 000 remains when none of the four orderings below matches. In that case the parts are
        // just the bare field runs.
        var orderCode = "000"
        val yIndex = pattern.indexOf(yMatch)
        val mIndex = pattern.indexOf(mMatch)
        val dIndex = pattern.indexOf(dMatch)

        // The digits list year (0), month (1) and day (2) in reading order. For example,
        // dd/MM/yyyy has d at 0, M at 3 and y at 6, which gives 210.
        when {
            yIndex < mIndex && mIndex < dIndex -> orderCode = "012"
            mIndex < dIndex && dIndex < yIndex -> orderCode = "120"
            dIndex < mIndex && mIndex < yIndex -> orderCode = "210"
            yIndex < mIndex && dIndex < mIndex -> orderCode = "021"
        }

        var y = yMatch
        var m = mMatch
        var d = dMatch

        // Each part keeps the separator that follows it. For dd/MM/yyyy the parts are dd/, MM/ and
        // yyyy.
        when (orderCode) {
            "012" -> {
                y = pattern.substring(0, pattern.indexOf(mMatch))
                m = pattern.substring(pattern.indexOf(mMatch), pattern.indexOf(dMatch))
                d = pattern.substring(pattern.indexOf(dMatch))
            }
            "021" -> {
                // Uses the start of the day match's range from the regex, not indexOf, to find
                // where the day part begins.
                y = pattern.substring(0, dMatchResult!!.range.first)
                d = pattern.substring(dMatchResult.range.first, pattern.indexOf(mMatch))
                m = pattern.substring(pattern.indexOf(mMatch))
            }
            "120" -> {
                m = pattern.substring(0, pattern.indexOf(dMatch))
                d = pattern.substring(pattern.indexOf(dMatch), pattern.indexOf(yMatch))
                y = pattern.substring(pattern.indexOf(yMatch))
            }
            "210" -> {
                d = pattern.substring(0, pattern.indexOf(mMatch))
                m = pattern.substring(pattern.indexOf(mMatch), pattern.indexOf(yMatch))
                y = pattern.substring(pattern.indexOf(yMatch))
            }
        }

        cachedDatePattern = pattern
        // Indices 0 to 2 are year, month and day with their separators, and 3 to 5 are the bare
        // runs. This order is fixed whatever the order code is.
        val formats = arrayOf(
            SimpleDateFormat(y),
            SimpleDateFormat(m),
            SimpleDateFormat(d),
            SimpleDateFormat(yMatch),
            SimpleDateFormat(mMatch),
            SimpleDateFormat(dMatch)
        )

        val set = Pair(orderCode, formats)
        cachedDateFields = set
        return set
    }

    /** The date and the time to the minute, in the calendar's own zone. */
    fun formatDateTimeMinutes(context: Context, cal: Calendar): CharSequence =
        formatDateTimeShort(context, cal.timeInMillis, cal.timeZone)
}
