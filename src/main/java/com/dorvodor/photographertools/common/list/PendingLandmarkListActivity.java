/*
 * Feeds LandmarkListActivity the nearby landmarks held by the shared LandmarkCache instance,
 * reading them afresh on each call.
 */
package com.dorvodor.photographertools.common.list;

import java.util.List;

import app.ephemeris2.LandmarkCache;

public final class PendingLandmarkListActivity extends LandmarkListActivity {
    @Override
    public List getLandmarks() {
        return LandmarkCache.INSTANCE.getNearbyLandmarks();
    }
}
