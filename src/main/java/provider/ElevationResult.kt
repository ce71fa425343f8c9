/*
 * Holds either an elevation array or an error; each secondary constructor fills one of them. The
 * extra getters only return those same two fields under other names.
 */
package provider

/**
 * Elevations an elevation provider returned for a list of points, in the order asked, or the
 * error it gave instead.
 */
open class ElevationResult() {

    /**
     * Null for an error result and for one built with the no-argument constructor.
     */
    var elevations: DoubleArray? = null

    /** The provider's message when the request failed, else null. */
    var error: String? = null

    /** The provider failed in a way that makes the app go back to its default provider. */
    var isFallback = false

    /** False while more values of the request are still on their way. */
    var isComplete = true

    /** False once a value came from the service rather than the local cache. */
    var cached = true

    var resolution: Double? = null

    var zoomLevel: Int? = null

    constructor(elevations: DoubleArray) : this() {
        this.elevations = elevations
    }

    constructor(error: String, isFallback: Boolean) : this() {
        this.error = error
        this.isFallback = isFallback
    }

    val values: DoubleArray?
        get() = elevations

    val errorMessage: String?
        get() = error

    val message: String?
        get() = error

    /**
     * Decided by the message alone: a result with neither field set is not an error, yet it has no
     * values.
     */
    fun isError(): Boolean = error != null

    fun getElevation(): DoubleArray? = elevations
}
