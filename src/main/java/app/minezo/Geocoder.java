package app.minezo;

import android.content.Context;

import geo.LatLng2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Forward lookup takes a text query, reverse a location; results arrive through callbacks.
 */
public interface Geocoder {
  void geocoding(Context context, String query, Function2 callback);

  void reverseGeocoding(Context context, LatLng2 location, Function3 callback);
}
