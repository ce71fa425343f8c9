// Stand-in for the Tencent search SDK's place suggestion answer (not served): the places found,
// each with its name, address, administrative areas and GCJ-02 point.
package com.tencent.lbssearch.`object`.result

import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class SuggestionResultObject : BaseObject() {
    var data: List<SuggestionData> = emptyList()

    class SuggestionData(
        val title: String?,
        val address: String?,
        val province: String?,
        val city: String?,
        val district: String?,
        val adcode: String?,
        val latLng: LatLng,
    )
}
