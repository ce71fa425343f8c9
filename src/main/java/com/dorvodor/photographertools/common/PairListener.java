/*
 * Receives notice when a base and target MapMode pair is set or cleared.
 */
package com.dorvodor.photographertools.common;

import overlay.MapMode;

public interface PairListener {
    void onPairChanged(MapMode base, MapMode target);

    void onPairCleared(MapMode base, MapMode previousTarget);
}
