/*
 * Holds the altitude mode, optional name, and closed and visible flags that shapes share.
 */
package app.shape

import app.geo.AltitudeMode

abstract class FeatureBase {
    var altitudeMode: AltitudeMode = AltitudeMode.relativeToReference
    open var name: String? = null
    var isClosed: Boolean = true
    var isVisible: Boolean = true
        private set
}
