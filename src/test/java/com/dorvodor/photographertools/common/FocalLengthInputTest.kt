package com.dorvodor.photographertools.common

import android.os.Looper
import android.view.View
import app.ephemeris2.EphemerisType
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Job 44: the stars page's focal length list gives each lens its 500-rule exposure, and a pick sets the focal length. */
@RunWith(RobolectricTestRunner::class)
class FocalLengthInputTest {

    @Test
    fun focalLengthPickedOnTheStarsPageIsSet() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(EphemerisType.Stars.nameRes).performClick()
        activity.sceneFragment.starsPanel.rootView!!.findViewById<View>(R.id.text_focal_length).performClick()

        val list = ShadowAlertDialog.getLatestAlertDialog().listView
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as Map<*, *>)["value"] == "50 mm" }
        // By hand: full frame (36 mm wide), 500 / 50 mm = 10 s.
        assertEquals("< 10\"", (list.adapter.getItem(row) as Map<*, *>)["description"].toString())
        shadowOf(list).performItemClick(row)
        assertEquals(50.0, OverlayState.getFocalLength(), 0.0)
    }
}
