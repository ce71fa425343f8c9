// Stand-in (see GeoJsonReader.kt): the state of a purchase record.
package billing

enum class CoordinateFormatter {
    PurchasedSuccessfully,
    Canceled,
    Refunded
}
