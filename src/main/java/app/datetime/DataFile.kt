/*
 * Holds a bundled data file's text next to its remote location; read() returns the bundled text
 * and touches neither disk nor network.
 */
package app.datetime

import android.content.Context

/**
 * A data file the app ships in res/raw (bundledContent). subfolder and remoteBaseUrl name where
 * the server's files folder keeps it.
 */
class DataFile(
    val context: Context,
    val subfolder: String,
    val bundledContent: String,
    val remoteBaseUrl: String,
) {
    fun read(): String = bundledContent
}
