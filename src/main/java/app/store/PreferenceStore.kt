/*
 * Reads and writes go through the default shared preferences, and writes use apply(). A purchase
 * write uses the application context and immediately sets the product's state in the main screen.
 * syncSubscription recomputes that state from a stored record, which keeps the product in force
 * while isPurchasedEntry or hasValidLicense holds. parseOrderNumber pulls order numbers out of
 * free text, and isValidOrderNumber checks them against the stricter patterns.
 */
package app.store

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.datetime.ToastHelper
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.PlanItApp
import com.dorvodor.photographertools.common.Preferences
import com.dorvodor.photographertools.common.StringResourceIds
import java.util.Date

/**
 * The app's stored settings (the default shared preferences) and the purchases recorded in them.
 * Each subscription (model, explorer) keeps under its own name the time the store last confirmed
 * it, and the one-time purchase (ephemeris) the flag that PreferencesLoader reads under that name.
 * Each product keeps under its Subscription.orderNoKey the order number bought on this device, and
 * under its Subscription.licenseCode the expiry time of the licence that a recorded order gives.
 * While a product is in force, its state in the main screen holds its ActivityCodes.Code.
 */
object PreferenceStore {
    /** How long the store's last confirmation of a subscription holds. */
    private const val CONFIRMATION_PERIOD = 30L * 24 * 60 * 60 * 1000

    /**
     * A whole Google Play order: GPA. followed by digit groups of 4, 4, 4 and 5, with an optional
     * ..n suffix, as in GPA.1234-5678-9012-34567..0.
     */
    private val googleOrder = Regex("GPA\\.\\d{4}-\\d{4}-\\d{4}-\\d{5}(\\.\\.\\d+)?")
    /**
     * Between 16 and 64 digits and nothing else.
     */
    private val alipayOrder = Regex("\\d{16,64}")

    private fun preferences(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    /** The product a SKU belongs to: "model_annual" to "model", "explorer_month" to "explorer". */
    internal fun productOf(sku: String): String = when {
        // Checked in this order, so a SKU containing both words maps to model; any other SKU is
        // its own product.
        sku.contains("model") -> "model"
        sku.contains("explorer") -> "explorer"
        else -> sku
    }

    /** Sets the product's state in the main screen: its code while in force, -1 otherwise. */
    private fun setState(product: String, inForce: Boolean) {
        // Any other product leaves the main screen untouched.
        when (product) {
            "ephemeris" -> MainActivity.retry = if (inForce) ActivityCodes.Code.ephemeris() else -1
            "model" -> MainActivity.layout = if (inForce) ActivityCodes.Code.model() else -1
            "explorer" -> MainActivity.start = if (inForce) ActivityCodes.Code.explorer() else -1
        }
    }

    fun getPreferences(context: Context): Preferences = Preferences(preferences(context))

    fun getString(context: Context, key: String): String? = preferences(context).getString(key, null)

    fun putString(context: Context, key: String, value: String?) {
        preferences(context).edit().putString(key, value).apply()
    }

    /** The stored number, or -1 when there is none. */
    fun getLong(context: Context, key: String): Long = preferences(context).getLong(key, -1L)

    /** The stored flag, or false when there is none. */
    fun getBoolean(context: Context, key: String): Boolean = preferences(context).getBoolean(key, false)

    /** Records a one-time purchase the store confirmed, as the flag PreferencesLoader reads. */
    fun setPurchased(sku: String) {
        val product = productOf(sku)
        // Uses the application context, so callers need not pass one.
        preferences(PlanItApp.appContext).edit().putBoolean(product, true).apply()
        setState(product, true)
    }

    /** Records that the store has just confirmed a subscription. */
    fun setSubscribed(sku: String) {
        val product = productOf(sku)
        // The current time becomes the confirmation that isPurchasedEntry measures the period
        // from.
        preferences(PlanItApp.appContext).edit().putLong(product, System.currentTimeMillis()).apply()
        setState(product, true)
    }

    /** Brings the product's state in the main screen in line with its record. */
    fun syncSubscription(context: Context, subscription: Subscription?) {
        val sku = subscription?.sku ?: return
        val entry = ActivityCodes(context).find(sku) ?: return
        // Does nothing when there is no subscription or no record for the SKU.
        setState(productOf(sku), isPurchasedEntry(entry, sku) || hasValidLicense(entry, sku))
    }

    /**
     * A record keeps its product purchased once the store has confirmed it: for good when the
     * product is a one-time purchase, for CONFIRMATION_PERIOD after the last confirmation when it
     * is a subscription.
     */
    fun isPurchasedEntry(entry: PurchaseRecord, sku: String): Boolean {
        val product = productOf(sku)
        // A record without a confirmation is never purchased.
        val confirmed = entry.orderDate ?: return false
        val subscription = Subscription.findBySku(PlanItApp.appContext, product)
        if (entry.sku != product || subscription == null) {
            return false
        }
        // Example: a subscription confirmed 10 days ago is in force, one confirmed 31 days ago is
        // not; a one-time purchase passes once confirmed.
        return !subscription.isSubscription ||
                System.currentTimeMillis() - confirmed.time < CONFIRMATION_PERIOD
    }

    /** A recorded order gives its product a licence until the order's expiry time. */
    fun hasValidLicense(entry: PurchaseRecord, sku: String): Boolean {
        val expiry = entry.expireDate ?: return false
        // Needs a matching product, a stored order number and an expiry that is still in the
        // future.
        return entry.sku == productOf(sku) && entry.orderNo != null && expiry.after(Date())
    }

    /** The order number of the SKU's product bought on this device, or null. */
    fun getStoredOrderNumber(context: Context, sku: String): String? {
        val subscription = Subscription.findBySku(context, productOf(sku)) ?: return null
        // orderNoKey is dereferenced with !!, so the product's subscription must define it.
        return getString(context, subscription.orderNoKey!!)
    }

    /**
     * The order number in a line of text: a Google Play order (GPA.…) or an Alipay number (a run
     * of at least 16 digits). Null when the line holds neither.
     */
    fun parseOrderNumber(text: String): String? {
        // Looser than googleOrder: any run of digits, dots and dashes after the prefix, in any
        // letter case.
        val google = Regex("GPA\\.[0-9.-]+", RegexOption.IGNORE_CASE).find(text)
        if (google != null) {
            // The prefix is rewritten in upper case and the rest is kept, so "gpa.1234-5678"
            // becomes "GPA.1234-5678".
            return "GPA" + google.value.substring(3)
        }
        // The first run of 16 or more digits, with no upper bound, so the result may still fail
        // alipayOrder's limit of 64.
        return Regex("\\d{16,}").find(text)?.value
    }

    /** An order number of the wrong form is refused, and the user is shown the right form. */
    fun isValidOrderNumber(context: Context, orderNo: String): Boolean {
        // Each pattern must match the whole string, so surrounding spaces or text fail.
        if (googleOrder.matches(orderNo) || alipayOrder.matches(orderNo)) {
            return true
        }
        ToastHelper.showToast(context, context.getString(StringResourceIds.message_order_number_correct_format))
        return false
    }
}
