/*
 * Turns an ISO-wheel position into an ISO value from the stop step and the camera's ISO range. It
 * passes the value to setter inside runMarkerCommand, then refreshes the scene and redraws the
 * overlay.
 */
package com.dorvodor.photographertools.common

import com.dorvodor.photographertools.common.controls.WheelView
import app.dof.CameraSettings
import app.dof.DepthOfFieldCalculator

class IsoWheelListener(private val activity: MainActivity, private val setter: (Int) -> Unit) : WheelView.OnWheelViewListener() {
    override fun onSelected(position: Int, value: String?) {
        activity.runMarkerCommand {
            setter(DepthOfFieldCalculator.getIsoValue(CameraSettings.getStopStep(), CameraSettings.getMinIso(), CameraSettings.getMaxIso(), position))
            activity.sceneFragment.refresh(true, false)
            activity.overlayView!!.invalidate()
        }
    }
}
