/*
 * Rebuilds a purchase record from the stored preferences for the product that a SKU belongs to,
 * and judges it by PreferenceStore's rules. Code gives each product a fixed number, the hash of
 * its name, which PreferenceStore stores while the product is in force.
 */
package app.store

import android.content.Context
import java.util.Date

/**
 * The purchases recorded on this device (kept by PreferenceStore), and the code each product's
 * state in the main screen holds while the product is purchased.
 */
class ActivityCodes(private val context: Context) : PurchaseRegistry {

    override fun find(sku: String?): PurchaseRecord? {
        if (sku == null) {
            return null
        }
        val product = PreferenceStore.productOf(sku)
        // An unknown product gives null. Otherwise orderNoKey and licenseCode are dereferenced
        // with !! below, so a known product must define both.
        val subscription = Subscription.findBySku(context, product) ?: return null
        val record = PurchaseRecord()
        record.sku = product
        record.orderNo = PreferenceStore.getString(context, subscription.orderNoKey!!)
        // A one-time purchase keeps only its flag, no time.
        val confirmed = if (subscription.isSubscription) PreferenceStore.getLong(context, product)
            else if (PreferenceStore.getBoolean(context, product)) 0L else -1L
        // Example: a one-time purchase with its flag set gets an order date of 0 epoch
        // milliseconds, which still counts as confirmed; without the flag it gets no date.
        if (confirmed != -1L) {
            record.orderDate = Date(confirmed)
        }
        // With no stored expiry, expireDate stays null.
        val expiry = PreferenceStore.getLong(context, subscription.licenseCode!!)
        if (expiry != -1L) {
            record.expireDate = Date(expiry)
        }
        return record
    }

    override fun statusOf(sku: String): PurchaseStatus {
        val record = find(sku)
        // Only the confirmation rule counts here; a licence alone does not make the status
        // PURCHASED.
        return if (record != null && PreferenceStore.isPurchasedEntry(record, sku)) {
            PurchaseStatus.PURCHASED
        } else {
            PurchaseStatus.ORDER_NOT_FOUND
        }
    }

    /**
     * The code of each product while it is purchased (MainActivity.retry for ephemeris, layout for
     * model, start for explorer); -1 stands for not purchased.
     */
    object Code {
        /**
         * Deterministic across runs, since String.hashCode depends only on the characters.
         */
        fun ephemeris(): Int = "ephemeris".hashCode()

        fun model(): Int = "model".hashCode()

        fun explorer(): Int = "explorer".hashCode()
    }
}
