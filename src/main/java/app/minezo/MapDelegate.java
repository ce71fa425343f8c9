/*
 * Declares the map surface the app drives: camera moves, markers, shapes, overlays, tiles, map
 * type, compass and location layers, lifecycle hooks, and the location provider and map source
 * held through getters and setters. Screen conversion runs both ways through toScreenLocation and
 * fromScreenLocation. The one default method, centerOnScene, is built only on animateTo, moveTo
 * and getCurrentZoom, so every implementation inherits it. DefaultArgs.addPolyLine resolves an
 * omitted heading to null before it calls addPolyLine, and ZoomLevel names the coarse levels that
 * getZoomForLevel turns into a numeric zoom.
 */
package app.minezo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;

import com.solriza.ephemeris.shared.eclipse.EclipseType;
import com.solriza.photo.entity.Landmark;
import com.solriza.photo.entity.Marker;

import java.util.List;
import java.util.Map;

import telbera.MapOptions;
import telbera.TransitResult;

import app.drawing.ClusterItem;

import geo.GeoPoint;
import geo.LatLng2;
import geo.VisibleRegion2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface MapDelegate {
    void clearRoutes();

    void clearTiles();

    void setCameraTarget(Function1<? super LatLng2, Unit> callback);

    void clearTraffic();

    void hideInfoWindows();

    void clearLabels();

    void clearCircles();

    void addCircle(LatLng2 center, int radius, int color);

    void setMapListeners(Function1<? super LatLng2, Unit> listener, Function1<? super LatLng2, Unit> otherListener);

    void clearPolylines();

    void addPolyLine(LatLng2 latLng, double altitude, double distance, double[] heading);

    void setTrafficEnabled(boolean enabled);

    void clearGroups();

    void enableBuildings();

    void addGroundOverlay(LatLng2 box1, LatLng2 box2, int bitmapId);

    void enableMyLocation();

    void addPolygon(LatLng2 box1, LatLng2 box2, boolean autoSize);

    void refreshMap();

    void addRectangle(LatLng2 center, int width, int height);

    void resetCamera();

    boolean isCompassEnabled();

    void addRoute(LatLng2 from, LatLng2 to, int color);

    void resetMap();

    void resetZoom();

    void showBuildings();

    boolean isPointVisible(GeoPoint point);

    boolean isIndoorEnabled();

    LocationProvider getLocationProvider();

    void updateMarker(Marker marker, GeoPoint point, int width, int height);

    void hideMyLocation();

    boolean isMyLocationEnabled();

    void addTile(LatLng2 latLng, int width, int height);

    void moveTo(LatLng2 latLng);

    /**
     * Receives the Activity and saved state, a no-argument callback, and two LatLng2 callbacks of
     * the same shape that setMapListeners takes.
     */
    void initialize(Activity activity, Bundle savedInstanceState, Function0<Unit> onReady, Function1<? super LatLng2, Unit> listener, Function1<? super LatLng2, Unit> otherListener);

    void clearSelection();

    void syncSensor();

    /**
     * Like several methods here, this takes a raw List, so the compiler checks no element type and
     * an implementation must cast each element.
     */
    void addMarkers(List markers);

    void addRoutes(List routes);

    void stopAnimation();

    void setEclipseLabel(EclipseType eclipseType, String label);

    void setMarkerVisible(Marker marker, boolean visible);

    void animateTo(LatLng2 latLng, float zoom);

    void setProperties(Map properties);

    void setLayerBounds(Function0<Double> provider, Function0<Double> provider2, Function0<Double> provider3, Function0<Double> provider4);

    void setScreenOffset(Point offset);

    float getCurrentZoom();

    void setCenter(LatLng2 center, int mode);

    void enableTraffic();

    void removeGroups(List groups);

    void enableSatellite();

    int getMapTypeId();

    void showCompass();

    void setTitle(String title);

    void moveCamera(LatLng2 latLng, float zoom);

    void clearAll();

    void addPhotoOverlay(TransitResult trackSegments, int index);

    void saveState(Bundle bundle);

    void resetTilt();

    void addPhotoPoint(TransitResult trackSegments, int index);

    void removeShapes(List shapes);

    void removePolylines();

    boolean isTiltEnabled();

    void addPolylines(List polylines);

    void setRotateEnabled(boolean enabled);

    /**
     * This pairs with fromScreenLocation: one maps a LatLng2 to a screen Point, and the other maps
     * a Point back to a LatLng2.
     */
    Point toScreenLocation(LatLng2 latLng);

    LatLng2 fromScreenLocation(Point point);

    void setMapType(int mapTypeId);

    void setOnCameraChangeListener(Function1<? super LatLng2, Unit> listener);

    float getMaxZoomLevel();

    float getMinZoomLevel();

    Location getMyLocation();

    int getName();

    VisibleRegion2 getVisibleRegion();

    void setBuildingsEnabled(boolean enabled);

    void reloadTiles();

    void setPolygons(List polygons);

    void attachActivity(Activity activity);

    Marker cloneMarker(Marker marker);

    /**
     * Unlike animateCameraTo, this takes an int type first, an int zoom, and tilt and bearing as
     * doubles.
     */
    void animateCamera(int type, LatLng2 center, int zoom, double tilt, double bearing);

    void animateCameraTo(double latitude, double longitude, float zoom, float tilt, float bearing);

    void clearCache();

    List getMarkers();

    void moveCameraTo(double latitude, double longitude, float zoom, float tilt, float bearing);

    void startTracking();

    int getMode();

    float getBearing();

    void stopTracking();

    void disableZoomGestures();

    float getTilt();

    void removeMarker(Marker marker);

    MapSource getMapSource();

    void addGroups(List sections, List segments, List segments2, List segments3);

    void removeMarkers(List markers);

    void hideIndoorPicker();

    /**
     * Returns a float zoom for one of the seven ZoomLevel constants.
     */
    float getZoomForLevel(MapDelegate.ZoomLevel level);

    String getLocationName(Context context);

    void setLocationProvider(LocationProvider locationProvider);

    /**
     * These hooks are named after the Activity callbacks; the interface itself enforces no calling
     * order among them.
     */
    void onDestroy();

    void onLowMemory();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void hideCompass();

    /**
     * Returns a Marker that callers can later hand to removeMarker, selectMarker or
     * setMarkerVisible.
     */
    Marker addLabeledMarker(double latitude, double longitude, int markerWidth, int markerHeight, String title, String label, boolean isVisible);

    void selectMarker(Marker marker);

    void clearMap();

    void redraw();

    void addLandmarks(List landmarks, List selectedLandmarks, Landmark current, boolean visible);

    void setScrollEnabled(boolean enabled);

    void refreshMarkers();

    void setIndoorEnabled(boolean enabled);

    void setMyLocationEnabled(boolean enabled);

    void setZoomControlsEnabled(boolean enabled);

    /**
     * Takes the same five camera values as animateCameraTo, plus a callback that takes no
     * arguments.
     */
    void animateToWithCallback(double latitude, double longitude, float zoom, float tilt, float bearing, Function0<Unit> callback);

    void refreshOverlays();

    void clearHighlights();

    void updateLocation();

    void setParallaxEnabled(boolean enabled);

    LatLng2 getCenter();

    boolean handleTap(Activity activity, Point point);

    void refreshLayers();

    void moveMarker(Marker marker, double distance, int width, int height);

    void addCluster(List points, ClusterItem item, int count, LatLng2 center, int width, int height);

    void setLegendVisible(boolean visible);

    void setMapSource(MapSource mapSource);

    String getAttribution(Context context);

    void setMapOptions(MapOptions options);

    void clearAlignmentMarkers();

    /**
     * A result of the alignment finder: where the camera stands (index is its place in the result
     * list), in the colour of its visibility; size is the target's extent at the subject and
     * distance the subject's distance, both in metres.
     */
    void addAlignmentMarker(int index, LatLng2 latLng, int color, double size, double distance);

    /**
     * Static helpers in the Kotlin default-argument style: a mask marks the arguments the caller
     * left out, and the trailing handler must be null.
     */
    abstract class DefaultArgs {

        // Bit 8 of the mask means the heading argument was left out by the caller
        public static void addPolyLine(MapDelegate map, LatLng2 latLng, double altitude, double distance, double[] heading, int mask, Object handler) {
            // A null handler is the only accepted form; any other object ends in the exception
            // below, and map is not called.
            if (handler == null) {
                // The mask test overrides what was passed: mask 8 or 9 sends null even with a
                // non-null heading, while mask 0 passes heading through unchanged.
                final double[] headingOrDefault = ((mask & 8) != 0) ? null : heading;
                map.addPolyLine(latLng, altitude, distance, headingOrDefault);
            } else {
                // Thrown for every non-null handler, whatever the mask holds.
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addFocalLengthPolyLine");
            }
        }
    }

    /**
     * Seven levels in declaration order, from the widest view, World, to the closest, Building.
     */
    enum ZoomLevel { World, Landmass, City, Urban, Street, Block, Building;

        /**
         * Built once from values() in declaration order, and kept private with no getter here.
         */
        private static final EnumEntries<MapDelegate.ZoomLevel> entries = EnumEntriesKt.enumEntries(values());
    }

    /** Moves the map to the scene pin, animated at the current zoom or at once. */
    default void centerOnScene(boolean animate) {
        // Reads the position from the shared OverlayState singleton rather than from this map.
        LatLng2 scene = app.overlay.OverlayState.INSTANCE.getScenePosition();
        // With no position, the camera stays where it is and no call is made.
        if (scene == null) return;
        // The animated path keeps the current zoom by passing getCurrentZoom, while moveTo takes
        // no zoom at all.
        if (animate) animateTo(scene, getCurrentZoom()); else moveTo(scene);
    }

    /** Moves the camera to the point at the zoom. */
    void zoomTo(LatLng2 center, int zoom);

    /**
     * Shows the offline map at the path over the base map: an MBTiles file, or a folder of them;
     * null or a path holding none takes the offline map off.
     */
    void setTileUrl(String path);
}
