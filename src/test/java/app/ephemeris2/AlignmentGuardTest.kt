package app.ephemeris2

import android.os.Looper
import android.view.View
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 37's guard: without the Explorer subscription the alignment finder shows the subscription banner instead of the search. */
@RunWith(RobolectricTestRunner::class)
class AlignmentGuardTest {

    @Test
    fun alignmentFinderAsksANewUserToSubscribe() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        MapController.selectMode(EphemerisType.Alignment.ordinal)
        val page = activity.sceneFragment.alignmentPanel.rootView!!

        assertEquals(View.GONE, page.findViewById<View>(R.id.search).visibility)
        val banner = page.findViewById<View>(R.id.explorer_message)
        assertEquals(View.VISIBLE, banner.visibility)
    }
}
