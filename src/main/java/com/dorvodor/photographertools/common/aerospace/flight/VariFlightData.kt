package com.dorvodor.photographertools.common.aerospace.flight

import java.util.Date

/** One point of a VariFlight flight track (its JSON array's rows): flight number, UTC time, position and height. */
data class VariFlightData(
	val fnum: String,
	val utcDate: Date?,
	val latitude: Double,
	val longitude: Double,
	val height: Double,
)
