package com.dorvodor.photographertools.common

import privaro.TrackSliderListener

/**
 * Both toggle callbacks are empty, so slider and track toggles cause no reaction.
 */
class NoOpPermissionListener : TrackSliderListener {
    override fun onSliderToggled(open: Boolean) {}
    override fun onTrackToggled(open: Boolean) {}
}
