/*
 * Runs the aircraft poller around a locked camera pin until AirplaneAlertManager holds a list. It
 * then opens the aircraft list, checks the second row against the second aircraft, and passes the
 * row tap's result back to the main screen. The followed aircraft is then the one whose hex
 * belongs to the tapped row.
 */
package com.dorvodor.photographertools.common.list

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.aerospace.airplane.AirplaneLivePoller
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import telbera.AirplaneAlertManager

/**
 * The aircraft list shows the aircraft the polling service read around the camera pin
 * (airplanes.live stand-in, 127.0.0.1:1343, stubs/servers/start.sh), and the one picked there
 * (request 7000) becomes the followed aircraft.
 */
@RunWith(RobolectricTestRunner::class)
class AircraftListTest {

    @Test
    fun pickedAircraftIsFollowed() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setCameraPositionValue(LatLng2(51.47, -0.45))
        OverlayState.setCameraLocked(true)
        // Sets the radius that the poller reads around the pin.
        AirplaneAlertManager.setTrackRadius(100.0)
        val poller = Robolectric.buildService(AirplaneLivePoller::class.java).create().startCommand(0, 1).get()
        // the poller stops even when a reply fails, so none of its replies reaches a later test
        try {
            val start = System.currentTimeMillis()
            // Waits up to 20 s, idling the main looper every 50 ms so the poller's callbacks run.
            while (AirplaneAlertManager.getAircraftList() == null && System.currentTimeMillis() - start < 20000) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
        } finally {
            poller.releaseResources()
        }
        // The double bang fails the test here if the poller produced no list within the wait.
        val aircraft = AirplaneAlertManager.getAircraftList()!!

        activity.startActivityForResult(Intent(activity, AircraftListActivity::class.java).putExtra("EXTRA_TITLE", "Aircraft"), 7000)
        // The shadow only records the started intent, so the list screen is built from it by hand.
        val request = shadowOf(activity).nextStartedActivityForResult
        val list = Robolectric.buildActivity(AircraftListActivity::class.java, request.intent).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.list)
        // An exact 20000 px tall measure lays out every row at once, so a view holder exists for
        // position 1.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 20000)
        assertEquals(aircraft.size, rows.adapter!!.itemCount)
        val row = rows.findViewHolderForAdapterPosition(1)!!.itemView
        // The row text begins with the flight number, cut at the first space, and is compared with
        // the flight trimmed of spaces.
        assertEquals(aircraft[1].flight!!.trim(), row.findViewById<TextView>(R.id.text_aircraft).text.toString().substringBefore(" "))
        row.performClick()

        val picked = shadowOf(list)
        // The list's result is handed to the main screen as Android would deliver it for request
        // 7000.
        shadowOf(activity).receiveResult(request.intent, picked.resultCode, picked.resultIntent)
        assertEquals(aircraft[1].hex, AirplaneAlertManager.getSelectedHex())
    }
}
