// Stand-in for Google Street View (see StreetViewPanoramaCamera.kt): where a panorama stands.
package com.google.android.gms.maps.model

/**
 * Holds only the position, whereas the library's location also carries panoId and links.
 */
class StreetViewPanoramaLocation(@JvmField val position: LatLng)
