package app.datetime

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.widget.TextView
import calendar.StringFormatter
import java.text.NumberFormat
import java.util.Calendar

/**
 * Various methods providing information about the application.
 */
internal object AppInfoUtils {

    /**
     * Get the app name as a String.
     *
     * @return The app name, or null on failure.
     */
    fun getAppName(context: Context): String? {
        // Any failure, including an unknown package, yields null.
        return try {
            val pm = context.packageManager
            val ai = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            pm.getApplicationLabel(ai).toString()
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun getAppVersion(activity: Activity): String? {
        return try {
            val pInfo = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_META_DATA)
            if (UpdateChecker.licenseKey != null) {
                // Uses longVersionCode from API 28 on and versionCode before, giving for example
                // "1.2 (34)". UpdateChecker.licenseKey is appended after a space when set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    pInfo.versionName + " (" + pInfo.longVersionCode + ") " + UpdateChecker.licenseKey!!
                } else {
                    pInfo.versionName + " (" + pInfo.versionCode + ") " + UpdateChecker.licenseKey!!
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    pInfo.versionName + " (" + pInfo.longVersionCode + ")"
                } else {
                    pInfo.versionName + " (" + pInfo.versionCode + ")"
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * Start an activity that points to the app's location in the app store.
     */
    @JvmStatic
    fun openStorePage(activity: Activity, pkg: String) {
        try {
            // market value 2 opens a web store page. Any other value uses the market: scheme,
            // which needs an app that handles it.
            if (UpdateChecker.market == 2) {
                // AmazonApps
                val uri = "http://www.amazon.com/gp/mas/dl/android?p=$pkg"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(Uri.parse(uri))
                activity.startActivity(intent)
            } else {
                // GooglePlay
                val uri = "market://details?id=$pkg"
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
            }
        } catch (ex: Exception) {
            // Failures such as no activity handling the intent show an error toast instead of
            // crashing.
            ToastHelper.showError(activity, ex.localizedMessage, ex)
        }
    }

    /**
     * Set the app name into the TextView that has the specified ID in an activity.
     */
    @JvmStatic
    fun showAppName(activity: Activity, id: Int) {
        val textView = activity.findViewById<TextView>(id)
        // A missing view or a null name leaves the text unchanged.
        if (textView != null) {
            val name = getAppName(activity)
            if (name != null) {
                textView.text = name
            }
        }
    }

    /**
     * Set the copyright text from the given format string filled with the current year.
     */
    @JvmStatic
    fun showCopyrightYear(activity: Activity, id: Int, copyrightFormat: Int) {
        val textView = activity.findViewById<TextView>(id)
        if (textView != null) {
            // Grouping is off so the year prints without a thousands separator; the digits follow
            // the default locale.
            textView.text =
                StringFormatter.format(activity.getString(copyrightFormat), NumberFormat.getInstance().apply { isGroupingUsed = false }.format(Calendar.getInstance().get(Calendar.YEAR).toLong()))
        }
    }

    /**
     * Set the app version text from the package's version name and code, using the given format string.
     */
    @JvmStatic
    fun showAppVersionText(activity: Activity, id: Int, versionFormat: Int) {
        val textView = activity.findViewById<TextView>(id)
        if (textView != null) {
            val version = getAppVersion(activity)
            if (version != null) {
                textView.text = StringFormatter.format(activity.resources.getString(versionFormat), version)
            }
        }
    }
}
