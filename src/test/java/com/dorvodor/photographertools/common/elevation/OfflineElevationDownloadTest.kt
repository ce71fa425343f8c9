package com.dorvodor.photographertools.common.elevation

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.downloadlib.DownloadFastAdapterActivity
import com.dorvodor.photographertools.common.downloadlib.OfflineFileItem
import com.dorvodor.photographertools.common.downloadlib.download.DownloadState
import com.mikepenz.fastadapter.FastAdapter
import geo.LatLng2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/**
 * Runs the download screen the app started with the intent until none of its rows waits
 * or downloads any more; their states. The screen keeps its rows in the local database, which
 * opens on x86_64 only.
 */
fun runDownloadScreen(intent: Intent): List<DownloadState> {
    @Suppress("UNCHECKED_CAST")
    val rows = Robolectric.buildActivity(DownloadFastAdapterActivity::class.java, intent).setup().get()
        .findViewById<RecyclerView>(R.id.list).adapter as FastAdapter<OfflineFileItem>
    val states = { (0 until rows.itemCount).map { DownloadState.valueOf(rows.getItem(it)!!.getInfo()!!.state) } }
    repeat(1200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (states().none { it == DownloadState.WAITING || it == DownloadState.STARTED }) return states()
        Thread.sleep(50)
    }
    error("the downloads did not end")
}

/** The tiles a test downloaded go, and those the data source keeps open are closed. */
fun deleteTiles() {
    ElevationDataSource.getInstance().storageDirectory!!.listFiles()!!.forEach { it.delete() }
    ElevationDataSource.getInstance().findBrokenFiles()
}

/**
 * The main menu's offline elevation download offers the HGT tiles around the
 * camera pin and hands their addresses on the app's HGT server to the download screen, which
 * fetches each; the pin's surroundings are then covered.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineElevationDownloadTest {

    @After
    fun forgetTiles() {
        deleteTiles()
        OverlayState.setCameraLocked(false)
    }

    @Test
    fun offlineElevationMenuAsksForTheCameraTile() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setCameraPositionValue(LatLng2(36.5, -84.2))
        OverlayState.setCameraLocked(true)

        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_offline_elevation_download))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // 100 km around the pin (the default rise distance) reach 35.6-37.4 N and 85.3-83.1 W: nine
        // 3 arc-second tiles of 1201 x 1201 heights of 2 bytes.
        val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(button.text.toString().endsWith("(25.96MB)"))
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1021, started.requestCode)
        assertEquals(DownloadFastAdapterActivity::class.java.name, started.intent.component!!.className)
        val urls = started.intent.getStringArrayListExtra("EXTRA_URLS")!!
        assertEquals(9, urls.size)
        assertTrue(urls.contains("http://127.0.0.1:1344/hgt?fname=N36W085"))

        // every tile comes (the grid's and void ones around it), so the menu item finds nothing
        // more to download and asks nothing
        assertEquals(List(9) { DownloadState.FINISHED }, runDownloadScreen(started.intent))
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_offline_elevation_download))
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    /** A tap on the last selected tile ends the selection, and the next tap picks that tile. */
    @Test
    fun tappingTheLastSelectedTileEndsTheSelectionAndTheNextTapPicksIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        OverlayState.setCameraPositionValue(LatLng2(36.5, -84.2))
        OverlayState.setCameraLocked(true)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_offline_elevation_download))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = Robolectric.buildActivity(DownloadFastAdapterActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.list)
        @Suppress("UNCHECKED_CAST")
        val rows = list.adapter as FastAdapter<OfflineFileItem>
        repeat(1200) {
            if (rows.getItem(0)!!.getInfo()!!.state != DownloadState.FINISHED.ordinal) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        }
        fun row(): View {
            list.measure(0, 0)
            list.layout(0, 0, 480, 4000)
            return list.findViewHolderForAdapterPosition(0)!!.itemView
        }

        row().performLongClick()
        row().performClick()
        row().performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }
}
