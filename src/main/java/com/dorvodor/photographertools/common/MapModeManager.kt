/*
 * Holds one map mode for the whole process and tells registered listeners when it changes. Each
 * listener gets onPairCleared while the old mode is still current, then onPairChanged after the
 * new mode is stored.
 */
package com.dorvodor.photographertools.common

import overlay.MapMode

object MapModeManager {
    private var currentMode: MapMode = MapMode.Map
    private val listeners = mutableListOf<PairListener>()

    @JvmStatic
    fun addListener(listener: PairListener?) {
        // Null listeners are ignored. Duplicates are kept, so a listener added twice is notified
        // twice.
        if (listener != null) {
            listeners.add(listener)
        }
    }

    private fun notifyModeChanged(oldMode: MapMode, newMode: MapMode) {
        listeners.forEach { listener ->
            listener.onPairChanged(oldMode, newMode)
        }
    }

    private fun notifyModeChanging(oldMode: MapMode, newMode: MapMode) {
        listeners.forEach { listener ->
            listener.onPairCleared(oldMode, newMode)
        }
    }

    @JvmStatic
    fun getMode(): MapMode = currentMode

    @JvmStatic
    fun isOfflineGrids(): Boolean = currentMode == MapMode.OfflineGrids

    @JvmStatic
    fun setMode(mode: MapMode) {
        // Setting the current mode again returns here, so listeners are only called on a real
        // change.
        if (mode == currentMode) {
            return
        }
        val oldMode = currentMode
        notifyModeChanging(oldMode, mode)
        currentMode = mode
        notifyModeChanged(oldMode, mode)
    }
}
