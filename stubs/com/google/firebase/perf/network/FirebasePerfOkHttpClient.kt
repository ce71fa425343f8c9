// Stand-in for Firebase Performance Monitoring's OkHttp instrumentation (see
// FirebasePerfUrlConnection.kt): the call runs as it is, measured by nothing.
package com.google.firebase.perf.network

import okhttp3.Call
import okhttp3.Response

object FirebasePerfOkHttpClient {
    @JvmStatic
    fun execute(call: Call): Response = call.execute()
}
