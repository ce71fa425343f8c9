/*
 * Gson model of the flight search reply: a list of results, each holding one detail record with
 * the flight code and its scheduled route.
 */
package com.dorvodor.photographertools.common.aerospace.airplane

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Reply of the flight search API: the matching flights, each with its scheduled route.
 */
@Keep
data class FlightSearchResponse(
    @SerializedName("results")
    val results: List<Result>
) {
    @Keep
    data class Result(
        @SerializedName("detail")
        val detail: Detail
    )

    /**
     * Every field is nullable, so a key missing from the reply reads as null.
     */
    @Keep
    data class Detail(
        @SerializedName("flight")
        val flight: String?,
        @SerializedName("schd_from")
        val scheduledFrom: String?,
        @SerializedName("schd_to")
        val scheduledTo: String?,
        @SerializedName("route")
        val route: String?
    )
}
