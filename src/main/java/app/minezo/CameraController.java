package app.minezo;

import android.app.Activity;
import android.graphics.Point;

import y5.a_2;
import y5.l_2;

/**
 * Position calls take latitude, longitude, zoom, tilt and bearing in that order; lifecycle calls
 * take the hosting Activity.
 */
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

  void init(Activity activity, l_2 callback);

  void moveTo(double latitude, double longitude, float zoom, float tilt, float bearing);

  void pause(Activity activity);

  void setListener(l_2 callback);

  void setLocked(boolean locked);

  void setRange(a_2 provider, a_2 provider2);

  void setTarget(l_2 callback);

  void start(Activity activity);

  void stop(Activity activity);

  Point toPoint(float... values);
}
