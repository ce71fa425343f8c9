/*
 * ActivityCodes.statusOf returns only PURCHASED or ORDER_NOT_FOUND from these values.
 */
package app.store

/**
 * Where a purchase stands: for a product recorded on this device (PurchaseRegistry.statusOf) and
 * for an order number looked up on the server.
 */
enum class PurchaseStatus {
    PURCHASED,
    PURCHASED_PENDING_APPROVAL,
    ORDER_NOT_FOUND,
    REFUNDED,
    WRONG_SKU
}
