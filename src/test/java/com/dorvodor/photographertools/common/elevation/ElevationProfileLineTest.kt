/*
 * Checks that the elevation profile fetched for two locked pins is drawn as a line whose ends sit
 * on the pins' current screen positions after the map has moved. The test fixes both pins in the
 * shared OverlayState and asks for the profile through the options menu. It then pumps the main
 * looper until OverlayState holds a profile, moves the camera, renders the overlay onto an
 * offscreen canvas, and compares the first drawn line with the map's projection of each pin.
 */
package com.dorvodor.photographertools.common.elevation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import app.overlay.CaptureMode
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import geo.LatLng2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import com.dorvodor.photographertools.common.MainActivity as Base

/**
 * The main menu's Elevation profile draws the terrain profile between the pins as the
 * distance line (heights from the stand-in on 127.0.0.1:1344, stubs/servers/elevation.js), and the
 * line stays on the pins when the map moves. The line's colours weigh the markers of the local
 * database (ObjectBox), which opens on x86_64 only.
 */
@RunWith(RobolectricTestRunner::class)
class ElevationProfileLineTest {

    /**
     * OverlayState is process-wide, so the mode and both locks are put back for the tests that run
     * after this one.
     */
    @After
    fun unlock() {
        OverlayState.setMode(CaptureMode.Marker)
        OverlayState.setCameraLocked(false)
        OverlayState.setSceneLocked(false)
    }

    @Test
    fun profileLineStaysOnThePinsWhenTheMapMoves() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // two posts of the service's grid, 56 posts of 3 arc-seconds apart
        val camera = LatLng2(36.5525 - 40 / 1200.0, -84.28 + 48 / 1200.0)
        val scene = LatLng2(camera.latitude, -84.28 + 104 / 1200.0)
        Base.mapView!!.moveCamera(camera, 13f)
        OverlayState.setCameraPosition(camera)
        OverlayState.setCameraLocked(true)
        OverlayState.setScenePosition(scene)
        OverlayState.setSceneLocked(true)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_elevation_profile))
        // The profile comes back from the network off the main thread. The loop sleeps 100 ms and
        // runs pending main-looper work until a profile appears or 20 s pass; on timeout the
        // drawing check below fails instead.
        val deadline = System.currentTimeMillis() + 20000
        while (OverlayState.getElevationProfile() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Moving the camera by 0.01° and 0.02° shifts both pins on screen, so the line matches
        // only if it is projected again when drawn.
        Base.mapView!!.moveCamera(LatLng2(camera.latitude + 0.01, camera.longitude + 0.02), 13f)
        val canvas = Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888))
        activity.overlayView!!.renderer.draw(canvas)
        val from = Base.mapView!!.toScreenLocation(camera)!!
        val to = Base.mapView!!.toScreenLocation(scene)!!
        val line = shadowOf(canvas).getDrawnLine(0)
        // The screen points are integers, so they are turned into floats for an exact match with
        // the drawn line.
        assertEquals(listOf(from.x, from.y, to.x, to.y).map { it.toFloat() }, listOf(line.startX, line.startY, line.stopX, line.stopY))
    }
}
