// Stand-in for the app's Google Play billing client. Google Play billing is a host service that is
// not rebuilt here: this client has no store behind it, so it answers "unpaid" to every check,
// owns no purchase, and a purchase, subscription or restore fails. Only the members the app calls.
package billing

import android.app.Activity
import android.content.Context
import com.anjlab.android.iab.v3.PurchaseInfo

class GeoJsonReader(
    private val activity: Activity,
    private val licenseKey: String?,
    private val listener: BillingListener
) {
    interface BillingListener {
        fun onProductPurchased(sku: String, details: PurchaseInfo?)
        fun onPurchaseHistoryRestored()
        fun onPurchaseError(errorCode: Int, error: Throwable?)
        fun onBillingInitialized()
    }

    interface RestoreCallback {
        fun onRestoreSucceeded()
        fun onRestoreFailed()
    }

    val isSubscriptionAvailable: Boolean
        get() = false

    fun initialize() {
        listener.onBillingInitialized()
    }

    fun getPurchaseInfo(sku: String): PurchaseInfo? = null

    fun isPurchased(sku: String?): Boolean = false

    fun isSubscribed(sku: String?): Boolean = false

    fun purchase(activity: Activity, sku: String?) {
        listener.onPurchaseError(BILLING_UNAVAILABLE, null)
    }

    fun subscribe(activity: Activity, sku: String?) {
        listener.onPurchaseError(BILLING_UNAVAILABLE, null)
    }

    fun restorePurchases(callback: RestoreCallback) {
        callback.onRestoreFailed()
    }

    fun release() {}

    companion object {
        /** The error code for a store that cannot be reached. */
        const val BILLING_UNAVAILABLE = 3

        fun isAvailable(context: Context): Boolean = true
    }
}
