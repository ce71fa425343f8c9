/*
 * Copying goes through the system ClipboardManager and confirms with a ToastHelper toast. Sharing
 * only builds an Intent and starts a chooser from the given activity; nothing is kept between
 * calls.
 */
package app.datetime

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.dorvodor.photographertools.common.StringResourceIds
import geo.LatLng2
import java.io.File

/** Copies text to the clipboard and hands files or a place to other apps. */
object ClipboardHelper {

    /** Puts [text] on the clipboard; [showToast] says so in a toast. */
    @JvmStatic
    @JvmOverloads
    fun copyText(context: Context, text: CharSequence?, showToast: Boolean = true) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip has no label and replaces whatever was on the clipboard.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
        if (showToast) {
            ToastHelper.showToast(context, context.getString(StringResourceIds.toast_copied_text))
        }
    }

    @JvmStatic
    fun copyToClipboard(context: Context, text: CharSequence?) = copyText(context, text)

    @JvmStatic
    fun copy(context: Context, text: CharSequence?) = copyText(context, text)

    @JvmStatic
    fun copyPath(context: Context, path: String) = copyText(context, path)

    /** Offers the files at [paths] to another app through the share chooser. */
    @JvmStatic
    fun shareFiles(activity: Activity, paths: List<String>) {
        val uris = ArrayList<Uri>()
        for (path in paths) {
            // The authority, package name plus ".fileprovider", must match a FileProvider declared
            // for the app. A path outside that provider's configured folders makes getUriForFile
            // throw IllegalArgumentException.
            uris.add(FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(path)))
        }
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        // Any type is declared because the files may be of mixed kinds.
        intent.type = "*/*"
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        // The grant lets the chosen app read the content URIs. An empty list still opens the
        // chooser, with no streams.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /** Offers the place to any app that opens geo: links. */
    @JvmStatic
    fun shareLocation(activity: Activity, latLng: LatLng2) {
        // Kotlin prints doubles the same in every locale, always with '.', so the comma stays the
        // only separator, as in "10.5,-20.25".
        val point = "${latLng.latitude},${latLng.longitude}"
        // The point is repeated as the q= query so that map apps place a marker and do not only
        // centre the map.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:$point?q=$point"))
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
