/*
 * Converts an aperture-wheel position into an f-stop for the current stop step and applies it
 * through ShootingDialogs.setExposureCompensation, which sets the aperture.
 */
package com.dorvodor.photographertools.common

import com.dorvodor.photographertools.common.controls.WheelView
import app.dof.CameraSettings
import app.dof.DepthOfFieldCalculator

class ApertureWheelListener(private val activity: MainActivity) : WheelView.OnWheelViewListener() {
    override fun onSelected(position: Int, value: String?) {
        ShootingDialogs.setExposureCompensation(activity, DepthOfFieldCalculator.getStopValue(CameraSettings.getStopStep(), position))
    }
}
