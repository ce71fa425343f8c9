package app.ephemeris2

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.AppState
import com.dorvodor.photographertools.common.MainActivity as BaseMainActivity
import com.dorvodor.photographertools.common.R
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Job 42: the peak finder's page, for the map's centre (the default position the unlocked pins
 * stand on, also after a Reset). A new user has no Explorer subscription, so the page offers it in
 * place of the search.
 */
@RunWith(RobolectricTestRunner::class)
class PeakPageTest {

    @Test
    fun peakPageAsksAnUnpaidUserForTheExplorerSubscription() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        BaseMainActivity.mapView!!.moveCamera(LatLng2(36.5, -84.2), 12f)
        // Plans → New → Reset with pins and time ticked, location not: the map stays where it is
        AppState.promptNewPlan(activity)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<View>(EphemerisType.Peak.nameRes).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val page = activity.findViewById<View>(R.id.ephemeris_page)
        // Isolation 1 is one 3 arc-second column east of the map's centre: along the parallel of
        // 36.5° N, a cos φ / √(1 - e² sin² φ) × (1/1200)° = 5_133_180 m × 1.4544e-5 = 74.66 m,
        // 244.9 ft in the default imperial units; the least prominence, 20 m, is 66 ft.
        assertEquals("244.9 ft~66 ft", page.findViewById<TextView>(R.id.text_isolation).text.toString())
        assertEquals(View.GONE, page.findViewById<View>(R.id.search).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.explorer_message).visibility)
        assertEquals("Feature required: Feature explorer Tap to subscribe",
            page.findViewById<TextView>(R.id.message).text.toString())
    }
}
