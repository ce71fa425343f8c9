// Stand-in for Google Maps (see CameraUpdate.kt): told when a MapView's map can be used.
package com.google.android.gms.maps

import com.google.android.gms.maps.GoogleMap

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}
