package app.ephemeris2

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 41: the lookout search's page. A new user has no Explorer subscription, so the page offers
 * it in place of the search button.
 */
@RunWith(RobolectricTestRunner::class)
class LookoutPageTest {

    @Test
    fun lookoutPageAsksAnUnpaidUserForTheExplorerSubscription() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setScenePositionValue(LatLng2(36.5, -84.2))
        OverlayState.setSceneLocked(true)

        activity.findViewById<View>(EphemerisType.Lookout.nameRes).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val page = activity.findViewById<View>(R.id.ephemeris_page)
        assertEquals(View.GONE, page.findViewById<View>(R.id.search).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.row2).visibility)
        assertEquals("Feature required: Feature explorer Tap to subscribe",
            page.findViewById<TextView>(R.id.message).text.toString())
    }
}
