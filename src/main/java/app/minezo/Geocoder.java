package app.minezo;

import android.content.Context;

import geo.LatLng2;

import y5.p_2;
import y5.q_2;

/**
 * Forward lookup takes a text query, reverse a location; results arrive through callbacks.
 */
public interface Geocoder {
  void geocoding(Context context, String query, p_2 callback);

  void reverseGeocoding(Context context, LatLng2 location, q_2 callback);
}
