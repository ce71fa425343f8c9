/*
 * Shows purchase records as rows in a selectable list that uses the list_item_purchase layout.
 * createItemView starts from the base class row, then fills in the SKU display name, order number,
 * purchase date, expiry state and points text. Several early returns leave later fields untouched,
 * so the order of those steps decides what a row shows. In action mode, the only handled menu item
 * is "done", which ends the selection.
 */
package app.landmark

import android.content.Context
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.datetime.DateFormatter
import app.datetime.DeviceHelper
import app.landmark2.ParseUtils as AppPreferences
import app.store.PurchaseRecord
import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds
import calendar.StringFormatter
import java.util.Calendar

class PurchaseListAdapter : SelectableArrayAdapter {
    constructor(savedInstanceState: Bundle?, context: Context, purchases: List<PurchaseRecord>) : super(savedInstanceState, context, LayoutIds.list_item_purchase, ViewIds.sku, purchases)

    /**
     * Only a count of exactly 1 takes the singular title; 0 and larger counts take the plural.
     */
    override fun getItemTitleRes(count: Int): Int {
        return if (count == 1) StringResourceIds.text_item_purchased_item
        else StringResourceIds.text_item_purchased_items
    }

    override fun createItemView(index: Int, reuseView: View?, parent: ViewGroup?): View {
        var view = super.createItemView(index, reuseView, parent)!!
        val item = getItem(index) as PurchaseRecord?
        val sku = item?.sku
        // A null record or a null SKU returns the base row with none of the purchase fields
        // filled.
        if (item == null || sku == null) {
            return view
        }

        val title = view.findViewById<TextView>(ViewIds.sku)
        val orderNo = view.findViewById<TextView>(ViewIds.order_no)
        val purchaseDate = view.findViewById<TextView>(ViewIds.text2)
        val expiryDate = view.findViewById<TextView>(ViewIds.text3)
        val pointsText = view.findViewById<TextView>(ViewIds.points)

        // One Calendar is reused for both dates; its time is set again before each formatting
        // call.
        val calendar = Calendar.getInstance()

        title.text = AppPreferences.getSkuDisplayName(context, sku)
        orderNo.text = item.orderNo

        // A record with no order date returns at this point, so the expiry and points views are
        // left as they were.
        item.orderDate?.let {
            calendar.time = it
            purchaseDate.text = DateFormatter.formatDateOfCalendarContext(context, calendar)
        } ?: return view

        item.expireDate?.let {
            calendar.time = it
            // The record counts as expired when its expiry date is before the current time at the
            // moment the row is bound; expired dates use the error color.
            if (calendar.before(Calendar.getInstance())) {
                val expiredFormat = view.resources.getString(StringResourceIds.text_expired)
                expiryDate.text = StringFormatter.format(expiredFormat, DateFormatter.formatDateOfCalendarContext(context, calendar))
                expiryDate.setTextColor(expiryDate.resources.getColor(ColorRes.error_value))
            } else {
                expiryDate.text = DateFormatter.formatDateOfCalendarContext(context, calendar)
                expiryDate.setTextColor(expiryDate.resources.getColor(ColorRes.active_value))
            }
        } ?: run {
            // A record with no expiry date is handled by its SKU: any SKU ending in "_ios" is
            // marked invalid and names the current OS (HarmonyOS or Android), and "ephemeris" is
            // shown as never expiring. Other SKUs leave the expiry text unset here.
            if (sku == "ephemeris_ios" || sku.endsWith("_ios")) {
                val invalidFormat = context.getString(StringResourceIds.text_invalid_purchase)
                val os = if(DeviceHelper.isHarmonyOs()) context.getString(StringResourceIds.os_harmony) else context.getString(StringResourceIds.os_android)
                expiryDate.text = StringFormatter.format(invalidFormat, os)
                expiryDate.setTextColor(expiryDate.resources.getColor(ColorRes.error_value))
            } else if (sku == "ephemeris") {
                expiryDate.text = context.getString(StringResourceIds.text_expiration_never)
                expiryDate.setTextColor(expiryDate.resources.getColor(ColorRes.active_value))
            }
            // Points are hidden for every record that has no expiry date.
            pointsText.visibility = View.GONE
            return view
        }

        // The extra value is shown next to a derived day count: SKUs containing "model" go through
        // scaleDays, and all others go through identity. Both numbers are formatted as integer
        // digits into text_points_added.
        if (item.extra != 0) {
            val effectiveDays = when {
                sku.contains("model") -> {
                    AppPreferences.scaleDays(item.extra)
                }
                else -> AppPreferences.identity(item.extra)
            }
            val formatString = context.getString(StringResourceIds.text_points_added)
            pointsText.text = StringFormatter.format(formatString, StringUtils.formatIntegerDigits(item.extra.toDouble()), StringUtils.formatIntegerDigits(effectiveDays.toDouble()))
            pointsText.visibility = View.VISIBLE
        } else {
            pointsText.visibility = View.GONE
        }

        return view
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Returning true lets the action mode start.
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Returning false reports that the menu did not change.
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // Only the done item is consumed; any other item returns false.
        if (item.itemId == ViewIds.menu_done) {
            finishActionMode()
            return true
        }
        return false
    }
}
