/*
 * Turns an ISO-wheel position into an ISO value from the stop step and the camera's ISO range,
 * stores it as the ISO override, then recomputes the equivalent exposure compensation.
 */
package com.dorvodor.photographertools.common

import com.dorvodor.photographertools.common.controls.WheelView
import app.dof.CameraSettings
import app.dof.DepthOfFieldCalculator
import app.overlay.OverlayState

class IsoEvWheelListener(private val activity: MainActivity) : WheelView.OnWheelViewListener() {
    override fun onSelected(position: Int, value: String?) {
        OverlayState.setIsoOverride(DepthOfFieldCalculator.getIsoValue(CameraSettings.getStopStep(), CameraSettings.getMinIso(), CameraSettings.getMaxIso(), position))
        ShootingDialogs.updateEquivalentExposure(activity)
    }
}
