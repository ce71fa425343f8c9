/*
 * Checks the plan list reached from the main menu's Plans item: the request it starts, switching
 * between stored plans with applyPlan, renaming the current plan in the list and deleting another
 * plan. Plans are made through the main screen and saved with AppState.refreshCurrentPlan, so the
 * store holds whatever the screen showed at that moment, and PhotoDatabase is read back to check
 * what was written. longPressPlan opens the list activity from the captured intent and returns the
 * adapter and the action mode that a long press starts, which both tests drive.
 */
package com.dorvodor.photographertools

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.ActionMode
import android.view.Window
import android.widget.EditText
import android.widget.ListView
import app.landmark.PlanListAdapter
import app.overlay.OverlayState
import app.sync.PhotoDatabase
import com.dorvodor.photographertools.common.AppState
import com.dorvodor.photographertools.common.MainActivity as BaseMainActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.list.PlanListActivity
import com.solriza.photo.entity.Plan
import geo.LatLng2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import privaro.TimeUtils
import timezone.TimeZoneResolver
import java.util.TimeZone

/**
 * The main menu's Plans item opens the plan list for a plan to be picked (1007), and the
 * plan picked brings its screen back; a plan renamed in the list keeps its name. The plan picked
 * is handed to applyPlan as ActivityResultHandler does with the plan it reads by id.
 */
@RunWith(RobolectricTestRunner::class)
class PlanListMenuTest {

    /** The plan the test made stays the current plan, which the next start would show: it ends with the test, with its pins and zone. */
    @After
    fun newPlan() {
        AppState.currentPlan = Plan()
        OverlayState.setCameraLocked(false)
        OverlayState.setSceneLocked(false)
        TimeUtils.applyTimeZone(TimeZone.getDefault(), LatLng2(0.0, 0.0), TimeZoneResolver.TimezoneSource.User)
    }

    @Test
    fun plansMenuOpensThePlanListAndThePlanPickedComesBack() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)

        // P1 and P2, each made on the screen (map, pins, time) and saved as the app saves the
        // current plan, which writes the screen into it (and stores it where the store opens)
        fun makePlan(name: String, camera: LatLng2, scene: LatLng2, time: Long): Plan {
            // Each call replaces the current plan, so P1 is saved by refreshCurrentPlan before P2
            // is made; the returned object is the current plan after that save, and its id is what
            // the plan is looked up by later.
            AppState.currentPlan = Plan().apply { this.name = name }
            BaseMainActivity.mapView!!.moveCamera(camera, 12f)
            OverlayState.setCameraPositionValue(camera)
            OverlayState.setCameraLocked(true)
            OverlayState.setSceneLocked(true)
            OverlayState.setScenePosition(scene)
            TimeUtils.setCaptureTime(time, true)
            AppState.refreshCurrentPlan(activity)
            return AppState.currentPlan
        }
        val p1 = makePlan("P1", LatLng2(51.5, -0.1), LatLng2(51.5, 0.0), 1719835200000L)
        val p2 = makePlan("P2", LatLng2(48.8584, 2.2945), LatLng2(48.8606, 2.3376), 1722513600000L)

        activity.onOptionsItemSelected(menu.findItem(R.id.menu_plans))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PlanListActivity::class.java.name, started.intent.component!!.className)
        assertEquals(1007, started.requestCode)
        assertEquals("Plans", started.intent.getStringExtra("EXTRA_TITLE"))
        // The list activity is not run to a result here; applyPlan gets the plan object directly.
        activity.applyPlan(p1)

        assertEquals("P1", activity.title.toString())
        assertEquals(-0.1, OverlayState.getCameraPosition()!!.longitude, 1e-9)
        assertEquals(0.0, OverlayState.getScenePosition()!!.longitude, 1e-9)
        assertFalse(TimeUtils.isTicking)
        assertEquals(1719835200000L, TimeUtils.selectedTimeMillis())
        // the map view P1 was saved with: centred on its camera pin at zoom 12
        val center = BaseMainActivity.mapView!!.center!!
        // Each value is rounded to six decimals so that float drift in the centre or the Float
        // zoom 12f cannot break the exact list comparison; for example, 51.50000001 rounds to
        // 51.5.
        assertEquals(listOf(51.5, -0.1, 12.0), listOf(center.latitude, center.longitude, BaseMainActivity.mapView!!.currentZoom.toDouble()).map { Math.round(it * 1e6) / 1e6 })

        // P1 edited (scene pin east, a day on), then P2 picked and P1 again: P1, stored, kept its
        // edits (written back as a stored plan, so this part needs the store); the list hands on
        // the stored row of the plan picked
        OverlayState.setScenePosition(LatLng2(51.5, 0.05))
        // 1719921600000 is 86,400,000 ms, one day, after P1's first time.
        TimeUtils.setCaptureTime(1719921600000L, true)
        // Reading from PhotoDatabase rather than using the p2 and p1 objects means the edits are
        // seen only if they were written to the store.
        activity.applyPlan(PhotoDatabase.getPlanById(p2.id)!!)
        activity.applyPlan(PhotoDatabase.getPlanById(p1.id)!!)
        assertEquals(0.05, OverlayState.getScenePosition()!!.longitude, 1e-9)
        assertEquals(1719921600000L, TimeUtils.selectedTimeMillis())

        // P1, the current plan, renamed in the list (a long press, Rename), then P2 picked: P1
        // keeps its new name, which the main screen's title shows at once
        val (adapter, mode) = longPressPlan(started.intent, p1.id)
        adapter.onActionItemClicked(mode, RoboMenuItem(R.id.menu_rename))
        val rename = ShadowAlertDialog.getLatestAlertDialog()
        rename.findViewById<EditText>(R.id.inputFileName).setText("P1 renamed")
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the posted work of the rename so that the main screen's title is updated before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("P1 renamed", activity.title.toString())
        activity.applyPlan(p2)
        // Switching to P2 saves P1 from the screen again, and the stored name must be the new one,
        // not the name P1 had when it was applied.
        assertEquals("P1 renamed", PhotoDatabase.getPlanById(p1.id)!!.name)
    }
    @Test
    fun planSelectionMenuOffersDeleteBesideMerge() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)
        // Gone stored, then Kept stored and made the current plan, which Delete would refuse
        AppState.currentPlan = Plan().apply { name = "Gone" }
        AppState.refreshCurrentPlan(activity)
        val gone = AppState.currentPlan
        AppState.currentPlan = Plan().apply { name = "Kept" }
        AppState.refreshCurrentPlan(activity)

        activity.onOptionsItemSelected(menu.findItem(R.id.menu_plans))
        val started = shadowOf(activity).nextStartedActivityForResult
        val (adapter, mode) = longPressPlan(started.intent, gone.id)
        // the long press's menu holds Merge and the items the plan list handles, Delete among them
        assertEquals("Merge", mode.menu.findItem(R.id.menu_merge).title.toString())
        assertEquals("Delete", mode.menu.findItem(R.id.menu_delete).title.toString())
        // Runs Delete from the action mode's menu as a tap would; it asks for confirmation in a
        // dialog, which the next line accepts.
        mode.menu.performIdentifierAction(R.id.menu_delete, 0)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(PhotoDatabase.getPlanById(gone.id))
        // The adapter must drop the row as well, not only the store.
        assertFalse((0 until adapter.count).any { (adapter.getItem(it) as Plan).id == gone.id })
    }

    /** Opens the plan list the intent starts and long-presses the plan's row: its adapter and the action mode the press starts. */
    private fun longPressPlan(intent: Intent, planId: Long): Pair<PlanListAdapter, ActionMode> {
        val list = Robolectric.buildActivity(PlanListActivity::class.java, intent).setup().get()
        val rows = list.findViewById<ListView>(R.id.list)
        val adapter = rows.adapter as PlanListAdapter
        var mode: ActionMode? = null
        val callback = list.window.callback
        // The window callback is wrapped by delegation so that onActionModeStarted can capture the
        // mode the long press starts while still forwarding it to the list's own handling.
        list.window.callback = object : Window.Callback by callback {
            override fun onActionModeStarted(started: ActionMode) { mode = started; callback.onActionModeStarted(started) }
        }
        // first throws if no row has the id; the view argument is null and the row id is 0L, so
        // only the position identifies the row here.
        rows.onItemLongClickListener.onItemLongClick(rows, null, (0 until adapter.count).first { (adapter.getItem(it) as Plan).id == planId }, 0L)
        // !! throws if the long press started no action mode.
        return adapter to mode!!
    }
}
