package com.dorvodor.photographertools.common.aerospace.airplane

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * One aircraft of a live feed row ("ac" entry of the airplanes.live reply, or a flight radar row
 * read by AircraftParser). Barometric altitude and ground speed stay untyped because the feed may
 * send "ground" instead of a number. Altitudes are in feet, speeds in knots, rates in ft/min.
 */
@Keep
data class Aircraft(
    @SerializedName("hex") val hex: String,
    @SerializedName("type") val type: String?,
    @SerializedName("flight") val flight: String?,
    @SerializedName("r") val registration: String?,
    @SerializedName("t") val aircraftType: String?,
    @SerializedName("desc") val description: String?,
    @SerializedName("ownOp") val owner: String?,
    @SerializedName("year") val year: String?,
    @SerializedName("alt_baro") val altitudeBaro: Any?,
    @SerializedName("alt_geom") val altitudeGeom: Double?,
    @SerializedName("gs") val groundSpeed: Any?,
    @SerializedName("track") val track: Double?,
    @SerializedName("mag_heading") val magHeading: Double?,
    @SerializedName("baro_rate") val baroRate: Int?,
    @SerializedName("geom_rate") val geomRate: Int?,
    @SerializedName("squawk") val squawk: String?,
    @SerializedName("emergency") val emergency: String?,
    @SerializedName("category") val category: String?,
    @SerializedName("nav_qnh") val navQnh: Double?,
    @SerializedName("nav_altitude_mcp") val navAltitudeMcp: Double?,
    @SerializedName("nav_heading") val navHeading: Double?,
    @SerializedName("lat") val latitude: Double?,
    @SerializedName("lon") val longitude: Double?,
    @SerializedName("nic") val nic: Int?,
    @SerializedName("rc") val rc: Int?,
    @SerializedName("seen_pos") val seenPos: Double?,
    @SerializedName("version") val version: Int?,
    @SerializedName("nic_baro") val nicBaro: Int?,
    @SerializedName("nac_p") val nacP: Int?,
    @SerializedName("nac_v") val nacV: Int?,
    @SerializedName("sil") val sil: Int?,
    @SerializedName("sil_type") val silType: String?,
    @SerializedName("gva") val gva: Int?,
    @SerializedName("sda") val sda: Int?,
    @SerializedName("alert") val alert: Int?,
    @SerializedName("spi") val spi: Int?,
    @SerializedName("mlat") val mlat: List<String>?,
    @SerializedName("tisb") val tisb: List<String>?,
    @SerializedName("messages") val messages: Long?,
    @SerializedName("seen") val seen: Double?,
    @SerializedName("rssi") val rssi: Double?,
    @SerializedName("ias") val ias: Double?,
    @SerializedName("tas") val tas: Double?,
    @SerializedName("mach") val mach: Double?,
    @SerializedName("true_heading") val trueHeading: Double?,
    @SerializedName("origin") val origin: String?,
    @SerializedName("destination") val destination: String?,
    @SerializedName("flight_number") val flightNumber: String?,
)
