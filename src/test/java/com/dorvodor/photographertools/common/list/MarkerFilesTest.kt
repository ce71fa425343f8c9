package com.dorvodor.photographertools.common.list

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.datetime.FileUtils
import com.dorvodor.photographertools.common.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/**
 * The file browser of the main menu's Import: the marker files (.mrk) in PFT/markers are
 * listed by name without the extension (other files left out), and a tap returns the picked name
 * for the import (request 1008; storing the markers needs the ObjectBox store, so it is not run here).
 */
@RunWith(RobolectricTestRunner::class)
class MarkerFilesTest {
    @Test
    fun importListsTheMarkerFilesAndReturnsThePickedOne() {
        val main = Robolectric.buildActivity(com.dorvodor.photographertools.MainActivity::class.java).setup().get()
        val folder = FileUtils.getFolderFile(main, "PFT/markers").apply { mkdirs() }
        folder.resolve("Towers.mrk").writeText("[]")
        folder.resolve("notes.txt").writeText("")

        main.onOptionsItemSelected(RoboMenuItem(R.id.action_import))
        val opened = shadowOf(main).nextStartedActivityForResult
        assertEquals(1008, opened.requestCode)
        val files = Robolectric.buildActivity(FileFastAdapterActivity::class.java, opened.intent).setup().get()
        val list = files.findViewById<RecyclerView>(R.id.list)
        list.measure(0, 0)
        list.layout(0, 0, 480, 800)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.getChildAt(0)
        assertEquals("Towers", row.findViewById<TextView>(R.id.text_name).text.toString())

        row.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(files).resultCode)
        assertEquals("Towers", shadowOf(files).resultIntent.getStringExtra("EXTRA_FILE"))
    }

    @Test
    fun tappingTheLastSelectedFileEndsTheSelectionAndTheNextTapPicksIt() {
        val main = Robolectric.buildActivity(com.dorvodor.photographertools.MainActivity::class.java).setup().get()
        FileUtils.getFolderFile(main, "PFT/markers").apply { mkdirs() }.resolve("Towers.mrk").writeText("[]")
        main.onOptionsItemSelected(RoboMenuItem(R.id.action_import))
        val files = Robolectric.buildActivity(FileFastAdapterActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        val list = files.findViewById<RecyclerView>(R.id.list)
        fun row(): View {
            list.measure(0, 0)
            list.layout(0, 0, 480, 800)
            return list.findViewHolderForAdapterPosition(0)!!.itemView
        }

        // a long press selects the file, a tap on it ends the selection, the next tap picks it
        row().performLongClick()
        row().performClick()
        row().performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(files).resultCode)
        assertEquals("Towers", shadowOf(files).resultIntent.getStringExtra("EXTRA_FILE"))
    }
}
