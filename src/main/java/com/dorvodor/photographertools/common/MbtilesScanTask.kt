/*
 * Searches device storage for MBTiles files and directories in the background, while a progress
 * dialog with a Stop button shows the folder being scanned and the count found so far. At the end
 * it stores the paths and passes them, with the map source, to activity.chooseMbtilesFile.
 * onPreExecute shows the dialog, and doInBackground calls findMbtilesFiles, which walks each
 * storage root with the recursive scanDirectory. publishProgress feeds updateProgress, and
 * onPostExecute hands the array to onScanFinished. The stopRequested flag, set from the dialog
 * button, cuts the walk short.
 */
package com.dorvodor.photographertools.common

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.AsyncTask
import androidx.core.content.ContextCompat
import calendar.StringFormatter
import app.datetime.FileUtils
import app.minezo.MapSource
import java.io.File
import java.io.FileFilter

class MbtilesScanTask(private val activity: MainActivity, private val provider: MapSource) : AsyncTask<Void, String, Any>() {
    private var stopRequested: Boolean = false
    private val fileFilter = FileFilter { it.isFile }
    private val directoryFilter = FileFilter { it.isDirectory }
    private val progressDialog = ProgressDialog(activity)
    private val targetProvider = provider

    private val mbtilesDirFilter = FileFilter { isMbtilesDirectory(it)  }

    private val mbtilesSuffixFilter = FileFilter { it.name.endsWith(".mbtiles") }


    private fun isMbtilesDirectory(file: File): Boolean = (file.isDirectory && file.name.endsWith(".mbtiles"))

    private fun onStopClicked(dialog: DialogInterface, which: Int) {
        (dialog as ProgressDialog).setMessage(activity.getString(StringResourceIds.message_scan_mbtiles))
        // Read by scanDirectory after each child, so the walk ends soon after the click while
        // keeping the paths already found.
        stopRequested = true
    }

    protected fun findMbtilesFiles(vararg args: Void?) : Array<String> {
        val files = ArrayList<String>()

        val appDirs = ContextCompat.getExternalFilesDirs(activity, null)
        // With two or more app directories, index 0 is scanned from the primary storage root and
        // each other entry is turned into its volume root; with fewer, only the primary root is
        // scanned.
        if (appDirs.size >= 2) {
            for (i in appDirs.indices) {
                if (i == 0) {   // Primary storage
                    scanDirectory(FileUtils.getStorageRoot(activity), files)
                } else if (appDirs[i] != null) {
                    // A path such as /storage/X/Android/data/pkg/files is cut at /Android/data to
                    // give /storage/X; entries without that segment are skipped.
                    val index = appDirs[i].absolutePath.indexOf("/Android/data")
                    if (index != -1) {
                        val root = File(appDirs[i].absolutePath.substring(0, index))
                        scanDirectory(root, files)
                    }
                }
            }
        } else {
            scanDirectory(FileUtils.getStorageRoot(activity), files)
        }

        return files.toTypedArray()
    }


    override fun doInBackground(vararg params: Void?): Any {
        return findMbtilesFiles(*params)
    }

    protected fun onScanFinished(result: Array<String>) {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        MainActivity.setMBTiles(result)
        activity.chooseMbtilesFile(targetProvider, result)
    }

    protected fun updateProgress(vararg values: String) {
        super.onProgressUpdate(*values)
        val template = activity.getString(StringResourceIds.message_scan_mbtiles_progress)
        progressDialog.setMessage(StringFormatter.format(template, values[0], values[1]))
    }

    fun scanDirectory(root: File, files: MutableList<String>): Boolean {
        val children = root.listFiles()

        // Progress is the folder path and the running count as a string, matching the two values
        // updateProgress formats.
        publishProgress(root.absolutePath, "" + files.size)

        children?.forEach {
            if (fileFilter.accept(it) && !directoryFilter.accept(it) && mbtilesSuffixFilter.accept(it)) {
                files.add(it.absolutePath)
                publishProgress(root.absolutePath, "" + files.size)
            } else if (directoryFilter.accept(it) && mbtilesDirFilter.accept(it)) {
                files.add(it.absolutePath)
                publishProgress(root.absolutePath, "" + files.size)
            } else if (directoryFilter.accept(it)) {
                // A true result means a stop was requested deeper down, so every level returns at
                // once.
                if (scanDirectory(it, files)) {
                    return true
                }
            }
            if (stopRequested) {
                return true
            }
        }

        return false
    }

    override fun onPostExecute(result: Any?) {
        @Suppress("UNCHECKED_CAST")
        onScanFinished(result as Array<String>)
    }

    override fun onPreExecute() {
        progressDialog.isIndeterminate = true
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(StringResourceIds.action_stop)) { dialog, which -> onStopClicked(dialog, which) }
        progressDialog.show()
    }

    override fun onProgressUpdate(vararg values: String) {
        updateProgress(*values)
    }
}
