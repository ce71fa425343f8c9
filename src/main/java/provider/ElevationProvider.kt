package provider

import geo.LatLng2

/** A web service that answers the elevations of a list of points. */
interface ElevationProvider {
    /** The elevations of the locations in metres, in their order, or the service's error. */
    fun fetchElevations(locations: Array<LatLng2>): ElevationResult
}
