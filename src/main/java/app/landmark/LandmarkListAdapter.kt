/*
 * Shows the user's landmarks in a selectable list and adds fast-scroll sections keyed on each
 * name's first letter. Row views show status tags, photo medals and text lines that
 * LandmarkSearchState and LandmarkCache supply. Tapping a row's tag or graduate button opens a
 * dialog or starts a flow, and the callback redraws the list. The multi-selection action mode
 * edits, shares, saves or merges the checked landmarks. Merging links each newer cloud record to
 * the first one in sort order and saves them all in the background. The section tables are built
 * once, during construction, from the items held at that time.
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
import app.datetime.DeviceHelper
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.ephemeris2.LandmarkCache
import app.ephemeris2.LandmarkSearchState
import app.ephemeris2.MapController
import app.landmark2.LandmarkRepository
import app.landmark2.SkyObject
import app.sync.PhotoDatabase
import calendar.StringFormatter
import com.parse.ParseException
import com.parse.ParseObject
import com.solriza.photo.entity.Landmark
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.R.menu as MenuIds
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds

class LandmarkListAdapter : SelectableArrayAdapter, SectionIndexer {

    companion object {
        /**
         * Shared zero-length result for an empty list, so no new array is allocated when there are
         * no items.
         */
        private val EMPTY_SECTIONS = intArrayOf()
    }

    /**
     * Starting positions of each section, in ascending order, with the first always 0 when the
     * list has items.
     */
    private val sections: IntArray = prepareSections()
    /**
     * Must be declared after sections, because prepareSectionIndices reads sections while this
     * initializer runs.
     */
    private val sectionIndices: Array<Any> = arrayOf<Any>(*prepareSectionIndices())

    /**
     * Used as the completion callback for submitLandmarks. It only redraws the rows.
     */
    private fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * No-op used as the cancel action of the submit dialog.
     */
    private fun doNothing() {}

    /**
     * Completion handler for the background merge save. A non-null exception shows its message as
     * an error toast. Otherwise a toast reports how many records were saved, the shared landmark
     * state is reloaded, and the list is redrawn.
     */
    private fun handleMergeComplete(landmarks: ArrayList<ParseObject>, e: ParseException?) = if (e != null) {
        ToastHelper.showErrorToast(context, e.getLocalizedMessage())
    } else {
        ToastHelper.showToast(context, StringFormatter.format(
                context.getString(StringResourceIds.toast_merged),
                MapController.resourceFormatter.formatCount(context, landmarks.size)))
        LandmarkSearchState.refreshLandmarkState()
        notifyDataSetChanged()
    }

    // Positions where the first letter of the landmark name changes
    private fun prepareSections(): IntArray {
        // Example: names "Arch", "Alp", "Bay", "Cove" give [0, 2, 3]. The comparison is
        // case-sensitive, so "apple" after "Arch" starts a new section. Items with a null or empty
        // name never start a section and leave the tracked initial unchanged.
        val arr = if (count > 0) {
            val nums: ArrayList<Int> = ArrayList()
            nums.add(0)
            // A null or empty first name uses a space as the starting initial.
            var lastInitial = (getItem(0) as Landmark?)?.getName()?.run { if (length > 0) elementAt(0) else ' ' } ?: ' '

            for (i in 1..count - 1) {
                (getItem(i) as Landmark?)?.getName()?.run {
                    if (length > 0 && elementAt(0) != lastInitial) {
                        lastInitial = elementAt(0)
                        nums.add(i)
                    }
                }
            }

            nums.toIntArray()
        } else {
            EMPTY_SECTIONS
        }
        return arr
    }

    /**
     * Builds one label per entry in sections from the first character of the name at that
     * position. A null or empty name keeps a space. With the example in prepareSections, the
     * labels are 'A', 'B', 'C'.
     */
    private fun prepareSectionIndices(): Array<Char> {
        val chars = Array<Char>(sections.size, { _ -> ' ' })
        for (i in sections.indices) {
            (getItem(sections[i]) as Landmark?)?.getName()?.let {
                if (it.length > 0) {
                    chars[i] = it.elementAt(0)
                }
            }
        }
        return chars
    }

    private fun onTagClick(landmark: Landmark, view: View) {
        // The dialog's result is asserted non-null and handed to onLandmarkConfirmed.
        LandmarkSearchState.showLandmarkEditDialog(context, landmark, {r -> onLandmarkConfirmed(r!!)})
    }

    /**
     * Redraws the row first. The toast appears only for landmarks with no cloud object. It says
     * "unconfirmed" when confirmedAt is 0 and "confirmed" otherwise.
     */
    private fun onLandmarkConfirmed(r: Landmark) {
        notifyDataSetChanged()
        if (r.getParseObject() == null) {
            ToastHelper.showToast(context,
                    StringFormatter.format(
                            context.getResources().getString(if (r.getConfirmedAt() == 0L)
                                StringResourceIds.toast_unconfirmed_single
                            else StringResourceIds.toast_confirmed_single),
                            r.toString(),
                            context.getString(StringResourceIds.text_item_landmark),
                            context.getString(StringResourceIds.ephemeris_pages_landmark)))
        }
    }

    private fun onGraduateClick(landmark: Landmark, view: View?) {
        // The flow reports back through onLandmarkUpdated, which ignores a null result.
        LandmarkSearchState.startGraduationPhoto(context, landmark, {r -> onLandmarkUpdated(r)})
    }

    private fun onLandmarkUpdated(landmark: Landmark?) {
        if (landmark != null) {
            // Clears the succeeded-landmark cache before redrawing, so the medal checks in
            // createItemView do not show stale results.
            LandmarkCache.clearSucceeded()
            notifyDataSetChanged()
        }
    }

    private fun submitLandmarks(landmarks: ArrayList<Landmark>) {
        // Once the save completes, refresh redraws the list.
        LandmarkSearchState.saveLocations(context, landmarks, false, { refresh() })
    }

    /**
     * Rows use a two-line layout with an icon and a number, and the primary text goes into text1.
     */
    constructor(state : Bundle?, context : Context, objects : List<Landmark>?)
            : super(state, context, LayoutIds.list_item_two_lines_icon_number, android.R.id.text1, objects) {
    }

    @Override
    override fun clear() {
        super.clear();
        // Closing the action mode here stops a multi-selection from outliving the items it refers
        // to.
        finishActionMode();
    }

    @Override
    override fun getItemTitleRes(count: Int): Int = if (count == 1) StringResourceIds.text_item_landmark else StringResourceIds.text_item_landmarks

    @Override
    override fun createItemView(index: Int, view: View?, parent: ViewGroup?): View {
        val v = super.createItemView(index, view, parent)!!
        val l = getItem(index) as Landmark?
        val icon = v.findViewById<ImageView>(ViewIds.icon)
        val res = context.getResources()
        val theme = context.getTheme()
        l?.let {
            icon?.let {
                it.setImageDrawable(ResourcesCompat.getDrawable(res, DrawableRes.label_scene_hotspot, theme))
                // Alpha comes from the landmark's key, the same value shown as the number text
                // below.
                it.setAlpha(LandmarkSearchState.computeAlphaLandmark(LandmarkSearchState.getLandmarkKey(l)))
            }

            v.findViewById<TextView>(ViewIds.number)?.let {
                it.setText(LandmarkSearchState.formatCount(LandmarkSearchState.getLandmarkKey(l)))
            }

            v.findViewById<View>(ViewIds.separator)?.let {
                it.setBackgroundColor(LandmarkSearchState.landmarkColor(v.context, l))
            }

            v.findViewById<TextView>(ViewIds.tag2)?.let {
                // Called before the key is compared with 20, which picks between the pending and
                // public labels.
                LandmarkRepository.updateLandmarkPopularityThreshold()
                // There are four states. A cloud object with a key below 20 gives "public
                // pending", for example key 12. A cloud object with a key of 20 or more gives
                // "public". No cloud object but a non-zero confirmedAt gives "private". Anything
                // else gives "tap to save".
                it.setText(if (l.getParseObject() != null) {
                    if (LandmarkSearchState.getLandmarkKey(l) < 20) {
                        StringResourceIds.text_public_pending
                    } else {
                        StringResourceIds.text_public
                    }
                } else if (l.getConfirmedAt() != 0L) {
                    StringResourceIds.text_private
                } else {
                    StringResourceIds.text_tap_to_save_temporary
                })

                it.setTextColor(ColorResolver.resolveColor(v.context, ColorRes.white))
                it.background = LandmarkSearchState.landmarkBackground(v.context, l)
                it.setVisibility(View.VISIBLE)
                it.setOnClickListener { v: View -> onTagClick(l, v)}
            }

            v.findViewById<ImageView>(ViewIds.button_graduate)?.let {
                // The graduate button appears only for landmarks that can be graduated and already
                // have a cloud object. Otherwise it is hidden so recycled rows do not keep an old
                // listener.
                if (l.isGraduatable() && l.getParseObject() != null) {
                    it.setOnClickListener { v: View -> this.onGraduateClick(l, v)}
                    it.setVisibility(View.VISIBLE)
                } else {
                    it.setVisibility(View.GONE)
                }
            }
            // These three views are dereferenced without null checks, so the row layout must
            // contain them.
            val medalSun = v.findViewById<ImageView>(ViewIds.medal_sun)
            val medalMoon = v.findViewById<ImageView>(ViewIds.medal_moon)
            val medalStarryNight = v.findViewById<ImageView>(ViewIds.medal_starry_night)

            // Check sun/moon photographed
            if (DeviceHelper.isNetworkAvailable(context)) {
                medalSun.setVisibility(if (LandmarkCache.hasSucceededLandmarkForTarget(l, SkyObject.Sun)) View.VISIBLE else View.GONE)
                medalMoon.setVisibility(if (LandmarkCache.hasSucceededLandmarkForTarget(l, SkyObject.Moon)) View.VISIBLE else View.GONE)
                medalStarryNight.setVisibility(if (LandmarkCache.hasSucceededLandmarkForTarget(l, SkyObject.StarryNight)) View.VISIBLE else View.GONE)
            } else {
                medalSun.setVisibility(View.GONE)
                medalMoon.setVisibility(View.GONE)
                medalStarryNight.setVisibility(View.GONE)
            }

            // The first line always fills text1. text2 is shown only when there are exactly two
            // lines and the second is non-empty.
            LandmarkSearchState.landmarkLines(l).run {
                v.findViewById<TextView>(android.R.id.text1)?.let { it.setText(this[0]) }
                v.findViewById<TextView>(android.R.id.text2)?.let { tv ->
                    if (this.size == 2 && this[1].length > 0) {
                        tv.setVisibility(View.VISIBLE)
                        tv.setText(this[1])
                    } else {
                        // Clearing and hiding the view stops a recycled row from showing the
                        // previous item's second line.
                        tv.setText(null)
                        tv.setVisibility(View.GONE)
                    }
                }
            }
        }
        return v
    }

    // Overrides android.widget.SectionIndexer
    @Override
    override fun getPositionForSection(sectionIndex: Int): Int {
        var sectionIndex = sectionIndex
        if (sections.size == 0) {
            return 0
        } else {
            if (sectionIndex >= sections.size) {
                sectionIndex = sections.size - 1
            } else if (sectionIndex < 0) {
                sectionIndex = 0
            }
            return sections[sectionIndex]
        }
    }

    @Override
    override fun getSectionForPosition(position: Int): Int {
        for (i in 0..sections.size - 1) {
            if (position < sections[i]) {
                return i - 1
            }
        }

        return sections.size - 1
    }

    @Override
    override fun getSections(): Array<Any> {
        return sectionIndices
    }

    @Override
    override fun onCreateActionMode(mode : ActionMode, menu : Menu) : Boolean {
        // The merge item is removed for users who are not landmarkers, so only they can reach the
        // menu_merge branch through this menu.
        mode.getMenuInflater().inflate(MenuIds.landmark_action, menu)
        if (!LandmarkRepository.isLandmarker()) {
            menu.removeItem(ViewIds.menu_merge)
        }

        return true
    }

    @Override
    override fun onPrepareActionMode(mode : ActionMode, menu : Menu) : Boolean {
        // Returning false tells the framework the menu was not changed on refresh.
        return false
    }

    @Override
    override fun onActionItemClicked(mode : ActionMode, item : MenuItem) : Boolean {
        if (item.getItemId() == ViewIds.menu_done) {
            // Action picked, so close the multi-selection mode
            finishActionMode()
        } else if (item.getItemId() == ViewIds.menu_edit) {
            // Edit takes every checked landmark, whatever its saved state.
            var landmarks = checkedItems2
                    .map { i -> getItem(i.toInt()) as Landmark? }
                    .filter { r -> r != null }
                    .map { r -> r!! } as ArrayList<Landmark>
            if (!landmarks.isEmpty()) {
                LandmarkSearchState.showLandmarkEditDialogMulti(context, landmarks, this)
            }
        } else if (item.getItemId() == ViewIds.menu_share) {
            var landmarks = checkedItems2
                    .map { i -> getItem(i.toInt()) as Landmark? }
                    .filter { r -> r != null }
                    .map { r -> r!! } as ArrayList<Landmark>
            if (!landmarks.isEmpty()) {
                // Submission happens only after the user presses OK. Cancel does nothing.
                DialogHelper.showTwoButtonDialog(context, StringResourceIds.title_submit_landmark,
                        StringFormatter.format(
                                context.getString(StringResourceIds.message_submit),
                                MapController.resourceFormatter.formatCount(context, landmarks.size),
                                context.getString(StringResourceIds.text_item_landmarks)),
                        { submitLandmarks(landmarks) }, StringResourceIds.button_ok,
                        { doNothing() }, StringResourceIds.action_cancel)
            }
        } else if (item.getItemId() == ViewIds.menu_save) {
            // Save keeps only local landmarks that are not yet confirmed, meaning no cloud object
            // and confirmedAt of 0. If none of the checked items qualify, the "none selected"
            // toast is shown instead.
            var landmarks = checkedItems2
                    .map { i -> getItem(i.toInt()) as Landmark? }
                    .filter { r -> r != null && r.getConfirmedAt() == 0L && r.getParseObject() == null}
                    .map { r -> r!! } as ArrayList<Landmark>
            if (!landmarks.isEmpty()) {
                PhotoDatabase.saveLandmarks(landmarks)
                notifyDataSetChanged();
                ToastHelper.showToast(context,
                        StringFormatter.format(
                                context.getString(StringResourceIds.toast_confirmed),
                                MapController.resourceFormatter.formatCount(context, landmarks.size),
                                context.getString(StringResourceIds.text_item_landmark),
                                context.getString(StringResourceIds.ephemeris_pages_landmark)))
             } else {
                ToastHelper.showToast(context,
                        StringFormatter.format(
                                context.getString(StringResourceIds.toast_none_selected),
                                context.getString(StringResourceIds.text_item_landmarks),
                                context.getString(StringResourceIds.text_unconfirmed)))
            }
        } else if (item.getItemId() == ViewIds.menu_merge) {
            // Merge keeps only landmarks that have a cloud object.
            var userLandmarks = checkedItems2
                    .map { i -> getItem(i.toInt()) as Landmark? }
                    .filter { r -> r != null && r.getParseObject() != null}
                    .map { r -> r!! } as ArrayList<Landmark>

            // At least two are needed, one to keep and one to fold in. Fewer shows the "none
            // selected" toast.
            if (!userLandmarks.isEmpty() && userLandmarks.size > 1) {
                if (userLandmarks.size > 1) {
                    // Sorting newest first makes the most recent landmark the one kept. For
                    // example, sort dates 5, 9 and 7 become 9, 7, 5, and the landmark dated 9
                    // stays.
                    userLandmarks.sortWith(LandmarkComparator())
                }
                var landmarks = ArrayList<ParseObject>()
                // Starts at index 1 because index 0 is the merge target and is not modified.
                for (i in 1..userLandmarks.size - 1) {
                    val pl = userLandmarks[i].getParseObject() as ParseObject

                    // Merge to default
                    pl.put("default", userLandmarks!![0].getParseObject() as ParseObject)
                    pl.put("active", false)

                    // Marks for deletion
                    pl.put("delete", true)
                    landmarks.add(pl)
                }
                // The save runs in the background, and the callback reports success or failure and
                // redraws the list.
                ParseObject.saveAllInBackground(landmarks) { e -> handleMergeComplete(landmarks, e) }
            } else {
                ToastHelper.showToast(context,
                        StringFormatter.format(
                                context.getString(StringResourceIds.toast_none_selected),
                                context.getString(StringResourceIds.text_item_landmarks),
                                context.getString(StringResourceIds.text_public)))
            }
        } else {
            return false
        }
        return true
    }

    class LandmarkComparator : Comparator<Landmark> {
        /**
         * The arguments are swapped, so the order is descending by sort date. compareValues ranks
         * null below any value, so landmarks with no date sort last.
         */
        @Override override fun compare(ll1: Landmark, ll2: Landmark): Int = compareValues(ll2.getSortDate(), ll1.getSortDate())
    }
}
