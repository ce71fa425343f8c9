/*
 * Shows the purchase records a server lookup returns for one user, and lets the user type in order
 * numbers or start a new purchase. onCreate takes the user id from the intent, or from the cached
 * user, and finishes if there is neither; setupList then builds an empty adapter and calls
 * loadPurchases. When the list belongs to the cached user, loadPurchases sends any order number
 * stored on the device for a SKU missing from the results through processOrder. processOrder also
 * serves the add-order dialog, and a code-0 server result makes it call loadPurchases again. The
 * userId field is shared by every server call, and the menu's refresh item reads it too.
 */
package com.dorvodor.photographertools.common.list

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar

import app.datetime.ColorResolver
import app.datetime.DialogHelper
import app.landmark.PurchaseListAdapter
import app.landmark2.ParseUtils
import app.store.PreferenceStore
import app.store.PurchaseRecord
import app.store.PurchaseStatus as SkyConfig
import app.store.Subscription

import calendar.StringFormatter

import com.dorvodor.photographertools.common.BaseActivity
import com.dorvodor.photographertools.common.R.color as ColorRes
import com.dorvodor.photographertools.common.R.layout as LayoutIds
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.R.menu as MenuIds
import com.dorvodor.photographertools.common.StringResourceIds
import com.dorvodor.photographertools.common.R.id as ViewIds

import java.util.ArrayList

open class PurchasedItemListActivity : BaseActivity() {

    /**
     * Created in setupList. onSaveInstanceState and the fetch callback dereference it with !!, so
     * they rely on setupList having run.
     */
    private var listAdapter: PurchaseListAdapter? = null

    /**
     * Set once in onCreate. processOrder and the refresh menu item assert it is non-null.
     */
    private var userId: String? = null

    /**
     * The stored order number is checked only when the SKU is absent from the fetched items.
     * refresh=false makes a failing status return silently, with no dialog. For example, if items
     * hold only "model", then "ephemeris" and "explorer" are checked.
     */
    private fun addMissingPurchase(items: List<PurchaseRecord>, sku: String) {
        if (!containsSku(items, sku)) {
            PreferenceStore.getStoredOrderNumber(this, sku)?.let {
                processOrder(sku, it, false)
            }
        }
    }

    /**
     * Builds the dialog for adding order numbers by hand. It stays open while any entered number
     * is rejected.
     */
    private fun showAddOrderDialog() {
        val builder = AlertDialog.Builder(this)
        val dialogLayout = View.inflate(this, LayoutIds.add_purchase, null)
        builder.setView(dialogLayout)

        val messageView = dialogLayout.findViewById<TextView>(ViewIds.text_add_purchase)
        val hint = getString(StringResourceIds.message_order_number_correct_format)
        // The coloured span starts at this length, so the hint must stay the first line of the
        // trimmed text.
        val hintLength = hint.length
        if (MainActivity.isT4Enabled()) {
            val trimedHint = """
                ${hint}

                ${getString(StringResourceIds.message_restore_purchase_alipay_hint)}

            """.trimIndent()
            val spannable: Spannable = SpannableString(trimedHint).apply {
                setSpan(
                    ForegroundColorSpan(
                        ColorResolver.getColor(
                            this@PurchasedItemListActivity,
                            ColorRes.alert_color_warning_background
                        )
                    ),
                    hintLength,
                    trimedHint.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            messageView.setText(spannable, TextView.BufferType.SPANNABLE)
        } else {
            messageView.text = hint
        }
        val orderNo = dialogLayout.findViewById<EditText>(ViewIds.orderNo)
        builder.setTitle(StringResourceIds.title_add_order)
        builder.setPositiveButton(StringResourceIds.action_add) { _, _ -> }
        builder.setNegativeButton(StringResourceIds.action_cancel) { _, _ -> }

        val dialog = builder.create()

        val activity = this
        // The positive button exists only once the dialog is shown. Replacing its click listener
        // here stops the default dismiss, so the dialog closes only through the explicit dismiss()
        // call.
        dialog.setOnShowListener {
            val b = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            b.setOnClickListener {
                val text = orderNo.text
                var cancel = false
                // Blank input skips all checks and just dismisses the dialog.
                if (!text.isBlank()) {
                    // Each line is treated as a separate order number. Lines processed before a
                    // rejected one have already started their server requests.
                    val nos = text.toString().split("\n")
                    for (order in nos) {
                        // lines that cannot be parsed as an order number are skipped
                        val parsedOrder = PreferenceStore.parseOrderNumber(order)
                        if (parsedOrder != null) {
                            // The check short-circuits, so an invalid number never reaches
                            // processOrder. refresh=true makes processOrder explain a rejected
                            // status in its own dialog.
                            if (!PreferenceStore.isValidOrderNumber(activity, parsedOrder) || !processOrder(null, parsedOrder, true)) {
                                cancel = true
                                break
                            }
                        }
                    }
                }
                if (!cancel) {
                    dialog.dismiss()
                }
            }
        }

        dialog.show()
    }

    /**
     * Linear scan with an exact, case-sensitive SKU comparison.
     */
    private fun containsSku(items: List<PurchaseRecord>, sku: String): Boolean {
        for (item in items) {
            if (item.sku == sku) {
                return true
            }
        }
        return false
    }

    /**
     * The adapter starts empty and saved state is handed to it; the rows come from loadPurchases.
     * The click listener is empty, so tapping a row does nothing.
     */
    private fun setupList(savedInstanceState: Bundle?, userId: String) {
        val listView = findViewById<ListView>(ViewIds.list)
        listView.isFastScrollEnabled = true
        listView.isFastScrollAlwaysVisible = false

        listAdapter = PurchaseListAdapter(
            savedInstanceState,
            this,
            ArrayList<PurchaseRecord>()
        )
        listAdapter!!.bindListView(listView)
        listAdapter!!.setItemClickListener { _, _, _, _ ->

        }

        loadPurchases(userId)
    }

    /**
     * The choice index maps to the same SKU strings that ensurePurchasesRecorded checks: 0 is
     * "ephemeris", 1 is "model" and 2 is "explorer".
     */
    private fun showPurchaseChoices() {
        val items = arrayOf(
            getString(StringResourceIds.text_feature_ephemeris),
            getString(StringResourceIds.text_feature_3d_model),
            getString(StringResourceIds.text_feature_explorer)
        )
        DialogHelper.showItemsWithTitle(this, items, getString(StringResourceIds.action_purchase), -1, {
            when (it) {
                0 -> MainActivity.checkUpgradeAvailable(this, "ephemeris")
                1 -> MainActivity.checkUpgradeAvailable(this, "model")
                2 -> MainActivity.checkUpgradeAvailable(this, "explorer")
            }
        }, StringResourceIds.action_cancel)
    }

    /**
     * The progress bar replaces the action view until the callback runs. The callback restores
     * both views even when items is null, and in that case the list keeps its old content.
     */
    private fun loadPurchases(userId: String) {
        findViewById<View>(ViewIds.background_progress_bar).visibility = View.VISIBLE
        findViewById<View>(ViewIds.action).visibility = View.GONE

        ParseUtils.fetchUserDataAsync(this, userId) { items ->
            if (items != null) {
                val cachedUser = ParseUtils.cachedUser
                // Stored order numbers live on this device, so they are re-submitted only when the
                // listed user is the cached user.
                if (cachedUser?.objectId == userId) {
                    ensurePurchasesRecorded(items)
                }

                // Clear followed by addAll replaces the rows instead of appending to them.
                listAdapter!!.clear()
                listAdapter!!.addAll(items)
                updateEmptyView(items)
            }
            findViewById<View>(ViewIds.background_progress_bar).visibility = View.GONE
            findViewById<View>(ViewIds.action).visibility = View.VISIBLE
        }
    }

    /**
     * Only one of the list and the empty message is visible at a time.
     */
    private fun updateEmptyView(items: List<PurchaseRecord>) {
        if (items.isEmpty()) {
            findViewById<View>(ViewIds.list).visibility = View.GONE
            findViewById<View>(ViewIds.message).visibility = View.VISIBLE
        } else {
            findViewById<View>(ViewIds.list).visibility = View.VISIBLE
            findViewById<View>(ViewIds.message).visibility = View.GONE
        }
    }

    private fun ensurePurchasesRecorded(items: List<PurchaseRecord>) {
        addMissingPurchase(items, "ephemeris")
        addMissingPurchase(items, "model")
        addMissingPurchase(items, "explorer")
    }

    /**
     * A true result means the status was accepted and the server request started, not that it
     * succeeded. Statuses other than the four handled here return false without a dialog, even
     * when refresh is true.
     */
    private fun processOrder(sku: String?, orderNo: String, refresh: Boolean): Boolean {
        val status = ParseUtils.getPurchaseStatus(orderNo, sku)
        if (status == SkyConfig.PURCHASED || status == SkyConfig.PURCHASED_PENDING_APPROVAL) {
            // The outcome arrives asynchronously. Code 0 reloads the list; any other code shows
            // msg, or else uses code as a string resource formatted with the order number.
            ParseUtils.fetchPurchasesForUser(orderNo, userId!!, refresh) { code, msg ->
                when (code) {
                    0 -> {
                        loadPurchases(userId!!)
                    }
                    else -> {
                        if (msg != null) {
                            DialogHelper.showMessageFromResource(this@PurchasedItemListActivity, StringResourceIds.title_warning, msg, StringResourceIds.action_close)
                        } else {
                            DialogHelper.showMessageFromResource(this@PurchasedItemListActivity, StringResourceIds.title_warning, StringFormatter.format(getString(code), orderNo), StringResourceIds.action_close)
                        }
                    }
                }
            }
            return true
        } else if (refresh && status == SkyConfig.ORDER_NOT_FOUND) {
            DialogHelper.showMessageFromResource(this@PurchasedItemListActivity, StringResourceIds.title_add_order, StringFormatter.format(getString(StringResourceIds.message_order_not_found), orderNo, getString(StringResourceIds.wechat)), StringResourceIds.action_close)
            return false
        } else if (refresh && status == SkyConfig.REFUNDED) {
            DialogHelper.showMessageFromResource(this@PurchasedItemListActivity, StringResourceIds.title_add_order, StringFormatter.format(getString(StringResourceIds.message_order_refunded), orderNo), StringResourceIds.action_close)
            return false
        } else if (refresh && status == SkyConfig.WRONG_SKU) {
            // The message names the purchased subscription's title when one matches the SKU, and
            // otherwise uses ParseUtils' display name for it.
            val purshasedSubscription = Subscription.findBySku(this, sku!!)
            DialogHelper.showMessageFromResource(this@PurchasedItemListActivity, StringResourceIds.title_add_order, StringFormatter.format(getString(StringResourceIds.message_wrong_sku), if (purshasedSubscription != null) getString(purshasedSubscription.titleRes) else ParseUtils.getSkuDisplayName(this, sku), orderNo), StringResourceIds.action_close)
            return false
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.purchase_list)

        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.apply {
            title = intent.getStringExtra("EXTRA_TITLE")
            subtitle = intent.getStringExtra("EXTRA_SUB_TITLE")
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }

        // The intent extra takes priority over the cached user's objectId.
        userId = intent.getStringExtra("EXTRA_USER_ID") ?: ParseUtils.cachedUser?.objectId
        if (userId == null) {
            finish()
            return
        }

        setupList(savedInstanceState, userId!!)

        // Re-applies EXTRA_TITLE through setActionBarTitle after the list is set up.
        if (null != supportActionBar) {
            supportActionBar?.apply {
                setActionBarTitle(this)
            }
        }

        findViewById<View>(ViewIds.add).setOnClickListener {
            showAddOrderDialog()
        }

        findViewById<View>(ViewIds.purchase).setOnClickListener {
            showPurchaseChoices()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(MenuIds.purchase_list, menu)
        return true
    }

    /**
     * Both handled items still fall through to super. Home reports RESULT_CANCELED before
     * finishing.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            ViewIds.menu_refresh -> {
                loadPurchases(userId!!)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A recreated activity hands this saved state to the new adapter through setupList.
        listAdapter!!.saveState(outState)
    }

    protected fun setActionBarTitle(actionBar: ActionBar) {
        actionBar.title = intent.getStringExtra("EXTRA_TITLE")
    }

}
