/*
 * Holds what each elevation service shares: per-service defaults it may override, a busy flag, and
 * the link to the single service the app currently uses. That link is the global
 * MainActivity.cameraState. isAvailable compares it with this instance by identity, and reset
 * replaces it.
 */
package provider

/**
 * Base of the elevation web services: the key of each service's elevation cache and how often a
 * failed request of the service may be tried again.
 */
abstract class ElevationProviderBase {
    /** How often a failed request may be tried again; none unless the service sets its own. */
    open fun getRetryLimit(): Int = 0

    /**
     * The key of the service's elevation cache; a service without its own key uses its retry
     * limit, as the elevation cache maps the services' names.
     */
    open fun getBatchSize(): Int = getRetryLimit()

    /** True while a request of the service runs; errors arriving meanwhile are not shown. */
    var isBusy = false

    /** The service is the one the lookups ask (the setting's choice, MainActivity.cameraState). */
    val isAvailable: Boolean
        get() = com.dorvodor.photographertools.common.MainActivity.cameraState === this

    /** Goes back to the app's own elevation service after the service failed for good. */
    fun reset() {
        // A new instance is made on every call, so isAvailable on the failed instance turns false
        // from here on.
        com.dorvodor.photographertools.common.MainActivity.cameraState = com.dorvodor.photographertools.common.elevation.ElevationApiProvider()
    }
}
