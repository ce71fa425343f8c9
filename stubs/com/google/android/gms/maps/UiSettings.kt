// Stand-in for Google Maps (see CameraUpdate.kt): which controls and gestures the map offers.
package com.google.android.gms.maps

class UiSettings internal constructor() {
    var isCompassEnabled = true
    var isZoomControlsEnabled = false
    var isZoomGesturesEnabled = true
    var isScrollGesturesEnabled = true
    var isRotateGesturesEnabled = true
    var isTiltGesturesEnabled = true
    var isIndoorLevelPickerEnabled = true
}
