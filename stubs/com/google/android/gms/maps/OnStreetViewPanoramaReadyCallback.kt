// Stand-in for Google Street View (see StreetViewPanorama.kt): told when a panorama view's
// panorama can be used.
package com.google.android.gms.maps

fun interface OnStreetViewPanoramaReadyCallback {
    fun onStreetViewPanoramaReady(panorama: StreetViewPanorama)
}
