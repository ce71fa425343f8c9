/*
 * Stores the getDistanceTable entry at the wheel position as the shutter override, then recomputes
 * the equivalent exposure compensation from the effective shutter time, aperture and ISO.
 */
package com.dorvodor.photographertools.common

import com.dorvodor.photographertools.common.controls.WheelView
import app.dof.DepthOfFieldCalculator
import app.overlay.OverlayState

class ShutterWheelListener(private val activity: MainActivity) : WheelView.OnWheelViewListener() {
    override fun onSelected(position: Int, value: String?) {
        val speedValue = DepthOfFieldCalculator.getDistanceTable()[position]
        OverlayState.setShutterOverride(speedValue)
        ShootingDialogs.updateEquivalentExposure(activity)
    }
}
