/*
 * Reads a user's Purchase rows from Parse, together with the linked order objects, on a background
 * thread and turns them into PurchaseRecord values, skipping refunded orders. Back on the UI
 * thread it groups the records by SKU into models, explorers and ephemeris and sorts each group by
 * order date. It passes the groups to the AppPreferences apply methods and then gives the full
 * list to the callback. A failed query gives the callback null.
 */
package app.landmark2

import android.content.Context
import android.os.AsyncTask
import app.datetime.DateFormatter
import app.landmark2.ParseUtils as AppPreferences
import app.store.PurchaseRecord
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import java.util.ArrayList
import java.util.Date

class PurchaseLoadTask(private val context: Context, private val objectId: String, private val callback: (ArrayList<PurchaseRecord>?) -> Unit) : AsyncTask<Any, Any, Any?>() {
    private fun queryPurchases(params: Array<out Any?>): ArrayList<PurchaseRecord>? {
        val orderQuery = ParseQuery.getQuery<ParseObject>("Purchase")
        // objectId is matched against the "userID" column.
        orderQuery.whereEqualTo("userID", objectId)
        orderQuery.include("order")

        return try {
            val objects = orderQuery.find()
            if (objects != null) {
                val purchases = ArrayList<PurchaseRecord>()

                for (i in 0 until objects.size) {
                    val purchaseObject = objects[i]
                    val purchase = PurchaseRecord()

                    val orderObject = purchaseObject!!.getParseObject("order")
                    // Purchases without a linked order produce no record.
                    if (orderObject != null) {
                        purchase.sku = orderObject.getString("sku")
                        purchase.orderNo = orderObject.getString("order_no")
                        purchase.extra = orderObject.getInt("extra")

                        try {
                            // A refunded order is left out; if the refund check throws
                            // ParseException, the error is ignored and the purchase is kept.
                            if (true == AppPreferences.isRefunded(purchase.orderNo)) {
                                continue
                            }
                        } catch (x: ParseException) {
                        }

                        // order_date must be present: the !! throws NullPointerException, which
                        // neither ParseException handler catches.
                        val orderDate = orderObject.getString("order_date")!!
                        purchase.orderDate = DateFormatter.parseChineseDate(orderDate)
                        val expireDate = orderObject.getString("expire_date")
                        // expire_date is optional; a missing or empty value leaves expireDate
                        // unset.
                        if (expireDate != null && expireDate.length != 0) {
                            purchase.expireDate = DateFormatter.parseChineseDate(expireDate)
                        }

                        purchases.add(purchase)
                    }
                }

                purchases
            } else {
                null
            }
        } catch (x: ParseException) {
            // A failed query yields null, which onPurchasesLoaded passes to the callback
            // unchanged.
            null
        }
    }

    private fun onPurchasesLoaded(purchases: ArrayList<PurchaseRecord>?) {
        // For a null or empty list the apply calls are skipped, but the callback is still invoked
        // below.
        if (purchases != null && !purchases.isEmpty()) {
            val models = ArrayList<PurchaseRecord>()
            val explorers = ArrayList<PurchaseRecord>()
            val allOrders = ArrayList<PurchaseRecord>()

            for (i in 0 until purchases.size) {
                val purchase = purchases[i]
                // The order of the checks decides the group: a SKU containing both "model" and
                // "explorer" goes to models. "ephemeris" must match exactly, ignoring case, and
                // "ephemeris_ios" or any other SKU joins no group.
                if (purchase.sku != null && purchase.sku!!.contains("model")) {
                    models.add(purchase)
                } else if (purchase.sku != null && purchase.sku!!.contains("explorer")) {
                    explorers.add(purchase)
                } else if ("ephemeris".equals(purchase.sku, ignoreCase = true)) {
                    allOrders.add(purchase)
                } else if ("ephemeris_ios".equals(purchase.sku, ignoreCase = true)) {
                }
            }

            if (purchases.size > 1) {
                // Sorts the caller's list in place, so the callback also receives the records in
                // date order.
                purchases.sortWith(PurchaseLoadTask.AllOrdersDateComparator())
            }

            if (allOrders.size > 1) {
                allOrders.sortWith(PurchaseLoadTask.EphemerisDateComparator())
            }

            if (models.size > 1) {
                models.sortWith(PurchaseLoadTask.ModelDateComparator())
            }

            if (explorers.size > 1) {
                explorers.sortWith(PurchaseLoadTask.ExplorerDateComparator())
            }

            AppPreferences.applyEphemerisPurchases(context, allOrders)
            AppPreferences.applyModelPurchases(context, objectId, models)
            AppPreferences.applyExplorerPurchases(context, objectId, explorers)
        }

        // The callback gets every loaded record, including those outside the three groups, or
        // null.
        callback.invoke(purchases)
    }

    override fun doInBackground(vararg params: Any?): Any? {
        return this.queryPurchases(params)
    }

    override fun onPostExecute(result: Any?) {
        this.onPurchasesLoaded(result as ArrayList<PurchaseRecord>?)
    }

    /**
     * All four comparators order records by ascending orderDate.
     */
    class AllOrdersDateComparator : Comparator<Any?> {
        override fun compare(lhs: Any?, rhs: Any?): Int {
            // A missing date is replaced by the time of comparison, so an undated record sorts
            // after every record dated in the past.
            val d1 = (lhs as PurchaseRecord).orderDate ?: Date()
            val d2 = (rhs as PurchaseRecord).orderDate ?: Date()
            return compareValues(d1, d2)
        }
    }

    class ExplorerDateComparator : Comparator<Any?> {
        override fun compare(lhs: Any?, rhs: Any?): Int {
            val d1 = (lhs as PurchaseRecord).orderDate ?: Date()
            val d2 = (rhs as PurchaseRecord).orderDate ?: Date()
            return compareValues(d1, d2)
        }
    }

    class EphemerisDateComparator : Comparator<Any?> {
        override fun compare(lhs: Any?, rhs: Any?): Int {
            val d1 = (lhs as PurchaseRecord).orderDate ?: Date()
            val d2 = (rhs as PurchaseRecord).orderDate ?: Date()
            return compareValues(d1, d2)
        }
    }

    class ModelDateComparator : Comparator<Any?> {
        override fun compare(lhs: Any?, rhs: Any?): Int {
            val d1 = (lhs as PurchaseRecord).orderDate ?: Date()
            val d2 = (rhs as PurchaseRecord).orderDate ?: Date()
            return compareValues(d1, d2)
        }
    }
}
