/*
 * Gson model of an aircraft feed reply, holding the optional aircraft list, a message, a total and
 * three time values, kept intact by @Keep under code shrinking.
 */
package com.dorvodor.photographertools.common.airplane

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AircraftResponse(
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
        val processingTime: Long,
)
