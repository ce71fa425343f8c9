/*
 * Connects a shared base activity to a map view, a camera overlay, fixed configuration values and
 * an in-app billing layer. In onCreate the purchase registry is built first. Each of three
 * products is then checked against local preferences and, when the device is online, against the
 * billing client. initBilling creates that client on first use and onDestroy releases it.
 * Purchase, error and restore results come back through listener callbacks; successful ones mark
 * the product in PreferenceStore, record a sale through ParseUtils and call the base class's
 * onPurchaseUpdated. Restores go through the nested Listener, which uses companion helpers to
 * reach the activity's private members.
 */
package com.dorvodor.photographertools

import com.dorvodor.photographertools.common.R
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import app.datetime.DateFormatter
import app.datetime.DeviceHelper
import app.datetime.DialogHelper
import app.datetime.Logger
import app.datetime.ToastHelper
import app.datetime.UpdateChecker
import app.landmark2.ParseUtils
import app.minezo.CameraController
import app.minezo.MapDelegate
import app.store.ActivityCodes
import app.store.PreferenceStore
import app.store.PurchaseRegistry
import app.store.PurchaseStatus
import app.store.Subscription
import app.streetview.GoogleMapProvider
import app.streetview.StreetViewController
import billing.CoordinateFormatter
import billing.GeoJsonReader
import calendar.StringFormatter
import com.anjlab.android.iab.v3.PurchaseInfo

/**
 * Implements GeoJsonReader.BillingListener, and initBilling passes this instance as the listener,
 * so onBillingInitialized, onProductPurchased, onPurchaseError and onPurchaseHistoryRestored are
 * called on it.
 */
class MainActivity : com.dorvodor.photographertools.common.MainActivity(), GeoJsonReader.BillingListener {
    /**
     * Assigned in onCreate before any purchase check. checkPurchased and verifyProduct dereference
     * it with !!, so they must not run before that assignment.
     */
    private var purchases: PurchaseRegistry? = null
    /**
     * Stays null until initBilling first succeeds. Methods that use it call initBilling first and
     * then rely on !!; onDestroy releases it only if it was created.
     */
    private var billing: GeoJsonReader? = null

    /**
     * Runs when the object is constructed, before onCreate, so these shared flags on the base
     * class are reset for every new instance. retry starts at -1 and onUpgradeAvailable later
     * compares it with ActivityCodes.Code.ephemeris().
     */
    init {
        com.dorvodor.photographertools.common.MainActivity.featureEnabled = false
        com.dorvodor.photographertools.common.MainActivity.retry = -1
    }

    /**
     * Records a sale only when a purchase is stored under sku plus suffix and it is auto-renewing;
     * sku "model" with suffix "_annual" looks up "model_annual". The lookup result is nullable,
     * and a null result or null purchase data skips recording. The refund figure passed on is 15%
     * of the subscription price, so a price of 10.0 gives 1.5.
     */
    private fun logPurchase(
        context: Context,
        billing: GeoJsonReader,
        subscription: Subscription,
        suffix: String
    ) {
        val purchaseInfo = billing.getPurchaseInfo(subscription.sku + suffix)
        val purchaseData = purchaseInfo?.purchaseData
        if (purchaseData != null && purchaseData.autoRenewing) {
            val orderId = purchaseData.d
            val edition = com.dorvodor.photographertools.common.MainActivity.getPlanItEdition(purchaseData.packageName)
            val price = subscription.price
            val refund = price * 0.15
            val deviceId = UpdateChecker.getOrCreateUniqueId(context)
            val time = DateFormatter.formatDate(purchaseData.purchaseTime).toString()
            ParseUtils.findSaleAndCreate(orderId, edition, "USD", price, refund, deviceId, subscription.sku, time, purchaseData.m)
        }
    }

    /**
     * Returns false and creates nothing when billing is unavailable on the device. Otherwise it
     * builds and initializes the client only once, so later calls reuse it. The client receives
     * this activity as both context and listener, together with shareText.
     */
    private fun initBilling(): Boolean {
        if (!GeoJsonReader.isAvailable(this)) {
            return false
        }
        if (billing == null) {
            billing = GeoJsonReader(this, shareText, this)
            billing!!.initialize()
        }
        return true
    }

    /**
     * The stored status is checked first. The billing client is asked only when the product is not
     * PURCHASED and the network is available. When the device is offline and nothing is stored,
     * neither callback runs.
     */
    private fun checkPurchased(sku: String, onValid: () -> Unit, onInvalid: () -> Unit) {
        if (purchases!!.statusOf(sku) == PurchaseStatus.PURCHASED) {
            PreferenceStore.setPurchased(sku)
            onValid()
        } else if (DeviceHelper.isNetworkAvailable(this)) {
            val supported = initBilling()
            if (supported && billing!!.isPurchased("ephemeris")) {
                PreferenceStore.setPurchased(sku)
                onValid()
            } else {
                onInvalid()
            }
        }
    }

    /**
     * Runs the same steps for each product: find its Subscription by sku, sync it into
     * PreferenceStore, then refresh state for that sku. context is forced non-null, so a null
     * argument throws.
     */
    override fun setupViews(context: Context?) {
        val ephemeris = Subscription.findBySku(context!!, "ephemeris")
        PreferenceStore.syncSubscription(context, ephemeris)
        refreshForSku(context, "ephemeris")

        val model = Subscription.findBySku(context, "model")
        PreferenceStore.syncSubscription(context, model)
        refreshForSku(context, "model")

        val explorer = Subscription.findBySku(context, "explorer")
        PreferenceStore.syncSubscription(context, explorer)
        refreshForSku(context, "explorer")
    }

    /**
     * Refuses the purchase flow when the base-class flag for that product already equals its
     * ActivityCodes code. ephemeris needs an exact sku match, while model and explorer use
     * contains, so ids such as "model_annual" are caught as well.
     */
    override fun onUpgradeAvailable(context: Context, upgrade: Subscription) {
        Logger.info("InAppPurchase", "Purchase ephemeris button clicked")
        if ("ephemeris" == upgrade.sku && com.dorvodor.photographertools.common.MainActivity.retry == ActivityCodes.Code.ephemeris()) {
            logAndShowError("No need! You already purchased")
        } else if (upgrade.sku!!.contains("model") && com.dorvodor.photographertools.common.MainActivity.layout == ActivityCodes.Code.model()) {
            logAndShowError("No need! You already purchased")
        } else if (upgrade.sku!!.contains("explorer") && com.dorvodor.photographertools.common.MainActivity.start == ActivityCodes.Code.explorer()) {
            logAndShowError("No need! You already purchased")
        } else {
            Logger.info("InAppPurchase", "Launching purchase flow for ephemeris.")
            if (DeviceHelper.isNetworkAvailable(this)) {
                try {
                    // Ids ending in "_five_year" never reach the billing client. A dialog fills
                    // the not-supported template with the store name, the price, the product title
                    // and a second store label, and the method returns.
                    if (upgrade.sku!!.endsWith("_five_year")) {
                        val message = getString(R.string.message_store_not_support)
                        DialogHelper.showMessageFromResource(
                            this,
                            R.string.title_payment,
                            StringFormatter.format(
                                message,
                                getString(R.string.store_play_store),
                                "" + upgrade.price,
                                getString(upgrade.titleRes),
                                getString(R.string.wechat)
                            ),
                            R.string.action_close
                        )
                        return
                    }
                    // One-time products go through purchase and subscriptions through subscribe. A
                    // subscription does nothing when the client reports subscriptions unavailable.
                    val billingAvailable = initBilling()
                    if (billingAvailable) {
                        if (!upgrade.isSubscription) {
                            billing!!.purchase(this, upgrade.sku)
                        } else if (billing!!.isSubscriptionAvailable) {
                            billing!!.subscribe(this, upgrade.sku)
                        }
                    } else {
                        val message = getString(R.string.error_billing_not_support)
                        ToastHelper.showToast(this, message)
                    }
                } catch (e: Exception) {
                    ToastHelper.showToast(
                        this,
                        getString(R.string.error_billing_not_support) + ": " + e.localizedMessage
                    )
                }
            } else {
                val message = getString(R.string.toast_no_network)
                ToastHelper.showToast(this, message)
            }
        }
    }

    /**
     * Fixed configuration values that the base activity reads; each getter returns the same
     * constant on every access.
     */
    override val layoutResId: Int
        get() = R.string.planit_name
    override val menuResId: Int
        get() = 2
    override val titleText: String?
        get() = "com.dorvodor.photographertools.fileprovider"
    override val defaultTitle: String?
        get() = "Google"

    /**
     * Passed to the GeoJsonReader constructor in initBilling.
     */
    override val shareText: String?
        get() = "YOUR_BASE64_LICENSE_KEY"

    /**
     * Every map name is accepted.
     */
    override fun isSupportedFile(map: String): Boolean {
        return true
    }

    override val viewMode: Int
        get() = 1

    override fun setPictureMode(on: Boolean) {}

    /**
     * A marker can be selected only with a GoogleMapProvider view and the map name "Google", the
     * same name that defaultTitle and savedPlans return.
     */
    override fun isMarkerSelectable(mapView: MapDelegate?, map: String): Boolean {
        return mapView is GoogleMapProvider && "Google" == map
    }

    /**
     * The map name is ignored, and each call creates a new GoogleMapProvider bound to this
     * activity.
     */
    override fun createMapView(map: String): MapDelegate? {
        return GoogleMapProvider(this)
    }

    override fun createOverlay(map: String): CameraController? {
        return StreetViewController(this)
    }

    override fun onPurchaseHistoryRestored() {
        Logger.debug("Billing", "onPurchaseHistoryRestored")
    }

    /**
     * When billing is available, the restore outcome is delivered to a Listener holding this
     * upgrade; otherwise the failure dialog appears at once.
     */
    override fun showRestorePurchaseDialog(context: Context, upgrade: Subscription) {
        if (initBilling()) {
            billing!!.restorePurchases(
                Listener(upgrade, billing!!, this, context)
            )
        } else {
            val message = getString(R.string.message_failed_to_restore)
            showRestorePurchaseErrorDialog(context, upgrade, message)
        }
    }

    override fun onBillingInitialized() {
        Logger.debug("Billing", "onBillingInitialized")
    }

    /**
     * The neutral button has no listener, so tapping it only dismisses the dialog.
     */
    fun showAlert(message: String) {
        val bld = AlertDialog.Builder(this)
        bld.setMessage(message)
        bld.setNeutralButton(getString(R.string.button_ok), null)
        Logger.info("InAppPurchase", "Showing alert dialog: $message")
        bld.create().show()
    }

    fun logAndShowError(message: String) {
        Logger.error("InAppPurchase", "**** PlanIt Error: $message")
        showAlert(message)
    }

    override val savedPlans: List<String?>
        get() = listOf("Google")

    override fun onPointerCaptureChanged(defaultsApplied: Boolean) {}
    /**
     * Acts only on non-null details whose purchase state equals
     * CoordinateFormatter.PurchasedSuccessfully. The sale is recorded with -1.0 as the refund
     * value, where logPurchase uses 15%. If requireUserLogin(true) is true and both a cached user
     * and an order id exist, purchases for that order are fetched and the callback's code and
     * error go to showErrorDialog. onPurchaseUpdated runs even when no Subscription matches
     * productId.
     */
    override fun onProductPurchased(sku: String, details: PurchaseInfo?) {
        if (details != null) {
            val productId = details.purchaseData.productId
            Logger.debug("Billing", "onProductPurchased $productId")
            if (details.purchaseData.purchaseState == CoordinateFormatter.PurchasedSuccessfully) {
                // productId is forced non-null here, so purchase data without a product id throws.
                val subscription = Subscription.findBySku(this, productId!!)
                if (subscription != null) {
                    val orderId = details.purchaseData.d
                    val edition = com.dorvodor.photographertools.common.MainActivity.getPlanItEdition(details.purchaseData.packageName)
                    val price = subscription.price
                    val deviceId = UpdateChecker.getOrCreateUniqueId(this)
                    val time = DateFormatter.formatDate(details.purchaseData.purchaseTime).toString()
                    ParseUtils.findSaleAndCreate(
                        orderId,
                        edition,
                        "USD",
                        price,
                        -1.0,
                        deviceId,
                        subscription.sku,
                        time,
                        details.purchaseData.m
                    )
                    if (ParseUtils.requireUserLogin(true)) {
                        val user = ParseUtils.getCachedUser()
                        val orderId1 = details.purchaseData.d
                        if (orderId1 != null && user != null) {
                            val userId = user.objectId
                            ParseUtils.fetchPurchasesByOrder(userId, details.purchaseData.d, false) { code, error ->
                                showErrorDialog(
                                    this@MainActivity, code, error
                                )
                            }
                        }
                    }
                }
                onPurchaseUpdated(this, productId, true)
            }
        }
    }

    override fun onPurchaseError(errorCode: Int, error: Throwable?) {
        // Builds text such as "error code: 7 - message", or only "error code: 7" when no throwable
        // is given. The text is logged and, for unlisted codes, inserted into the toast.
        val errorString = "error code: " + errorCode + if (error != null) " - " + error.localizedMessage else ""
        Logger.debug("Billing", errorString)
        // Codes 1 and 2 each have their own toast, codes 3 and 5 produce no message, and every
        // other code shows the generic error toast.
        when (errorCode) {
            1 -> {
                ToastHelper.showToast(this, getString(R.string.toast_purchase_cancelled_user))
            }
            2 -> {
                ToastHelper.showToast(this, getString(R.string.toast_no_network))
            }
            3, 5 -> {
            }
            else -> {
                val message = getString(R.string.toast_purchase_error_message)
                ToastHelper.showToast(this, StringFormatter.format(message, errorString))
            }
        }
    }

    /**
     * Order matters here. The activity is published and settings are restored before the registry
     * exists, and the registry must exist before the three purchase checks. The base onCreate runs
     * last, after isRestoring is set to true.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        com.dorvodor.photographertools.common.MainActivity.activity = this
        restoreSettings()
        purchases = ActivityCodes(this)
        checkPurchased(
            "ephemeris",
            { showRegisterRequired(this@MainActivity) },
            { onEphemerisInvalid() }
        )
        verifyProduct(
            "model",
            { onModelValid() },
            { onModelInvalid() }
        )
        verifyProduct(
            "explorer",
            { onExplorerValid() },
            { onExplorerInvalid() }
        )

        if (com.dorvodor.photographertools.common.MainActivity.isCompassAvailable) {
            initDefaultPreferences()
        }
        com.dorvodor.photographertools.common.MainActivity.isRestoring = true
        super.onCreate(savedInstanceState)
    }

    /**
     * Releases the billing client only if it was created; the field is not reset to null.
     */
    override fun onDestroy() {
        if (billing != null) {
            billing!!.release()
        }
        super.onDestroy()
    }

    /**
     * A stored purchased entry wins first. If there is none and the device is online, an active
     * billing subscription counts, and setSubscribed saves that result; a valid stored license is
     * the last fallback. Offline with no stored entry reports invalid. The find result and sku are
     * forced non-null, so a missing entry or a null sku throws.
     */
    protected fun verifyProduct(sku: String?, valid: () -> Unit, invalid: () -> Unit) {
        val entry = purchases!!.find(sku)
        if (PreferenceStore.isPurchasedEntry(entry!!, sku!!)) {
            valid()
        } else if (DeviceHelper.isNetworkAvailable(this)) {
            val supported = initBilling()
            if (supported && billing!!.isSubscribed(sku)) {
                PreferenceStore.setSubscribed(sku)
                valid()
            } else if (PreferenceStore.hasValidLicense(entry, sku)) {
                valid()
            } else {
                invalid()
            }
        } else {
            invalid()
        }
    }

    /**
     * Holds the product being restored, plus the billing client, activity and context captured in
     * showRestorePurchaseDialog.
     */
    class Listener(
        private val subscription: Subscription, private val billing: GeoJsonReader,
        private val activity: MainActivity, private val context: Context
    ) : GeoJsonReader.RestoreCallback {
        /**
         * For ephemeris, a single purchase check decides between success and the failure dialog.
         * For model and explorer, the "_mouth" and "_annual" ids are checked independently, so
         * both can be recorded and reported. The failure dialog then depends only on whether the
         * base-class flag for the product still differs from its ActivityCodes code.
         */
        override fun onRestoreSucceeded() {
            if ("ephemeris" == subscription.sku) {
                if (billing.isPurchased(subscription.sku)) {
                    PreferenceStore.setPurchased(subscription.sku!!)
                    activity.onPurchaseUpdated(context, subscription.sku!!, true)
                } else {
                    val message = activity.getString(R.string.message_failed_to_restore)
                    reportRestoreFailure(activity, context, subscription, message)
                }
            } else if (subscription.sku!!.contains("model")) {
                // recordPurchase calls logPurchase, which records a sale only if this variant's
                // stored purchase is auto-renewing, and only then is the sku marked subscribed.
                if (billing.isSubscribed(subscription.sku + "_mouth")) {
                    recordPurchase(activity, context, billing, subscription, "_mouth")
                    PreferenceStore.setSubscribed(subscription.sku!!)
                    activity.onPurchaseUpdated(context, subscription.sku!!, true)
                }
                if (billing.isSubscribed(subscription.sku + "_annual")) {
                    recordPurchase(activity, context, billing, subscription, "_annual")
                    PreferenceStore.setSubscribed(subscription.sku!!)
                    activity.onPurchaseUpdated(context, subscription.sku!!, true)
                }
                if (com.dorvodor.photographertools.common.MainActivity.layout != ActivityCodes.Code.model()) {
                    val message = activity.getString(R.string.message_failed_to_restore)
                    reportRestoreFailure(activity, context, subscription, message)
                }
            } else if (subscription.sku!!.contains("explorer")) {
                if (billing.isSubscribed(subscription.sku + "_mouth")) {
                    recordPurchase(activity, context, billing, subscription, "_mouth")
                    PreferenceStore.setSubscribed(subscription.sku!!)
                    activity.onPurchaseUpdated(context, subscription.sku!!, true)
                }
                if (billing.isSubscribed(subscription.sku + "_annual")) {
                    recordPurchase(activity, context, billing, subscription, "_annual")
                    PreferenceStore.setSubscribed(subscription.sku!!)
                    activity.onPurchaseUpdated(context, subscription.sku!!, true)
                }
                if (com.dorvodor.photographertools.common.MainActivity.start != ActivityCodes.Code.explorer()) {
                    val message = activity.getString(R.string.message_failed_to_restore)
                    reportRestoreFailure(activity, context, subscription, message)
                }
            }
        }

        override fun onRestoreFailed() {
            val message = activity.getString(R.string.message_failed_to_restore)
            reportRestoreFailure(activity, context, subscription, message)
        }
    }

    /**
     * These helpers let the nested Listener reach the activity's private logPurchase and its
     * dialog methods. onCreate's lambdas also call the private helpers here.
     */
    companion object {
        fun recordPurchase(
            activity: MainActivity, context: Context, billing: GeoJsonReader,
            subscription: Subscription, suffix: String
        ) {
            activity.logPurchase(context, billing, subscription, suffix)
        }

        fun reportRestoreFailure(
            activity: MainActivity, context: Context,
            subscription: Subscription, message: String
        ) {
            activity.showRestorePurchaseErrorDialog(context, subscription, message)
        }

        /**
         * Called after the ephemeris check succeeds. Only when requireUserLogin(true) is false and
         * the ephemeris Subscription exists does it show a dialog. Its positive action opens the
         * register screen and its close action does nothing.
         */
        private fun showRegisterRequired(activity: MainActivity) {
            if (!ParseUtils.requireUserLogin(true)) {
                val subscription = Subscription.findBySku(activity, "ephemeris")
                if (subscription != null) {
                    val strResource = activity.getString(R.string.title_register_required)
                    val strTemplate = activity.getString(R.string.message_register_required)
                    DialogHelper.showAlertWithListeners(
                        activity, strResource, StringFormatter.format(
                            strTemplate,
                            activity.getString(subscription.titleRes)
                        ), R.string.action_login_or_register, { dlg: DialogInterface, action: Int ->
                            activity.openRegisterScreen()
                        }, R.string.action_close, { dlg: DialogInterface, action: Int -> }, -1, null
                    )
                }
            }
        }

        // Purchase check callbacks
        private fun onEphemerisInvalid() {}
        /**
         * These callbacks are empty, so the model and explorer checks have no effect beyond what
         * verifyProduct itself stores.
         */
        private fun onModelValid() {}
        private fun onModelInvalid() {}
        private fun onExplorerValid() {}
        private fun onExplorerInvalid() {}
        /**
         * A zero code shows nothing. Otherwise the given message is shown, or, when it is null,
         * the code itself is used as a string resource id.
         */
        private fun showErrorDialog(activity: MainActivity, errorCode: Int, errorMessage: String?) {
            if (errorCode != 0) {
                if (errorMessage != null) {
                    DialogHelper.showMessageFromResource(
                        activity, R.string.title_error, errorMessage, R.string.action_close
                    )
                } else {
                    DialogHelper.showMessageFromResource(
                        activity, R.string.title_error,
                        activity.getString(errorCode), R.string.action_close
                    )
                }
            }
        }
    }
}
