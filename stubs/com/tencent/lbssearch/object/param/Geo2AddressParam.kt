// Stand-in for the Tencent search SDK's reverse geocoding request (not served): the point and
// whether nearby places are asked for.
package com.tencent.lbssearch.`object`.param

import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class Geo2AddressParam {
    internal var location: LatLng? = null
    internal var getPoi: Boolean = false

    fun location(location: LatLng): Geo2AddressParam = apply { this.location = location }

    fun getPoi(getPoi: Boolean): Geo2AddressParam = apply { this.getPoi = getPoi }

    internal fun query(): String =
        "location=" + location?.let { "${it.latitude},${it.longitude}" } + "&get_poi=" + (if (getPoi) 1 else 0)
}
