package com.dorvodor.photographertools

import android.os.Looper
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.list.PlanListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu

/**
 * Job 10: the main menu's Plans item opens the plan list for a plan to be picked (1007). The list
 * itself reads the plan store (ObjectBox, x86_64 only), so no test opens it.
 */
@RunWith(RobolectricTestRunner::class)
class PlanListMenuTest {

    @Test
    fun plansMenuOpensThePlanListForAResult() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)

        activity.onOptionsItemSelected(menu.findItem(R.id.menu_plans))

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PlanListActivity::class.java.name, started.intent.component!!.className)
        assertEquals(1007, started.requestCode)
        assertEquals("Plans", started.intent.getStringExtra("EXTRA_TITLE"))
    }
}
