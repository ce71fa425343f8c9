/*
 * Tracks checked rows of an adapter and keeps an action mode in step with them. setAdapterView
 * must run first, because it sets listView, installs the tap and long-press handlers, and restarts
 * the mode for any restored checks. Every change goes through setItemChecked, which calls
 * updateActionMode to start, retitle or finish the mode. It then refreshes the adapter so getView
 * can mark checked rows activated. The checks survive a restart through save and
 * restoreSelectionFromSavedInstanceState.
 */
package app.landmark

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.BaseAdapter

/** A list adapter whose rows can be checked, row by row. */
interface CheckableAdapter {
    /**
     * Consulted only when checking a row; unchecking is always allowed.
     */
    fun isItemCheckable(position: Int): Boolean
}

/**
 * The checked rows of a list adapter and the action mode that goes with them: a long press checks a
 * row and starts the mode, taps check and uncheck rows while it runs, unchecking the last row ends
 * it. The title of the mode is the number of checked rows. Subclasses start and end the mode.
 */
abstract class MultiChoiceHelper(protected val owner: BaseAdapter?) {
    /**
     * Positions, not ids; insertion order is kept, and a position can appear only once.
     */
    private val checkedItems = LinkedHashSet<Long>()
    protected var listView: AdapterView<*>? = null
    private var itemClickListener: AdapterView.OnItemClickListener? = null

    abstract fun clearActionMode()

    abstract fun finishActionMode()

    abstract fun isActionModeStarted(): Boolean

    abstract fun setActionModeTitle(title: String)

    abstract fun startActionMode()

    /**
     * Throws until setAdapterView has been called.
     */
    protected val context: Context
        get() = listView!!.context

    fun restoreSelectionFromSavedInstanceState(state: Bundle?) {
        state?.getLongArray(KEY_CHECKED)?.let { checkedItems.addAll(it.toList()) }
    }

    fun save(outState: Bundle) {
        outState.putLongArray(KEY_CHECKED, checkedItems.toLongArray())
    }

    /** Shows the adapter in the list and takes over its taps and long presses; restored checks restart the mode. */
    fun setAdapterView(view: AdapterView<*>) {
        listView = view
        @Suppress("UNCHECKED_CAST")
        (view as AdapterView<BaseAdapter?>).adapter = owner
        view.setOnItemClickListener { parent, itemView, position, id ->
            if (isActionModeStarted()) {
                toggleItem(position.toLong())
            } else {
                itemClickListener?.onItemClick(parent, itemView, position, id)
            }
        }
        view.setOnItemLongClickListener { _, _, position, _ ->
            if (isActionModeStarted()) {
                // Returning false leaves the long press unconsumed while the mode runs.
                false
            } else {
                setItemChecked(position.toLong(), true)
                true
            }
        }
        if (checkedItems.isNotEmpty()) updateActionMode()
    }

    /** The list's tap handler while no action mode runs. */
    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setItemChecked(position: Long, checked: Boolean) {
        val adapter = owner
        // Checking a row the adapter refuses changes nothing and skips the refresh.
        if (checked && adapter is CheckableAdapter && !adapter.isItemCheckable(position.toInt())) return
        if (checked) checkedItems.add(position) else checkedItems.remove(position)
        updateActionMode()
        owner?.notifyDataSetChanged()
    }

    fun isChecked(position: Long): Boolean = position in checkedItems

    /** Checks an unchecked row and unchecks a checked one; true when it ends up checked. */
    fun toggleItem(position: Long): Boolean {
        // Reads the state afterwards, so an uncheckable row returns false.
        setItemChecked(position, !isChecked(position))
        return isChecked(position)
    }

    fun getCheckedItemCount(): Int = checkedItems.size

    fun getCheckedItems(): Set<Long> = checkedItems

    /** The row's view, shown activated while the row is checked. */
    fun getView(position: Int, view: View?): View {
        // The caller must pass a non-null view, as the !! throws otherwise.
        view!!.isActivated = isChecked(position.toLong())
        return view
    }

    /** The mode has ended: every row is unchecked. */
    fun onDestroyActionMode() {
        // Clears the subclass's mode reference before the checks, so updateActionMode sees no
        // started mode afterwards.
        clearActionMode()
        checkedItems.clear()
        owner?.notifyDataSetChanged()
    }

    private fun updateActionMode() {
        val count = checkedItems.size
        if (count == 0) {
            // Unchecking the last row finishes the mode, which is expected to lead to
            // onDestroyActionMode.
            if (isActionModeStarted()) finishActionMode()
            return
        }
        if (!isActionModeStarted()) startActionMode()
        setActionModeTitle(count.toString())
    }

    private companion object {
        const val KEY_CHECKED = "checkedItems"
    }
}
