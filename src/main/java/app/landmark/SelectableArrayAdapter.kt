/*
 * Adds row checking and an action mode to an ArrayAdapter by delegating to an ActionModeSelection
 * it owns. That helper is built with this adapter as its owner and restored from the saved Bundle
 * in the constructor. getView builds the row through createItemView, which subclasses override,
 * then hands it to the helper. Subclasses supply getItemTitleRes and the remaining
 * ActionMode.Callback methods.
 */
package app.landmark

import android.content.Context
import android.os.Bundle
import android.view.ActionMode
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

abstract class SelectableArrayAdapter : ArrayAdapter<Any?>, ActionMode.Callback, CheckableAdapter {
    private val selection: ActionModeSelection

    /**
     * context and items must be non-null, because the !! throws otherwise.
     */
    constructor(state: Bundle?, context: Context?, resource: Int, textViewResourceId: Int, items: List<Any?>?) : super(context!!, resource, textViewResourceId, items!!) {
        selection = ActionModeSelection(this)
        selection.restoreSelectionFromSavedInstanceState(state)
    }

    override fun isItemCheckable(position: Int): Boolean {
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        selection.onDestroyActionMode()
    }

    protected fun finishActionMode() {
        selection.finishActionMode()
    }

    open val checkedCount: Int
        get() = selection.getCheckedItemCount()

    open val checkedItems2: Set<Long>
        get() = selection.getCheckedItems()

    abstract fun getItemTitleRes(position: Int): Int

    protected open fun createItemView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        // parent must be non-null here.
        return super.getView(position, convertView, parent!!)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = createItemView(position, convertView, parent)
        // The helper receives the fully built row, so it applies selection state after any changes
        // a subclass makes in createItemView.
        return selection.getView(position, view)
    }

    open fun saveState(outState: Bundle) {
        selection.save(outState)
    }

    open fun bindListView(adapterView: AdapterView<*>) {
        selection.setAdapterView(adapterView)
    }

    open fun setItemClickListener(listener: AdapterView.OnItemClickListener) {
        selection.setOnItemClickListener(listener)
    }

    open fun setItemChecked(position: Long, isChecked: Boolean) {
        selection.setItemChecked(position, isChecked)
    }

    open fun toggleChecked(position: Long): Boolean {
        return selection.toggleItem(position)
    }
}
