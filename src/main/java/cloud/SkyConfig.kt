/*
 * Loads rows of a sales report into Parse "Sale" objects, and also marks markers active on the
 * server. importSalesLines reads the first row as a header, picks the Google or Alipay layout, and
 * maps each later row to a Sale. It then queries the server for Sales with the same order numbers
 * and drops pending rows already stored with the same order number and type. The rest are saved in
 * the background, and showSaveResult reports the counts and removes the sales file; when nothing
 * is new, the file is removed and reported directly.
 */
package cloud

import android.app.Activity
import android.util.Log
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.SaveCallback
import com.solriza.photo.StringUtils
import com.solriza.photo.entity.Marker
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds as Strings
import app.datetime.DialogHelper
import app.datetime.Logger
import app.landmark2.ParseUtils
import java.io.File
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashSet

object SkyConfig {
    /**
     * On a save error it only shows the stack trace and returns, so the sales file stays in place.
     * The "deleted" wording comes from salesDir.mkdirs(), which returns true only when the folder
     * had to be created.
     */
    private fun showSaveResult(activity: Activity, salesFile: File?, salesDir: File?,
                               list: MutableList<ParseObject>,
                               skipped: Int,
                               e: ParseException?) {
        if (e != null) {
            DialogHelper.showInfoDialog(activity, "", Log.getStackTraceString(e), Strings.action_close)
            return
        }

        var deleted = false

        if (salesFile != null && salesDir != null) {
            deleteSalesFile(salesFile, salesDir)
            deleted = salesDir.mkdirs()
        }

        val info = String.format("%d orders are saved, %d orders are skipped and the sales file is %s", list.size, skipped,
                if (deleted) "deleted" else "not deleted")

        val contents = list.joinToString("\n") { "${it.getString("order_no")}" }
        DialogHelper.showInfoDialog(activity, "", info + "\n" + contents, Strings.action_close)
    }

    /**
     * Returns whether the file itself was deleted; its parent folder is also removed when left
     * empty, unless that folder is salesDir.
     */
    private fun deleteSalesFile(salesFile: File, salesDir: File): Boolean {
        val deleted = salesFile.delete()
        val parentFile = salesFile.parentFile
        if (parentFile.list().size == 0 && parentFile != salesDir) {
            parentFile.delete()
        }
        return deleted
    }

    private fun formatTimestamp(timestamp: Long): String {
        // The timestamp is in seconds; multiplying by 1000 gives the milliseconds Date expects,
        // and the text uses the default time zone.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(timestamp * 1000))
    }

    /**
     * Checks run in order, so a name with a "Pro" keyword yields "ephemeris" whatever the amount,
     * even if it also has a model keyword. Amounts must equal the listed prices exactly: ("Model",
     * 5.99) gives "model_annual", while ("Model", 6.0) or an unknown name gives "".
     */
    private fun productSku(name: String, amount: Double): String {
        if (name.contains("專業") || name.contains("专业") || name.contains("Pro")) {
            return "ephemeris"
        } else if (name.contains("建模") || name.contains("模型") || name.contains("Model")) {
            return when (amount) {
                0.99 -> {
                    "model_month"
                }
                5.99 -> {
                    "model_annual"
                }
                19.99 -> {
                    "model_five_year"
                }
                else -> {
                    ""
                }
            }
        } else if (name.contains("探索") || name.contains("Explorer")) {
            return when (amount) {
                4.99 -> {
                    "explorer_month"
                }
                29.99 -> {
                    "explorer_annual"
                }
                99.99 -> {
                    "explorer_five_year"
                }
                else -> {
                    ""
                }
            }
        } else {
            return ""
        }
    }

    /**
     * Index -1 marks a column missing from the header and yields an empty string; any other index
     * must lie within items.
     */
    private fun valueAt(items: Array<String>, index: Int): String {
        return if (index != -1) {
            items[index]
        } else {
            ""
        }
    }

    fun importSalesLines(lines: List<Array<String>>, activity: Activity, salesFile: File? = null, salesDir: File? = null) {
        // Each index stays -1 until the header row is read.
        var colIndexOrderNo: Int = -1
        var colIndexAmount: Int = -1
        var colIndexFee: Int = -1
        var colIndexStatus: Int = -1
        var colIndexDevice: Int = -1
        var colIndexSku: Int = -1
        var colIndexApp: Int = -1
        var colIndexDate: Int = -1
        var colIndexCurrency: Int = -1
        var colIndexToken: Int = -1
        var colIndexDateAlipay: Int = -1
        var alipay = false

        // Amounts and fees are written with exactly two decimals in the default locale, so 2.5
        // becomes "2.50".
        val nf = NumberFormat.getNumberInstance()
        nf.maximumFractionDigits = 2
        nf.minimumFractionDigits = 2
        val list = ArrayList<ParseObject>()
        val orderNoSet = HashSet<String>()
        for (items in lines) {
            // Every row up to and including the first one that yields an order column is treated
            // as a header.
            if (colIndexOrderNo == -1) {
                val orderNoList = ArrayList<String>()
                Collections.addAll(orderNoList, *items)
                // Only the first cell decides the layout: "Order Number" means Google, and
                // anything else is read with the Alipay column names.
                if (orderNoList[0] == "Order Number") { // Google
                    alipay = false
                    colIndexOrderNo = orderNoList.indexOf("Order Number")
                    colIndexAmount = orderNoList.indexOf("Item Price")
                    colIndexDevice = orderNoList.indexOf("Device Model")
                    colIndexSku = orderNoList.indexOf("SKU ID")
                    colIndexCurrency = orderNoList.indexOf("Currency of Sale")
                    colIndexApp = orderNoList.indexOf("Product ID")
                    colIndexDate = orderNoList.indexOf("Order Charged Timestamp")
                    colIndexToken = orderNoList.indexOf("Purchase Token")
                    colIndexStatus = orderNoList.indexOf("Financial Status")
                } else {
                    alipay = true
                    colIndexOrderNo = orderNoList.indexOf("Partner_transaction_id")
                    colIndexAmount = orderNoList.indexOf("Amount")
                    colIndexFee = orderNoList.indexOf("Fee")
                    colIndexSku = orderNoList.indexOf("Remarks")
                    colIndexCurrency = orderNoList.indexOf("Currency")
                    colIndexDateAlipay = orderNoList.indexOf("Payment_time")
                    colIndexStatus = orderNoList.indexOf("Type")
                }

                // Without an order column the loop stops; list and orderNoSet stay empty, so
                // nothing is saved and no further dialog appears.
                if (colIndexOrderNo == -1) {
                    DialogHelper.showInfoDialog(activity, "", "Invalid sales file + \"${items.contentToString()}\"", Strings.action_close)
                    break
                }
            } else {
                val sale = ParseObject("Sale")

                val orderNo = valueAt(items, colIndexOrderNo)
                val originNo = orderNo
                sale.put("order_no", orderNo)
                sale.put("original_order_no", originNo)
                // A repeated order number is only logged; both rows stay in list and go through
                // the server check.
                if (!orderNoSet.contains(orderNo)) {
                    orderNoSet.add(orderNo)
                } else {
                    Logger.d("ImportOrder", "Order exists: $orderNo")
                }
                sale.put("device_id", valueAt(items, colIndexDevice))
                val amount = StringUtils.parseDouble(valueAt(items, colIndexAmount))
                sale.put("amount", nf.format(amount))

                var status = valueAt(items, colIndexStatus)
                var sku = valueAt(items, colIndexSku)
                if (!alipay) {
                    // Google statuses "Charged" and "Refund" become "P" and "R"; any other status
                    // is stored unchanged.
                    status = if (status == "Charged") {
                        "P"
                    } else if (status == "Refund") {
                        "R"
                    } else {
                        status
                    }
                    sale.put("type", status)
                    sale.put("payment_method", "Google")
                    // The Google fee is 15% of the amount, so 2.00 gives "0.30".
                    sale.put("fee", nf.format(amount * 0.15))
                    // This column is read directly rather than through valueAt, and is parsed as
                    // seconds for formatTimestamp.
                    sale.put("order_date", formatTimestamp(items[colIndexDate].trim().toLong()))
                    val app = valueAt(items, colIndexApp)
                    sale.put("app", MainActivity.getPlanItEdition(app))
                    sale.put("currency", valueAt(items, colIndexCurrency))
                    // Rows for this package with no SKU get "ephemeris".
                    if ("com.dorvodor.photographertoolspro" == app && sku.isEmpty()) {
                        sku = "ephemeris"
                    }
                    sale.put("sku", sku)
                    sale.put("purchase_token", valueAt(items, colIndexToken))
                } else {
                    sale.put("type", status)
                    sale.put("payment_method", "Alipay")
                    sale.put("app", "Planit China")
                    sale.put("currency", "USD")
                    val feeStr = valueAt(items, colIndexFee)
                    // The Fee column wins when present and non-empty; otherwise 2.2% of the amount
                    // is used, so 10.00 gives "0.22".
                    sale.put("fee", nf.format(if (feeStr.isEmpty()) amount * 0.022 else StringUtils.parseDouble(feeStr)))
                    sale.put("order_date", valueAt(items, colIndexDateAlipay))
                    sale.put("sku", productSku(sku, amount))
                }

                list.add(sale)
            }
        }

        val query = ParseQuery.getQuery<ParseObject>("Sale")
        query.whereContainedIn("order_no", orderNoSet)
        var skipped = 0
        var skip = 0
        // Reads pages of up to 1000 stored rows; skip grows by each page's size and the loop ends
        // on a short page, so 2300 matches are read as 1000, 1000 and 300.
        do {
            query.limit = 1000
            query.skip = skip

            val result = query.find()
            for (sale in result) {
                val orderNo = sale.getString("order_no")
                val type = sale.getString("type")
                val date = sale.getString("order_date")
                // Stored rows lacking an order number, type or date are ignored and cause no skip.
                if (orderNo == null || type == null || date == null) {
                    continue
                }
                // Each stored row removes at most one pending Sale with the same order number and
                // type, and the break ends the iteration right after list changes. A charge and a
                // refund with one order number are told apart by type.
                for (obj in list) {
                    if (orderNo == obj.getString("order_no") && type == obj.getString("type")) {
                        list.remove(obj)
                        skipped++
                        break
                    }
                }
            }

            val size = result.size
            skip += size
        } while (size >= 1000)

        if (list.size > 0) {
            ParseObject.saveAllInBackground(list, SaveCallback { e: ParseException? -> showSaveResult(activity, salesFile, salesDir, list, skipped, e) })
        } else if (orderNoSet.size > 0) {
            val deleted = if (salesFile != null && salesDir != null) deleteSalesFile(salesFile, salesDir) else false
            val info = String.format("No new orders, %d orders are skipped and the sales file is %s", skipped,
                    if (deleted) "deleted" else "not deleted")
            DialogHelper.showInfoDialog(activity, "", info, Strings.action_close)
        }
    }

    /**
     * Approves a published marker waiting for approval: its row becomes active. The callback gets
     * the save's error, null once saved.
     */
    fun approve(marker: Marker, callback: (ParseException?) -> Unit) {
        val row = marker.`object` as ParseObject
        row.put("active", true)
        row.saveInBackground { e -> callback(e) }
    }

    fun activateMarker(marker: Marker, callback: ((Boolean) -> Unit)?) {
        activateMarkerAsync(marker, callback)
    }

    /**
     * The lambda marks the fetched row active and returns false; the callback is passed on
     * unchanged, and activateMarker above only forwards here.
     */
    fun activateMarkerAsync(m: Marker, callback: ((Boolean) -> Unit)?) {
        ParseUtils.fetchMarkerWithCallback(m, { marker ->
            marker.put("active", true)
            false
        }, callback)
    }
}
