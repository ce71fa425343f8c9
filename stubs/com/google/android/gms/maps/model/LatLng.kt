// Stand-in for Google Maps (see Tile.kt): a latitude and longitude in degrees.
package com.google.android.gms.maps.model

/**
 * Values are kept as given, unlike the library's LatLng, which clamps latitude to ±90 and wraps
 * longitude into [-180, 180).
 */
data class LatLng(val latitude: Double, val longitude: Double)
