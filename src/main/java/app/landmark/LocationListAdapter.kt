/*
 * Shows camera locations in a selectable list with a fast-scroll index and an action bar for
 * editing, submitting and saving them. At construction the adapter scans the item names once to
 * build section start positions and their first-letter labels, and the SectionIndexer methods
 * answer from those arrays. createItemView fills each recycled row from LandmarkSearchState
 * helpers and sets up the status tag to open a location dialog for a landmark. onActionItemClicked
 * collects the checked positions into CameraLocation lists and hands them to the edit, submit or
 * local-save paths, then refreshes the list.
 */
package app.landmark

import android.content.Context
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.datetime.ColorResolver
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.ephemeris2.LandmarkCache
import app.ephemeris2.LandmarkSearchState
import app.ephemeris2.MapController
import app.landmark2.LandmarkRepository
import app.sync.PhotoDatabase
import calendar.StringFormatter
import com.solriza.photo.entity.CameraLocation
import com.solriza.photo.entity.Landmark
import com.dorvodor.photographertools.common.R

/**
 * landmarkMode makes each row use its own location's landmark, both in the title text and when the
 * tag opens the dialog. Otherwise the landmark selected in LandmarkCache is used.
 */
class LocationListAdapter(
    extras: Bundle?,
    context: Context,
    locations: List<CameraLocation>?,
    private val landmarkMode: Boolean = false
) : SelectableArrayAdapter(
    extras,
    context,
    R.layout.list_item_two_lines_icon_number,
    android.R.id.text1,
    locations
),
    SectionIndexer {

    /**
     * Declared before sections because computeSectionLabels reads this array while the object is
     * still being initialized, so swapping the two would leave it unset at that point. Both arrays
     * are computed once from the list passed to the constructor.
     */
    private val sectionStarts: IntArray = computeSectionStarts()
    private val sections: Array<Any> = arrayOf<Any>(*computeSectionLabels())

    /** Computes the positions where the first letter of the location name changes. */
    private fun computeSectionStarts(): IntArray {
        // An empty list yields no sections, so getPositionForSection returns 0 and
        // getSectionForPosition returns -1.
        if (count <= 0) return EMPTY_INDEXES
        val starts = mutableListOf<Int>()
        // Position 0 always starts a section. A missing or empty first name counts as a space, so
        // the next real name opens a new section.
        var current = (getItem(0) as? CameraLocation)?.name?.getOrNull(0) ?: ' '
        starts.add(0)
        for (i in 1 until count) {
            // Null or empty names are skipped and stay in the current section. Only a change of
            // first character opens a section, and the comparison is exact, so case matters and
            // each letter gets a single section only when the list is sorted. For example, names
            // Arch, Aspen, Bay, an empty name and Cove give starts [0, 2, 4].
            val name = (getItem(i) as? CameraLocation)?.name ?: continue
            if (name.isEmpty()) continue
            if (name[0] != current) {
                current = name[0]
                starts.add(i)
            }
        }
        return starts.toIntArray()
    }

    companion object { private val EMPTY_INDEXES = intArrayOf() }

    /** Computes the first letter of the location name at each section start. */
    private fun computeSectionLabels(): Array<Char> {
        // Builds one label per start position from that item's first character, falling back to a
        // space. For starts [0, 2, 4] from the example the labels are A, B, C.
        return Array(sectionStarts.size) { idx ->
            val pos = sectionStarts[idx]
            (getItem(pos) as? CameraLocation)?.name?.getOrNull(0)?.let { it } ?: ' '
        }
    }

    override fun clear() {
        super.clear()
        // Ends the selection mode once the items are gone, so no action bar stays open over
        // checked positions that no longer exist.
        finishActionMode()
    }

    override fun getItemTitleRes(selectedNumber: Int): Int {
        // Exactly one selected item uses the singular label; zero and anything larger use the
        // plural.
        return if (selectedNumber == 1) {
            R.string.text_item_location
        } else {
            R.string.text_item_locations
        }
    }

    override fun createItemView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The superclass creates or recycles the row and must return a non-null view here.
        val retView = super.createItemView(position, convertView, parent)!!
        val item = getItem(position) as? CameraLocation
        val icon = retView.findViewById<ImageView>(R.id.icon)
        val resources = context.resources
        val theme = context.theme
        // Rows are recycled, so these views are hidden on every call and the text views below are
        // overwritten or cleared for each item.
        retView.findViewById<View>(R.id.view_medals).visibility = View.GONE
        retView.findViewById<View>(R.id.button_graduate).visibility = View.GONE
        if (item != null) {
            if (icon != null) {
                icon.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.label_location_hotspot, theme))
                // Icon transparency comes from the rating LandmarkSearchState keeps for this
                // location's id.
                icon.alpha = LandmarkSearchState.getRatingAlpha(LandmarkSearchState.getLocationId(item))
            }
            val number = retView.findViewById<TextView>(R.id.number)
            if (number != null) {
                number.text = LandmarkSearchState.formatCount(LandmarkSearchState.getLocationId(item))
            }
            val separator = retView.findViewById<View>(R.id.separator)
            if (separator != null) {
                separator.setBackgroundColor(LandmarkSearchState.getLocationColor(retView.context, item))
            }
            val tag = retView.findViewById<TextView>(R.id.tag2)
            if (tag != null) {
                // Called once for every bound row, before the tag text is chosen.
                LandmarkRepository.updateCameraPopularityThreshold()
                // A location with a parseObject is shared: it shows the pending label when
                // getLocationId is below 10 and the public label otherwise. Without one, a nonzero
                // id means it is stored privately, and id 0 means it is only temporary.
                tag.setText(
                    if (item.parseObject != null) {
                        if (LandmarkSearchState.getLocationId(item) < 10) R.string.text_public_pending else R.string.text_public
                    } else if (item.id != 0L) {
                        R.string.text_private
                    } else {
                        R.string.text_tap_to_save_temporary
                    }
                )
                tag.setTextColor(ColorResolver.getColor(context, R.color.white))
                tag.background = LandmarkSearchState.getLocationTagBackground(context, item)
                tag.visibility = View.VISIBLE
                tag.setOnClickListener {
                    // shared locations can only be opened by a privileged user
                    if (item.parseObject == null || LandmarkRepository.isLandmarker()) {
                        // In landmarkMode the row's own landmark is used; otherwise it is whatever
                        // LandmarkCache holds at click time. With no landmark the click does
                        // nothing.
                        val landmark: Landmark? = if (landmarkMode) {
                            item.landmark
                        } else {
                            LandmarkCache.selectedLandmark
                        }
                        if (landmark != null) {
                            // When the dialog reports a change, the list is redrawn and the
                            // updated location is passed on to handleLocationsChanged.
                            LandmarkSearchState.openLocationDialog(context, landmark, item) { updated ->
                                notifyDataSetChanged()
                                LandmarkSearchState.handleLocationsChanged(context, updated)
                            }
                        }
                    }
                }
            }
            val texts = LandmarkSearchState.getLocationTexts(item)
            val text1 = retView.findViewById<TextView>(android.R.id.text1)
            if (text1 != null) {
                if (landmarkMode) {
                    // In landmarkMode the title shows the location text, an arrow, then the
                    // landmark's string form.
                    text1.text = texts[0] + " \u2192 " + item.landmark
                } else {
                    text1.text = texts[0]
                }
            }
            val text2 = retView.findViewById<TextView>(android.R.id.text2)
            if (text2 != null) {
                // The second line appears only when getLocationTexts returns exactly two entries
                // and the second is non-empty. Otherwise it is cleared and hidden, so a recycled
                // row loses its old subtitle.
                if (texts.size == 2 && texts[1].isNotEmpty()) {
                    text2.visibility = View.VISIBLE
                    text2.text = texts[1]
                    return retView
                }
                text2.text = null
                text2.visibility = View.GONE
            }
        }
        return retView
    }

    override fun getPositionForSection(section: Int): Int {
        // Out-of-range section numbers are clamped. With starts [0, 2, 4], section 7 maps to 4 and
        // section -1 maps to 0.
        if (sectionStarts.isEmpty()) return 0
        var sectionIndex = section
        if (section >= sectionStarts.size) {
            sectionIndex = sectionStarts.size - 1
        } else if (section < 0) {
            sectionIndex = 0
        }
        return sectionStarts[sectionIndex]
    }

    override fun getSectionForPosition(position: Int): Int {
        // Scans linearly for the last start not after position. With starts [0, 2, 4], position 3
        // stops at 4 and returns 1, position 9 falls through and returns 2, and a negative
        // position returns -1.
        for (i in sectionStarts.indices) {
            if (position < sectionStarts[i]) {
                return i - 1
            }
        }
        return sectionStarts.size - 1
    }

    override fun getSections(): Array<Any> {
        // Returns the same array, built at construction, on every call.
        return sections
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when {
            item.itemId == R.id.menu_done -> {
                finishActionMode()
                return true
            }
            item.itemId == R.id.menu_edit -> {
                // Each checked position is converted with toInt and looked up, and anything that
                // is not a CameraLocation is skipped. The adapter itself is passed to the edit
                // dialog.
                val checkedItems2 = checkedItems2
                val selectedLandmarks = mutableListOf<CameraLocation>()
                for (position in checkedItems2) {
                    val landmark = getItem(position.toInt()) as? CameraLocation
                    landmark?.let { selectedLandmarks.add(it) }
                }
                if (selectedLandmarks.isNotEmpty()) {
                    LandmarkSearchState.showLocationEditDialog(this.context, selectedLandmarks, this)
                }
                return true
            }
            item.itemId == R.id.menu_share -> {
                val checkedItems2 = checkedItems2
                val selectedLandmarks = mutableListOf<CameraLocation>()
                for (position in checkedItems2) {
                    val landmark = getItem(position.toInt()) as? CameraLocation
                    landmark?.let { selectedLandmarks.add(it) }
                }
                if (selectedLandmarks.isNotEmpty()) {
                    // Asks for confirmation and shows the selected count. The selected landmark is
                    // read only when OK is pressed; if none is set then, nothing is saved.
                    var msg = context.getString(R.string.message_submit)
                    msg = StringFormatter.format(msg, MapController.formatCount(
                        context, selectedLandmarks.size), context.getString(R.string.text_item_location))

                    DialogHelper.showTwoButtonDialog(context, R.string.title_submit_locations, msg,
                            {
                                val currentLandmark = LandmarkCache.selectedLandmark
                                if (currentLandmark != null) {
                                    LandmarkSearchState.saveLandmarkLocations(context, currentLandmark, selectedLandmarks, {
                                        notifyDataSetChanged()
                                    })
                                }
                            },
                            R.string.button_ok, {
                        // Cancel
                    }, R.string.action_cancel)
                }
                return true
            }
            item.itemId == R.id.menu_save -> {
                val checkedItems2 = checkedItems2
                val selectedLocations = mutableListOf<CameraLocation>()
                for (position in checkedItems2) {
                    val loc = getItem(position.toInt()) as? CameraLocation
                    // Only locations with id 0 and no parseObject are saved. Entries already
                    // stored or shared are left out of both the save and the confirmed count.
                    if (loc != null && loc.id == 0L && loc.parseObject == null)
                        selectedLocations.add(loc)
                }
                if (selectedLocations.isNotEmpty()) {
                    PhotoDatabase.saveCameraLocations(selectedLocations)
                    notifyDataSetChanged()
                    var msg = context.resources.getString(R.string.toast_confirmed)
                    msg = StringFormatter.format(msg, MapController.formatCount(context, selectedLocations.size),
                        context.getString(R.string.text_item_location), context.getString(R.string.ephemeris_pages_landmark))
                    ToastHelper.showToast(context, msg)
                } else {
                    // When no checked item qualifies, a toast reports that none were selected
                    // instead.
                    var msg = context.getString(R.string.toast_none_selected)
                    msg = StringFormatter.format(msg, context.getString(R.string.text_item_locations), context.getString(R.string.text_unconfirmed))
                    ToastHelper.showToast(context, msg)
                }
                return true
            }
            else -> return false
        }
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        val mi = mode.menuInflater
        mi.inflate(R.menu.landmark_action, menu)
        // Merge comes with the landmark_action menu but is removed here, because
        // onActionItemClicked has no branch for it.
        menu.removeItem(R.id.menu_merge)
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Returning false tells the framework the menu was not changed, so it stays as created.
        return false
    }
}
