/*
 * Appends " +1" or " -1" with TextUtils.concat, which keeps the spans of styled input.
 */
package sky

import android.text.TextUtils

/**
 * Marks a time that falls on the day after (+1) or before (-1) the day it is listed under, as
 * the calendar's night ranges do when they cross midnight.
 */
object DayMarker {
    fun markNextDay(text: CharSequence): CharSequence = TextUtils.concat(text, " +1")

    fun markPreviousDay(text: CharSequence): CharSequence = TextUtils.concat(text, " -1")
}
