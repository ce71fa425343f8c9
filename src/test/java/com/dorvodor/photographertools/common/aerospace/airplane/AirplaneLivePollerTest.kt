/*
 * Starts the aircraft polling service after MainActivity, with a locked camera pin and a track
 * radius of 100. The test waits for AirplaneAlertManager to fill its aircraft list from the
 * poller's replies. It then checks that every listed aircraft also has a tracked state keyed by
 * its hex code. The test reads only the shared manager, never the poller.
 */
package com.dorvodor.photographertools.common.aerospace.airplane

import android.os.Looper
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import geo.LatLng2
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import telbera.AirplaneAlertManager

/**
 * The aircraft polling service reads the aircraft around the camera pin from the
 * airplanes.live stand-in (127.0.0.1:1343, stubs/servers/start.sh) and tracks each of them.
 */
@RunWith(RobolectricTestRunner::class)
class AirplaneLivePollerTest {

    @Test
    fun pollingTracksTheAircraftAroundTheCamera() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setCameraPositionValue(LatLng2(51.47, -0.45))
        OverlayState.setCameraLocked(true)
        // Set before the poller starts, so its first request already uses this radius.
        AirplaneAlertManager.setTrackRadius(100.0)

        // create then startCommand with start id 1 begins polling. get returns the service so it
        // can be released.
        val poller = Robolectric.buildService(AirplaneLivePoller::class.java).create().startCommand(0, 1).get()
        // the poller stops even when a reply fails, so none of its replies reaches a later test
        try {
            val start = System.currentTimeMillis()
            // Waits up to 20 s, idling the looper every 50 ms so replies posted to it reach the
            // manager. A null list means no reply has come yet.
            while (AirplaneAlertManager.getAircraftList() == null && System.currentTimeMillis() - start < 20000) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
        } finally {
            poller.releaseResources()
        }

        val aircraft = AirplaneAlertManager.getAircraftList()!!
        assertTrue(aircraft.isNotEmpty())
        // Every aircraft must be tracked, meaning its hex is a key of the state map.
        assertTrue(aircraft.all { AirplaneAlertManager.getAircraftStates().containsKey(it.hex) })
    }
}
