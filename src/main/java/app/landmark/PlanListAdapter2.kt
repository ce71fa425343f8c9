/*
 * Backs a list of plans and tasks. It builds a fast-scroll index from the first letters of item
 * names, draws each task's time in a colour that shows how it relates to now, and runs the
 * contextual action menu on whichever rows are checked. The section arrays are computed once, in
 * the titled constructor, from the items present at that moment. Each menu action first turns
 * checked positions into plans. It then works through the app state, the database and the dialogs,
 * removes the affected rows, and usually ends the action mode.
 */
package app.landmark

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.SectionIndexer
import android.widget.TextView
import app.datetime.DateFormatter
import app.datetime.DialogHelper
import app.datetime.ToastHelper
import app.sync.PhotoDatabase
import calendar.CalendarUtil
import calendar.StringFormatter
import com.solriza.photo.entity.Plan
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.MarkerVisibility
import com.dorvodor.photographertools.common.R.menu as MenuIds
import com.dorvodor.photographertools.common.AppState as PlanManager
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import privaro.TimeUtils
import java.util.ArrayList
import java.util.Calendar
import java.util.Comparator
import java.util.TimeZone

/**
 * A selectable list adapter over Plan items that also acts as a SectionIndexer. The three section
 * methods near the end read the arrays filled in by the titled constructor.
 */
open class PlanListAdapter2 : SelectableArrayAdapter, SectionIndexer {
    private var title: String? = null
    /**
     * The positions where each section starts, in ascending order. Index 0 is always the first
     * start when the list is not empty.
     */
    private lateinit var sectionIndices: IntArray
    /**
     * One label per entry in sectionIndices, at the same index, boxed as Any so getSections can
     * return it directly.
     */
    private lateinit var sectionLetters: Array<Any>

    // Orders plans by their sort key, highest first.
    internal class PlanOrderComparator : Comparator<Plan> {
        // Passes rhs first to compareValues, so the order is reversed. With sort keys 3 and 7,
        // compare(3-plan, 7-plan) is positive, so the 7 plan comes first.
        override fun compare(lhs: Plan, rhs: Plan): Int {
            return compareValues(rhs.getSortKey(), lhs.getSortKey())
        }
    }

    /**
     * Passes the layout, the title view id and the items to the superclass unchanged, and computes
     * nothing here.
     */
    constructor(savedInstanceState: Bundle?,
                context: Context, layoutId: Int, titleId: Int, objects: List<Plan>)
      : super(savedInstanceState, context, layoutId, titleId, objects)

    /**
     * Uses the shared two-line row layout with text1 as the title view, then derives the
     * fast-scroll sections from the items it was given.
     */
    constructor(savedInstanceState: Bundle?,
                context: Context?, objects: List<Plan>,
                title: String) :
      super(savedInstanceState,
        context, LayoutIds.list_item_two_lines, android.R.id.text1,
        objects) {
        // Must run before computeSectionLetters, which reads sectionIndices to find one item per
        // section.
        this.sectionIndices = computeSectionIndices()
        // The spread copies the Char array into an Array<Any>, the type getSections has to return.
        this.sectionLetters = arrayOf<Any>(*this.computeSectionLetters())
        this.title = title
    }

    private fun notifyAdapterChanged() {
        this.notifyDataSetChanged()
    }

    /**
     * Starts a new section wherever an item's first character differs from the first character of
     * the last non-empty name seen. For example, names Alps, Arch, Beach, an empty name and Cove
     * give starts 0, 2 and 4. The empty name is skipped and does not break the B run. A letter
     * that comes back after a different letter opens a second section.
     */
    private fun computeSectionIndices(): IntArray {
        val total = this.count
        if (total > 0) {
            val sectionStarts = ArrayList<Int>()
            var lastLetter = ' '
            val item = this.getItem(0) as Plan?
            val plan = item?.getName()
            if (plan != null && plan.isNotEmpty()) {
                lastLetter = plan[0]
            }

            // Position 0 always opens the first section, even when its name is null or empty.
            sectionStarts.add(0)
            for (i in 1 until total) {
                val item1 = this.getItem(i) as Plan?
                val c: Char

                val plan1 = item1?.getName()
                if (plan1 != null && plan1.isNotEmpty()) {
                    c = plan1[0]
                    if (c != lastLetter) {
                        lastLetter = c
                        sectionStarts.add(i)
                    }
                }
            }

            // Unboxes the collected starts into the primitive array the indexer methods use.
            val sections = IntArray(sectionStarts.size)
            var i = 0
            var len = sections.size
            while (i < len) {
                sections[i] = sectionStarts[i]
                ++i
            }
            return sections
        } else {
            // An empty adapter has no sections, and getPositionForSection then answers 0.
            return IntArray(0)
        }
    }

    /**
     * Labels each section with the first character of the name at its start position, or a space
     * if that name is missing or empty. The example above gives A, B and C.
     */
    private fun computeSectionLetters(): Array<Char> {
        val sections = Array(this.sectionIndices.size) { ' ' }

        var i = 0
        for (j in sections.indices) {
            val index = this.sectionIndices[i++]
            val item = this.getItem(index) as Plan?
            val plan = item?.getName()
            sections[j] = if (plan != null && plan.isNotEmpty()) plan[0] else ' '
        }

        return sections
    }

    /**
     * Searches only the checked positions. It returns the first one whose plan has the same key as
     * the app's current plan, or -1 if none matches. The delete action uses this to refuse
     * deleting the active plan.
     */
    private fun findCurrentPlanIndex(): Long {
        for (selected in this.checkedItems2) {
            val index = selected.toInt()
            // Skips checked positions that are outside the current item count, for example after
            // rows have been removed.
            if (index in 0 until this.count) {
                try {
                    val selectedItem = this.getItem(index) as Plan?
                    if (selectedItem != null && selectedItem.getKey() == PlanManager.currentPlan.getKey()) {
                        return selected
                    }
                } catch (ignored: ArrayIndexOutOfBoundsException) {
                }
            }
        }

        return -1L
    }

    /**
     * Turns every checked position into a Plan before removing anything. Removing rows shifts the
     * positions of later rows, so removing during the scan could pick up the wrong items.
     */
    private fun deletePlans() {
        val selected = this.checkedItems2
        var plans: MutableList<Plan> = ArrayList()
        val selectedIterator = selected.iterator()

        while (selectedIterator.hasNext()) {
            val item = selectedIterator.next().toInt()

            try {
                val p = this.getItem(item) as Plan?
                if (p != null) {
                    plans.add(p)
                }
            } catch (ignored: ArrayIndexOutOfBoundsException) {
            }
        }

        if (plans.size > 0) {
            // Deletes the plans from the database first, then drops the same objects from this
            // adapter.
            PhotoDatabase.deletePlansAndRefresh(plans)
            val planIterator = plans.iterator()

            while (planIterator.hasNext()) {
                val p = planIterator.next()
                remove(p)
            }
        }

        // Map markers depend on the plan data, so their visibility is refreshed whenever a map
        // view exists.
        val mapView = MainActivity.mapView
        if (mapView != null) {
            MarkerVisibility.refreshMarkerVisibility(mapView)
        }

        finishActionMode()
    }

    /**
     * Detaches each checked plan and saves it at once, inside the scan. The rows are removed only
     * after every position has been read, for the same shifting reason as in deletePlans.
     */
    private fun moveOutPlans() {
        val selected = this.checkedItems2
        val plans = ArrayList<Plan>()

        val selectedIterator = selected.iterator()

        while (selectedIterator.hasNext()) {
            val selectedId = selectedIterator.next()
            val item = selectedId.toInt()

            try {
                val p = this.getItem(item) as Plan?
                if (p != null) {
                    p.detachFromPlan()
                    PhotoDatabase.savePlanWithTimestamp(p)
                    plans.add(p)
                }
            } catch (ignored: ArrayIndexOutOfBoundsException) {
            }
        }

        if (plans.size > 0) {
            val planIterator = plans.iterator()

            while (planIterator.hasNext()) {
                val p = planIterator.next()
                remove(p)
            }
        }

        finishActionMode()
    }

    private fun cancelAction() {
    }

    /**
     * Captures the checked plans into a list before showing the dialog. The action mode is
     * finished right after the dialog opens, before any choice is made, and the callback must
     * still know which plans to move.
     */
    private fun chooseTargetPlan() {
        val selected = this.checkedItems2
        val plans: MutableList<Plan> = ArrayList()
        val selectedIterator = selected.iterator()

        while (selectedIterator.hasNext()) {
            val i = selectedIterator.next().toInt()

            try {
                val p = this.getItem(i) as Plan?
                if (p != null) {
                    plans.add(p)
                }
            } catch (ignored: ArrayIndexOutOfBoundsException) {
            }
        }

        // Only plans that are not tasks are offered as destinations, sorted by PlanOrderComparator
        // so that the highest sort key is listed first.
        val allPlans: Iterable<Plan> = PhotoDatabase.allPlans
        val destination = ArrayList<Plan>()
        val allPlansIterator = allPlans.iterator()

        var element: Plan
        while (allPlansIterator.hasNext()) {
            element = allPlansIterator.next()
            if (!element.isTask()) {
                destination.add(element)
            }
        }

        val itemList = destination.sortedWith(PlanOrderComparator())
        val context: Context = this.context
        val names = ArrayList<String>(itemList.size)

        val itemIterator = itemList.iterator()

        while (itemIterator.hasNext()) {
            val plan = itemIterator.next()
            // Requires every destination plan to have a name; a null name throws here.
            names.add(plan.getName()!!)
        }

        // The dialog reports the index of the tapped name. That index is only meaningful in
        // itemList, so the same sorted list is passed to moveToChosenPlan.
        DialogHelper.showItemsList(context, names.toTypedArray(),
          StringResourceIds.action_choose_plan) { i: Int -> this.moveToChosenPlan(itemList, plans, i) }
        this.finishActionMode()
    }

    /**
     * Nothing happens when the chosen destination has the same id as the app's current plan.
     * Otherwise each plan is attached to the destination and removed from this list, and all of
     * them are saved in one call.
     */
    private fun moveToChosenPlan(allPlans: List<Plan>, plans: List<Plan>, i: Int) {
        val newPlan = allPlans[i]
        if (newPlan.getId() != PlanManager.currentPlan.getId()) {
            val planIterator = plans.iterator()

            while (planIterator.hasNext()) {
                val plan = planIterator.next()
                plan.attachToPlan(newPlan)
                this.remove(plan)
            }

            PhotoDatabase.savePlansWithTimestamp(plans)
        }

    }

    /**
     * Clears the menu before inflating task_action, so that recreating the mode never adds the
     * items twice.
     */
    override fun onCreateActionMode(
      mode: ActionMode, menu: Menu
    ): Boolean {
        val inflater = mode.menuInflater
        menu.clear()
        inflater.inflate(MenuIds.task_action, menu)
        return true
    }

    /**
     * Returns false to report that the menu was not changed.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return false
    }

    /**
     * Subclasses can replace the editor. The default rename dialog refreshes the list when its
     * callback runs.
     */
    protected open fun editPlan(plan: Plan) {
        PlanManager.showTaskRenameDialog(this.context, plan) { this.notifyAdapterChanged() }
    }

    /**
     * Gives the singular label for exactly one item and the plural label for any other count, zero
     * included. The delete confirmation message uses it.
     */
    protected open fun getCountLabelRes(count: Int): Int {
        return if (count == 1) StringResourceIds.text_item_task else StringResourceIds.text_item_tasks
    }

    override fun getItemTitleRes(count: Int): Int {
        return if (count == 1) StringResourceIds.text_item_task else StringResourceIds.text_item_tasks
    }

    /**
     * Adds timing details only to rows whose item is a task; other rows keep what the superclass
     * drew. text1 shows the time or the word for now, and text2 shows the item's toString.
     */
    override fun createItemView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val view = super.createItemView(position, convertView, parent)
        val item = this.getItem(position) as Plan?
        if (item != null && item.isTask()) {
            val text2Holder = view!!.findViewById<View>(android.R.id.text2) as TextView
            val text1Holder = view.findViewById<View>(android.R.id.text1) as TextView

            val context = this.context
            val formattedTime : CharSequence?

            if (!item.isNow()) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = item.getTimeInMillis()
                if (item.getTimeZoneId() != null) {
                    calendar.timeZone = TimeZone.getTimeZone(item.getTimeZoneId())
                }

                val today = TimeUtils.currentCalendar()
                // The one-day test comes first, so a task that is a few hours in the past still
                // gets the active colour. Only older tasks reach the warning colour, and later
                // ones get the editable colour.
                if (CalendarUtil.instance.isWithinOneDay(calendar, today)) {
                    formattedTime = DateFormatter.formatDateTimeMinutes(context, calendar)
                    text1Holder.setTextColor(context.resources.getColor(ColorRes.active_value))
                } else if (calendar.before(today)) {
                    formattedTime = DateFormatter.formatDateTimeMinutes(context, calendar)
                    text1Holder.setTextColor(context.resources.getColor(ColorRes.alert_color_warning_background))
                } else if (calendar.after(today)) {
                    formattedTime = DateFormatter.formatDateTimeMinutes(context, calendar)
                    text1Holder.setTextColor(context.resources.getColor(ColorRes.editable_value))
                } else {
                    // Reached only when the task time is neither before nor after the current
                    // time, that is, exactly equal; text1 is then left empty.
                    formattedTime = null
                }
            } else {
                formattedTime = context.getString(StringResourceIds.text_now)
                text1Holder.setTextColor(context.resources.getColor(ColorRes.active_value))
            }

            text1Holder.text = formattedTime
            // Made visible every time, because the row layout is shared with items that may hide
            // text1.
            text1Holder.visibility = View.VISIBLE
            text2Holder.text = item.toString()
            text2Holder.setTextColor(context.resources.getColor(ColorRes.readonly_value))
        }

        return view
    }

    /**
     * Clamps the requested section into range. With starts 0, 2 and 4, a request for section 5
     * returns 4 and a request for -1 returns 0.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        var section = sectionIndex
        return if (this.sectionIndices.isEmpty()) {
            0
        } else {
            if (section >= this.sectionIndices.size) {
                section = this.sectionIndices.size - 1
            } else if (section < 0) {
                section = 0
            }

            this.sectionIndices[section]
        }
    }

    /**
     * Finds the first start greater than the position and returns the section before it. With
     * starts 0, 2 and 4, position 3 stops at index 2 and returns 1, and position 4 finds no
     * greater start and returns 2. With no sections the result is -1.
     */
    override fun getSectionForPosition(position: Int): Int {
        for (i in this.sectionIndices.indices) {
            if (position < this.sectionIndices[i]) {
                return i - 1
            }
        }

        return this.sectionIndices.size - 1
    }

    /**
     * Returns the same array that the constructor built, so later changes to the items do not
     * change these labels.
     */
    override fun getSections(): Array<Any> {
        return this.sectionLetters
    }

    /**
     * Dispatches on the menu item id. The share, reminder and rename actions act only on the first
     * checked item they reach and uncheck every other checked position. Save also updates only the
     * first plan it reaches.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        if (item.itemId == ViewIds.menu_done) {
            this.finishActionMode()
            return true
        } else if (item.itemId == ViewIds.menu_share) {
            var first = true
            val selectedIterator = this.checkedItems2.iterator()

            while (selectedIterator.hasNext()) {
                val pos = selectedIterator.next()

                // Every entry after the first handled one is unchecked, so the list ends up
                // showing the item that was shared.
                if (!first) {
                    this.setItemChecked(pos, false)
                } else {
                    // If the lookup fails, first stays true, so the next checked position is tried
                    // instead.
                    try {
                        val plan = this.getItem(pos.toInt()) as Plan
                        val activity = MainActivity.activity
                        PlanManager.sharePlan(activity, plan)
                        first = false
                    } catch (ignored: ArrayIndexOutOfBoundsException) {
                    }
                }
            }

            return true
        } else if (item.itemId == ViewIds.menu_reminder) {
            var first = true
            val selectedIterator = this.checkedItems2.iterator()

            while (selectedIterator.hasNext()) {
                val pos = selectedIterator.next()

                if (!first) {
                    this.setItemChecked(pos, false)
                } else {

                    try {
                        val plan = this.getItem(pos.toInt()) as Plan?

                        if (plan != null) {
                            val activity = MainActivity.activity
                            val context = this.context
                            activity.showPlanReminder(context, plan)
                        }

                        // Unlike share, this marks the first entry as handled even when its plan
                        // is null.
                        first = false
                    } catch (ignored: ArrayIndexOutOfBoundsException) {
                    }
                }
            }

            return true
        } else {
            if (item.itemId == ViewIds.menu_save) {
                var first = true
                val selectedIterator = this.checkedItems2.iterator()

                while (selectedIterator.hasNext()) {
                    val pos = selectedIterator.next()

                    // Here the first flag changes only after a non-null plan has been updated and
                    // the list refreshed.
                    try {
                        val p = this.getItem(pos.toInt()) as Plan?
                        if (p != null) {
                            if (first) {
                                val context = this.context
                                PlanManager.updateTask(context, p)
                                this.notifyDataSetChanged()
                                first = false
                            } else {
                                this.setItemChecked(pos, false)
                            }
                        }
                    } catch (ignored: ArrayIndexOutOfBoundsException) {
                    }
                }

                return true
            } else {
                val count: Int
                if (item.itemId == ViewIds.menu_select_all) {
                    // Works as a toggle: if every row is already checked, all are unchecked;
                    // otherwise all are checked.
                    if (this.checkedCount == this.count) {
                        count = this.count

                        for (i in 0 until count) {
                            this.setItemChecked(i.toLong(), false)
                        }
                    } else {
                        count = this.count

                        for (i in 0 until count) {
                            this.setItemChecked(i.toLong(), true)
                        }
                    }

                    return true
                } else {
                    // The number of checked rows. It chooses the singular or plural wording for
                    // the dialogs below.
                    count = this.checkedItems2.size
                    val message : String
                    val items : String
                    val countStr : String
                    if (item.itemId == ViewIds.menu_delete) {
                        val currentIndex: Long = this.findCurrentPlanIndex()
                        val spinDuration = 1000L
                        val spinInterval = 250L
                        // Deletion is confirmed only when the current plan is not among the
                        // checked rows; otherwise a toast explains the refusal.
                        if (currentIndex == -1L) {
                            message = this.context.getString(
                              if (count == 1) StringResourceIds.message_delete_item
                              else StringResourceIds.message_delete_items
                            )
                            items = this.context.getString(this.getCountLabelRes(count))
                            // Fills the message template with the count label, such as the tasks
                            // wording when more than one row is checked.
                            countStr = StringFormatter.format(message, items)
                            DialogHelper.showDeleteConfirm(this.context,
                              StringResourceIds.title_delete, countStr, count) { this.deletePlans() }
                        } else {
                            message = this.context.getString(StringResourceIds.message_cannot_delete_current_plan)
                            ToastHelper.showMessage(this.context, message)

                            // Blink the current plan's selection to show which item cannot be deleted
                            object : CountDownTimer(spinDuration, spinInterval) {
                                private var remaining = 3

                                override fun onFinish() {
                                    this@PlanListAdapter2.setItemChecked(currentIndex, false)
                                }

                                override fun onTick(millisUntilFinished: Long) {
                                    this@PlanListAdapter2.setItemChecked(currentIndex, !this@PlanListAdapter2.toggleChecked(currentIndex))
                                    --this.remaining
                                }
                            }.start()
                        }

                        return true
                    } else if (item.itemId == ViewIds.menu_move_out) {
                        val messageRes = if (count == 1) StringResourceIds.message_move_out_task
                        else StringResourceIds.message_move_out_tasks

                        message = this.context.getString(messageRes)
                        items = this.context.getString(
                          if (count == 1) StringResourceIds.text_item_plan
                          else StringResourceIds.text_item_plans
                        )

                        countStr = StringFormatter.format(message, items)
                        // Offers three outcomes: move out the checked plans, cancel, or pick a
                        // destination plan through chooseTargetPlan.
                        DialogHelper
                          .showThreeButtonsWithText(
                            this.context, StringResourceIds.action_move_out, countStr,
                            { this.moveOutPlans() }, StringResourceIds.action_move_out,
                            { this.cancelAction() }, StringResourceIds.action_cancel,
                            { this.chooseTargetPlan() }, StringResourceIds.action_choose_plan
                          )
                        // Returns false here, while the other handled branches return true.
                        return false
                    } else if (item.itemId == ViewIds.menu_rename) {
                        // Opens the editor for the first checked plan only. The action mode is
                        // finished straight after, and the later checked positions are unchecked.
                        var first = true
                        val selectedIterator = this.checkedItems2.iterator()

                        while (selectedIterator.hasNext()) {
                            val pos = selectedIterator.next()

                            if (!first) {
                                this.setItemChecked(pos, false)
                            } else {
                                try {
                                    val plan = this.getItem(pos.toInt()) as Plan?
                                    if (plan != null) {
                                        this.editPlan(plan)
                                    }
                                } catch (ignored: ArrayIndexOutOfBoundsException) {
                                }

                                first = false
                                this.finishActionMode()
                            }
                        }
                    } else {
                        // Menu ids this adapter does not know are reported as not handled.
                        return false
                    }

                    return true
                }
            }
        }
    }
}
