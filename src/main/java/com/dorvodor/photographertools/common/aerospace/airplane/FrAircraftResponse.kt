package com.dorvodor.photographertools.common.aerospace.airplane

/**
 * Flight radar data feed reply: every array-valued entry is one positional aircraft row; the
 * counters and stats beside them are dropped by FrAircraftResponseDeserializer.
 */
data class FrAircraftResponse(
    val aircraft: List<List<Any?>>
)
