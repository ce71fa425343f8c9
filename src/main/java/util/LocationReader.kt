/*
 * Reads a GPX file as text and hands it to the parser in a single pass, returning the markers the
 * parser produces.
 */
package util

import app.track.GpxParser
import com.solriza.photo.entity.Marker
import org.xmlpull.v1.XmlPullParserException
import java.io.File
import java.io.IOException

/**
 * Reads a location file (GPX: its waypoints, tracks and routes) into markers, reporting the file
 * it reads.
 */
object LocationReader {

    @Throws(IOException::class)
    fun readLocations(path: String, progress: (String) -> Unit): List<Marker> {
        val file = File(path)
        // The callback receives only the bare file name, never the full path, and it is called
        // before any reading starts.
        progress(file.name)
        return try {
            GpxParser.parseGpx(file.readText())
        } catch (e: XmlPullParserException) {
            // Parser errors are rethrown as IOException with the original error as the cause, so
            // callers catch a single exception type.
            throw IOException(e.message, e)
        }
    }
}
