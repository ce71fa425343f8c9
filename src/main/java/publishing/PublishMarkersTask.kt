/*
 * Called through execute(markers). doInBackground queries and saves one row per marker on the
 * worker thread and counts the saves that succeeded. onPostExecute then runs on the main thread,
 * shows that count in a toast and calls the callback. The callback runs after every run, whatever
 * the count.
 */
package publishing

import android.content.Context
import android.os.AsyncTask
import app.datetime.ToastHelper
import app.landmark2.ParseUtils
import calendar.StringFormatter
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.ImageUrlBuilder
import com.dorvodor.photographertools.common.StringResourceIds

/**
 * Publishes the user's markers: each becomes a "Marker" row on the server, its values under their
 * property names as ImageUrlBuilder writes them, with the user as author, waiting for approval. A
 * marker published before updates its row (found by sid). Tells how many were uploaded, then
 * calls back.
 */
class PublishMarkersTask(private val context: Context, private val callback: () -> Unit) : AsyncTask<Marker, Any, Int>() {

    override fun doInBackground(vararg markers: Marker): Int {
        // Without a cached user nothing is uploaded, and the toast reports 0.
        val user = ParseUtils.cachedUser ?: return 0
        var count = 0
        for (marker in markers) {
            try {
                // find and save block, which is allowed here because this runs on the worker
                // thread; with several rows of the same sid, only the first is updated.
                val row = ParseQuery.getQuery<ParseObject>("Marker").whereEqualTo("sid", marker.sid)
                    .find().firstOrNull() ?: ParseObject("Marker")
                val json = ImageUrlBuilder.markerToJson(marker, false, false)
                // On an existing row, keys missing from the marker's JSON keep their old server
                // values.
                for (key in json.keys()) {
                    row.put(key, json.get(key))
                }
                // These puts come after the JSON copy, so they win over keys of the same name in
                // it.
                row.put("sid", marker.sid)
                row.put("author", user.username)
                row.put("authorID", user.objectId)
                // Written on every upload, so an updated row becomes inactive again even if it was
                // active before.
                row.put("active", false)
                row.save()
                // Reached only when save returned without a ParseException.
                count++
            } catch (e: ParseException) {
                // A marker that fails to upload is left out of the count.
            }
        }
        return count
    }

    override fun onPostExecute(count: Int) {
        ToastHelper.showToast(context, StringFormatter.format(
            context.getString(StringResourceIds.message_uploaded_markers_pending_approval), count))
        callback()
    }
}
