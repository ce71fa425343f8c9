/*
 * Day-level comparisons between Calendar values, plus millisecond tolerance checks. The next-day
 * and previous-day checks shift one argument by a day with add, compare fields, then shift it
 * back, so each argument ends as it began but is modified during the call. The InTimeZone variants
 * read the first calendar's fields in the second's zone by swapping its TimeZone and then
 * restoring it. A null argument gives false everywhere except isSameDay, which returns true.
 */
package calendar;

import java.util.Calendar;
import java.util.TimeZone;

public final class CalendarUtil {
  /**
   * The class keeps no fields, so the constructor is private and callers share this single
   * instance.
   */
  public static final CalendarUtil instance = new CalendarUtil();

  private CalendarUtil() {
  }

  public final boolean isNextDay(Calendar calendar, Calendar calendar2) {
    boolean z10 = false;
    if (calendar != null && calendar2 != null) {
      // Stepping calendar2 back a day means a match shows calendar2 is the day after calendar:
      // calendar on 4 March with calendar2 on 5 March gives true. The zone and DST offsets must
      // match as well.
      calendar2.add(Calendar.DAY_OF_MONTH, -1);
      if (calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH) && calendar.get(Calendar.ZONE_OFFSET) == calendar2.get(Calendar.ZONE_OFFSET) && calendar.get(Calendar.DST_OFFSET) == calendar2.get(Calendar.DST_OFFSET)) {
        z10 = true;
      }
      // Undoes the shift; add carries across month and year ends, so 1 January minus a day is 31
      // December, and adding a day returns to 1 January.
      calendar2.add(Calendar.DAY_OF_MONTH, 1);
    }
    return z10;
  }

  public final boolean isPreviousDay(Calendar calendar, Calendar calendar2) {
    boolean z10 = false;
    if (calendar != null && calendar2 != null) {
      // Mirrors isNextDay: with calendar2 stepped forward, a match means calendar2 is the day
      // before calendar, as with 5 March against 4 March.
      calendar2.add(Calendar.DAY_OF_MONTH, 1);
      if (calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH) && calendar.get(Calendar.ZONE_OFFSET) == calendar2.get(Calendar.ZONE_OFFSET) && calendar.get(Calendar.DST_OFFSET) == calendar2.get(Calendar.DST_OFFSET)) {
        z10 = true;
      }
      calendar2.add(Calendar.DAY_OF_MONTH, -1);
    }
    return z10;
  }

  public final boolean isSameDay(Calendar calendar, Calendar calendar2) {
    boolean z10 = true;
    // Unlike every other check here, a missing input counts as a match.
    if (calendar == null || calendar2 == null) {
      return true;
    }
    // Fields are read in each calendar's own zone, and unlike isNextDay no offsets are compared.
    if (calendar.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR) || calendar.get(Calendar.MONTH) != calendar2.get(Calendar.MONTH) || calendar.get(Calendar.DAY_OF_MONTH) != calendar2.get(Calendar.DAY_OF_MONTH)) {
      z10 = false;
    }
    return z10;
  }

  public final boolean isSameDayInTimeZone(Calendar timeZone1, Calendar timeZone2) {
    boolean z10 = false;
    if (timeZone1 != null && timeZone2 != null) {
      TimeZone timeZone = timeZone1.getTimeZone();
      // The first calendar is read in the second's zone: 23:30 UTC on 4 March, read at UTC+2, is
      // 01:30 on 5 March, so it matches a 5 March calendar in that zone.
      timeZone1.setTimeZone(timeZone2.getTimeZone());
      if (timeZone1.get(Calendar.YEAR) == timeZone2.get(Calendar.YEAR) && timeZone1.get(Calendar.MONTH) == timeZone2.get(Calendar.MONTH) && timeZone1.get(Calendar.DAY_OF_MONTH) == timeZone2.get(Calendar.DAY_OF_MONTH)) {
        z10 = true;
      }
      // Restores the caller's zone; the instant itself never changed.
      timeZone1.setTimeZone(timeZone);
    }
    return z10;
  }

  public final boolean isNextDayInTimeZone(Calendar calendar, Calendar calendar2) {
    if (calendar == null || calendar2 == null) {
      return false;
    }
    // Here calendar, not calendar2, moves back a day, so the result is true when calendar falls
    // the day after calendar2 as seen in calendar2's zone.
    calendar.add(Calendar.DAY_OF_YEAR, -1);
    boolean z10 = isSameDayInTimeZone(calendar, calendar2);
    calendar.add(Calendar.DAY_OF_YEAR, 1);
    return z10;
  }

  public final boolean isPreviousDayInTimeZone(Calendar calendar, Calendar calendar2) {
    if (calendar != null && calendar2 != null) {
      // Moving calendar forward makes the result true when calendar falls the day before calendar2
      // in calendar2's zone.
      calendar.add(Calendar.DAY_OF_YEAR, 1);
      boolean z10 = isSameDayInTimeZone(calendar, calendar2);
      calendar.add(Calendar.DAY_OF_YEAR, -1);
      return z10;
    }
    return false;
  }

  public final boolean isWithinFiveMinutes(Calendar calendar, long j10) {
    // 300000 ms is five minutes; a gap in either direction counts, and exactly five minutes apart
    // gives false.
    return calendar != null && Math.abs(calendar.getTimeInMillis() - j10) < 300000;
  }

  public final boolean isWithinFiveMinutesLong(Long l10, long j10) {
    // This check is one-sided: with j10 at 1000, l10 at 300999 is true, while 301000 and 999 are
    // both false.
    return l10 != null && l10.longValue() >= j10 && l10.longValue() - j10 < 300000;
  }

  public final boolean isWithinOneDay(Calendar calendar, Calendar calendar2) {
    if (calendar == null || calendar2 == null) {
      return false;
    }
    // 86400000 ms is 24 hours and the limit is inclusive; this measures elapsed time, so 23:00 and
    // 01:00 the next day pass although they fall on two dates.
    return Math.abs(calendar.getTimeInMillis() - calendar2.getTimeInMillis()) <= 86400000;
  }
}
