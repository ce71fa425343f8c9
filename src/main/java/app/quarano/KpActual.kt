/*
 * Holds one observed Kp reading with its time, running value and station count.
 */
package app.quarano

data class KpActual(
    val time: Long?,
    val kp: Double,
    val aRunning: Int,
    val stationCount: Int
)
