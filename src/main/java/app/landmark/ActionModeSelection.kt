package app.landmark

import android.app.Activity
import android.view.ActionMode
import android.widget.BaseAdapter
import calendar.StringFormatter
import com.dorvodor.photographertools.common.StringResourceIds
import s0.c_2

/**
 * actionMode is non-null only between x() starting the mode and c() clearing it, and k() reports
 * exactly that.
 */
open class ActionModeSelection(adapter: BaseAdapter?) : c_2(adapter) {
    private var actionMode: ActionMode? = null
    override fun c() {
        actionMode = null
    }

    override fun e() {
        if (actionMode != null) actionMode!!.finish()
    }

    override fun k(): Boolean {
        return actionMode != null
    }

    // A title that starts with a number is shown as the localized count of selected items
    override fun t(title: String) {
        if (f is SelectableArrayAdapter) {
            val adapter = f as SelectableArrayAdapter
            val matches: List<String> = Regex(" ").split(title, 0).dropLastWhile { it.isEmpty() }
            if (matches.size > 0) {
                val first = matches[0].trim()
                if (first.length > 0) {
                    // The count is passed to getItemTitleRes to choose the item noun. actionMode
                    // must be active here.
                    val count = matches[0].toInt()
                    val resourceID = adapter.getItemTitleRes(count)
                    actionMode!!.title = StringFormatter.format(h().getString(StringResourceIds.text_selected), "" + count, h().getString(resourceID))
                    return
                }
            }
        }
        actionMode!!.title = title
    }

    override fun x() {
        try {
            val activity = e.context as Activity
            // startActionMode is looked up on the activity's runtime class. Any failure is
            // rethrown as a RuntimeException.
            val m = activity.javaClass.getMethod("startActionMode", ActionMode.Callback::class.java)
            actionMode = m.invoke(activity, f) as ActionMode
        } catch (ex: Exception) {
            ex.printStackTrace()
            throw RuntimeException(ex)
        }
    }
}
