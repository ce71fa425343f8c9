// Stand-in for the Tencent map SDK's point (not served): latitude and longitude in degrees, in
// the GCJ-02 datum the Tencent services use.
package com.tencent.tencentmap.mapsdk.maps.model

class LatLng(val latitude: Double, val longitude: Double)
