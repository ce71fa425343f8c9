package app.datetime

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Log
import com.dorvodor.photographertools.common.R
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.Locale
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

@Suppress("MemberVisibilityCanBePrivate")
object FileUtils {

    /**
     * Only this object can assign this flag, and it selects between the app media directory and
     * the shared external storage root.
     */
    var useExternalMediaDir = true
        private set

    @JvmStatic
    fun listFiltered(context: Context, folder: String, filter: String?): Array<File>? {
        val file = getFolderFile(context, folder)
        return if (file.exists()) {
            // A null or blank filter lists every entry. Otherwise only names ending in the filter
            // are kept, e.g. ".gpx" keeps "a.gpx".
            if (filter.isNullOrBlank()) {
                file.listFiles()
            } else {
                file.listFiles { dir: File, fileName: String ->
                    matchesFilter(filter, dir, fileName)
                }
            }
        } else arrayOf()
    }

    private fun matchesFilter(filter: String, parent: File, fileName: String): Boolean {
        return fileName.endsWith(filter)
    }

    @JvmStatic
    fun listFilesWithSuffixes(context: Context, folder: String, vararg suffix: String): Array<File>? {
        val file = getFolderFile(context, folder)
        return if (file.exists()) {
            if (suffix.isNotEmpty()) {
                file.listFiles { pathname: File -> matchesAnySuffix(suffix, pathname) }
            } else {
                file.listFiles()
            }
        } else arrayOf()
    }

    private fun matchesAnySuffix(suffixes: Array<out String>, pathname: File): Boolean {
        for (suffix in suffixes)
            // A directory counts as a match when one of its direct children has the suffix. Only
            // one level is checked, not the whole tree.
            if (pathname.name.endsWith(suffix) ||
                pathname.isDirectory && hasMatchingFile(pathname.listFiles(), suffix)) return true
        return false

    }

    @JvmStatic
    fun copyDirectory(sourceDir: File, destDir: File) {
        if (!sourceDir.isDirectory) {
            throw IllegalArgumentException("Source is not a directory")
        }

        if (!destDir.exists()) {
            destDir.mkdirs()
        }

        // Each file is copied and then deleted from the source, so this moves the files rather
        // than copying them. If a copy fails, the IOException is printed and that source file is
        // left in place.
        sourceDir.walkTopDown().forEach { file ->
            val relativePath = file.relativeTo(sourceDir).path
            val destFile = File(destDir, relativePath)

            if (file.isDirectory) {
                destFile.mkdirs()
            } else {
                try {
                    file.copyTo(destFile, true)
                    file.delete()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        // Clean up empty directories in the source
        sourceDir.walkBottomUp().forEach {
            // Bottom-up order deletes children before their parents. File.delete fails on a
            // non-empty directory, so any directory still holding a file that failed to move
            // survives, along with its ancestors. The source directory itself is removed when it
            // ends up empty.
            if (it.isDirectory) {
                it.delete()
            }
        }
    }

    private fun createUniqueName(storageFolder: File, suffix: String): String {
        return storageFolder.toString() + File.separator +
                UUID.randomUUID().toString().uppercase(Locale.getDefault()) + suffix
    }

    /**
     * Reads the text of a raw resource.
     * @param context The context.
     * @param resId The resource ID.
     * @return The text of the raw resource or `null` if the resource cannot be read.
     */
    @JvmStatic
    fun readRawResource(context: Context, resId: Int): String? {
        return try {
            val inputStream: InputStream = context.resources.openRawResource(resId)
            val s = readStream(inputStream)
            s.toString()
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Attempts to read the text in an internal file.
     * @param context The context.
     * @param name The name of the file.
     * @return The file's contents or null, if the reading fails.
     */
    @JvmStatic
    fun readInternalFile(context: Context, name: String?): String? {
        try {
            // A missing file raises FileNotFoundException, which is an IOException, so the result
            // is null.
            val inputStream = context.openFileInput(name)
            if (inputStream != null) {
                val s = readStream(inputStream)
                return s.toString()
            }
        } catch (e: IOException) {
        }
        return null
    }

    @JvmStatic
    fun readAndLoad(file: String, readCallback: (String) -> String?, loadCallback: (String?) -> Unit) {
        // loadCallback still runs when readCallback returns null, and receives that null.
        val content = readCallback(file)
        loadCallback(content)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun readFile(file: File): String {
        val fis = FileInputStream(file)
        val s = readStream(fis)
        return s.toString()
    }

    /**
     *
     * Attempts to read the passed file from the disk.
     *
     * @param file The file's full path, e.g. `Environment.getExternalStorageDirectory().getPath() + "/myfile.txt"`.
     * @return The file's contents.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun readFileFromPath(file: String): String {
        val fis = FileInputStream(file)
        val s = readStream(fis)
        return s.toString()
    }

    /**
     * Extracts a file name and the file's text from an intent.
     * @param intent The intent.
     * @return The file name and the file's text or `null`
     */
    @JvmStatic
    fun getSharedFileInfo(context: Context, intent: Intent): Array<String?>? {
        // The intent's data URI takes priority. EXTRA_STREAM is used only when there is no data
        // URI and the extra actually holds a Uri.
        var uri = intent.data
        if (uri == null && intent.hasExtra(Intent.EXTRA_STREAM))
            intent.extras!!.get(Intent.EXTRA_STREAM).also {
                if (it is Uri)
                    uri = it
            }

        if (uri == null) return null

        var fileName: String? = null

        // For file URIs, the name is the last path segment. For content URIs, it is the provider's
        // DISPLAY_NAME. Any other scheme leaves the name null, but the text is still read.
        if (uri!!.scheme == "file") {
            val pathSegments = uri!!.pathSegments
            if (pathSegments != null && pathSegments.size > 0) {
                fileName = pathSegments[pathSegments.size - 1]
            }
        } else if (uri!!.scheme == "content") {
            val projection = arrayOf(OpenableColumns.DISPLAY_NAME)
            val returnCursor: Cursor? =
                context.contentResolver.query(uri!!, projection, null, null, null)
            if (returnCursor != null) {
                val moved = returnCursor.moveToFirst()
                val col = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (moved && col >= 0)
                    fileName = returnCursor.getString(col)
                returnCursor.close()
            }
        }

        // Index 0 holds the file name and index 1 the text. Either can be null, and the array is
        // returned whenever a URI was found.
        val fileInfo = arrayOfNulls<String>(2)
        fileInfo[0] = fileName
        fileInfo[1] = readUriText(context, fileName, uri!!)

        return fileInfo
    }

    /**
     * Reads a file from a folder in the storage root.
     * @param context The context.
     * @param folder The folder in the storage root.
     * @param name The file's name, excluding file extension.
     * @param suffix The file's extension, including the initial period.
     * @return The file's contents or `null` if the file does not exist.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun readFileFromFolder(
        context: Context,
        folder: String,
        name: String,
        suffix: String
    ): String? {
        val directory = File(getStorageRoot(context).path + "/" + folder)
        if (directory.exists()) {
            val file = File(directory.absolutePath + "/" + name + suffix)
            if (file.exists()) {
                return readFile(file)
            }
        }
        return null
    }

    /**
     * Reads the file contents of the passed file path.
     * @param file The path of the file to read.
     * @return The text from the file or `null` if the file does not exist.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun readFileFromPathOrNull(file: String?): String? {
        // A null path makes the File constructor throw instead of returning null.
        val f = File(file)
        if (f.exists()) {
            return readFile(f)
        }
        return null
    }

    /**
     * Reads all of the input in an InputStream and transfers it to a StringBuilder object.
     * @param inputStream The stream to read from.
     * @return A StringBuilder object containing the read text.
     */
    @Suppress("unused")
    @Throws(IOException::class)
    private fun readStream(inputStream: InputStream?, charSet: String = "UTF-8"): StringBuilder {
        val reader = BufferedReader(InputStreamReader(inputStream, charSet))
        val sb = StringBuilder()
        // Reads one character at a time until -1 (end of stream). The result is the whole decoded
        // text, so large inputs are held entirely in memory.
        var chr = reader.read()

        while (chr != -1) {
            sb.append(chr.toChar())
            chr = reader.read()
        }

        // When reading a single zip entry, the entry is closed so the archive stream sits at a
        // clean entry boundary before it is closed.
        if (inputStream is ZipInputStream) {
            inputStream.closeEntry()
        }

        // Closing the reader also closes the wrapped stream, so the explicit close on the next
        // line runs on an already closed stream.
        reader.close()
        inputStream!!.close()

        return sb
    }

    /**
     * Reads the text from a content URI.
     * @param context The application context.
     * @param fileName The file's name and extension.
     * @param uri The content URI.
     * @return The text from the file content or `null` if it could not be read.
     */
    @JvmStatic
    fun readUriText(context: Context, fileName: String?, uri: Uri): String? {
        var inputStream: InputStream? = null
        try {
            inputStream = context.contentResolver.openInputStream(uri)
            try {
                // A name or URI ending in .kmz is read as a zip archive, and only the first entry
                // whose name ends in .kml is returned. If the archive holds no such entry, the
                // result is null rather than the raw bytes.
                if ((fileName != null && fileName.endsWith(".kmz")) ||
                    uri.toString().endsWith(".kmz")) {
                    val zipInputStream = ZipInputStream(inputStream)
                    var entry: ZipEntry? = zipInputStream.nextEntry
                    while (entry != null) {
                        val entryName: String = entry.name
                        if (entryName.endsWith(".kml")) {
                            val sb: StringBuilder = readStream(zipInputStream)
                            inputStream!!.close()
                            return sb.toString()
                        } else entry = zipInputStream.nextEntry
                    }
                    return null
                } else if (fileName != null && fileName.length > 20
                    && fileName.endsWith(".csv")) {
                        // Only .csv names longer than 20 characters are decoded as GB2312. For
                        // example, a 21-character name ending in .csv takes this branch, while
                        // "data.csv" falls through to UTF-8.
                        val sb: StringBuilder = readStream(inputStream, "GB2312")
                        return sb.toString()
                } else {
                    val sb: StringBuilder = readStream(inputStream)
                    return sb.toString()
                }
            } catch (e: IOException) {
                inputStream?.close()
                return null
            }
        } catch (e: IOException) {
        }
        return null
    }

    /**
     * Writes a text file to the storage root on the disk.
     * @param context The context.
     * @param folder The path to the parent folder.
     * @param name The file's name, excluding its extension.
     * @param suffix The file's extension.
     * @param txt The text to write to the file.
     * @return The new file's full path or `null` if the folder could not be created.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun writeFile(
        context: Context,
        folder: String,
        name: String,
        suffix: String,
        txt: String?): String? {

        val dir = File(getStorageRoot(context).path + "/" + folder)
        // An existing file is truncated and overwritten. Null is returned only when the folder
        // neither exists nor can be created.
        return if (dir.exists() || dir.mkdirs()) {
            val path = dir.absolutePath + File.separator + name + suffix
            val file = File(path)
            val fos = FileOutputStream(file, false)
            val osw = OutputStreamWriter(fos, "UTF-8")
            val bw = BufferedWriter(osw)
            bw.write(txt)
            bw.close()
            fos.close()
            path
        } else null
    }

    /**
     * Returns the size of a file in bytes.
     * @param context The context.
     * @param folder The folder inside the storage root.
     * @param name The file's name, excluding the file extension.
     * @param suffix The suffix, including the initial period.
     * @return The file's size in bytes.
     */
    @JvmStatic
    fun getFileSize(context: Context, folder: String, name: String, suffix: String): Long {
        // File.length returns 0 for a missing file, so a missing folder and a missing file both
        // report 0.
        val file = getFolderFile(context, folder)
        return if (file.exists()) {
            val filePath = file.absolutePath + "/" + name + suffix
            val f = File(filePath)
            f.length()
        } else 0L
    }

    /**
     * Returns the size of a file in the cache in bytes.
     * @param context The context.
     * @param folder The folder inside the cache folder.
     * @param name The file's name, excluding the file extension.
     * @param suffix The suffix, including the initial period.
     * @return The file's size in bytes.
     */
    @JvmStatic
    fun getCacheFileSize(context: Context, folder: String, name: String, suffix: String): Long {
        val slash = File.separator
        val directory = File(getCacheRoot(context).path + slash + folder)
        return if (directory.exists()) {
            val filePath = directory.absolutePath + slash + name + suffix
            val f = File(filePath)
            f.length()
        } else 0L
    }

    @JvmStatic
    fun writeInternalFile(context: Context, name: String?, txt: String?) {
        try {
            // MODE_PRIVATE replaces any existing content. Write failures are printed, not thrown
            // to the caller.
            val outputStream = context.openFileOutput(name, Context.MODE_PRIVATE)
            if (outputStream != null) {
                // No charset is given here, so the platform default is used, while the readers in
                // this object decode UTF-8.
                val writer = BufferedWriter(OutputStreamWriter(outputStream))
                writer.write(txt)
                writer.close()
                outputStream.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun getDisplayPath(context: Context, folder: String): String {
        // This prefix must be tested before the general "/storage/" branch, because it also starts
        // with "/storage/".
        return if (folder.startsWith("/storage/emulated/0")) {
            val txtInternal = context.getString(R.string.text_internal_storage)
            folder.replace("/storage/emulated/0", txtInternal)
        } else if (folder.startsWith("/storage/")) {
            val txtSd = context.getString(R.string.text_sd_card)
            // Drops the first 18 characters and keeps the rest. For example,
            // "/storage/1234-ABCD/Music" becomes the SD card label followed by "/Music".
            txtSd + folder.substring(18)
        } else folder
    }

    /**
     * Copies a file's contents to another file.
     * @param source File to be copied.
     * @param destination Destination file.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun copyFile(source: File?, destination: File?) {
        FileInputStream(source).use { input ->
            FileOutputStream(destination).use { out ->
                val buf = ByteArray(1024)
                var len: Int
                // read returns -1 at end of stream, which ends the loop. The destination is
                // truncated before writing.
                while (input.read(buf).also { len = it } > 0) {
                    out.write(buf, 0, len)
                }
            }
        }
    }

    @JvmStatic
    fun deleteFile(context: Context, folder: String, name: String, suffix: String): Boolean {
        val file = getFolderFile(context, folder)
        return if (file.exists()) {
            val filePath = file.absolutePath + "/" + name + suffix
            val f = File(filePath)
            f.delete()
        } else false
    }

    @JvmStatic
    fun fileExists(context: Context, folder: String, name: String, suffix: String): Boolean {
        val file = getFolderFile(context, folder)
        return if (file.exists()) {
            val filePath = file.absolutePath + "/" + name + suffix
            val f = File(filePath)
            f.exists()
        } else false
    }

    @JvmStatic
    fun existsInMediaDir(
        context: Context,
        folder: String,
        name: String,
        suffix: String
    ): Boolean {
        // Despite the name, this resolves against getStorageRoot, so it follows
        // useExternalMediaDir.
        val file = File(getStorageRoot(context).path + "/" + folder + "/" + name + suffix)
        return file.exists()
    }

    @JvmStatic
    fun deleteExternalFile(
        context: Context,
        folderName: String,
        resetFileName: String
    ): Boolean {
        val slash = File.separator
        val name = getExternalMediaDir(context).toString() + slash + folderName + slash + resetFileName
        val fReset = File(name)
        // The path is always built under the external media directory, regardless of
        // useExternalMediaDir. True means the file existed; the result of delete is not checked.
        if (fReset.exists()) {
            fReset.delete()
            return true
        }
        return false
    }

    @Suppress("unused")
    @JvmStatic
    fun getInternalFilesDir(context: Context): File {
        return context.filesDir
    }

    @JvmStatic
    fun getExternalMediaDir(context: Context): File {
        // externalMediaDirs can be empty, or its first entry null, when the volume is unavailable.
        // In either case the shared storage root is used instead.
        val files = context.externalMediaDirs
        return if (files.isNotEmpty() && files[0] != null) files[0]
            else getExternalStorageRoot()
    }

    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri): String? {
        // DocumentProvider
        if (isExternalStorageUri(uri)) {
            val docId = DocumentsContract.getDocumentId(uri)!!
            val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }
            val type = split[0]
            // This is for checking Main Memory
            if ("primary".equals(type, ignoreCase = true)) {
                // A document ID such as "primary:Download/a.txt" becomes the storage root +
                // "/Download/a.txt". IDs from any other volume fall through and return null.
                return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
            }
        } else if (uri.authority == "media") {
            return getMediaPath(context, uri)
        } else if (isDownloadsUri(uri)) {
            val id = DocumentsContract.getDocumentId(uri)
            // The Downloads document ID must be numeric. A non-numeric ID throws
            // NumberFormatException and yields null.
            return try {
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"),
                    java.lang.Long.valueOf(id)
                )
                getDataColumn(context, contentUri, null, null)
            } catch (e: NumberFormatException) {
                null
            }
        } else if (isMediaDocumentUri(uri)) {
            val docId = DocumentsContract.getDocumentId(uri)!!
            val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }
            // A document ID such as "image:42" is looked up as _id 42 in the matching MediaStore
            // table. Types other than image, video and audio skip the query entirely.
            val contentUri: Uri? = when (split[0]) {
                "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                else -> null
            }
            val selection = "_id=?"
            val selectionArgs = arrayOf(split[1])

            val result = contentUri?.let { getDataColumn(context, it, selection, selectionArgs) }
            if (result != null) {
                return result
            }

            // When no _data path is available, the content is copied to a new uniquely named .jpg
            // file under PFT/pictures, whatever the media type, and that copy's path is returned.
            @Suppress("LocalVariableName")
            val IMAGE_PATH = getAppSubdir(context, "pictures")
            val imageFile = createUniqueFile(IMAGE_PATH, ".jpg") // Create unique file name

            val inputStream: InputStream = context.contentResolver.openInputStream(uri)!!
            try {
                BufferedOutputStream(
                    FileOutputStream(imageFile),
                    8192
                ).use { output ->
                    val buffer = ByteArray(8192)
                    var bytesRead: Int
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        output.write(buffer, 0, bytesRead)
                    }
                    output.flush()
                }
            } finally {
                inputStream.close()
            }
            val path = imageFile.path
            // Return the new file path
            return path
        } else if (uri.scheme.equals("content", ignoreCase = true)) {
            // Return the remote address
            return if (isGooglePhotosUri(uri) || isGoogleDocsUri(uri)) {
                // These two providers yield the last path segment of the URI, not a file path.
                uri.lastPathSegment
            } else getDataColumn(context, uri, null, null)
        } else if (uri.scheme.equals("file", ignoreCase = true)) {
            return uri.path
        }
        return null
    }

    /**
     * Retrieves the file path from a media document URI.
     * @param context The application context.
     * @param uri The URI of the media document.
     * @return The file path as a string.
     */
    @JvmStatic
    fun getMediaPath(context: Context, uri: Uri?): String {
        var cursor: Cursor? = null
        try {
            // This throws if the query returns no cursor or lacks the DATA column. An empty result
            // also fails when the string is read.
            cursor = context.contentResolver.query(uri!!, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!
            val idx: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
            cursor.moveToFirst()
            return cursor.getString(idx)
        } finally {
            cursor?.close()
        }
    }

    @JvmStatic
    fun getExternalStorageRoot(): File {
        return Environment.getExternalStorageDirectory()
    }

    @JvmStatic
    fun getStorageRoot(context: Context): File {
        return if (useExternalMediaDir) getExternalMediaDir(context)
            else getExternalStorageRoot()
    }

    @JvmStatic
    fun getFolderFile(context: Context, folder: String): File {
        // A folder starting with "/" is treated as an absolute path and used unchanged. Any other
        // folder is resolved under the storage root.
        val loc: String =
            if (!folder.startsWith("/")) getStorageRoot(context).path + "/" + folder
            else folder
        return File(loc)
    }

    @JvmStatic
    fun getOrCreateSubfolder(context: Context, folder: String, subfolder: String): File? {
        val slash = File.separator
        val directory = File(getStorageRoot(context).path + slash + folder + slash + subfolder)
        return if (directory.exists() || directory.mkdirs()) directory else null
    }

    private fun hasMatchingFile(files: Array<File>?, suffix: String): Boolean {
        if (files == null) return false
        for (file in files) {
            if (file.name.endsWith(suffix)) return true
        }
        return false
    }

    /**
     * Determines if a filename is not blank and contains none of the characters |\?*<":>+[]/.
     */
    @Suppress("unused")
    @JvmStatic
    fun isValidFileName(fileName: String?): Boolean {
        if (fileName == null) return false
        if (fileName.trim().isEmpty()) return false

        // Rejects any listed character. For example, "a:b.txt" is invalid, while "a b.txt" is
        // valid.
        for (i in 0..<fileName.length) {
            val c = fileName[i]
            if ("|\\?*<\":>+[]/".contains(c.toString())) return false
        }
        return true
    }

    /**
     * Gets the value of the data column for this Uri. This is useful for
     * MediaStore Uris, and other file-based ContentProviders.
     *
     * @param context The context.
     * @param uri The Uri to query.
     * @param selection (Optional) Filter used in the query.
     * @param selectionArgs (Optional) Selection arguments used in the query.
     * @return The value of the _data column, which is typically a file path.
     */

    @Suppress("SameParameterValue")
    fun getDataColumn(context: Context, uri: Uri?,
                      selection: String?, selectionArgs: Array<String>?): String? {
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(column)
        try {
            cursor = context.contentResolver
                .query(uri!!, projection, selection, selectionArgs, null)
            // Returns null when the query finds no rows. A missing _data column is logged, and
            // null is returned.
            if (cursor != null && cursor.moveToFirst()) {
                val index: Int = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(index)
            }
        } catch (e: IllegalArgumentException) {
            Log.e("FileUtils", Log.getStackTraceString(e))
        } finally {
            cursor?.close()
        }
        return null
    }

    fun isExternalStorageUri(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    fun isGoogleDocsUri(uri: Uri): Boolean {
        return uri.authority != null && uri.authority!!.startsWith("com.google.android.apps.docs")
    }

    fun isGooglePhotosUri(uri: Uri): Boolean {
        return uri.authority != null && uri.authority!!.startsWith("com.google.android.apps.photos")
    }

    fun isDownloadsUri(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    fun isMediaDocumentUri(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    fun readCacheFile(
        context: Context,
        folder: String,
        title: String,
        fileSuffix: String
    ): String? {
        val dir = File(getCacheRoot(context).path + File.separator + folder)
        return if (dir.exists()) {
            val path = dir.absolutePath + File.separator + title + fileSuffix
            val file = File(path)
            if (file.exists()) {
                val fis = FileInputStream(path)
                val reader = BufferedReader(InputStreamReader(fis, "UTF-8"))
                val content = reader.readText()
                reader.close()
                fis.close()
                content
            } else null
        } else null
    }

    /**
     * Writes a text file to the cache folder.
     * @param context The context.
     * @param folder The path to the parent folder.
     * @param title The file's name, excluding its extension.
     * @param fileSuffix The file's extension.
     * @param txt The text to write to the file.
     * @return The new file's full path.
     */
    fun writeCacheFile(
        context: Context,
        folder: String,
        title: String,
        fileSuffix: String,
        txt: String?
    ): String? {

        val dir = File(getCacheRoot(context).path + "/" + folder)

        return if (dir.exists() || dir.mkdirs()) {
            val path = dir.absolutePath + File.separator + title + fileSuffix
            // The file is opened without append, so an existing cache file is replaced.
            val fos = FileOutputStream(path)
            val osw = OutputStreamWriter(fos, "UTF-8")
            val bw = BufferedWriter(osw)
            bw.write(txt)
            bw.close()
            fos.close()
            path
        } else null
    }

    /**
     * Draws new uppercase UUID names until one does not exist on disk. Only the File object is
     * returned; nothing is created on disk.
     */
    fun createUniqueFile(storageFolder: File, suffix: String): File {
        var file = File(createUniqueName(storageFolder, suffix))
        while (file.exists()) {
            file = File(createUniqueName(storageFolder, suffix))
        }
        return file
    }

    fun getAppSubdir(context: Context?, folder: String): File {
        // The path is resolved as PFT/<folder> under the storage root. The result of mkdirs is
        // ignored, so the returned directory may still be missing.
        val dir = getFolderFile(context!!, "PFT" + File.separator + folder)
        return if (dir.exists() && dir.isDirectory) dir
            else {
                dir.mkdirs()
                dir
            }
    }

    fun cacheFileExists(
        context: Context,
        folder: String,
        name: String,
        suffix: String
    ): Boolean {
        val slash = File.separator
        val directory = File(getCacheRoot(context).path + slash + folder)
        return if (directory.exists()) {
            val filePath = directory.absolutePath + slash + name + suffix
            val f = File(filePath)
            f.exists()
        } else {
            // Checking for a missing cache file also creates its folder as a side effect.
            directory.mkdirs()
            false
        }
    }

    fun getCacheRoot(context: Context): File {
        return context.cacheDir
    }

}
