/*
 * Declares an abstract elevation provider whose companion keeps a shared request counter, a
 * provider name and a retry limit of 5.
 */
package com.dorvodor.photographertools.common.elevation

import provider.ElevationProvider
import provider.ElevationProviderBase

abstract class TencentElevationProvider : ElevationProviderBase(), ElevationProvider {
    companion object {
        var requestCount: Long = 0
        var providerName: String = "Tencent"
            private set
        var maxRetries = 5
            private set
    }
}
