/*
 * Implements TrackSliderListener with empty callbacks, so time and state updates are ignored.
 */
package com.dorvodor.photographertools.common

import privaro.TrackSliderListener

class NoOpPermissionListener : TrackSliderListener {
    override fun timeUpdated(open: Boolean) {}
    override fun stateChanged(open: Boolean) {}
}
