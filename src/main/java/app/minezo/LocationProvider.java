package app.minezo;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;

import y5.l_2;

/**
 * Listeners are added and removed separately from the single callback set by setListener.
 */
public interface LocationProvider {
  void addLocationListener(LocationListener locationListener);

  void connect(Context context);

  Location getLocation();

  boolean isAvailable();

  void removeLocationListener(LocationListener locationListener);

  void setListener(l_2 callback);

  void start();

  void stop();
}
