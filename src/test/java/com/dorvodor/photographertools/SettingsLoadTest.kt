/*
 * Checks that a firstDayOfWeek value stored in the default shared preferences before the main
 * activity starts is read at start-up and reaches the date picker that the timeline fragment
 * opens.
 */
package com.dorvodor.photographertools

import android.app.DatePickerDialog
import android.os.Looper
import android.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** The settings stored before the start reach the main screen (the loader runs in restoreSettings). */
@RunWith(RobolectricTestRunner::class)
class SettingsLoadTest {

    @Test
    fun storedFirstDayOfWeekReachesTheDatePicker() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
            .edit().putString("firstDayOfWeek", "2").commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        activity.timelineFragment.showDatePicker()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The stored "2" matches Calendar.MONDAY, whose value is 2.
        assertEquals(Calendar.MONDAY, picker.datePicker.firstDayOfWeek)
    }
}
