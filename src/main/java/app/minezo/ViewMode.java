/*
 * Twelve view modes from Unknown to Last; ordinals follow declaration order, so inserting a
 * constant shifts every later ordinal.
 */
package app.minezo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ViewMode { Unknown, Search, GPS, Camera, Scene, Marker, POI, Map, EphemerisMode, WeatherStation, ElevationProfile, Last;

    private static final EnumEntries<ViewMode> entries = EnumEntriesKt.enumEntries(values());
}
