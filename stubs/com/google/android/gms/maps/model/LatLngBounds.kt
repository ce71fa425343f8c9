// Stand-in for Google Maps (see Tile.kt): a box of latitudes and longitudes, its south-west and
// north-east corners.
package com.google.android.gms.maps.model

/**
 * No check here, unlike the library's LatLngBounds, which throws if the south-west latitude is
 * north of the north-east one.
 */
class LatLngBounds(@JvmField val southwest: LatLng, @JvmField val northeast: LatLng)
