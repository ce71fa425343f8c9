/*
 * Builds product descriptors for a fixed catalogue of in-app SKUs and turns them into display
 * text. findBySku holds the whole catalogue: it matches the SKU exactly and returns a freshly
 * built Subscription with hard-coded price, duration, license code and resource ids, or null.
 * getPriceText and getSubscriptionMessage first collapse any model or explorer SKU to its family
 * name, look that up through findBySku and format the result, falling back to an empty string when
 * nothing matches. Every lookup reads strings from the given Context.
 */
package app.store

import android.content.Context

import androidx.annotation.StringRes

import calendar.StringFormatter

import com.solriza.photo.StringUtils
import com.dorvodor.photographertools.common.MainActivity
import com.dorvodor.photographertools.common.StringResourceIds

class Subscription {
    var sku: String? = null
    @StringRes var titleRes: Int = 0
    var description: String? = null
    var price: Double = 0.0
    /**
     * getPriceText multiplies price by this to get its second figure when the multiplier display
     * is on; ephemeris never sets it, so it stays 0.0.
     */
    var multiplier: Double = 0.0
    @StringRes var purchasedToastRes = 0
    var promoCode: String? = null
    /**
     * A value of -1, used by ephemeris, makes isSubscription false; 0, used by explorer_free,
     * still counts as a subscription.
     */
    var durationMonths = 0
    val isSubscription: Boolean
        get() = durationMonths >= 0
    /**
     * Shared by every tier of a family: all model SKUs use modelOrderNo and all explorer SKUs use
     * explorerOrderNo.
     */
    var orderNoKey: String? = null
    /**
     * Follows the same per-family sharing as orderNoKey, with one code per family.
     */
    var licenseCode: String? = null

    companion object {
        /**
         * Compares the SKU by exact, case-sensitive string equality against each known id in turn
         * and builds a new instance on every call, so a caller can change the result without
         * affecting later lookups. Every branch leaves promoCode null.
         */
        fun findBySku(context: Context, sku: String): Subscription? {
            if (sku == "ephemeris") {
                val _es = Subscription()
                _es.sku = "ephemeris"
                _es.titleRes = StringResourceIds.text_feature_ephemeris
                // The description starts with a space and puts a space between the two resource
                // strings.
                _es.description = " " + context.getString(StringResourceIds.message_ephemeris_feature) + " " + context.getString(StringResourceIds.message_ephemeris_feature_purchase)
                _es.price = 9.99
                _es.licenseCode = "LKA"
                _es.orderNoKey = "orderNo"
                _es.promoCode = null
                _es.durationMonths = -1
                _es.purchasedToastRes = StringResourceIds.toast_purchased_order_no

                return _es
            }
            if (sku == "model_month") {
                val _m = Subscription()
                _m.sku = "model_month"
                _m.titleRes = StringResourceIds.text_feature_3d_model
                _m.description = context.getString(StringResourceIds.message_model_feature)
                _m.licenseCode = "3AA"
                _m.orderNoKey = "modelOrderNo"
                _m.promoCode = null
                _m.price = 0.99
                _m.multiplier = 7.0
                _m.durationMonths = 1
                _m.purchasedToastRes = StringResourceIds.toast_purchased_model_order_no

                return _m
            }
            if (sku == "model_annual") {
                val _a = Subscription()
                _a.sku = "model_annual"
                _a.titleRes = StringResourceIds.text_feature_3d_model
                _a.description = context.getString(StringResourceIds.message_model_feature)
                _a.licenseCode = "3AA"
                _a.orderNoKey = "modelOrderNo"
                _a.promoCode = null
                _a.price = 5.99
                _a.multiplier = 7.0
                _a.durationMonths = 12
                _a.purchasedToastRes = StringResourceIds.toast_purchased_model_order_no

                return _a
            }
            // Matches model_five_year in every field but sku; getSubscriptionMessage maps every
            // model SKU here, as does getPriceText when its suffix is empty.
            if (sku == "model") {
                val m = Subscription()
                m.sku = "model"
                m.titleRes = StringResourceIds.text_feature_3d_model
                m.description = context.getString(StringResourceIds.message_model_feature)
                m.licenseCode = "3AA"
                m.orderNoKey = "modelOrderNo"
                m.promoCode = null
                m.price = 19.99
                m.multiplier = 7.0
                m.durationMonths = 60
                m.purchasedToastRes = StringResourceIds.toast_purchased_model_order_no
                return m
            }
            if (sku == "model_five_year") {
                val m = Subscription()
                m.sku = "model_five_year"
                m.titleRes = StringResourceIds.text_feature_3d_model
                m.description = context.getString(StringResourceIds.message_model_feature)
                m.licenseCode = "3AA"
                m.orderNoKey = "modelOrderNo"
                m.promoCode = null
                m.price = 19.99
                m.multiplier = 7.0
                m.durationMonths = 60
                m.purchasedToastRes = StringResourceIds.toast_purchased_model_order_no
                return m
            }

            // This local supplies each explorer description, while the titleRes field of those
            // entries is set to text_feature_explorer.
            val titleRes = StringResourceIds.message_explorer_feature_with_landmark

            if (sku == "explorer_month") {
                val m = Subscription()
                m.sku = "explorer_month"
                m.titleRes = StringResourceIds.text_feature_explorer
                m.description = context.getString(titleRes)
                m.licenseCode = "LEA"
                m.orderNoKey = "explorerOrderNo"
                m.promoCode = null
                m.price = 4.99
                m.multiplier = 7.0
                m.durationMonths = 1
                m.purchasedToastRes = StringResourceIds.toast_purchased_explorer_order_no
                return m
            }
            if (sku == "explorer_annual") {
                val m = Subscription()
                m.sku = "explorer_annual"
                m.titleRes = StringResourceIds.text_feature_explorer
                m.description = context.getString(titleRes)
                m.licenseCode = "LEA"
                m.orderNoKey = "explorerOrderNo"
                m.promoCode = null
                m.price = 29.99
                m.multiplier = 7.0;
                m.durationMonths = 12
                m.purchasedToastRes = StringResourceIds.toast_purchased_explorer_order_no
                return m
            }
            // Differs from explorer_five_year only in its 66-month duration, and is the entry that
            // explorer SKUs collapse to when no suffix is added.
            if (sku == "explorer") {
                val m = Subscription()
                m.sku = "explorer"
                m.titleRes = StringResourceIds.text_feature_explorer
                m.description = context.getString(titleRes)
                m.licenseCode = "LEA"
                m.orderNoKey = "explorerOrderNo"
                m.promoCode = null
                m.price = 99.99
                m.multiplier = 7.0
                m.durationMonths = 66
                m.purchasedToastRes = StringResourceIds.toast_purchased_explorer_order_no
                return m
            }
            if (sku == "explorer_five_year") {
                val m = Subscription()
                m.sku = "explorer_five_year"
                m.titleRes = StringResourceIds.text_feature_explorer
                m.description = context.getString(titleRes)
                m.licenseCode = "LEA"
                m.orderNoKey = "explorerOrderNo"
                m.promoCode = null
                m.price = 99.99
                m.multiplier = 7.0
                m.durationMonths = 60
                m.purchasedToastRes = StringResourceIds.toast_purchased_explorer_order_no
                return m
            }
            // getPriceText reaches this entry with the suffix _free, and its 0.00 price times 7.0
            // gives zero for the second figure too.
            if (sku == "explorer_free") {
                val m = Subscription()
                m.sku = "explorer_free"
                m.titleRes = StringResourceIds.text_feature_explorer
                m.description = context.getString(titleRes)
                m.licenseCode = "LEA"
                m.orderNoKey = "explorerOrderNo"
                m.promoCode = null
                m.price = 0.00
                m.multiplier = 7.0
                m.durationMonths = 0
                m.purchasedToastRes = StringResourceIds.toast_purchased_explorer_order_no
                return m
            }

            // Reached for any SKU not listed above; both formatters below turn this null into an
            // empty string.
            return null
        }

        /**
         * Builds the lookup id from the SKU's family plus the suffix, so the tier named in the SKU
         * itself is ignored: model_annual with suffix _month looks up model_month. With the
         * multiplier on, the currency template receives the price and the price times the
         * multiplier, for example 0.99 and 0.99 × 7.0; otherwise it receives only the price.
         */
        fun getPriceText(context: Context, sku: String, suffix: String): String {
            var skuKey = sku;
            var price = ""
            if (skuKey.contains("model")) {
                skuKey = "model"
            }
            // This runs after the model check, so a SKU containing both words ends up as explorer.
            // A SKU containing neither, such as ephemeris, is kept whole before the suffix is
            // appended.
            if (skuKey.contains("explorer")) {
                skuKey = "explorer"
            }

            val subscription = findBySku(context, skuKey + suffix)

            if (subscription != null) {
                // The setting is read on every call, so the text follows whatever state it has at
                // that moment.
                if (MainActivity.isMultiplierEnabled()) {
                    price = StringFormatter.format(context.getString(StringResourceIds.currency),
                            StringUtils.formatSignedTwo(subscription.price),
                            StringUtils.formatSignedTwo(subscription.price * subscription.multiplier))
                } else {
                    price = StringFormatter.format(context.getString(StringResourceIds.currency), StringUtils.formatSignedTwo(subscription.price))
                }
            }

            return price
        }

        /**
         * Collapses the SKU to its family the same way as getPriceText but adds no suffix, so
         * every model SKU reports the model entry's title and every explorer SKU reports the
         * explorer entry's title. Unknown SKUs give an empty string.
         */
        fun getSubscriptionMessage(context: Context, sku: String): String {
            var skuKey = sku;
            if (skuKey.contains("model")) {
                skuKey = "model"
            }
            if (skuKey.contains("explorer")) {
                skuKey = "explorer"
            }
            val subscription = findBySku(context, skuKey)
            if (subscription != null) {
                val template = context.getString(StringResourceIds.message_subscription)
                // Only the resolved title fills the template; price and duration play no part in
                // this message.
                return StringFormatter.format(template, context.getString(subscription.titleRes))
            }
            return ""
        }
    }
}
