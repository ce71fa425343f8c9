/*
 * Three offline map levels, each holding a zoom range, a quality, a scale and two string resource
 * ids. The ranges overlap: Overview spans 7 to 13, Detailed 12 to 18 and Hires 15 to 21. Scale
 * falls from 256 to 8 to 1 while quality stays at 100 throughout.
 */
package app.minezo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import com.dorvodor.photographertools.common.StringResourceIds;

public enum OfflineMapLevel {
  Overview(7, 13, 100, 256, StringResourceIds.text_offline_map_overview, StringResourceIds.text_offline_map_description_overview),
  Detailed(12, 18, 100, 8, StringResourceIds.text_offline_map_detailed, StringResourceIds.text_offline_map_description_detailed),
  Hires(15, 21, 100, 1, StringResourceIds.text_offline_map_hires, StringResourceIds.text_offline_map_description_hires);

  private final int descriptionRes;

  private final int maxZoom;

  private final int minZoom;

  private final int nameRes;

  private final int quality;

  private final int scale;

  /**
   * The zoom bounds come first with the minimum before the maximum, so Detailed(12, 18, ...) gives
   * minZoom 12 and maxZoom 18.
   */
  OfflineMapLevel(int minZoom, int maxZoom, int quality, int scale, int nameRes, int descriptionRes) {
    this.minZoom = minZoom;
    this.maxZoom = maxZoom;
    this.quality = quality;
    this.scale = scale;
    this.nameRes = nameRes;
    this.descriptionRes = descriptionRes;
  }

  /**
   * Only descriptionRes has a getter of the two resource ids; nameRes is stored but not exposed
   * here.
   */
  public final int getDescriptionRes() {
    return this.descriptionRes;
  }

  public final int getQuality() {
    return this.quality;
  }

  public final int getScale() {
    return this.scale;
  }

  public final int getMaxZoom() {
    return this.maxZoom;
  }

  public final int getMinZoom() {
    return this.minZoom;
  }

  private static final EnumEntries<OfflineMapLevel> entries = EnumEntriesKt.enumEntries(values());
}
