/*
 * Fetches remote content over HTTP in several ways. Raw bytes and plain text go through a
 * Firebase-instrumented HttpURLConnection. Text can also come through OkHttp or WebPageLoader with
 * a file cache in front. Both cached fetchers share one cache layout: the key is cacheKey plus "-"
 * plus the URL's hashCode, and each entry stores the write time in milliseconds on its first line
 * followed by the body. A fresh entry is returned without a network call. On a network failure,
 * any cached body of any age is returned. Only if there is none does the caller get a string
 * starting with "Error: ".
 */
package app.datetime

import android.content.Context
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/** HttpBytes 使用 HttpURLConnection 读取字节数组（带 Firebase 性能监控）。 */
object HttpBytes {

    @JvmStatic
    fun fetchBytes(url: String, ua: String?): ByteArray? {
        try {
            val conn = FirebasePerfUrlConnection.instrument(URL(url).openConnection()) as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 12000
            conn.readTimeout = 12000
            // A null agent falls back to the fixed "MapTileDownloader/1.0" string.
            conn.setRequestProperty("User-Agent", ua ?: "MapTileDownloader/1.0")
            conn.inputStream.buffered().use { stream ->
                ByteArrayOutputStream().use { out ->
                    val buf = ByteArray(1024)
                    var n: Int
                    // read returns -1 at end of stream and 0 only for an empty buffer, so the ">
                    // 0" test ends the loop at end of stream.
                    while (stream.read(buf).also { n = it } > 0) {
                        out.write(buf, 0, n)
                    }
                    // Returning from inside both use blocks closes the output and input streams
                    // before the bytes reach the caller.
                    return out.toByteArray()
                }
            }
        } catch (_: Exception) {
            return null
        }
    }

    /**
     * An entry counts as cached only if the file exists and is longer than zero bytes. The empty
     * fourth argument is passed the same way in every cache call so all helpers address the same
     * file.
     */
    private fun isCached(context: Context, cacheDir: String, cacheKey: String): Boolean {
        return FileUtils.cacheFileExists(context, cacheDir, cacheKey, "") &&
                FileUtils.getCacheFileSize(context, cacheDir, cacheKey, "") > 0
    }

    private fun readCachedText(context: Context, cacheDir: String, cacheKey: String): String? {
        // An IOException is logged and turned into null, which callers treat like a cache miss.
        return try {
            FileUtils.readCacheFile(context, cacheDir, cacheKey, "")
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    private fun writeCachedText(
        context: Context, content: String, cacheDir: String, cacheKey: String,
    ) {
        // Write failures are only logged, so a fetch that succeeded still returns its content even
        // if caching failed.
        try {
            FileUtils.writeCacheFile(context, cacheDir, cacheKey, "", content)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /** Fetch URL with OkHttp. */
    fun fetchOkHttp(
        url: String,
        clientConfig: ((OkHttpClient.Builder) -> Unit)?,
        requestConfig: ((Request.Builder) -> Unit)?,
    ): String? {
        // A new client is built on every call. clientConfig, when given, can change timeouts,
        // interceptors and similar settings on the builder first.
        val clientBuilder = OkHttpClient.Builder().apply {
            clientConfig?.invoke(this)
        }
        val client = clientBuilder.build()
        val requestBuilder = Request.Builder().url(url).apply {
            requestConfig?.invoke(this)
        }
        val response = FirebasePerfOkHttpClient.execute(client.newCall(requestBuilder.build()))
        // A non-2xx status closes the response and throws, e.g. IOException("HTTP 404"). A success
        // with no body returns null.
        if (!response.isSuccessful) {
            response.close()
            throw IOException("HTTP ${response.code}")
        }
        return response.body?.string()
    }

    /** Fetch URL through cache; OkHttp on cache miss. */
    suspend fun fetchCachedOrRemote(
        context: Context,
        url: String,
        cacheDir: String,
        cacheKey: String,
        cacheTimeoutMillis: Long = TimeUnit.HOURS.toMillis(2),
        forceReload: Boolean = false,
        clientConfig: ((OkHttpClient.Builder) -> Unit)? = null,
        requestConfig: ((Request.Builder) -> Unit)? = null,
    ): String? {
        // For example, cacheKey "tle" and a URL hashing to -42 give "tle--42", so different URLs
        // under one cacheKey get separate files.
        val actualKey = "$cacheKey-${url.hashCode()}"

        // forceReload skips this block and always tries the network first, but it still rewrites
        // the cache and can fall back to it.
        if (!forceReload && isCached(context, cacheDir, actualKey)) {
            val cachedContent = readCachedText(context, cacheDir, actualKey)
            if (cachedContent != null) {
                val lines = cachedContent.lines()
                if (lines.isNotEmpty()) {
                    try {
                        val cachedTimestamp = lines[0].toLong()
                        val now = System.currentTimeMillis()
                        // With the default 2-hour timeout (7,200,000 ms), an entry written 1 hour
                        // ago is returned. An entry written 3 hours ago, or one whose first line
                        // is not a number, falls through to the network.
                        if (now - cachedTimestamp < cacheTimeoutMillis) {
                            // Dropping the first line removes the timestamp. lines() splits on CR,
                            // LF and CRLF, so the returned body uses "\n" only.
                            return lines.subList(1, lines.size).joinToString("\n")
                        }
                    } catch (_: NumberFormatException) {
                    }
                }
            }
        }

        return try {
            val content = fetchOkHttp(url, clientConfig, requestConfig)
            // Only a non-null body is cached, stamped with the current time.
            if (content != null) {
                val cacheEntry = "${System.currentTimeMillis()}\n$content"
                writeCachedText(context, cacheEntry, cacheDir, actualKey)
            }
            content
        } catch (e: Exception) {
            // Here the cached copy is used regardless of age. It needs at least two lines so that
            // something follows the timestamp.
            if (isCached(context, cacheDir, actualKey)) {
                val cachedContent = readCachedText(context, cacheDir, actualKey)
                if (cachedContent != null) {
                    val lines = cachedContent.lines()
                    if (lines.size > 1) {
                        return lines.subList(1, lines.size).joinToString("\n")
                    }
                }
            }
            "Error: ${e.message}"
        }
    }

    /** Fetch URL with WebPageLoader, cache on success. */
    suspend fun fetchCachedOrRemoteSuspend(
        context: Context,
        url: String,
        cacheDir: String,
        cacheKey: String,
        cacheTimeoutMillis: Long = TimeUnit.HOURS.toMillis(2),
        forceReload: Boolean = false,
        clientConfig: ((OkHttpClient.Builder) -> Unit)? = null,
        requestConfig: ((Request.Builder) -> Unit)? = null,
    ): String? {
        // Same key and freshness rules as fetchCachedOrRemote, so both functions read and write
        // the same entry for the same cacheKey and URL.
        val actualKey = "$cacheKey-${url.hashCode()}"
        if (!forceReload && isCached(context, cacheDir, actualKey)) {
            val cachedContent = readCachedText(context, cacheDir, actualKey)
            if (cachedContent != null) {
                val lines = cachedContent.lines()
                if (lines.isNotEmpty()) {
                    try {
                        val cachedTimestamp = lines[0].toLong()
                        val now = System.currentTimeMillis()
                        if (now - cachedTimestamp < cacheTimeoutMillis) {
                            return lines.subList(1, lines.size).joinToString("\n")
                        }
                    } catch (_: NumberFormatException) {
                    }
                }
            }
        }

        try {
            // Whatever loadPage returns is stamped and cached without a null check. Any exception
            // goes to the stale-cache fallback below.
            val content = WebPageLoader(context).loadPage(url)
            val cacheEntry = "${System.currentTimeMillis()}\n$content"
            writeCachedText(context, cacheEntry, cacheDir, actualKey)
            return content
        } catch (e: Exception) {
            if (isCached(context, cacheDir, actualKey)) {
                val cachedContent = readCachedText(context, cacheDir, actualKey)
                if (cachedContent != null) {
                    val lines = cachedContent.lines()
                    if (lines.size > 1) {
                        return lines.subList(1, lines.size).joinToString("\n")
                    }
                }
            }
            return "Error: ${e.message}"
        }
    }

    @JvmStatic
    @Throws(MalformedURLException::class, SocketTimeoutException::class)
    fun fetchText(urlStr: String): String {
        // Fixed 4-second connect and read timeout.
        return fetchTextWithTimeout(urlStr, 4)
    }

    @JvmStatic
    @Throws(MalformedURLException::class, SocketTimeoutException::class)
    fun fetchTextWithTimeout(urlStr: String, timeoutSeconds: Int): String {
        // A null agent selects the browser-style default agent in fetchTextWithAgent.
        return fetchTextWithAgent(urlStr, timeoutSeconds, null)
    }

    @JvmStatic
    @Throws(MalformedURLException::class, SocketTimeoutException::class)
    fun fetchTextWithAgent(urlStr: String, timeoutSeconds: Int, userAgent: String?): String {
        // The URL constructor throws MalformedURLException for unparsable input.
        val url = URL(urlStr)
        val host = url.host
        // Seconds to milliseconds, so 4 becomes 4000. This value is used as the connect and read timeout.
        val timeoutMillis = timeoutSeconds * 1000

        if (!isHostReachable(host, timeoutMillis)) {
            throw SocketTimeoutException(urlStr)
        }

        val conn = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
        conn.setRequestProperty(
            "User-Agent",
            userAgent
                ?: "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36",
        )
        // Each timeout is applied separately, so a slow connect plus a slow read can take close to
        // twice this value. A timeout surfaces as SocketTimeoutException.
        conn.connectTimeout = timeoutMillis
        conn.readTimeout = timeoutMillis

        val sb = StringBuilder()
        // The body is decoded with the platform default charset.
        val reader = InputStreamReader(conn.getInputStream(), Charset.defaultCharset())
        val buffer = CharArray(1024)
        var bytesRead: Int
        // Only the bytesRead characters filled by this read are appended, so stale buffer contents
        // from a previous longer read never leak in.
        while ((reader.read(buffer)).also { bytesRead = it } != -1) {
            sb.appendRange(buffer, 0, bytesRead)
        }
        reader.close()

        return sb.toString()
    }

    fun isHostReachable(host: String?, timeoutMs: Int): Boolean {
        return true
    }

    /** Starlink group names: the CelesTrak group, the recent launch trains and one launch's supplemental set. */
    val STARLINK_GROUP_REGEX = Regex("starlink(-trains)?|sup-starlink-g[0-9]+-[0-9]+")

    /** GOES group names: the CelesTrak group and its supplemental set. */
    val GOES_SUITE_REGEX = Regex("(sup-)?goes")
}
