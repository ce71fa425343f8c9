// Stand-in for the Play billing library's purchase record, which no registry serves here (see
// billing/GeoJsonReader.kt). Only the members the app reads.
package com.anjlab.android.iab.v3

import billing.CoordinateFormatter
import java.util.Date

class PurchaseInfo(val purchaseData: PurchaseData)

class PurchaseData(
    val productId: String?,
    /** The store's order id. */
    val d: String?,
    /** The purchase token. */
    val m: String?,
    val packageName: String?,
    val purchaseTime: Date?,
    val purchaseState: CoordinateFormatter,
    val autoRenewing: Boolean
)
