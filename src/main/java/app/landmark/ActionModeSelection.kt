/*
 * Keeps the platform ActionMode for a list-selection helper. startActionMode reaches the hosting
 * Activity through the list view's context and starts the mode with the owner adapter as its
 * callback. finishActionMode asks the mode to end, and setActionModeTitle rewrites the title. When
 * the owner is a SelectableArrayAdapter, a title whose first space-separated token is an integer
 * becomes a formatted "selected" string built from that count and the adapter's item-title
 * resource.
 */
package app.landmark

import android.app.Activity
import android.view.ActionMode
import android.widget.BaseAdapter
import calendar.StringFormatter
import com.dorvodor.photographertools.common.StringResourceIds

/**
 * actionMode is non-null only between startActionMode() starting the mode and clearActionMode()
 * clearing it, and isActionModeStarted() reports exactly that.
 */
open class ActionModeSelection(adapter: BaseAdapter?) : MultiChoiceHelper(adapter) {
    private var actionMode: ActionMode? = null
    override fun clearActionMode() {
        actionMode = null
    }

    override fun finishActionMode() {
        if (actionMode != null) actionMode!!.finish()
    }

    override fun isActionModeStarted(): Boolean {
        return actionMode != null
    }

    // A title that starts with a number is shown as the localized count of selected items
    override fun setActionModeTitle(title: String) {
        if (owner is SelectableArrayAdapter) {
            val adapter = owner as SelectableArrayAdapter
            val matches: List<String> = Regex(" ").split(title, 0).dropLastWhile { it.isEmpty() }
            if (matches.size > 0) {
                val first = matches[0].trim()
                if (first.length > 0 && matches[0].toIntOrNull() != null) {
                    val count = matches[0].toInt()
                    val resourceID = adapter.getItemTitleRes(count)
                    // Example: title "3 selected" gives count 3, so getItemTitleRes(3) picks the
                    // noun. The text_selected pattern is then filled with "3" and that noun.
                    actionMode!!.title = StringFormatter.format(context.getString(StringResourceIds.text_selected), "" + count, context.getString(resourceID))
                    return
                }
            }
        }
        // The mode must already be started, because the actionMode!! here and above throws
        // otherwise.
        actionMode!!.title = title
    }

    override fun startActionMode() {
        try {
            // listView must be set and its context must be an Activity. Any failure in this block,
            // including the cast, is rethrown as a RuntimeException.
            val activity = listView!!.context as Activity
            // The lookup goes through reflection: it finds startActionMode(ActionMode.Callback) on
            // the activity's runtime class and calls it with the owner as the callback.
            val m = activity.javaClass.getMethod("startActionMode", ActionMode.Callback::class.java)
            actionMode = m.invoke(activity, owner) as ActionMode
        } catch (ex: Exception) {
            ex.printStackTrace()
            throw RuntimeException(ex)
        }
    }
}
