/*
 * Checks that a result returned to MainActivity for a started list activity is routed by its
 * request code to StarStore. Afterwards StarStore holds the picked index and the matching meteor
 * shower.
 */
package com.dorvodor.photographertools.common

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.ephemeris2.EphemerisType
import app.ephemeris2.SkyEventCalculator
import app.ephemeris2.StarStore
import com.dorvodor.photographertools.common.list.StarsListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityResultRoutingTest {

    /** The shower picked in the meteor shower list (request 1015) comes back to the main screen and is the one drawn. */
    @Test
    fun pickedMeteorShowerReachesTheScene() {
        val activity = Robolectric.buildActivity(com.dorvodor.photographertools.MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = Intent(activity, StarsListActivity::class.java)
        // Started for a result so Robolectric records the intent and request code, which
        // receiveResult then matches.
        activity.startActivityForResult(list, 1015)

        // The result carries the row index and the ephemeris type's ordinal as extras.
        val picked = Intent().putExtra("EXTRA_RESULT_INDEX", 2).putExtra("EXTRA_RESULT_TYPE", EphemerisType.MeteorShower.ordinal)
        shadowOf(activity).receiveResult(list, Activity.RESULT_OK, picked)

        assertEquals(2, StarStore.resultIndex())
        // assertSame requires the very object at index 2 of the meteor shower source, not an equal
        // copy.
        assertSame(SkyEventCalculator.meteorShowerSource.objects[2], StarStore.getShowerName())
    }
}
