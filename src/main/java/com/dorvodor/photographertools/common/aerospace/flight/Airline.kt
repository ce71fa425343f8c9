package com.dorvodor.photographertools.common.aerospace.flight

/** An airline of the airlines resource: one CSV line of name, alias, IATA and ICAO code, country. */
data class Airline(
	val name: String,
	val alias: String,
	val iata: String,
	val icao: String,
	val country: String,
)
