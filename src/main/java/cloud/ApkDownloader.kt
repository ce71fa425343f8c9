/*
 * Imports 3D model files from the app's "PFT/models" folder into the markers passed to execute,
 * working off the main thread while a modal spinner shows progress. onPreExecute shows the dialog.
 * doInBackground matches each .obj file to a marker by name and loads it through buildModelText
 * and loadModel. onPostExecute dismisses the dialog, reports four counts, refreshes the main
 * activity and runs the optional callback. The counters are reset at the start of doInBackground
 * and read in onPostExecute, so each run reports only its own results.
 */
package cloud

import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import com.solriza.photo.StringUtils
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MarkerHelper
import com.dorvodor.photographertools.common.StringResourceIds as Strings
import app.sync.PhotoDatabase
import geo.GeoPoint
import calendar.StringFormatter
import app.datetime.DialogHelper
import app.datetime.FileUtils
import app.datetime.Logger
import java.io.File
import java.io.IOException

class ApkDownloader
(mContext: Context, private val callback: (() -> Unit)?) : AsyncTask<Marker, String, Int>() {
    // Counts for the summary dialog: skipCount is for markers that already had a model, failCount
    // for loads that returned null, and missingCount for files with no marker of that name.
    private var skipCount: Int = 0
    private var failCount: Int = 0
    private var missingCount: Int = 0
    private val progressDialog: ProgressDialog
    private val context: Context

    init {
        context = mContext
        progressDialog = ProgressDialog(mContext)
    }

    override fun doInBackground(vararg markers: Marker): Int {
        // When listFiltered returns null the loop is skipped, and the summary reports 0 for every
        // count.
        val files = FileUtils.listFiltered(context, "PFT/models", ".obj")
        var count = 0
        skipCount = 0
        failCount = 0
        missingCount = 0
        if (files != null) {
            for (file in files) {
                val markerName = MarkerHelper.extractNameFromFile(StringUtils.stripExtension(file.name))
                publishProgress(String.format("Importing %s", file.name))

                // Linear search where the first marker whose name equals the file's derived name
                // wins; later markers with the same name are never imported.
                var curMarker: Marker? = null
                val markerCount = markers.size
                for (index in 0 until markerCount) {
                    val marker = markers[index]
                    if (marker.name == markerName) {
                        curMarker = marker
                        break
                    }
                }

                if (curMarker != null) {
                    Logger.d("BatchImportModels", "found marker: " + markerName)
                    // A model that is null or empty counts as absent; any non-empty model is left
                    // untouched and counted as skipped.
                    if (curMarker.model == null || curMarker.model!!.length <= 0) {
                        Logger.d("BatchImportModels", "import model for marker: " + markerName)
                        val modelName = file.name
                        // The extension is stripped so buildModelText can look for the .obj and
                        // .mtl files of that base name, or for a folder with that name.
                        val geoPoint = loadModel(buildModelText(StringUtils.stripExtension(modelName)))
                        if (geoPoint != null) {
                            publishProgress(String.format("Import for %s successfully",
                                    markerName))
                            Logger.d("BatchImportModels", "import model successfully")
                            // On success the marker's rotation is reset to 0, its width and height
                            // are taken from the model's bounds, and the marker is then passed to
                            // PhotoDatabase.touchMarker.
                            curMarker.setModelObject(geoPoint)
                            curMarker.modelImported = true
                            curMarker.modelRotate = 0.0
                            curMarker.height = geoPoint.bounds().height()
                            curMarker.width = geoPoint.bounds().width()
                            PhotoDatabase.touchMarker(curMarker)
                            ++count
                        } else {
                            Logger.d("BatchImportModels", "Failed to import the model: " + markerName)
                            ++failCount
                        }
                    } else {
                        Logger.d("BatchImportModels", "skip marker: " + markerName
                                + " because it has model")
                        ++skipCount
                    }
                } else {
                    publishProgress(String.format("Cannot find a marker for model %s",
                            markerName))
                    Logger.d("BatchImportModels", "Cannot find a marker for model: "
                            + markerName)
                    ++missingCount
                }
            }
        }

        return count
    }

    override fun onPostExecute(result: Int) {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }

        DialogHelper.showInfoDialog(context, context.getString(Strings.title_batch_import),
                StringFormatter.format(context.getString(Strings.message_batch_import_result), "" + result,
                        "" + skipCount, "" + failCount, "" + missingCount),
                Strings.action_close)

        MainActivity.currentActivity().refreshAll2()

        callback?.invoke()
    }

    override fun onProgressUpdate(vararg values: String) {
        super.onProgressUpdate(*values)
        // Only the first value of each publishProgress call is shown, and it replaces the previous
        // message.
        progressDialog.setMessage(values[0])
    }

    override fun onPreExecute() {
        // Not cancelable, so the dialog stays until onPostExecute dismisses it.
        progressDialog.setCancelable(false)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog.isIndeterminate = false
        progressDialog.show()
    }

    companion object {
        /**
         * Parses the text twice: the first parse only supplies the bounds origin, which is set on
         * a fresh GeoPoint before that GeoPoint parses the same text. Returns null only when the
         * text is null.
         */
        fun loadModel(modelText: String?): GeoPoint? {

            return if (modelText != null) {
                val oldModel = GeoPoint(modelText)
                val newModel = GeoPoint()
                newModel.setOrigin(oldModel.bounds().originX(),
                        oldModel.bounds().originY(),
                        oldModel.bounds().originZ())
                newModel.parse(modelText)
                newModel
            } else {
                null
            }
        }
    }

    // Reads s.obj from the models folder, then s.mtl, falling back to MarkerHelper.getMtlPath when
    // reading the .mtl throws IOException. Without s.obj it looks inside a folder named s and uses
    // its .obj only when exactly one matches. Returns null on IOException or when no obj text is
    // found.
    protected fun buildModelText(s: String): String? {
        try {
            var mtltext: String? = null

            var objText: String? = FileUtils.readFileFromFolder(context, "PFT/models", s, ".obj")
            if (objText != null) {
                try {
                    mtltext = FileUtils.readFileFromFolder(context, "PFT/models", s, ".mtl")
                } catch (e: IOException) {
                    mtltext = MarkerHelper.getMtlPath(context, objText)
                }

            } else {
                val nm = FileUtils.getFolderFile(context, "PFT/models" + File.separator + s)
                if (nm.exists()) {
                    val matches: Array<out File>? = nm.listFiles { _, filename -> filename!!.endsWith(".obj") }
                    if (matches != null && matches.size == 1) {
                        objText = FileUtils.readFileFromPathOrNull(matches[0].absolutePath)
                        if (objText != null) {
                            mtltext = MarkerHelper.getMtlPath(context, objText)
                        }
                    }
                }
            }

            // With an mtl text, the result puts it before the obj text on the next line; otherwise
            // the result is the obj text alone, which may be null.
            return if (mtltext != null)
                """
     $mtltext
     $objText
     """.trimIndent()
            else
                objText
        } catch (e: IOException) {
            return null
        }
    }
}
