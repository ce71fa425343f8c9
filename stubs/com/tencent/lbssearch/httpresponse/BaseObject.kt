// Stand-in for the Tencent search SDK's answer base (not served): the service's status (0 = OK)
// and message.
package com.tencent.lbssearch.httpresponse

open class BaseObject {
    var status: Int = -1
    var message: String? = null

    val isStatusOk: Boolean
        get() = status == 0
}
