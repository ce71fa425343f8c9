/*
 * Location source contract: connect with a Context, start and stop it, read a Location, and
 * receive updates through added LocationListener objects or one Kotlin callback.
 */
package app.minezo;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface LocationProvider {
  void addLocationListener(LocationListener locationListener);

  void connect(Context context);

  Location getLocation();

  boolean isAvailable();

  void removeLocationListener(LocationListener locationListener);

  void setListener(Function1<? super Location, Unit> callback);

  void start();

  void stop();
}
