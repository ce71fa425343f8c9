/*
 * Turns an aperture-wheel position into an f-stop for the current stop step, stores it as the
 * aperture override, then recomputes the equivalent exposure compensation.
 */
package com.dorvodor.photographertools.common

import com.dorvodor.photographertools.common.controls.WheelView
import app.dof.CameraSettings
import app.dof.DepthOfFieldCalculator
import app.overlay.OverlayState

class ApertureEvWheelListener(private val activity: MainActivity) : WheelView.OnWheelViewListener() {
    override fun onSelected(position: Int, value: String?) {
        OverlayState.setApertureOverride(DepthOfFieldCalculator.getStopValue(CameraSettings.getStopStep(), position))
        ShootingDialogs.updateEquivalentExposure(activity)
    }
}
