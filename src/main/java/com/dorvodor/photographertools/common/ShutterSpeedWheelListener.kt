/*
 * Maps a shutter-wheel position to the entry at the same index of getDistanceTable and passes it
 * to setter inside runMarkerCommand, then refreshes the scene and redraws the overlay.
 */
package com.dorvodor.photographertools.common

import com.dorvodor.photographertools.common.controls.WheelView
import app.dof.DepthOfFieldCalculator

class ShutterSpeedWheelListener(private val activity: MainActivity, private val setter: (Double) -> Unit) : WheelView.OnWheelViewListener() {
    override fun onSelected(position: Int, value: String?) {
        activity.runMarkerCommand {
            setter(DepthOfFieldCalculator.getDistanceTable()[position])
            activity.sceneFragment.refresh(true, false)
            activity.overlayView!!.invalidate()
        }
    }
}
