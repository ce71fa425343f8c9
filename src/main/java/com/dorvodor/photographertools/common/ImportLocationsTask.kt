/*
 * Reads locations from the source given as the first task argument on a background thread, while a
 * spinner dialog shows the reader's progress messages. doInBackground returns either the list from
 * LocationReader or the IOException it threw, and onPostExecute branches on that type. A non-empty
 * list leads to a confirm dialog, and importing stores each marker not near an existing one, then
 * moves the map to the first marker. The progress dialog is created when the task is constructed,
 * so construction needs MainActivity.activity.
 */
package com.dorvodor.photographertools.common

import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import com.solriza.photo.entity.Marker
import app.sync.PhotoDatabase
import geo.LatLng2 as GeoCoordinate
import app.minezo.MapDelegate
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import util.LocationReader
import calendar.StringFormatter
import java.io.IOException

class ImportLocationsTask : AsyncTask<String, String, Any>() {

    private val progressDialog = ProgressDialog(MainActivity.activity)

    private fun publishStatus(format: String) {
        publishProgress(format)
    }

    private fun importMarkers(markers: List<Marker>) {
        for (m in markers) {
            val pts =
                PhotoDatabase.hasMarkersNear(GeoCoordinate.fromLatLng(m.latW, m.lngW))
            if (!pts) {
                PhotoDatabase.touchMarker(m)
            }
        }
        // The camera moves to the first marker in the list at city zoom, even when that marker was
        // skipped as being near an existing one.
        if (markers.size > 0) {
            MainActivity.mapView!!.moveCamera(
                markers[0].coordinate,
                MainActivity.mapView!!.getZoomForLevel(MapDelegate.ZoomLevel.City)
            )
        }
    }

    private fun doNothing() {}

    private fun loadLocations(vararg strings: String): Any? {
        return try {
            // The reader's messages go through publishProgress, so onProgressUpdate shows them on
            // the UI thread.
            LocationReader.readLocations(strings[0]) { message: String -> this.publishStatus(message) }
        } catch (e: IOException) {
            e // reported to the user in onPostExecute
        }
    }

    override fun doInBackground(vararg strings: String): Any? {
        return loadLocations(*strings)
    }

    protected fun updateProgress(vararg values: String) {
        super.onProgressUpdate(*values)
        // Only the first message of each batch is shown.
        progressDialog.setMessage(values[0])
    }

    override fun onPostExecute(o: Any) {
        val context: Context = MainActivity.activity
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        if (o is List<*>) {
            // The element type is not checked at runtime; this cast relies on the list holding
            // markers.
            val markers = o as List<Marker>
            if (markers.size > 0) {
                DialogHelper.showTwoButtonDialog(
                    context,
                    StringResourceIds.title_import_locations,
                    StringFormatter.format(
                        context.getString(StringResourceIds.message_import_locations),
                        markers.size
                    ),
                    { this.importMarkers(markers) },
                    StringResourceIds.action_import,
                    { this.doNothing() },
                    StringResourceIds.action_cancel
                )
            } else {
                ToastHelper.showToast(
                    context,
                    context.getString(StringResourceIds.toast_no_locations)
                )
            }
        } else if (o is Exception) {
            // An IOException caught in the background arrives here and is shown as an error toast.
            // A result of any other type shows nothing.
            ToastHelper.showErrorToast(context, o.localizedMessage)
        }
        super.onPostExecute(o)
    }

    override fun onPreExecute() {
        // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog.setIndeterminate(false)
        progressDialog.show()
    }

    override fun onProgressUpdate(vararg values: String) {
        updateProgress(*values)
    }
}
