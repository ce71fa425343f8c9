/*
 * Shows Marker items in a list with a fast-scroll index by the first character of each marker's
 * name, and adds a contextual action mode over the checked rows. The section starts and labels are
 * computed in the constructors from the items given there. The action menu offers done, delete
 * after confirmation, edit through MainActivity, and share, either as a file or by publishing.
 * Checked rows come from checkedItems2 as Long positions and are mapped back to Markers with
 * getItem before each action.
 */
package app.landmark

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView
import calendar.StringFormatter
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MarkerHelper
import com.dorvodor.photographertools.common.R.menu as MenuIds
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import app.datetime.DialogHelper
import app.landmark2.ParseUtils
import publishing.PublishMarkersTask
import app.sync.PhotoDatabase

open class MarkerListAdapter : SelectableArrayAdapter, SectionIndexer {
    /**
     * These are ascending item positions where a new leading character begins. When the list is
     * non-empty, the first entry is 0.
     */
    private var sectionStarts: IntArray
    /**
     * These are the labels for the sections, one per entry in sectionStarts and in the same order.
     */
    private var sections: Array<Any?>

    constructor(state: Bundle?, context: Context?, items: List<Any?>?) : super(state, context, LayoutIds.list_item_two_lines_icon, android.R.id.text1, items) {
        // sectionStarts must be filled before computeSectionLabels runs, because that method reads
        // it.
        sectionStarts = computeSectionStarts()
        sections = arrayOf<Any?>(*computeSectionLabels())
    }

    protected constructor(state: Bundle?, context: Context?, resource: Int, textViewResourceId: Int, items: List<Any?>?) : super(state, context, resource, textViewResourceId, items) {
        sectionStarts = computeSectionStarts()
        sections = arrayOf<Any?>(*computeSectionLabels())
    }

    override fun clear() {
        super.clear()
        finishActionMode()
    }

    override fun getItemTitleRes(position: Int): Int {
        // The argument is the selected count passed in by setActionModeTitle. Exactly 1 picks the
        // singular noun, and any other value, including 0, picks the plural.
        return if (position == 1) StringResourceIds.text_item_marker else StringResourceIds.text_item_markers
    }

    override fun createItemView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val view = super.createItemView(position, convertView, parent)
        // Items are expected to be Marker or null. Any other type fails this cast.
        val marker = getItem(position) as Marker?
        val iconView = view!!.findViewById<ImageView>(ViewIds.icon)
        if (marker != null) {
            if (iconView != null) {
                val markerIcon = MarkerHelper.renderMarkerBitmap(context, marker, false, false, false)
                iconView.setImageDrawable(BitmapDrawable(context.resources, markerIcon))
            }
            val markers = MarkerHelper.getMarkerLines(marker)
            val textView = view.findViewById<TextView?>(android.R.id.text2)
            if (textView != null) {
                // The second text line is shown only when getMarkerLines returns exactly two
                // entries and the second is non-empty. Otherwise the text is cleared and the view
                // is hidden, so a reused convertView does not show the previous row's text.
                if (markers.size == 2 && markers[1].length > 0) {
                    textView.visibility = View.VISIBLE
                    textView.text = markers[1]
                } else {
                    textView.text = null
                    textView.visibility = View.GONE
                }
            }
        }
        return view
    }

    override fun getPositionForSection(section: Int): Int {
        if (sectionStarts.size == 0) {
            return 0
        }
        var sectionPos = section
        // Out-of-range sections are clamped. With starts [0, 3, 7], section 5 gives 7 and section
        // -1 gives 0.
        if (sectionPos >= sectionStarts.size) {
            sectionPos = sectionStarts.size - 1
        } else if (sectionPos < 0) {
            sectionPos = 0
        }
        return sectionStarts[sectionPos]
    }

    override fun getSectionForPosition(position: Int): Int {
        // This is a linear scan for the last start that is not past the position. With starts [0,
        // 3, 7], position 5 stops at i = 2 and returns 1, and position 9 returns 2. A negative
        // position, or an empty start list, returns -1.
        for (i in sectionStarts.indices) {
            if (position < sectionStarts[i]) {
                return i - 1
            }
        }
        return sectionStarts.size - 1
    }

    override fun getSections(): Array<Any?> {
        return sections
    }

    private fun computeSectionStarts(): IntArray {
        val itemCount = count
        val starts: IntArray
        if (itemCount > 0) {
            val tmpSectionStarts = ArrayList<Int>()
            val prevItem = getItem(0) as Marker?
            var prevLetter = if (prevItem != null && (prevItem.name?.isNotEmpty() ?: false)) prevItem.name
                    ?.get(0) else ' '
            tmpSectionStarts.add(0)
            for (i in 1 until itemCount) {
                val curItem = getItem(i) as Marker?
                if ((curItem?.name?.isNotEmpty() ?: false) && curItem?.name?.get(0) != prevLetter) {
                    prevLetter = curItem!!.name!![0]
                    tmpSectionStarts.add(i)
                }
            }
            starts = IntArray(tmpSectionStarts.size)
            for (i in tmpSectionStarts.indices) {
                starts[i] = tmpSectionStarts[i]
            }
        } else {
            starts = IntArray(0)
        }
        return starts
    }

    private fun computeSectionLabels(): Array<Char> {
        val labels = Array<Char>(sectionStarts.size) { ' ' }
        for (i in sectionStarts.indices) {
            val marker = getItem(sectionStarts[i]) as Marker?
            if (marker != null && (marker.name?.isNotEmpty() ?: false)) {
                // The label is the first character of the item at the section start. For the
                // example list the labels are A, B, C.
                labels[i] = marker.name?.get(0) ?: ' '
            } else {
                labels[i] = ' '
            }
        }
        return labels
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        val inflater = mode.menuInflater
        inflater.inflate(MenuIds.marker_action, menu)
        // Returning true lets the mode start with the marker_action menu.
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        if (item.itemId == ViewIds.menu_done) {
            finishActionMode()
            return true
        } else if (item.itemId == ViewIds.menu_delete) {
            // The singular strings are used only when exactly one row is checked, and the plural
            // strings are used for any other count.
            val single = checkedItems2.size == 1
            val message = StringFormatter.format(context.getString(if (single) StringResourceIds.message_delete_item else StringResourceIds.message_delete_items),
                    context.getString(if (single) StringResourceIds.text_item_marker else StringResourceIds.text_item_markers))
            DialogHelper.showDeleteConfirm(context, StringResourceIds.title_delete,
                    message, checkedItems2.size) { deleteSelected() }
            return true
        } else if (item.itemId == ViewIds.menu_edit) {
            val checkedItems = checkedItems2
            val markersToEdit = ArrayList<Marker>()
            // Markers are collected in the iteration order of checkedItems2. Positions that
            // resolve to null are skipped.
            for (position in checkedItems) {
                val marker = getItem(position.toInt()) as Marker?
                if (marker != null) {
                    markersToEdit.add(marker)
                }
            }
            val ctx = context
            // A non-Activity context falls back to MainActivity.activity as the host.
            if (ctx is Activity) {
                MainActivity.activity.showMarkerList(ctx, markersToEdit)
            } else {
                MainActivity.activity.showMarkerList(MainActivity.activity, markersToEdit)
            }
            return true
        } else if (item.itemId == ViewIds.menu_share) {
            val checkedItems = checkedItems2
            val markersToEdit = ArrayList<Marker>()
            for (position in checkedItems) {
                val marker = getItem(position.toInt()) as Marker?
                if (marker != null) {
                    markersToEdit.add(marker)
                }
            }
            // Non-submitters share a file directly. Submitters choose from a two-entry dialog, and
            // the chosen index goes to handleShareChoice.
            if (!ParseUtils.isSubmitter()) {
                MarkerHelper.shareMarkers(context, markersToEdit)
            } else {
                DialogHelper.showItemsWithNegative(
                        context,
                        arrayOf(context.getString(StringResourceIds.share_the_markers_as_file), context.getString(StringResourceIds.text_publish_markers)),
                        StringResourceIds.action_share,
                        { handleShareChoice(markersToEdit, it) },
                        StringResourceIds.action_cancel
                )
            }
        }
        // The done, delete and edit items return true earlier. Any other item reaches this false.
        return false
    }

    private fun handleShareChoice(markers: List<Marker>, i: Int)  {
        when (i) {
            0 -> MarkerHelper.shareMarkers(context, markers)
            // Index 1 checks for an upgrade when not in view-finder mode. Otherwise it publishes
            // only through requireLogin's callback.
            1 -> if (!MainActivity.isViewFinderMode) MainActivity.checkUpgradeAvailable(context, "model") else ParseUtils.requireLogin(context, StringResourceIds.text_publish_markers, StringResourceIds.text_publish) {
                publishMarkers(markers)
            }
        }
    }

    private fun publishMarkers(markers: List<Marker>) {
        // After publishing, the visible map region is removed from upgradePointsAreaCache.
        PublishMarkersTask(context) { refreshVisibleRegion() }.execute(*markers.toTypedArray())
    }

    private fun refreshVisibleRegion() {
        val mapView = MainActivity.mapView
        // The region is dropped from the cache only when there is a map view and it has a visible
        // region.
        if (mapView?.visibleRegion != null) {
            MainActivity.upgradePointsAreaCache.removeRegion(MainActivity.mapView!!.visibleRegion!!)
        }
    }

    private fun deleteSelected() {
        val markers = checkedItems2

        val markersToDelete = ArrayList<Marker>()
        // Markers are resolved from positions before any remove call, because each removal shifts
        // the positions of later items.
        for (position in markers) {
            val marker = getItem(position.toInt()) as Marker?
            if (marker != null) {
                markersToDelete.add(marker)
            }
        }
        finishActionMode()
        // Rows are deleted from the database first, then removed from the adapter and hidden on
        // the map. MainActivity.mapView must be non-null here.
        PhotoDatabase.deleteMarkers(markersToDelete)
        for (marker in markersToDelete) {
            remove(marker)
            MainActivity.mapView!!.setMarkerVisible(marker, false)
        }
    }
}
