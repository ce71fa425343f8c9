/*
 * Opens the time-lapse page of MainActivity's ephemeris panel with a locked camera position. Each
 * field is filled through its list dialog, and the test reads the results the page writes into its
 * text views. Two tests fill duration, interval and frame rate and leave the clip length on auto.
 * One of these switches to the sequence page and reads the sun samples from TrackCursor. The third
 * test also picks a clip length, which gives four values that cannot all hold.
 */
package com.dorvodor.photographertools

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.astro.ResultKeys
import app.ephemeris2.EphemerisType
import app.ephemeris2.TrackCursor
import app.overlay.OverlayState
import com.dorvodor.photographertools.common.R
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * On the time-lapse page a duration and an interval picked from their lists give the
 * shots, and with the frame rate the clip length the page works out (auto); all four given and
 * not agreeing is refused. The sequence page samples the sun over the time-lapse's span.
 */
@RunWith(RobolectricTestRunner::class)
class TimelapsePageTest {

    /**
     * Opens the field's list dialog with a click, then picks the given row of the latest alert
     * dialog. The looper then runs so the page recalculates before the next pick. Rows are
     * positions in each list, so their meaning is noted at each call.
     */
    private fun pick(field: View, row: Int) {
        field.performClick()
        shadowOf(ShadowAlertDialog.getLatestDialog() as AlertDialog).clickOnItem(row)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openPage(): ViewGroup {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The camera pin is placed and locked before the page opens, so the page has a fixed
        // position to compute from.
        OverlayState.setCameraPositionValue(LatLng2(51.5, -0.13))
        OverlayState.setCameraLocked(true)
        activity.findViewById<View>(EphemerisType.Timelapse.nameRes).performClick()
        // Returns the page's root so each test looks up its fields inside the page rather than
        // across the whole activity.
        return activity.findViewById(R.id.ephemeris_page)
    }

    @Test
    fun timelapsePageWorksOutShotsAndClipLength() {
        val page = openPage()
        pick(page.findViewById(R.id.timelapse_duration), 4)      // 1 h
        pick(page.findViewById(R.id.timelapse_interval), 1)      // 5 s
        pick(page.findViewById(R.id.timelapse_frame_rate), 3)    // 30 frames a second
        // A long press sets the clip length to auto, so it is derived rather than given as a
        // fourth value.
        page.findViewById<View>(R.id.timelapse_clip).performLongClick()   // clip length: auto
        shadowOf(Looper.getMainLooper()).idle()

        // 3600 s / 5 s = 720 shots, which at 30 frames a second play for 720 / 30 = 24 s
        assertEquals("720 photos", page.findViewById<TextView>(R.id.timelapse_shots).text.toString())
        // The clip length shows one decimal place, a double quote for seconds and the auto mark.
        assertEquals("24.0\" (auto)", page.findViewById<TextView>(R.id.timelapse_clip).text.toString())
    }

    @Test
    fun sequencePageSamplesTheSunOverTheTimelapse() {
        val page = openPage()
        pick(page.findViewById(R.id.timelapse_duration), 4)      // 1 h
        pick(page.findViewById(R.id.timelapse_interval), 1)      // 5 s
        pick(page.findViewById(R.id.timelapse_frame_rate), 3)    // 30 frames a second
        page.findViewById<View>(R.id.timelapse_clip).performLongClick()   // clip length: auto
        val activity = page.context as MainActivity
        // No looper run follows this click, so TrackCursor.results must already be filled when the
        // click returns.
        activity.findViewById<View>(EphemerisType.Sequence.nameRes).performClick()

        // the sun every 600 s of that hour: 3600 / 600 + 1 = 7 positions, the last at the end
        val samples = TrackCursor.results!!
        assertEquals(7, samples.size)
        val times = samples.map { it[ResultKeys.timeKey()] as Long }
        // The times must be exactly 600 000 ms apart from the first sample, running 0, 600 000 and
        // so on up to 3 600 000 ms after it.
        assertEquals((0..6).map { times[0] + it * 600_000L }, times)
        // The last sample falls exactly on TrackCursor's end time, so the end of the span is
        // included.
        assertEquals(TrackCursor.endTime(), times[6])
    }

    @Test
    fun fourValuesThatDisagreeAreRefused() {
        val page = openPage()
        pick(page.findViewById(R.id.timelapse_duration), 4)      // 1 h
        pick(page.findViewById(R.id.timelapse_interval), 1)      // 5 s: 720 shots
        pick(page.findViewById(R.id.timelapse_frame_rate), 3)    // 30 frames a second
        // Row 2 is a 10 s clip. At 30 frames a second that needs 300 frames against 720 shots, so
        // the shots field shows the refusal instead of a count.
        pick(page.findViewById(R.id.timelapse_clip), 2)          // 10 s: 300 frames

        assertEquals("Too many values", page.findViewById<TextView>(R.id.timelapse_shots).text.toString())
    }
}
