package com.dorvodor.photographertools.common.aerospace.airplane

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Error reply of the flight radar data feed; only its message is read.
 */
@Keep
data class Fr24Response(
    @SerializedName("message")
    val message: String?
)
