package app.quarano

/**
 * One day of a long-range outlook: the product that issued it and when, the day's 10.7 cm flux,
 * its planetary A index (pip) and its Kp (value).
 */
data class ApFluxEntry(
    val issuedAt: String,
    val issuedAtEpoch: Long?,
    val startTime: Long,
    val flux: Int,
    val pip: Int,
    val value: Double
)
