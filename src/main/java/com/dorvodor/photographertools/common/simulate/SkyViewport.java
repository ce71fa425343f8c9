/*
 * Contract for a sky view that converts between azimuth and elevation pairs and screen points,
 * singly or in parallel arrays. It reports its angles of view, bounds, bearings and elevations,
 * and exposes layer and phenomenon child views by index. ControlTarget names the parts a gesture
 * can adjust, from the whole viewport to each corner of the finder.
 */
package com.dorvodor.photographertools.common.simulate;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface SkyViewport {
    PointF[] projectPoints(double[] azimuths, double[] elevations);

    PointF projectToScreen(double azimuth, double elevation, boolean constrain);

    PointF screenToSky(double x, double y);

    double getVerticalAngleOfView();

    void reset();

    View getLayerView(int index);

    int getLayerCount();

    double getHorizontalAngleOfView();

    View getPhenomenonView(int index);

    void refresh();

    boolean isAnimating();

    boolean isLoaded();

    boolean isPointVisible(double azimuth, double elevation);

    RectF getViewBounds();

    double getViewBearing1();

    double getViewBearing();

    float getViewWidth();

    double getViewBearing2();

    double getViewElevation1();

    double getViewElevation();

    double getViewElevation2();

    float getViewHeight();

    enum ControlTarget {
        Viewport,
        ScaleX,
        ScaleY,
        Azimuth,
        Elevation,
        Finder,
        Finder_Adjust,
        Finder_Adjust_TL,
        Finder_Adjust_TR,
        Finder_Adjust_BL,
        Finder_Adjust_BR;

        /**
         * Built once from values() when the enum loads, giving a shared list of all eleven
         * constants instead of a fresh array on each values() call.
         */
        private static final EnumEntries<ControlTarget> entries = EnumEntriesKt.enumEntries(values());
    }
}
