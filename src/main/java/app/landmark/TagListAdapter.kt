/*
 * Lists tag groups, each with a marker count and a check button that sets the tag's flag in
 * PhotoDatabase. It supports fast scrolling by first letter through SectionIndexer. Section start
 * positions and labels are computed once during construction, from the items already handed to the
 * superclass. In multi-selection mode the tag_action menu offers done, delete, rename and share,
 * and each action reads the checked ids as list positions. Delete and rename go through
 * DialogHelper dialogs and persist their changes through TagGrouper.
 */
package app.landmark

import android.content.Context
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.SectionIndexer
import android.widget.TextView
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.sync.PhotoDatabase
import calendar.StringFormatter
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MarkerHelper
import com.dorvodor.photographertools.common.R.menu as MenuIds
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import app.landmark.TagGroup2 as TagItem

class TagListAdapter(bundle: Bundle?, context: Context, items: List<Any?>)
    : SelectableArrayAdapter(bundle, context,
        LayoutIds.list_item_two_lines_check, android.R.id.text1, items),
        SectionIndexer {

    /**
     * This field must stay declared before mSectionLabels, because computeSectionLabels reads it
     * during initialization. Swapping the two would make that read find the array unset.
     */
    private val mSectionPositions: IntArray = computeSectionPositions()
    private val mSectionLabels: Array<Any> = arrayOf<Any>(*computeSectionLabels())

    // A new section starts wherever the first letter of the tag changes
    private fun computeSectionPositions(): IntArray {
        val count = this.count
        return if (count > 0) {
            val positions = ArrayList<Int>()
            val firstChar0 = this@TagListAdapter.getItem(0) as TagItem?
            val tag0 = firstChar0?.tag
            // Item 0 always opens a section, labelled ' ' if its tag is null or empty, while later
            // items with a null or empty tag never start one. For example, the tags apple,
            // avocado, beta, blue, cat give positions 0, 2, 4.
            var sectionLabel = if (tag0 != null && tag0.length > 0) tag0[0] else ' '
            positions.add(0)

            for (i in 1 until count) {
                val firstChar = this@TagListAdapter.getItem(i) as TagItem?
                val tag = firstChar?.tag
                if (tag != null && tag.length > 0 && tag[0] != sectionLabel) {
                    sectionLabel = tag[0]
                    positions.add(i)
                }
            }

            val sectionPositions = IntArray(positions.size)

            for (i in 0 until positions.size) {
                sectionPositions[i] = positions[i]
            }

            sectionPositions
        } else {
            IntArray(0)
        }
    }

    /**
     * Each label is the first character of the tag at that section's start, or ' ' when that tag
     * is null or empty. This keeps the labels aligned index for index with mSectionPositions.
     */
    private fun computeSectionLabels(): Array<Char> {
        val sectionLabels = Array(mSectionPositions.size) { ' ' }

        for (i in mSectionPositions.indices) {
            val firstChar = this@TagListAdapter.getItem(mSectionPositions[i]) as TagItem?
            val tag = firstChar?.tag
            sectionLabels[i] = if (tag != null && tag.length > 0) tag[0] else ' '
        }
        return sectionLabels
    }

    override fun getItemTitleRes(position: Int): Int = if (position == 1) StringResourceIds.text_item_tag else StringResourceIds.text_item_tag

    override fun createItemView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val v = super.createItemView(position, convertView, parent)!!
        val item = getItem(position) as TagItem?
        val subtitleView = v.findViewById<TextView>(android.R.id.text2)
        if (item == null) {
            return v
        }

        subtitleView.text = MarkerHelper.getMarkerCountText(item.items.size).toString()

        val imageButton = v.findViewById<View>(ViewIds.checkbox)
        // The button is selected when PhotoDatabase reports the tag as not set. The listener is
        // re-attached on every bind, so a recycled view always acts on its current item.
        imageButton.isSelected = !PhotoDatabase.hasTag(item.tag)

        imageButton.setOnClickListener { view ->
            onCheckboxClicked(this, item, view)
        }

        return v
    }

    /**
     * If the clicked row is among the checked rows, every checked tag is set to the opposite of
     * the clicked tag's current hasTag state, so rows with mixed states all move together. The
     * list then redraws to refresh every button. Otherwise only this row toggles: the view's
     * selection flips and the stored flag becomes its inverse, matching createItemView's rule that
     * a box is selected when the tag is not set.
     */
    private fun onCheckboxClicked(adapter: TagListAdapter, item: TagItem, view: View) {
        if (adapter.checkedCount > 0) {
            val checkedIds = adapter.checkedItems2
            if (adapter.containsItem(checkedIds, item)) {
                val hidden = PhotoDatabase.hasTag(item.tag)
                for (id in checkedIds) {
                    val tag = adapter.getItem(id.toInt()) as TagItem?
                    if (tag != null) {
                        PhotoDatabase.setTagged(tag.tag, !hidden)
                    }
                }
                adapter.notifyDataSetChanged()
                return
            }
        }
        view.isSelected = !view.isSelected
        PhotoDatabase.setTagged(item.tag, !view.isSelected)
    }

    /**
     * Matches by identity against the item at each checked position.
     */
    private fun containsItem(checkedIds: Set<Number>, item: TagItem): Boolean {
        for (id in checkedIds) {
            if (getItem(id.toInt()) === item) {
                return true
            }
        }
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        if (item.itemId == ViewIds.menu_done) {
            finishActionMode()
            return true
        }

        if (item.itemId == ViewIds.menu_delete) {
            // Items are collected before any removal because the checked ids are positions, and
            // removing an item shifts the positions after it.
            val deleteChecked = fun() {
                val checkedIds = checkedItems2
                val itemsToDelete = ArrayList<TagItem>()
                for (id in checkedIds) {
                    itemsToDelete.add(getItem(id.toInt()) as TagItem)
                }
                for (item in itemsToDelete) {
                    remove(item)
                }
                removeTags(itemsToDelete)
                finishActionMode()
            }

            val checkedCount = checkedItems2.size
            // The singular or plural wording follows the checked count, and the message appends
            // the delete-tag note after the delete text.
            val messageStringRes = if (checkedCount == 1) StringResourceIds.message_delete_item else StringResourceIds.message_delete_items
            val tagStr = context.getString(if (checkedCount == 1) StringResourceIds.text_item_tag else StringResourceIds.text_item_tags)
            val message: String = StringFormatter.format(context.getString(messageStringRes) + " {1}", tagStr, context.getString(StringResourceIds.message_delete_tag))
            // Nothing is removed until the user confirms.
            DialogHelper.showDeleteConfirm(context, StringResourceIds.title_delete, message, checkedCount) {
                deleteChecked()
            }
            return true
        }

        if (item.itemId == ViewIds.menu_rename) {
            // Only one tag can be renamed at a time. The first checked id in the set's iteration
            // order opens the dialog and ends the mode, and every other checked id is unchecked.
            val checkedIds = checkedItems2
            var showEditDialog = true
            for (id in checkedIds) {
                if (showEditDialog) {
                    showEditDialog = false
                    val tag = getItem(id.toInt()) as TagItem?
                    if (tag != null) {
                        showRenameDialog(tag)
                    }
                    finishActionMode()
                } else {
                    setItemChecked(id.toLong(), false)
                }
            }
            return true
        }

        if (item.itemId == ViewIds.menu_share) {
            // The share description is the name of the first non-null checked tag, and files
            // gathers the items of every checked tag in order.
            var description: String? = null
            val files = ArrayList<Any>()
            val checkedIds = checkedItems2
            for (id in checkedIds) {
                val tag = getItem(id.toInt()) as TagItem?
                if (tag != null) {
                    if (description == null) {
                        description = tag.tag
                    }
                    files.addAll(tag.items)
                }
            }
            MarkerHelper.showShareDialog(context, files, description)
            finishActionMode()
            return true
        }

        // Menu items not handled above return false without being passed to the superclass.
        return false
    }

    private fun removeTags(tagList: MutableList<TagItem>) {
        TagGrouper.deleteTags(tagList)
    }

    protected fun showRenameDialog(tag: TagItem) {
        // An empty name or an unchanged name is ignored. The new name is saved through TagGrouper
        // before the in-memory tag changes, so a failure, whether an Exception or an Error, leaves
        // the row showing the old name and reports the problem in a toast.
        val rename = fun(name: CharSequence?, tagResId: Int?) {
            try {
                val newName = name.toString()
                if (newName.isEmpty() || newName == tag.tag) {
                    return
                }
                saveTagName(tag, newName)
                tag.tag = newName
                notifyDataSetChanged()
            } catch (e: Exception) {
                ToastHelper.showError(context, e.localizedMessage, e)
            } catch (e: Error) {
                ToastHelper.showError(context, e.localizedMessage, e)
            }
        }

        DialogHelper.showInputDialog(
            context,
            StringResourceIds.title_rename_tag,
            StringResourceIds.message_rename_tag,
            LayoutIds.input_name,
            DialogHelper.EditTextBinder(ViewIds.input),
            StringResourceIds.action_rename,
            ViewIds.clear,
            tag.tag,
        ) { given0, given1 ->
            rename(given0 as CharSequence?, given1 as Int?)
        }
    }

    private fun saveTagName(item: TagItem, name: String) {
        TagGrouper.renameTag(item, name)
    }

    /**
     * Returning false tells the framework the menu was not changed while preparing.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        val inflater = mode.menuInflater
        // The menu is cleared first so the tag menu replaces any items already present, and
        // returning true lets the action mode start.
        menu.clear()
        inflater.inflate(MenuIds.tag_action, menu)
        return true
    }

    /**
     * A section outside the valid range is clamped to the first or last start position, and with
     * no sections the method returns 0.
     */
    override fun getPositionForSection(section: Int): Int {
        val positions = mSectionPositions
        if (positions.isEmpty()) return 0
        if (section >= positions.size) {
            return positions[positions.size - 1]
        } else if (section < 0) {
            return positions[0]
        }

        return positions[section]
    }

    /**
     * Returns the last section whose start is at or before the given position, found as one less
     * than the first start beyond it. For example, with starts 0, 3, 7, position 5 maps to section
     * 1 and position 9 maps to section 2.
     */
    override fun getSectionForPosition(position: Int): Int {
        for (i in 0 until mSectionPositions.size) {
            if (position < mSectionPositions[i]) {
                return i - 1
            }
        }

        return mSectionPositions.size - 1
    }

    override fun getSections(): Array<Any> = mSectionLabels
}
