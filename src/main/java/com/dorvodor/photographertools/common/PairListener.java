package com.dorvodor.photographertools.common;

import overlay.ScaleMarkerRegistry;

/**
 * Receives the base together with its paired target.
 */
public interface PairListener {
    void onPairChanged(ScaleMarkerRegistry base, ScaleMarkerRegistry target);

    /**
     * Passes the target that was just unpaired, not a new one.
     */
    void onPairCleared(ScaleMarkerRegistry base, ScaleMarkerRegistry previousTarget);
}
