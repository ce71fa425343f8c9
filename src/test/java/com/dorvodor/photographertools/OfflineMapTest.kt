/*
 * Opens the offline map panel from the menu and checks the map code of the zoom-7 tile under the
 * map's centre. It then downloads that range from the tile server and reads the resulting MBTiles
 * file back through SQLiteTileProvider. A second test enters a well-formed code of the wrong zoom
 * and expects a refusal. NATIVE graphics mode makes BitmapFactory decode real pixels, and the
 * download's end is detected through the toast text.
 */
package com.dorvodor.photographertools

import android.app.AlertDialog
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.datetime.FileUtils
import app.streetview.SQLiteTileProvider
import com.dorvodor.photographertools.common.MainActivity as BaseMainActivity
import com.dorvodor.photographertools.common.MapHelper
import com.dorvodor.photographertools.common.R
import geo.LatLng2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Menu Offline map opens the panel on the tile under the map's centre; Download fetches
 * that tile and every deeper one of the Overview range (zoom 7 to 13) from the tile server into
 * an MBTiles file, rows counted from the bottom. Needs the tile stand-in (stubs/servers/tiles.js,
 * started by stubs/servers/start.sh).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OfflineMapTest {

    @Test
    fun downloadingTheOverviewMapStoresItsTiles() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        // The camera is at zoom 10, but the code names the zoom-7 tile that contains the centre.
        BaseMainActivity.mapView!!.moveCamera(LatLng2(48.8584, 2.2945), 10f)
        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_offline_map))
        val panel = activity.findViewById<View>(R.id.offline_map_download)
        assertEquals(View.VISIBLE, panel.visibility)
        // Zoom 7 has 128 tiles a side: column floor(182.2945 / 360 * 128) = 64 (hex 0040), row
        // floor((1 - ln(tan 48.8584° + sec 48.8584°) / π) / 2 * 128) = floor(44.05) = 44 (002C).
        val key = "070040002C"
        assertEquals(key, panel.findViewById<TextView>(R.id.fileName).text.toString())
        // no file of this map yet: nothing to clear
        assertEquals(false, panel.findViewById<View>(R.id.clear).isEnabled)

        panel.findViewById<View>(R.id.download).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val finished = activity.getString(R.string.message_download_finished)
        // Polls for up to 240 s in 100 ms steps, idling the looper so the finished toast can post.
        val deadline = System.currentTimeMillis() + 240_000
        while (ShadowToast.getTextOfLatestToast() != finished && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            looper.idle()
        }
        assertEquals(finished, ShadowToast.getTextOfLatestToast())
        // the map's file now exists, so Clear can delete it
        assertEquals(true, panel.findViewById<View>(R.id.clear).isEnabled)

        // The file lives in a directory named after the layer title plus the offline text with
        // ".mbtiles" appended, and is named after the map code.
        val file = File(FileUtils.getStorageRoot(activity), "PFT/mbtiles/" + MapHelper.googleHybridLayer.title +
            activity.getString(R.string.text_offline) + ".mbtiles/" + key + ".mbtiles")
        val tiles = SQLiteTileProvider(file)
        // one tile at zoom 7 and four times as many at each next zoom: 1 + 4 + ... + 4096
        assertEquals(5461, tiles.getTileCount())
        // stored under the row counted from the bottom: 2^7 - 1 - 44 = 83
        assertEquals(1, tiles.hasTile(64, 83, 7))
        // the tile read back is the one the server drew for x 64, y 44, zoom 7:
        // red (64 * 67 + 7 * 31) % 256 = 153, green (44 * 89 + 7 * 17) % 256 = 195, blue 7 * 11 + 40 = 117
        val data = tiles.getTile(64, 44, 7)!!.data!!
        val image = BitmapFactory.decodeByteArray(data, 0, data.size)
        assertEquals(Color.rgb(153, 195, 117), image.getPixel(128, 128))
        // Closes the database connections the provider opened.
        tiles.closeAll()
    }

    @Test
    fun aMapCodeOfAnotherZoomIsRefused() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_offline_map))
        // Tapping the file name opens a dialog for typing a code.
        activity.findViewById<View>(R.id.fileName).performClick()
        // a well-formed code, but of zoom 8, the first zoom of none of the three map types
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Read like the code above: zoom 08, column 0x0080 = 128, row 0x0058 = 88.
        dialog.findViewById<EditText>(R.id.input).setText("0800800058")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The refusal toast names the panel after the colon.
        assertEquals("Invalid map code: Offline map", ShadowToast.getTextOfLatestToast())
    }
}
