// Stand-in for Firebase Performance Monitoring's network instrumentation (firebase-perf, served
// only from Google's repository, which this machine can't reach). It measures nothing: the
// connection is used as it is.
package com.google.firebase.perf.network

import java.net.URLConnection

object FirebasePerfUrlConnection {
    @JvmStatic
    fun instrument(connection: URLConnection): Any = connection
}
