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
import com.dorvodor.photographertools.common.MainActivity as MainScreen

/**
 * Job 49: the main menu opens the AR viewfinder on the device camera; the shutter takes a picture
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
        val surface = activity.findViewById<ViewGroup>(R.id.layer_camera).getChildAt(0) as SurfaceView
        val holder = shadowOf(surface).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder) }

        activity.findViewById<View>(R.id.button_shutter).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.button_shutter).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button_confirm).visibility)

        activity.findViewById<View>(R.id.button_confirm).performClick()
        val saved = MarkerHelper.getPicturesDir(activity).listFiles()!!
        assertEquals(1, saved.size)
        assertEquals(saved[0].absolutePath, MainScreen.currentPicture!!.pictureArray[0])
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button_shutter).visibility)
    }
}
