/*
 * Shows a calendar date dialog and a wheel picker for one timestamp, read through getDate and
 * written back through setDate, in the zone from TimeUtils.timeZoneID. The calendar dialog's OK
 * and change-time buttons both pass the selected day through one OnDateSetListener, which applies
 * it to the value captured when the dialog opened. Change-time then opens the wheel picker, whose
 * change-date button reopens the calendar, so the user can move back and forth between the two.
 * Months are shifted between the 0-based months of the Android dialog and the months used by
 * CalendarUtils.
 */
package telbera

import android.app.DatePickerDialog
import android.content.DialogInterface
import app.dof.TimeUtils as CalendarUtils
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.TimePickers as TimePickerHelper
import privaro.TimeUtils

object DatePickerHelper {
    fun showDatePicker(useSolarTime: Boolean, getDate: () -> Long, setDate: (Long) -> Unit) {
        val timeValue = getDate()
        // The listener closes over timeValue as read when this dialog opened, so a confirmed date
        // is applied to that value and not to anything getDate returns later.
        val dateSelectedListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            val timezone = TimeUtils.timeZoneID
            // The dialog reports months 0-based, so a March pick arrives as 2 and is passed on as
            // 3.
            val newTime = CalendarUtils.withDate(timeValue, year, month + 1, day, timezone)
            setDate(newTime)
        }
        val timezone = TimeUtils.timeZoneID
        val (year, month, day) = CalendarUtils.dateParts(timeValue, timezone)
        val helper = MainActivity.Companion
        // No listener is passed here; every outcome goes through the three buttons set below, and
        // month - 1 undoes the + 1 the listener applies.
        val picker = DatePickerDialog(helper.activity, null, year, month - 1, day)
        picker.setButton(DialogInterface.BUTTON_POSITIVE, helper.activity.getString(StringResourceIds.button_ok)) { dialog: DialogInterface, _: Int ->
            onPositiveClick(dateSelectedListener, dialog)
        }
        // The selected day is stored before the wheel picker opens, so that picker reads the
        // updated value through getDate.
        picker.setButton(DialogInterface.BUTTON_NEUTRAL, helper.activity.getString(StringResourceIds.button_change_time)) { dialog: DialogInterface, _: Int ->
            onChangeTimeClick(dateSelectedListener, useSolarTime, getDate, setDate, dialog)
        }
        picker.setButton(DialogInterface.BUTTON_NEGATIVE, helper.activity.getString(StringResourceIds.action_cancel)) { dialog: DialogInterface, _: Int ->
            onCancelClick(dialog)
        }
        // Days outside the bounds from TimeUtils cannot be picked.
        picker.datePicker.setMinDate(TimeUtils.getMinDate().getTimeInMillis())
        picker.datePicker.setMaxDate(TimeUtils.getMaxDate().getTimeInMillis())
        picker.datePicker.setFirstDayOfWeek(helper.selectionCount)
        picker.show()
    }

    /**
     * Opens the wheel picker on the current value; its result is merged into the time read at this
     * point, not into a later value.
     */
    fun showWheelDatePicker(useSolarTime: Boolean, getDate: () -> Long, setDate: (Long) -> Unit) {
        val time = getDate()
        val timezone = TimeUtils.timeZoneID
        val (year, month, day) = CalendarUtils.wheelParts(time, timezone)
        TimePickerHelper.showTimePicker(MainActivity.Companion.activity, null, year, month, day, { values: Array<Int> ->
            buildDateResult(time, values, setDate)
        }, MainActivity.Companion.activity.getString(StringResourceIds.button_change_date), { showDatePickerAgain(useSolarTime, getDate, setDate) }, true)
    }

    /**
     * Combines the wheel values with the timestamp captured when the wheel opened, then stores the
     * result; values must hold at least two entries.
     */
    private fun buildDateResult(
        selectedTime: Long,
        values: Array<Int>,
        setDate: (Long) -> Unit
    ) {
        val first = values[0]
        val second = values[1]
        // the picker may hand back only two values
        val third = if (values.size == 3) values[2] else 0
        val timezone = TimeUtils.timeZoneID
        val newTime = CalendarUtils.withWheelParts(selectedTime, first, second, third, timezone)
        setDate(newTime)
    }

    private fun showDatePickerAgain(useSolarTime: Boolean, getDate: () -> Long, setDate: (Long) -> Unit) {
        showDatePicker(useSolarTime, getDate, setDate)
    }

    private fun onChangeTimeClick(
        dateSelectedListener: DatePickerDialog.OnDateSetListener,
        useSolarTime: Boolean,
        getDate: () -> Long,
        setDate: (Long) -> Unit,
        picker: DialogInterface
    ) {
        val datePicker = (picker as DatePickerDialog).datePicker
        // The month read from the DatePicker is 0-based, which is what the listener expects.
        dateSelectedListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth())
        showWheelDatePicker(useSolarTime, getDate, setDate)
    }

    private fun onCancelClick(dialog: DialogInterface) {
    }

    private fun onPositiveClick(dateSelectedListener: DatePickerDialog.OnDateSetListener, dialog: DialogInterface) {
        val datePicker = (dialog as DatePickerDialog).datePicker
        dateSelectedListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth())
    }
}
