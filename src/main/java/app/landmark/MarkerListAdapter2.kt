/*
 * Extends the marker list adapter so each row shows the marker's rendered icon and a subtitle with
 * the author and date highlighted. It also handles approve and select-all actions in
 * multi-selection mode. Rows start from the superclass's createItemView using the two-line icon
 * layout, and this class then fills in the icon and subtitle. Action clicks are handled here first
 * and are then always passed to the superclass handler, whose result is returned.
 */
package app.landmark

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Log
import android.view.ActionMode
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.datetime.DateFormatter
import app.datetime.ToastHelper
import app.landmark2.ParseUtils as AppPreferences
import cloud.SkyConfig
import calendar.StringFormatter
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MarkerHelper
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import privaro.TimeUtils

abstract class MarkerListAdapter2(bundle: Bundle?, context: Context, itmes: List<Any?>?)
    : MarkerListAdapter(bundle, context, LayoutIds.list_item_two_lines_icon, android.R.id.text1, itmes) {

    override fun createItemView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val v = super.createItemView(position, convertView, parent)!!
        val marker = getItem(position) as Marker?
        val iconView = v.findViewById<ImageView>(ViewIds.icon)
        val subtitleView = v.findViewById<TextView>(android.R.id.text2)
        val res = context.resources
        val calendar = TimeUtils.getCalendar()

        // A row with a null item keeps the superclass view, with no icon or subtitle set.
        if (marker == null) {
            return v
        }

        val icon = MarkerHelper.renderMarkerBitmap(context, marker, false, false, false)
        iconView.setImageDrawable(BitmapDrawable(res, icon))

        val author = AppPreferences.getDisplayNameDefault(context, marker.author)
        val colorAccent = androidx.core.content.res.ResourcesCompat.getColor(context.resources, ColorRes.material_drawer_accent, context.theme)
        calendar.timeInMillis = marker.updatedAt
        // Admins see the update time down to the second, while everyone else sees only a short
        // date.
        val updatedAt = (if (AppPreferences.isAdmin())
            DateFormatter.formatDateTimeSeconds(context, calendar)
        else
            DateFormatter.formatDateShort(context, calendar)).toString()

        val message = context.getString(StringResourceIds.message_marker_author_with_date)
        val formattedMessage: String = StringFormatter.format(message, author, updatedAt)
        val spannable = android.text.SpannableStringBuilder(formattedMessage)

        // Each span starts at the first occurrence of the author or date text within the formatted
        // message and covers that text's length. SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at a
        // span's start join the span.
        val authorBegin = formattedMessage.indexOf(author)
        val updatedAtBegin = formattedMessage.indexOf(updatedAt)

        spannable.setSpan(android.text.style.ForegroundColorSpan(colorAccent), authorBegin, authorBegin + author.length, android.text.Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(android.text.style.ForegroundColorSpan(colorAccent), updatedAtBegin, updatedAtBegin + updatedAt.length, android.text.Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        subtitleView.text = spannable
        subtitleView.visibility = View.VISIBLE

        return v
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {
            ViewIds.menu_approve -> {
                // Checked ids are used as list positions, and each checked marker is approved with
                // its own call. The callback only shows something when an exception comes back.
                // mode.finish() runs after the loop has issued every approve call.
                val checkedIds = checkedItems2
                for (id in checkedIds) {
                    val marker = getItem(id.toInt()) as Marker
                    SkyConfig.approve(marker) { given0 ->
                        showStackTrace(this, given0 as Exception?)
                    }
                }
                mode.finish()
            }
            ViewIds.menu_select_all -> {
                val length = this.count
                // Checks every position from 0 to count minus 1 and leaves the action mode open.
                for (i in 0 until length) {
                    setItemChecked(i.toLong(), true)
                }
            }
        }
        return super.onActionItemClicked(mode, item)
    }

    /**
     * A null exception means the approve callback reported no error, so nothing is shown.
     * Otherwise the full stack trace is shown in a toast.
     */
    private fun showStackTrace(adapter: MarkerListAdapter2, exception: Exception?) {
        if (exception != null) {
            ToastHelper.showToast(adapter.context, Log.getStackTraceString(exception))
        }
    }
}
