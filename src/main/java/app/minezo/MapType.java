/*
 * Eight map styles with None first; getEntries exposes them as a read-only Kotlin EnumEntries list
 * in declaration order.
 */
package app.minezo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MapType { None, Normal, Satellite, Terrain, Hybrid, Cycle, Navigation, Night;

  public static EnumEntries<MapType> getEntries() {
    return entries;
  }

  private static final EnumEntries<MapType> entries = EnumEntriesKt.enumEntries(values());
}
