/*
 * Geocoding contract: a text query resolves to a list of Address values, a LatLng2 to two strings,
 * and each callback also receives an Exception argument.
 */
package app.minezo;

import android.content.Context;
import android.location.Address;

import java.util.List;

import geo.LatLng2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public interface Geocoder {
  void geocoding(Context context, String query, Function2<? super List<Address>, ? super Exception, Unit> callback);

  void reverseGeocoding(Context context, LatLng2 location, Function3<? super String, ? super String, ? super Exception, Unit> callback);
}
