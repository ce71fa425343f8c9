package com.dorvodor.photographertools.common.elevation

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import app.overlay.OverlayState
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.R
import com.dorvodor.photographertools.common.downloadlib.DownloadFastAdapterActivity
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/**
 * Job 40: the main menu's offline elevation download offers the HGT tile under the camera pin and
 * hands its address on the app's HGT server to the download screen (which keeps its records in
 * the local database, so the download itself is not run here).
 */
@RunWith(RobolectricTestRunner::class)
class OfflineElevationDownloadTest {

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
    }
}
