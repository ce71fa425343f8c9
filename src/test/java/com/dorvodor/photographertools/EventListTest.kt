/*
 * Checks the main screen's events list under Robolectric. With the camera pin set and locked,
 * showing the events fills the list. Showing the events also adds one listener to LocationTracker,
 * and destroying the activity removes it again.
 */
package com.dorvodor.photographertools

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.overlay.OverlayState
import com.dorvodor.photographertools.common.R
import geo.LatLng2
import app.minezo.LocationTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The events button lists the sky events of the days around today at the camera pin. */
@RunWith(RobolectricTestRunner::class)
class EventListTest {

    @Test
    fun eventsButtonListsTheEventsAtTheCameraPin() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The camera is locked after the position is set, so the events are listed for 51.5 N,
        // 0.0.
        OverlayState.setCameraPositionValue(LatLng2(51.5, 0.0))
        OverlayState.setCameraLocked(true)

        activity.showEvents()
        shadowOf(Looper.getMainLooper()).idle()

        val list = activity.findViewById<RecyclerView>(R.id.event_list)
        assertTrue(list.isShown)
        // At least one event must be listed, so an empty adapter fails here.
        assertTrue(list.adapter!!.itemCount > 0)
    }

    @Test
    fun aDestroyedScreensEventListNoLongerHearsTheLocation() {
        // Reads LocationTracker's private listener list by reflection. The same list object is
        // read again after each step, so its size shows each addition and removal.
        val listeners = LocationTracker::class.java.getDeclaredField("locationListeners").apply { isAccessible = true }.get(LocationTracker) as List<*>
        val before = listeners.size
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().showEvents()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before + 1, listeners.size)

        controller.pause().stop().destroy()
        // Destroying the activity must unregister the listener, which brings the count back to its
        // starting value.
        assertEquals(before, listeners.size)
    }
}
