/*
 * Gson model of per-category counts (airport, operator, live, schedule, aircraft), with an
 * optional overall count that is null when absent.
 */
package com.dorvodor.photographertools.common.airplane

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CountStats(
        @SerializedName("all")
        val all: Int? = null,
        @SerializedName("airport")
        val airport: Int,
        @SerializedName("operator")
        val operator: Int,
        @SerializedName("live")
        val live: Int,
        @SerializedName("schedule")
        val schedule: Int,
        @SerializedName("aircraft")
        val aircraft: Int,
)
