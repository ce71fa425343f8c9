// Stand-in for the Tencent search SDK's reverse geocoding answer (not served): the address of the
// point and its administrative parts.
package com.tencent.lbssearch.`object`.result

import com.tencent.lbssearch.httpresponse.BaseObject

class Geo2AddressResultObject : BaseObject() {
    lateinit var result: ReverseAddressResult

    class ReverseAddressResult(
        @JvmField val address: String?,
        @JvmField val address_component: AddressComponent?,
    )

    class AddressComponent(
        @JvmField val nation: String?,
        @JvmField val province: String?,
        @JvmField val city: String?,
        @JvmField val district: String?,
    )
}
