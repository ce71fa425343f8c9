package app.ephemeris2

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.astro.ResultKeys
import app.overlay.OverlayState
import app.store.PreferenceStore
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.MainActivity as BaseMainActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.list.AlignmentListActivity
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.downloadlib.download.DownloadState
import com.dorvodor.photographertools.common.elevation.deleteTiles
import com.dorvodor.photographertools.common.elevation.runDownloadScreen
import com.parse.ParseUser
import com.torvefen.valuepicker.ValuePickerView
import com.dorvodor.photographertools.common.elevation.ElevationDataSource
import geo.LatLng2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import tiles.TileNames
import java.io.File
import java.io.RandomAccessFile

/**
 * The alignment finder's guard: without the Explorer subscription the alignment finder shows the subscription
 * banner instead of the search; a logged-in subscriber's search starts from the elevation tiles
 * around the pinned scene on the map's centre and runs once the download screen has them, after
 * what its target reads (the Parse server, server/start.sh, holds the account).
 */
@RunWith(RobolectricTestRunner::class)
class AlignmentGuardTest {
    private val run = System.nanoTime().toString(36)

    @After
    fun logOut() {
        ParseUser.logOut()
        // the subscription the test granted ends with it, and the scene it pinned is let go
        BaseMainActivity.start = -1
        OverlayState.setSceneLocked(false)
        SkySettings.subjectHeight = 0.0
        deleteTiles()
        AlignmentConfig.cachedEphemeris = null
        // the flight loaded goes, so no later page computes its transits
        telbera.FlightState.reset()
    }

    @Test
    fun alignmentFinderAsksForTheSubscriptionThenSearchesAroundTheScene() {
        ParseUser.logOut()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        MapController.selectMode(EphemerisType.Alignment.ordinal)
        val page = activity.sceneFragment.alignmentPanel.rootView!!

        assertEquals(View.GONE, page.findViewById<View>(R.id.search).visibility)
        val banner = page.findViewById<View>(R.id.explorer_message)
        assertEquals(View.VISIBLE, banner.visibility)

        // subscribed and logged in, with the scene pinned on the map's centre and a subject of
        // 30 m, the search asks first for the tiles around the scene: the distance steps' last,
        // 400 km, each way
        PreferenceStore.setSubscribed("explorer_annual")
        ParseUser().apply { username = "alignment" + System.nanoTime().toString(36); setPassword("secret") }.signUp()
        BaseMainActivity.mapView!!.moveCamera(LatLng2(36.5, -84.2), 12f)
        OverlayState.setScenePositionValue(LatLng2(36.5, -84.2))
        OverlayState.setSceneLocked(true)
        SkySettings.subjectHeight = 30.0
        MapController.selectMode(EphemerisType.Alignment.ordinal)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.search).visibility)
        page.findViewById<View>(R.id.tap_to_search).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(shadowOf(dialog).message.toString().contains("HGT download scene"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        assertTrue(intent.getStringArrayListExtra("EXTRA_URLS")!!.contains("http://127.0.0.1:1344/hgt?fname=N36W085"))

        // once the download screen has every tile (the grid's, void ones around it), the search
        // runs (its progress shows) until the test cancels it
        assertTrue(runDownloadScreen(intent).all { it == DownloadState.FINISHED })
        page.findViewById<View>(R.id.tap_to_search).performClick()
        val progress = page.findViewById<View>(R.id.progress_view)
        assertEquals(View.VISIBLE, progress.visibility)
        page.findViewById<View>(R.id.cancel).performClick()
        repeat(600) { if (progress.visibility == View.VISIBLE) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
    }

    /**
     * A flight picked in the flight search (its KML track) is what the Airplane target searches
     * along; the Rocket target needs a rocket's trajectory (the rocket transit page's), which the
     * flight is not; with the elevation tiles there, the search finds the flight all along its
     * track. Needs the Parse server (server/start.sh) for the login.
     */
    @Test
    fun rocketTargetAsksForARocketWhileAirplaneTargetTakesTheFlight() {
        ParseUser.logOut()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        ParseUser().apply { username = "r$run"; setPassword("secret") }.signUp()
        PreferenceStore.setSubscribed("explorer_annual")
        OverlayState.setScenePositionValue(LatLng2(36.5, -84.2))
        OverlayState.setSceneLocked(true)
        SkySettings.subjectHeight = 30.0
        telbera.RocketTrajectory.trajectory = null
        activity.importMarkersFromFile(activity, "UAL123.kml",
            "<gx:Track><when>2026-12-15T12:00:00Z</when><when>2026-12-15T12:10:00Z</when>" +
                "<gx:coord>-85.2 37.85 9000</gx:coord><gx:coord>-83.2 37.85 9000</gx:coord></gx:Track>")

        MapController.selectMode(EphemerisType.Alignment.ordinal)
        val page = activity.sceneFragment.alignmentPanel.rootView!!
        fun searchFor(target: Int): String? {
            page.findViewById<View>(R.id.alignment_target).performClick()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            val picker = dialog.findViewById<ValuePickerView>(R.id.picker1)
            picker.setSelectedItem(picker.items[target])
            dialog.dismiss()
            page.findViewById<View>(R.id.tap_to_search).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message?.toString()
        }

        assertEquals("Choose rocket: Rocket transit", searchFor(4))
        // the flight is there, so the search goes on past its targets' checks (to the scene's
        // elevation tiles)
        val next = searchFor(5)
        assertNotNull(next)
        assertNotEquals("Choose airplane: Airplane transit", next)

        // with the tiles there (flat, at sea level, as if downloaded) around the scene on the
        // map's centre, the search runs along the flight's one segment, 150 km north, every 5 s
        BaseMainActivity.mapView!!.moveCamera(LatLng2(36.5, -84.2), 12f)
        val hgt = ElevationDataSource.getInstance().storageDirectory!!
        for (lat in 32..40) for (lng in -89..-80)
            RandomAccessFile(File(hgt, TileNames.fileName(lat, lng)), "rw").use { it.setLength(2 * 1201 * 1201) }
        searchFor(5)
        repeat(500) { if (AlignmentConfig.cachedEphemeris == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        // 2.2-2.8 deg up (9 km over 150-174 km, less the Earth's curve), within the maximum
        // elevation, so each step from 12:00:05 to 12:10:00 gives a row
        assertEquals(120, AlignmentConfig.cachedEphemeris!!.points!!.size)
    }

    /** A result row shows its own elevation, distance, visibility and clear-behind values. */
    @Test
    fun resultListRowShowsItsValues() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        AlignmentConfig.cachedEphemeris = AlignmentResult().apply {
            points = listOf(mutableMapOf<Any, Any?>(ResultKeys.elevation to 2.5, ResultKeys.distanceKey() to 150.0,
                ResultKeys.visibility to 0.8, ResultKeys.obstructedKey() to false, ResultKeys.timeKey() to 1_800_000_000_000L))
        }
        val list = Robolectric.buildActivity(AlignmentListActivity::class.java, Intent().putExtra("EXTRA_TITLE", "Alignment")).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.list)
        rows.measure(0, 0)
        rows.layout(0, 0, 480, 800)
        val row = rows.getChildAt(0)
        assertEquals(StringUtils.formatSignedDegrees(2.5).toString(), row.findViewById<TextView>(R.id.text_elevation).text.toString())
        assertEquals(list.getString(StringResourceIds.hint_yes), row.findViewById<TextView>(R.id.text_clear_behind).text.toString())
    }
}
