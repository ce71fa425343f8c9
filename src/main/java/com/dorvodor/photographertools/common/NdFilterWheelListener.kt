/*
 * Applies a row of the ND-filter wheel: the row index becomes filterStops, and the filter-on flag
 * and exposure are updated inside one transaction.
 */
package com.dorvodor.photographertools.common

import com.dorvodor.photographertools.common.controls.WheelView
import app.ephemeris2.ExposureSettings

class NdFilterWheelListener(private val activity: MainActivity) : WheelView.OnWheelViewListener() {
    override fun onSelected(tab: Int, tagName: String?) {
        activity.withTransaction {
            ExposureSettings.filterStops = tab.toDouble()
            // Any tab other than "no filter" turns the filter on
            ExposureSettings.filterApplied = tab != 0
            activity.sceneFragment!!.updateExposure()
        }
    }
}
