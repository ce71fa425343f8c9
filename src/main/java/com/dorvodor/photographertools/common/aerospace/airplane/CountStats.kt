/*
 * Gson model of counts keyed all, airport, operator, live, schedule and aircraft. Only all is
 * nullable, and it defaults to null.
 */
package com.dorvodor.photographertools.common.aerospace.airplane

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class CountStats (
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
    val aircraft: Int
)
