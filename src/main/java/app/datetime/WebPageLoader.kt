/*
 * loadPage blocks the calling thread for the whole request and, on the platform, must run off the
 * main thread. Every call builds a new OkHttpClient and sends a fixed browser User-Agent header.
 */
package app.datetime

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Loads a web page's text as a browser asks for it. A page that does not answer with success
 * throws, so that the caller can fall back to its cache.
 */
class WebPageLoader(private val context: Context) {

    fun loadPage(url: String): String {
        val request = Request.Builder().url(url)
            .header("User-Agent", "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36")
            .build()
        // use closes the response and its body when the block ends, on return as well as on throw.
        // Network failures in execute throw IOException too.
        OkHttpClient().newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP " + response.code + " " + url)
            // A response with no body gives an empty string.
            return response.body?.string() ?: ""
        }
    }
}
