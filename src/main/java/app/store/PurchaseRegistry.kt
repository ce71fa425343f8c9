package app.store

/**
 * The purchases recorded on this device, looked up by SKU.
 */
interface PurchaseRegistry {
    /** The record of the product the SKU belongs to; null for an unknown SKU. */
    fun find(sku: String?): PurchaseRecord?

    /** PURCHASED while the record of the SKU's product keeps it in force. */
    fun statusOf(sku: String): PurchaseStatus
}
