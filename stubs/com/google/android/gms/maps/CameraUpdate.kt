// Stand-in for Google Maps (it needs Google Play services, which this host lacks): a change of the
// map camera, worked out against the camera and the view size when the map applies it.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition

class CameraUpdate internal constructor(internal val apply: (CameraPosition, Int, Int) -> CameraPosition)
