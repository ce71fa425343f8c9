// Stand-in for the Tencent search SDK's answer callback (not served): onSuccess with the HTTP
// status and the parsed answer, onFailure when the request or its parsing fails.
package com.tencent.lbssearch.httpresponse

interface HttpResponseListener<T> {
    fun onSuccess(statusCode: Int, obj: T?)

    fun onFailure(statusCode: Int, message: String, throwable: Throwable)
}
