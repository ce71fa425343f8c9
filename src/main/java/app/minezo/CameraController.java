/*
 * Declares a camera that can move or animate to a latitude, longitude, zoom, tilt and bearing,
 * report its current values, and convert between screen points and orientation. Callbacks are
 * Kotlin functions returning Unit, and init reports a Boolean through its callback.
 */
package app.minezo;

import android.app.Activity;
import android.graphics.Point;

import geo.LatLng2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface CameraController {
  void animateTo(double latitude, double longitude, float zoom, float tilt, float bearing);

  float getBearing();

  float getDistance();

  float getHorizontalAngleOfView();

  float getScale();

  float getScaleFactor();

  float getTilt();

  float getVerticalAngleOfView();

  float getZoom();

  void init(Activity activity, Function1<? super Boolean, Unit> callback);

  boolean isInProgress();

  void moveTo(double latitude, double longitude, float zoom, float tilt, float bearing);

  void pause(Activity activity);

  float[] pointToOrientation(Point point);

  void setListener(Function1<? super Float[], Unit> callback);

  void setLocked(boolean locked);

  void setRange(Function0<Unit> provider, Function0<Unit> provider2);

  void setTarget(Function1<? super LatLng2, Unit> callback);

  void start(Activity activity);

  void stop(Activity activity);

  /**
   * Takes a float varargs array, so callers may pass any number of values, including none.
   */
  Point toPoint(float... values);
}
