/*
 * Every toast is built through makeToast, which records it in lastToast; dismiss and cancel read
 * that shared field, so only the newest toast can be taken away. Warnings and errors use the long
 * duration, and the error variants with a Throwable also write to the log. Snackbars attach to the
 * activity's content view. isHintShown only reads a flag from the default SharedPreferences and
 * never sets it. Most public names only forward to one of a few shared methods.
 */
package app.datetime

import android.app.Activity
import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar

/**
 * Toasts and snackbars of the app: plain messages, messages shown next to the view they
 * explain, errors that are also logged, and messages with an action button.
 */
object ToastHelper {

    /** The toast shown last, so that dismiss and cancel can take it away. */
    private var lastToast: Toast? = null

    private fun makeToast(context: Context, text: CharSequence?, duration: Int): Toast {
        val toast = Toast.makeText(context, text, duration)
        // An earlier toast that is still showing is no longer referenced and runs out by itself.
        lastToast = toast
        return toast
    }

    // ==================== plain messages ====================

    @JvmStatic
    fun showToast(context: Context, text: CharSequence?) {
        makeToast(context, text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(context: Context, text: CharSequence?) = showToast(context, text)

    @JvmStatic
    fun showMessage(context: Context, text: CharSequence?) = showToast(context, text)

    @JvmStatic
    fun toastInfo(context: Context, text: CharSequence?) = showToast(context, text)

    @JvmStatic
    fun showLongToast(context: Context, text: CharSequence?) {
        makeToast(context, text, Toast.LENGTH_LONG).show()
    }

    /** A toast placed by [gravity], [yOffset] pixels from that edge. */
    @JvmStatic
    fun showToast(context: Context, text: CharSequence?, gravity: Int, yOffset: Int) {
        val toast = makeToast(context, text, Toast.LENGTH_SHORT)
        // The x offset is always 0, so only the distance from the gravity edge can be set.
        toast.setGravity(gravity, 0, yOffset)
        toast.show()
    }

    // ==================== next to a view ====================

    /**
     * Shows the text next to [anchor]: below it, or above it when [above] is set. [long] keeps
     * the toast up for the long duration.
     */
    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context, anchor: View, text: CharSequence?, long: Boolean = false, above: Boolean = false) {
        val toast = makeToast(context, text, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
        val location = IntArray(2)
        // location receives the anchor's top-left corner in screen pixels. The anchor must be laid
        // out, or both the position and the height read 0.
        anchor.getLocationOnScreen(location)
        // Below puts the toast's top at the anchor's bottom edge. Above moves it up by one anchor
        // height from the anchor's top. An anchor at y = 500 and 80 px high gives 580 below and
        // 420 above.
        val y = if (above) location[1] - anchor.height else location[1] + anchor.height
        // TOP|START makes both offsets count from the top-left of the screen.
        toast.setGravity(Gravity.TOP or Gravity.START, location[0], y)
        toast.show()
    }

    @JvmStatic
    fun show(context: Context, anchor: View, text: CharSequence?) = showToast(context, anchor, text)

    @JvmStatic
    fun showMessage(context: Context, anchor: View, text: CharSequence?, long: Boolean, above: Boolean) =
        showToast(context, anchor, text, long, above)

    @JvmStatic
    @JvmOverloads
    fun showTip(context: Context, anchor: View, text: CharSequence?, long: Boolean = false, above: Boolean = false) =
        showToast(context, anchor, text, long, above)

    @JvmStatic
    fun showAnchoredToast(context: Context, anchor: View, text: CharSequence?) = showToast(context, anchor, text)

    @JvmStatic
    fun showWithAnchor(context: Context, anchor: View, text: CharSequence?) = showToast(context, anchor, text)

    @JvmStatic
    fun showToastAt(context: Context, anchor: View, text: CharSequence?) = showToast(context, anchor, text)

    @JvmStatic
    fun showHint(context: Context, anchor: View, text: CharSequence?) = showToast(context, anchor, text)

    /** Whether the one-time hint stored under [key] has been shown already. */
    @JvmStatic
    fun isHintShown(context: Context, key: String): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false)

    // ==================== warnings and errors ====================

    @JvmStatic
    fun showWarning(context: Context, text: CharSequence?) = showLongToast(context, text)

    @JvmStatic
    fun showWarningToast(context: Context, text: CharSequence?) = showLongToast(context, text)

    @JvmStatic
    fun showToastWarning(context: Context, text: CharSequence?) = showLongToast(context, text)

    @JvmStatic
    fun showError(context: Context, text: CharSequence?) = showLongToast(context, text)

    @JvmStatic
    fun showErrorToast(context: Context, text: CharSequence?) = showLongToast(context, text)

    @JvmStatic
    fun toastError(context: Context, text: CharSequence?) = showLongToast(context, text)

    /** Shows the error and writes it with the stack trace of [error] to the log. */
    @JvmStatic
    fun showError(context: Context, text: CharSequence?, error: Throwable?) {
        // The log tag is the class name of the context passed in, usually the activity. A null
        // text logs as "null", and a null error logs the message alone.
        Log.e(context.javaClass.name, text.toString(), error)
        showLongToast(context, text)
    }

    @JvmStatic
    fun logError(context: Context, text: CharSequence?, error: Throwable?) = showError(context, text, error)

    @JvmStatic
    fun showExceptionToast(context: Context, text: CharSequence?, error: Throwable?) = showError(context, text, error)

    @JvmStatic
    fun dismiss() {
        // Only the most recent toast is cancelled; a second call finds null and does nothing.
        lastToast?.cancel()
        lastToast = null
    }

    @JvmStatic
    fun cancel() = dismiss()

    // ==================== with an action ====================

    /**
     * A snackbar whose button runs [action]; when [doneText] is given it is shown once the action
     * has run.
     */
    @JvmStatic
    fun showActionMessage(activity: Activity, text: CharSequence?, actionText: CharSequence?, doneText: CharSequence?, action: (View) -> Unit) {
        // The activity's content view gives the snackbar a parent to attach to.
        val root = activity.findViewById<View>(android.R.id.content)
        // Snackbar needs a non-null text, so a null text shows as empty.
        Snackbar.make(root, text ?: "", Snackbar.LENGTH_LONG)
            .setAction(actionText) { view ->
                action(view)
                // doneText is shown as a short toast only after the action has run.
                if (doneText != null) showToast(activity, doneText)
            }
            .show()
    }

    @JvmStatic
    fun showUndoToast(activity: Activity, text: CharSequence?, undoText: CharSequence?, undoneText: CharSequence?, undo: (View) -> Unit) =
        showActionMessage(activity, text, undoText, undoneText, undo)

    @JvmStatic
    fun showActionToast(activity: Activity, text: CharSequence?, actionText: CharSequence?, action: (View) -> Unit) =
        showActionMessage(activity, text, actionText, null, action)

    @JvmStatic
    fun showAction(activity: Activity, text: CharSequence?, actionText: CharSequence?, action: (View) -> Unit) =
        showActionMessage(activity, text, actionText, null, action)
}
