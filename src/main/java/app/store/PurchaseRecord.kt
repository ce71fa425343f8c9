/*
 * Plain mutable holder that ActivityCodes fills from the stored preferences; every field starts
 * null, and extra starts at 0.
 */
package app.store

import java.util.Date

/**
 * One purchase of a product: its SKU and order number, when it was ordered, when it expires (null
 * for a purchase that never expires) and the extra points added to the order.
 */
class PurchaseRecord {
    var sku: String? = null
    var orderNo: String? = null
    var orderDate: Date? = null
    var expireDate: Date? = null
    var extra: Int = 0
}
