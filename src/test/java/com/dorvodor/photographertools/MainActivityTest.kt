/*
 * Starts the launcher activity under Robolectric and checks what the main screen shows and keeps:
 * its map and menu, the page tabs, the time row, the licence dialog, the purchase codes and its
 * unhooking from the clock on destroy. Most tests go through start, which first confirms that the
 * package's launcher intent resolves to MainActivity. The screen's shared fields are read through
 * the MainScreen alias of the common MainActivity.
 */
package com.dorvodor.photographertools

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import app.ephemeris2.EphemerisType
import app.ephemeris2.SkySettings
import app.store.ActivityCodes
import app.store.PreferenceStore
import app.store.PurchaseStatus
import com.dorvodor.photographertools.common.R
import com.google.android.gms.maps.MapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog
import com.dorvodor.photographertools.common.MainActivity as MainScreen

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Resolves the package's MAIN/LAUNCHER activity, so a launcher entry pointing elsewhere fails
     * here. It then builds the activity through its full setup and idles the main looper, so work
     * posted during startup has run before the assertions.
     */
    private fun start(): MainActivity {
        val context = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val launcher = context.packageManager.resolveActivity(launch, 0)!!.activityInfo.name
        assertEquals(MainActivity::class.java.name, launcher)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun launcherShowsTheMainScreenWithItsMapAndMenu() {
        val activity = start()

        // The common screen keeps the running activity in a static field, and that field must hold
        // this instance.
        assertSame(activity, MainScreen.activity)
        assertNotNull(activity.findViewById<MapView>(R.id.fragment_map_google))
        assertTrue(MainScreen.contentReady)
        assertNotNull(MainScreen.mapView!!.visibleRegion)
        // A RoboMenu lets onCreateOptionsMenu inflate into a fake menu whose items can be looked
        // up by id.
        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)
        assertEquals(activity.getString(R.string.menu_privacy), menu.findItem(R.id.menu_privacy).title.toString())
    }

    @Test
    fun tappingAPageTabShowsThatPagesPanel() {
        val activity = start()

        activity.findViewById<android.view.View>(R.id.ephemeris_exposure).performClick()

        val page = activity.findViewById<ViewGroup>(R.id.ephemeris_page)
        // The page holds exactly one child, the exposure panel's own view, and the sky settings
        // switch to exposure mode.
        assertEquals(1, page.childCount)
        assertSame(activity.sceneFragment.exposurePanel.getPanelView(), page.getChildAt(0))
        assertEquals(EphemerisType.Exposure, SkySettings.viewMode)
    }

    @Test
    fun timePanelShowsTheSelectedDate() {
        val activity = start()

        val row = activity.findViewById<android.view.ViewGroup>(R.id.datetime)
        // Joins the text of every child of the date-time row. Each child is cast to TextView, and
        // the joined text also serves as the failure message.
        val shown = (0 until row.childCount).joinToString("") { (row.getChildAt(it) as android.widget.TextView).text }
        assertTrue(shown, shown.contains(privaro.TimeUtils.selectedTime().get(java.util.Calendar.YEAR).toString()))
    }

    @Test
    fun licenceCheckRefusesAndItsDialogShows() {
        val activity = start()

        // In the test environment the licence check refuses, so start leaves its dialog showing as
        // the latest one.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        val message = shadowOf(dialog).message.toString()
        assertTrue(message.startsWith(activity.getString(R.string.unlicensed_dialog_reason_not_licensed)))
    }

    @Test
    fun purchaseChecksAnswerUnpaid() {
        val activity = start()

        assertEquals(PurchaseStatus.ORDER_NOT_FOUND, ActivityCodes(activity).statusOf("ephemeris"))
        // With nothing bought, all three codes stay at -1.
        assertEquals(-1, MainScreen.retry)
        assertEquals(-1, MainScreen.layout)
        assertEquals(-1, MainScreen.start)
    }

    @Test
    fun aPurchaseSetInTheTestsOwnCallSurvivesASecondStart() {
        start()
        // the billing stand-in answers unpaid: this call stands for the store confirming the purchase
        PreferenceStore.setPurchased("ephemeris")

        // The second start reads the stored purchase, so the status becomes PURCHASED and retry
        // takes the ephemeris code.
        val activity = start()

        assertEquals(PurchaseStatus.PURCHASED, ActivityCodes(activity).statusOf("ephemeris"))
        assertEquals(ActivityCodes.Code.ephemeris(), MainScreen.retry)
    }

    @Test
    fun aDestroyedScreensScenePanelNoLongerFollowsTheTime() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The overlay view is held here so it can still be watched after the activity is
        // destroyed.
        val overlay = controller.get().overlayView!!
        controller.pause().stop().destroy()
        // Clears the invalidation flag, so only redraws requested after destroy are seen.
        shadowOf(overlay).clearWasInvalidated()

        // Moving the clock by 3,600,000 ms (one hour) would invalidate the overlay if the
        // destroyed screen still followed time changes.
        privaro.TimeUtils.setTimeMillis(privaro.TimeUtils.currentMillis() + 3_600_000)
        assertFalse(shadowOf(overlay).wasInvalidated())
        // Turns live updating back on after the clock was set by hand.
        privaro.TimeUtils.setLiveUpdate(true)
    }
}
