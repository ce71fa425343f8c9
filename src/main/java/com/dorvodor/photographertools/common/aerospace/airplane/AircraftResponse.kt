/*
 * Gson model of an aircraft feed reply that maps short JSON keys to readable fields. Only the
 * aircraft list is nullable.
 */
package com.dorvodor.photographertools.common.aerospace.airplane

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class AircraftResponse (
    @SerializedName("ac")
    val aircraft: List<Aircraft>?,
    @SerializedName("msg")
    val message: String,
    @SerializedName("now")
    val timestamp: Long,
    @SerializedName("total")
    val total: Int,
    @SerializedName("ctime")
    val creationTime: Long,
    @SerializedName("ptime")
    val processingTime: Long
) {
    companion object {
        /**
         * Single shared instance with null aircraft, an empty message and zeroed numbers, returned
         * by getEmpty.
         */
        private val EMPTY = AircraftResponse(null, "", 0, 0, 0, 0)
        fun getEmpty() = EMPTY
    }
}
