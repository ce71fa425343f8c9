package app.quarano

/**
 * One UTC day of Kp forecast or observation: its eight 3-hour Kp values (or one for the day), Ap
 * values, sunspot number, the product it came from and the time that product was issued.
 */
data class ForecastEntry(
    val source: String,
    val timeMillis: Long?,
    val startTime: Long,
    val kpValues: List<Double?>,
    val apValues: List<Int?> = emptyList(),
    val sunspotNumber: Int? = null
) {
    /** The day of the 27-day Bartels rotation the entry's day falls on. */
    val bartels: Int?
        get() = startTime.toCycleAndDay().second
}
