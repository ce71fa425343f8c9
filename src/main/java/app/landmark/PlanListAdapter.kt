/*
 * Lists plans, each with a title showing its task count and a coloured subtitle telling when the
 * plan and its nearest child task happen relative to now. For each visible row, createItemView
 * looks up child plans through PhotoDatabase and formats times in the plan's own time zone, using
 * formatRelativeDay for anything within a day. The action mode adds a merge command that
 * re-parents the checked plans and their children under PlanManager.currentPlan, saves them and
 * drops them from the list. Other commands go to PlanListAdapter2, and a rename keeps the current
 * plan's name and the action bar title in step.
 */
package app.landmark

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.datetime.DateFormatter
import app.datetime.DialogHelper
import app.sync.PhotoDatabase
import calendar.CalendarUtil
import calendar.StringFormatter
import com.solriza.photo.entity.Plan
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.AppState as PlanManager
import com.dorvodor.photographertools.common.PluralFormatter
import com.dorvodor.photographertools.common.R
import privaro.TimeUtils
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class PlanListAdapter(
    inState: Bundle?,
    context: Context,
    itemList: MutableList<Plan>
) : PlanListAdapter2(inState, context, R.layout.list_item_two_lines_icon_end, android.R.id.text1, itemList) {

    companion object {
        /**
         * Format a date as relative day
         */
        fun formatRelativeDay(context: Context, timeLocal: Calendar, currentTime: Calendar): String {
            // Checks same day, next day and previous day against currentTime, in that order, and
            // fills each case's own template with the time. Any other date falls back to a full
            // date and time. In createItemView it is called only after isWithinOneDay passes.
            return if (CalendarUtil.instance.isSameDayInTimeZone(timeLocal, currentTime)) {
                StringFormatter.format(
                    context.getString(R.string.hint_task_today),
                    DateFormatter.formatTimeOrPlaceholderCalendar(context, timeLocal)
                )
            } else if (CalendarUtil.instance.isNextDayInTimeZone(timeLocal, currentTime)) {
                StringFormatter.format(
                    context.getString(R.string.hint_task_tomorrow),
                    DateFormatter.formatTimeOrPlaceholderCalendar(context, timeLocal)
                )
            } else if (CalendarUtil.instance.isPreviousDayInTimeZone(timeLocal, currentTime)) {
                StringFormatter.format(
                    context.getString(R.string.hint_task_yesterday),
                    DateFormatter.formatTimeOrPlaceholderCalendar(context, timeLocal)
                )
            } else {
                DateFormatter.formatCalendarDateTime(context, timeLocal).toString()
            }
        }
    }

    override fun getItemTitleRes(selectedNumber: Int): Int {
        // One selected plan uses the singular label; zero or several use the plural.
        return if (selectedNumber == 1) {
            R.string.text_item_plan
        } else {
            R.string.text_item_plans
        }
    }

    override fun createItemView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val retView = super.createItemView(position, convertView, parent)!!
        val item = getItem(position) as? Plan
        val title = retView.findViewById<TextView>(android.R.id.text1)
        // The title colour is set on every call because rows are recycled. The subtitle colour is
        // set in each branch that picks its text.
        title.setTextColor(context.resources.getColor(R.color.readonly_value))
        val subtitle = retView.findViewById<TextView>(android.R.id.text2)

        if (item != null && !item.isHidden) {
            // Child plans decide whether the title carries a task count and whether a
            // nearest-child summary is added to the subtitle.
            val children = PhotoDatabase.findChildPlans(item)

            var dateText: CharSequence? = null
            // A plan marked now skips the time comparison. Otherwise its start time is read in its
            // stored time zone if it has one, or else in the device default.
            if (item.isNow) {
                dateText = context.getString(R.string.text_now)
                subtitle.setTextColor(context.resources.getColor(R.color.active_value))
            } else {
                val timeLocal = Calendar.getInstance()
                timeLocal.timeInMillis = item.startTime
                if (item.timeZoneId != null) {
                    timeLocal.timeZone = TimeZone.getTimeZone(item.timeZoneId)
                }

                val now = TimeUtils.now()
                // The colour follows the time: within a day uses the active colour, earlier uses
                // the warning colour, and later uses the editable colour.
                if (CalendarUtil.instance.isWithinOneDay(timeLocal, now)) {
                    dateText = formatRelativeDay(context, timeLocal, now)
                    subtitle.setTextColor(context.resources.getColor(R.color.active_value))
                } else if (timeLocal.before(now)) {
                    dateText = DateFormatter.formatDateOfCalendarContext(context, timeLocal)
                    subtitle.setTextColor(context.resources.getColor(R.color.alert_color_warning_background))
                } else if (timeLocal.after(now)) {
                    dateText = DateFormatter.formatDateOfCalendarContext(context, timeLocal)
                    subtitle.setTextColor(context.resources.getColor(R.color.editable_value))
                }
            }

            // PluralFormatter chooses among four resources (none, single, plural and the
            // plural_2_3_4 variant) according to the child count. The result goes in parentheses
            // after the plan name.
            val taskCount = PluralFormatter.formatIntQuantity(
                retView.context,
                children.size,
                R.string.text_task_no, R.string.text_task_single,
                R.string.text_task_plural, R.string.text_task_plural_2_3_4
            )

            if (children.size > 0) {
                val name = String.format(Locale.getDefault(), "%s (%s)", item.toString(), taskCount)
                title.text = name

                // The subtitle becomes the plan's own date followed by the nearest child's time in
                // parentheses. The child's status overwrites the subtitle colour set for the
                // parent, so the colour reflects the child.
                val nearestPlan = PhotoDatabase.findNearestChildPlan(item)
                if (nearestPlan != null) {
                    var text: String? = null
                    if (nearestPlan.isNow) {
                        text = context.getString(R.string.text_now)
                        subtitle.setTextColor(context.resources.getColor(R.color.active_value))
                    } else {
                        val nearTimeLocal = Calendar.getInstance()
                        nearTimeLocal.timeInMillis = nearestPlan.startTime
                        if (nearestPlan.timeZoneId != null) {
                            nearTimeLocal.timeZone = TimeZone.getTimeZone(nearestPlan.timeZoneId)
                        }
                        val now = TimeUtils.now()
                        // Same three-way split as for the parent, except that dates outside a day
                        // use the last and next templates.
                        if (CalendarUtil.instance.isWithinOneDay(nearTimeLocal, now)) {
                            text = formatRelativeDay(context, nearTimeLocal, now)
                            subtitle.setTextColor(context.resources.getColor(R.color.active_value))
                        } else if (nearTimeLocal.before(now)) {
                            text = StringFormatter.format(
                                context.getString(R.string.hint_task_last),
                                DateFormatter.formatDateOfCalendarContext(context, nearTimeLocal)
                            )
                            subtitle.setTextColor(context.resources.getColor(R.color.alert_color_warning_background))
                        } else if (nearTimeLocal.after(now)) {
                            text = StringFormatter.format(
                                context.getString(R.string.hint_task_next),
                                DateFormatter.formatDateOfCalendarContext(context, nearTimeLocal)
                            )
                            subtitle.setTextColor(context.resources.getColor(R.color.editable_value))
                        }
                    }

                    val text2 = String.format(Locale.getDefault(), "%s (%s)", dateText, text)
                    subtitle.text = text2
                } else {
                    // Without a nearest child, the subtitle is just the plan's own date.
                    subtitle.text = dateText
                }
            } else {
                title.text = item.toString()
                subtitle.text = dateText
            }

            subtitle.visibility = View.VISIBLE
        } else if (item != null) {
            // Hidden plans show only their name, with the subtitle hidden.
            title.text = item.toString()
            subtitle.visibility = View.GONE
        } else {
            subtitle.visibility = View.GONE
        }

        val icon = retView.findViewById<ImageView>(R.id.icon)
        icon.setImageDrawable(context.resources.getDrawable(R.drawable.button_right_arrow))
        // The arrow opens the plan's tasks. This needs the adapter's context to be an Activity and
        // an item at that position.
        icon.setOnClickListener { MainActivity.activity.openPlanTasks(context as Activity, item!!)
        }

        return retView
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when {
            item.itemId == R.id.menu_merge -> {
                // Nothing changes until the user confirms in the yes/no dialog.
                DialogHelper.showYesNoDialog(context,
                        R.string.action_merge,
                        R.string.message_merge_confirmation,
                        {
                            val checkedItems2 = checkedItems2
                            val duplicatePlans = mutableListOf<Plan>()
                            for (position in checkedItems2) {
                                // Any position whose lookup throws ArrayIndexOutOfBoundsException
                                // is skipped without notice.
                                try {
                                    val pos = position.toInt()
                                    val p = getItem(pos) as? Plan
                                    // The current plan is never merged into itself. Every other
                                    // checked plan becomes a child of the current plan and is
                                    // saved with a new timestamp.
                                    if (p != null && p.id != PlanManager.currentPlan.id) {
                                        // Children are read before the plan is re-parented. Those
                                        // that isParentOf does not match to p are moved directly
                                        // under the current plan and saved; the rest are only
                                        // updated.
                                        val children = PhotoDatabase.findChildPlans(p)
                                        p.setParent(PlanManager.currentPlan)
                                        PhotoDatabase.savePlanWithTimestamp(p)

                                        children.forEach { c ->
                                            if (!p.isParentOf(c)) {
                                                c.setParent(PlanManager.currentPlan)
                                                PhotoDatabase.savePlanWithTimestamp(c)
                                            } else {
                                                PhotoDatabase.updatePlan(c)
                                            }
                                        }
                                        duplicatePlans.add(p)
                                    }
                                } catch (_: ArrayIndexOutOfBoundsException) {
                                }
                            }

                            // Merged plans are removed only after the loop, because removing
                            // inside it would shift the positions still being looked up.
                            if (duplicatePlans.size > 0) {
                                duplicatePlans.forEach { plan -> remove(plan) }
                            }
                            // The action mode ends whether or not anything was merged.
                            finishActionMode()
                        }, R.string.action_merge, {}, R.string.action_cancel)

                return true
            }

            else -> return super.onActionItemClicked(mode, item)
        }
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        val mi = mode.menuInflater
        // The menu is cleared first, so only the plan_action items remain whatever it held before.
        menu.clear()
        mi.inflate(R.menu.plan_action, menu)
        return true
    }

    override fun getCountLabelRes(itemsSize: Int): Int {
        // The singular plans-and-tasks label is used only for exactly one item.
        return if (itemsSize == 1) {
            R.string.text_item_plan_and_tasks
        } else {
            R.string.text_item_plans_and_tasks
        }
    }

    override fun editPlan(plan: Plan) {
        // When the rename dialog calls back, the list is redrawn so the row shows the new name.
        PlanManager.showPlanRenameDialog(context, plan) {
            notifyDataSetChanged()
            // Matched by id because getCurrentPlan may hold a different instance. Its name is
            // copied over and the action bar title refreshed to match.
            if (PlanManager.currentPlan.id == plan.id) {
                PlanManager.currentPlan.name = plan.name
                MainActivity.activity.updateActionBarTitle(true)
            }
        }
    }
}
