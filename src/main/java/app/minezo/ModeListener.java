/*
 * Callback that receives a centre point together with a ViewMode.
 */
package app.minezo;

import geo.LatLng2;

public interface ModeListener {
  void onModeChanged(LatLng2 center, ViewMode mode);
}
