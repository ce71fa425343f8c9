/*
 * A FastAdapter list row that shows one EventBase. bindView passes the holder to bindItem, which
 * fills the label, time, description and icons. It tints the text and indicator strips by how far
 * the event lies from the selected time, and fills the notes line according to the activity's
 * current page. Depending on the page, the notes show a countdown or the site elevation with an up
 * or down tide icon. bindItem needs the activity set by withActivity and binds nothing when
 * withEvent has set no event. The row's checkbox selects or deselects the event in the activity's
 * event list panel, and the companion DurationFormatter turns millisecond spans into pluralized
 * unit text.
 */
package app.landmark

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dof.TimeUtils as CalendarUtils
import app.ephemeris2.ColorUtils2
import app.ephemeris2.EphemerisCache
import app.ephemeris2.EventBase
import app.overlay.OverlayState
import calendar.StringFormatter
import com.mikepenz.fastadapter.items.AbstractItem
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.drawable as DrawableRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.PluralFormatter
import com.dorvodor.photographertools.common.SkyEventFormatter
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import privaro.TimeUtils
import app.datetime.DateFormatter
import kotlin.math.abs

class EventItem : AbstractItem<EventItem.ViewHolder>() {

    @Transient
    private var activity: MainActivity? = null

    /**
     * Set only through withEvent; while it is null, bindItem leaves the holder's views untouched
     * apart from the super call.
     */
    var event: EventBase? = null
        private set

    /**
     * These icons are cached per item, not per holder. bindItem only overwrites them with non-null
     * drawables, so an icon from an earlier bind stays when a later lookup returns null.
     */
    private var firstIcon: Drawable? = null
    private var secondIcon: Drawable? = null

    // --- listeners ---
    private val checkBoxListener: CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { button, selected ->
            if (selected) {
                // Requires both activity and event. After updating the panel's selection, it asks
                // the panel to scroll to the event, passing the new checked state.
                activity!!.eventListPanel!!.selectEvent(event!!)
            } else {
                activity!!.eventListPanel!!.deselectEvent(event!!)
            }

            activity!!.eventListPanel!!.scrollToEvent(event!!, selected)
        }

    // -------------------- binding --------------------

    private fun bindTideInfo(ctx: Context, vh: ViewHolder) {
        // Notes are reset first, so a recycled row keeps no earlier text, icon or alpha when no
        // site is set or computeSiteInfo returns null.
        vh.notes.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        vh.notes.text = ""
        vh.notes.alpha = 1f

        if (EphemerisCache.site != null) {
            // The active position is asserted non-null whenever a site is set.
            val pos = OverlayState.getActivePosition()!!
            val day = CalendarUtils.toCalendar(event!!.timeMillis!!, TimeUtils.timeZoneID)!!

            val info = EphemerisCache.computeSiteInfo(pos, day)
            if (info != null) {
                // A NaN elevation shows the unknown-value text. Otherwise the elevation times 1000
                // is formatted with the app's unit names; for example, 1.25 becomes 1250.0.
                vh.notes.text = if (info.elevation.isNaN()) {
                    ctx.getString(StringResourceIds.text_unknown_value)
                } else {
                    StringUtils.formatDistance(MainActivity.unitNames,
                        (info.elevation * 1000.0).toDouble())
                }

                val icon = ContextCompat.getDrawable(ctx,
                    if (info.rising) DrawableRes.label_tide_current_up else
                        DrawableRes.label_tide_current_down)!!
                // The icon is drawn at half its intrinsic size, so 48 by 48 becomes 24 by 24, and
                // it is placed at the right end of the notes text.
                icon.setBounds(0, 0, icon.intrinsicWidth / 2, icon.intrinsicHeight / 2)
                vh.notes.setCompoundDrawables(null, null, icon, null)
            }
        }
    }

    /**
     * The reference time is now when forward is true, otherwise the selected calendar. diff is
     * positive for an event after that reference. An event 90 minutes ahead gives 5,400,000 ms and
     * the concat_after text with the formatted span; one 90 minutes behind gives concat_before.
     * Spans under one minute show a fixed marker instead: the right-now text when forward, the
     * current symbol otherwise.
     */
    private fun bindCountdown(ctx: Context, vh: ViewHolder, forward: Boolean) {
        vh.notes.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        vh.notes.text = ""
        vh.notes.alpha = 1f

        val diff = event!!.timeMillis!! -
                (if (forward) TimeUtils.now() else TimeUtils.selectedCalendar()).timeInMillis
        val formatted = formatCountdown(ctx, abs(diff))

        if (forward) {
            if (abs(diff) < 60 * 1000) {
                vh.notes.text = ctx.getString(StringResourceIds.text_event_right_now)
            } else {
                vh.notes.text = StringFormatter.format(
                    ctx.getString(
                        if (diff > 0) StringResourceIds.concat_after
                        else StringResourceIds.concat_before
                    ),
                    formatted
                )
            }
        } else {
            if (abs(diff) < 60 * 1000) {
                vh.notes.text = ctx.getString(StringResourceIds.symbol_current)
            } else {
                vh.notes.text = StringFormatter.format(
                    ctx.getString(
                        if (diff > 0) StringResourceIds.concat_after
                        else StringResourceIds.concat_before
                    ),
                    formatted
                )
            }
        }
    }

    /**
     * Each call rebuilds every view of the row from the event, and it needs activity because both
     * the page switch and the checkbox read it.
     */
    fun bindItem(vh: ViewHolder, payloads: List<Any>) {
        super.bindView(vh, payloads)

        val ctx = PlanItApp.resourceProvider

        event?.let { evt ->
            vh.name.text = SkyEventFormatter.getEventLabel(ctx, evt)
            vh.date.text = SkyEventFormatter.formatEventTime(ctx, evt)
            vh.time.text = SkyEventFormatter.formatEventTimeRange(ctx, evt)
            vh.description.text = SkyEventFormatter.describeEvent(ctx, evt)

            // Index 0 of getEventIcons feeds icon and index 1 feeds iconRiseSet. A missing or null
            // entry leaves the cached drawable unchanged.
            val drawables = SkyEventFormatter.getEventIcons(ctx, evt)
            if (drawables != null && drawables.size >= 1) {
                val d = drawables[0]
                if (d != null) {
                    firstIcon = d
                }
            }
            if (drawables != null && drawables.size >= 2) {
                val d = drawables[1]
                if (d != null) {
                    secondIcon = d
                }
            }

            // Fade from the active colour as the event is further than an hour away
            var blend = abs(evt.timeMillis!! - TimeUtils.selectedTimeMillis()) / (3600 * 1000).toDouble()
            // blend is the distance from the selected time in hours, capped at 1. For example, 30
            // minutes gives 0.5, and 3 hours gives 1.
            if (blend > 1) blend = 1.0

            val colorBright = ContextCompat.getColor(ctx, ColorRes.active_value)
            // The same blend mixes active_value toward value for the text, and toward transparent
            // for both indicator strips.
            val colorText = ColorUtils2.interpolate(colorBright,
                ContextCompat.getColor(ctx, ColorRes.value), blend)
            val colorSoft = ColorUtils2.interpolate(colorBright,
                ContextCompat.getColor(ctx, android.R.color.transparent), blend)

            vh.time.setTextColor(colorText)
            vh.name.setTextColor(colorText)
            vh.indicator1.setBackgroundColor(colorSoft)
            vh.indicator2.setBackgroundColor(colorSoft)

            vh.image.setImageDrawable(null)
            // The thumbnail is a top-left to bottom-right gradient from the altitude colour to its
            // shade.
            val ac = ColorUtils2.colorForAltitude(evt.altitude)
            vh.image.setImageDrawable(
                GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    intArrayOf(ac, ColorUtils2.shade(ac, 1))
                )
            )

            // Icon views without a drawable are set to GONE rather than showing a recycled image.
            if (secondIcon != null) {
                vh.iconRiseSet.setImageDrawable(secondIcon)
                vh.iconRiseSet.visibility = View.VISIBLE
            } else {
                vh.iconRiseSet.visibility = View.GONE
            }

            if (firstIcon != null) {
                vh.icon.setImageDrawable(firstIcon)
                vh.icon.visibility = View.VISIBLE
            } else {
                vh.icon.visibility = View.GONE
            }

            // Page 0 shows the countdown, forward only while TimeUtils.isLive(); page 1 shows the
            // tide info; any other page clears the notes.
            when (activity!!.currentPage) {
                0 -> bindCountdown(ctx, vh, TimeUtils.isLive())
                1 -> bindTideInfo(ctx, vh)
                else -> {
                    vh.notes.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    vh.notes.text = ""
                }
            }

            // The listener is detached while isChecked is set, so binding a recycled row fires no
            // select, deselect or map scroll.
            vh.checkBox.setOnCheckedChangeListener(null)
            val sel = activity!!.eventListPanel!!.isSelected(evt)
            vh.checkBox.isChecked = sel
            vh.checkBox.setOnCheckedChangeListener(checkBoxListener)
        }
    }

    // -------------------- framework hooks --------------------
    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        // This is the FastAdapter entry point; all binding happens in bindItem.
        bindItem(holder, payloads)
    }

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    override val layoutRes: Int
        get() = LayoutIds.event_card

    override val type: Int
        get() = ViewIds.event_item_id

    /**
     * Builder-style setters that return this. withActivity must run before the item is bound.
     */
    fun withActivity(d: MainActivity): EventItem {
        activity = d
        return this
    }

    fun withEvent(c: EventBase): EventItem {
        event = c
        return this
    }

    // -------------------- ViewHolder --------------------
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The root of event_card must be a FrameLayout, or this cast throws ClassCastException.
         */
        private val frame: FrameLayout = view as FrameLayout
        val image: ImageView = view.findViewById(ViewIds.item_image)
        val name: TextView = view.findViewById(ViewIds.item_name)
        val description: TextView = view.findViewById(ViewIds.item_description)
        val notes: TextView = view.findViewById(ViewIds.item_notes)
        val time: TextView = view.findViewById(ViewIds.item_time)
        val date: TextView = view.findViewById(ViewIds.item_date)
        val checkBox: CheckBox = view.findViewById(ViewIds.item_button_check)
        val icon: ImageButton = view.findViewById(ViewIds.item_icon)
        val iconRiseSet: ImageButton = view.findViewById(ViewIds.item_icon_riseset)
        val indicator1: View = view.findViewById(ViewIds.item_indicator1)
        val indicator2: View = view.findViewById(ViewIds.item_indicator2)
    }

    // -------------------- duration formatter --------------------
    companion object DurationFormatter {
        /**
         * Passes days and then hours to PluralFormatter.appendPluralized, each with its singular,
         * plural and 2_3_4 unit resources. The joined text is then trimmed of surrounding
         * whitespace.
         */
        private fun format(ctx: Context, days: Int, hours: Int): String {
            val res = ctx.resources
            val sb = StringBuilder()
            PluralFormatter.appendPluralized(
                sb,
                res,
                days,
                StringResourceIds.text_unit_day,
                StringResourceIds.text_unit_days,
                StringResourceIds.text_unit_days_2_3_4
            )
            PluralFormatter.appendPluralized(
                sb, res, hours,
                StringResourceIds.text_unit_hour,
                StringResourceIds.text_unit_hours,
                StringResourceIds.text_unit_hours_2_3_4
            )
            return sb.toString().trim()
        }

        /**
         * Same pattern as format, for hours followed by minutes.
         */
        private fun parse(ctx: Context, hours: Int, minutes: Int): String {
            val res = ctx.resources
            val sb = StringBuilder()
            PluralFormatter.appendPluralized(
                sb,
                res,
                hours,
                StringResourceIds.text_unit_hour,
                StringResourceIds.text_unit_hours,
                StringResourceIds.text_unit_hours_2_3_4
            )
            PluralFormatter.appendPluralized(
                sb,
                res,
                minutes,
                StringResourceIds.text_unit_minute,
                StringResourceIds.text_unit_minutes,
                StringResourceIds.text_unit_minutes_2_3_4
            )
            return sb.toString().trim()
        }

        /**
         * Same pattern, for minutes followed by seconds.
         */
        private fun getString(ctx: Context, m: Int, s: Int): String {
            val res = ctx.resources
            val sb = StringBuilder()
            PluralFormatter.appendPluralized(
                sb,
                res,
                m,
                StringResourceIds.text_unit_minute,
                StringResourceIds.text_unit_minutes,
                StringResourceIds.text_unit_minutes_2_3_4
            )
            PluralFormatter.appendPluralized(
                sb,
                res,
                s,
                StringResourceIds.text_unit_second,
                StringResourceIds.text_unit_second,
                StringResourceIds.text_unit_seconds_2_3_4
            )
            return sb.toString().trim()
        }

        /**
         * Shows minutes alone, with the seconds used only for rounding.
         */
        private fun get(ctx: Context, m: Int, s: Int): String {
            val res = ctx.resources
            val sb = StringBuilder()
            var mm = m
            // Seconds above 30 round the minute up. For example, 4 minutes 45 seconds yields 5
            // minutes, while 4 minutes 30 seconds stays at 4.
            if (s > 30) mm += 1
            PluralFormatter.appendPluralized(
                sb,
                res,
                mm,
                StringResourceIds.text_unit_minute,
                StringResourceIds.text_unit_minutes,
                StringResourceIds.text_unit_minutes_2_3_4
            )
            return sb.toString().trim()
        }

        /**
         * Picks the largest non-zero unit as DateFormatter reports it: days with hours, else hours
         * with minutes, else rounded minutes. When minutes are zero as well, it returns null.
         */
        fun formatCountdown(ctx: Context, ms: Long): String? {
            val d = DateFormatter.millisToDays(ms)
            val h = DateFormatter.millisToHours(ms)
            if (d > 0) return format(ctx, d, h)

            val m = DateFormatter.millisToMinutes(ms)
            if (h > 0) return parse(ctx, h, m)

            if (m > 0) return get(ctx, m, DateFormatter.millisToSeconds(ms))
            return null
        }

        /**
         * Same cascade as formatCountdown, but below one hour it ends in minutes and seconds
         * through getString, so it always returns text.
         */
        fun formatDuration(ctx: Context, ms: Long): String {
            val d = DateFormatter.millisToDays(ms)
            val h = DateFormatter.millisToHours(ms)
            if (d > 0) return format(ctx, d, h)

            val m = DateFormatter.millisToMinutes(ms)
            if (h > 0) return parse(ctx, h, m)

            val s = DateFormatter.millisToSeconds(ms)
            return getString(ctx, m, s)
        }
    }
}
