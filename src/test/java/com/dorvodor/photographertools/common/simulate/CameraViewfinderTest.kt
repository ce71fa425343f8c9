/*
 * Drives the AR camera view of the main screen under Robolectric. The first test opens the view
 * from the menu and hands the camera's SurfaceView a created surface by calling its holder
 * callbacks. It then follows shutter, review and confirm through the buttons' visibility and the
 * pictures folder. The second test registers a rotation vector sensor with the shadow sensor
 * manager, opens the view, sends one reading, and reads the bearing and elevation the viewfinder
 * derived from it.
 */
package com.dorvodor.photographertools.common.simulate

import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.MarkerHelper
import com.dorvodor.photographertools.common.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.dorvodor.photographertools.common.MainActivity as MainScreen

/**
 * The main menu opens the AR viewfinder on the device camera; the shutter takes a picture
 * and shows it for review (retake or confirm), and confirming keeps it in the pictures folder as
 * the current picture.
 */
@RunWith(RobolectricTestRunner::class)
class CameraViewfinderTest {

    @Test
    fun shutterTakesAPictureThatConfirmKeeps() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()

        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_camera_view))
        looper.idle()
        // The camera layer's first child must be the preview SurfaceView, or the cast fails.
        val surface = activity.findViewById<ViewGroup>(R.id.layer_camera).getChildAt(0) as SurfaceView
        val holder = shadowOf(surface).fakeSurfaceHolder
        // Robolectric's fake holder creates no surface by itself, so each registered callback is
        // told that one now exists.
        holder.callbacks.forEach { it.surfaceCreated(holder) }

        activity.findViewById<View>(R.id.button_shutter).performClick()
        // While the picture is under review, the shutter is hidden and the confirm button is
        // shown.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.button_shutter).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button_confirm).visibility)

        activity.findViewById<View>(R.id.button_confirm).performClick()
        // The pictures folder holds exactly one file after confirming, and the current picture's
        // first entry is its path.
        val saved = MarkerHelper.getPicturesDir(activity).listFiles()!!
        assertEquals(1, saved.size)
        assertEquals(saved[0].absolutePath, MainScreen.currentPicture!!.pictureArray[0])
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button_shutter).visibility)
    }

    /**
     * The device held upright with its camera towards the east, tilted 10 degrees up: its rotation
     * vector (worked out from that orientation) is (0.541675, -0.541675, -0.454519), and the
     * viewfinder looks along bearing 90 at elevation 10.
     */
    @Test
    fun viewfinderFollowsTheDevicesOrientation() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val sensors = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)
        // The shadow sensor manager offers this sensor only once it has been added.
        shadowOf(sensors).addSensor(rotation)
        shadowOf(Looper.getMainLooper()).idle()

        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_camera_view))
        shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(rotation, floatArrayOf(0.541675f, -0.541675f, -0.454519f)).setTimestamp(1L).build())

        val finder = activity.findViewById<AugmentedViewFinder>(R.id.view_finder_augmented)
        // Both angles are in degrees and must match within 0.1.
        assertEquals(90.0, finder.viewBearing, 0.1)
        assertEquals(10.0, finder.viewElevation, 0.1)
    }
}
