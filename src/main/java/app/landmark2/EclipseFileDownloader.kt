/*
 * Fetches a named eclipse file from a URL built from a string resource, on the IO dispatcher.
 * Fetched bytes are saved to the database before the callback runs. The callback always runs on
 * the main thread, with a stream over the bytes, or null when the fetch returned nothing.
 */
package app.landmark2

import app.datetime.HttpBytes
import app.sync.PhotoDatabase
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.StringResourceIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayInputStream
import java.io.InputStream

/**
 * Fetches an eclipse file that is not in the database yet from the app's files folder, keeps it in
 * the database's eclipse file cache and hands it to the callback on the main thread; null when it
 * could not be fetched.
 */
object EclipseFileDownloader {
    fun download(name: String, callback: (InputStream?) -> Unit) {
        // The name is appended as is, so it must already be URL-safe.
        val url = PlanItApp.appContext.getString(StringResourceIds.url_planit_files_folder) + name
        // Each call launches its own coroutine in a fresh IO scope.
        CoroutineScope(Dispatchers.IO).launch {
            val content = HttpBytes.fetchBytes(url, null)
            if (content != null) {
                // Saved before the callback, so a later database lookup can find the file.
                PhotoDatabase.saveEclipseFile(name, content)
            }
            withContext(Dispatchers.Main) {
                callback(if (content != null) ByteArrayInputStream(content) else null)
            }
        }
    }
}
