/*
 * The slider indexes its label patterns and its truncated fields by ordinal and steps units by it,
 * so this declaration order matters.
 */
package com.dorvodor.photographertools.common.slider

import java.util.Calendar

/**
 * The time unit the calendar slider steps in, coarsest first; calendarField is the Calendar field
 * of that unit.
 */
enum class SliderMode(val calendarField: Int) {
    Year(Calendar.YEAR),
    Month(Calendar.MONTH),
    Day(Calendar.DAY_OF_MONTH),
    Hour(Calendar.HOUR_OF_DAY),
    Minute(Calendar.MINUTE),
    Second(Calendar.SECOND)
}
