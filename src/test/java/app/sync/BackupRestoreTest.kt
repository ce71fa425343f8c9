/*
 * Places a backup folder, named by its yyyyMMddHHmmss stamp and holding empty data.mdb and
 * lock.mdb, in the backup directory. It then picks that backup from the restore list and confirms
 * the restart. The confirmation only stores the folder's name in preferences, kills the process
 * and starts MainActivity again; the copy itself happens when the database is initialised. The
 * test stands in for the new process by closing the store and calling initDatabase, then checks
 * that the name was consumed and the files arrived.
 */
package app.sync

import android.content.DialogInterface
import android.os.Looper
import android.os.Process
import app.store.PreferenceStore
import com.dorvodor.photographertools.MainActivity
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.StringResourceIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowProcess
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.Duration

/**
 * A backup picked in the restore list is copied into the store's folder at the next start,
 * before the store opens. The backup's files are empty (a new store, for LMDB), so the test runs
 * where the store's native library loads (x86_64) and where it does not (Arm) alike.
 */
@RunWith(RobolectricTestRunner::class)
class BackupRestoreTest {

    @Test
    fun aPickedBackupIsCopiedInAtTheNextStart() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The folder's name is what the list shows as a date and what the restore stores.
        val folder = File(PhotoDatabase.getBackupDirectory(main, true), "20240102030405")
        folder.mkdirs()
        File(folder, "data.mdb").writeBytes(ByteArray(0))
        File(folder, "lock.mdb").writeBytes(ByteArray(0))

        PhotoDatabase.showBackupDialog(main)
        val list = ShadowAlertDialog.getLatestAlertDialog()
        // The folder's name read as yyyyMMddHHmmss, shown in the locale's date-time form
        val shown = DateFormat.getDateTimeInstance().format(SimpleDateFormat("yyyyMMddHHmmss").parse("20240102030405")!!)
        // One folder gives one row; the rows are maps whose value key holds the shown text.
        assertEquals(1, list.listView.adapter.count)
        assertEquals(shown, (list.listView.adapter.getItem(0) as Map<*, *>)["value"])
        shadowOf(list.listView).performItemClick(0)

        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(main.getString(StringResourceIds.title_restore), shadowOf(confirm).title.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the Restart button's countdown
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("20240102030405", PreferenceStore.getString(main, "restoreFolderName"))
        // Under Robolectric the kill is recorded, not carried out, so the test goes on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        val restart = shadowOf(main).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)

        // The new process's start: the application opens the store (PlanItApp.onCreate)
        PhotoDatabase.store_?.close()
        PhotoDatabase.initDatabase(PlanItApp.app)
        // The name is cleared once the copy is done.
        assertNull(PreferenceStore.getString(main, "restoreFolderName"))
        // The backup's data.mdb now sits in the store's folder under filesDir/data.
        assertTrue(File(main.filesDir, "data/data.mdb").exists())
        // The restart intent then starts MainActivity on the restored store.
        Robolectric.buildActivity(MainActivity::class.java, restart).setup()
    }
}
