/*
 * Stores Hotspot objects in ObjectBox. put reads every field through its Kotlin getter and sends
 * the values to the native cursor in five batches: strings first, then ints, then the doubles
 * three at a time. The final batch completes the put. The assigned id is then written back onto
 * the entity. Factory is how the store obtains a cursor for a transaction.
 */
package com.solriza.photo.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for <b>{@link Hotspot}</b> entities.
 *
 * @see Cursor
 */
public final class HotspotCursor extends Cursor<Hotspot> {

  // Property IDs
  private static final int latProperty = HotspotEntityInfo.lat.id;
  private static final int lngProperty = HotspotEntityInfo.lng.id;
  private static final int centerBearingProperty = HotspotEntityInfo.centerBearing.id;
  private static final int focalLengthProperty = HotspotEntityInfo.focalLength.id;
  private static final int cameraHeightProperty = HotspotEntityInfo.cameraHeight.id;
  private static final int sceneHeightProperty = HotspotEntityInfo.sceneHeight.id;
  private static final int sunElevationProperty = HotspotEntityInfo.sunElevation.id;
  private static final int moonElevationProperty = HotspotEntityInfo.moonElevation.id;
  private static final int sidProperty = HotspotEntityInfo.sid.id;
  private static final int nameProperty = HotspotEntityInfo.name.id;
  private static final int notesProperty = HotspotEntityInfo.notes.id;
  private static final int descProperty = HotspotEntityInfo.desc.id;
  private static final int popularityProperty = HotspotEntityInfo.popularity.id;
  private static final int favoriteProperty = HotspotEntityInfo.favorite.id;
  private static final int activeProperty = HotspotEntityInfo.active.id;
  private static final int adjustedLatProperty = HotspotEntityInfo.adjustedLat.id;
  private static final int adjustedLngProperty = HotspotEntityInfo.adjustedLng.id;
  private static final int submitterNameProperty = HotspotEntityInfo.submitterName.id;

  private static final HotspotEntityInfo.HotspotIdGetter idGetter = HotspotEntityInfo.__ID_GETTER;

  public HotspotCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
    super(tx, cursorHandle, HotspotEntityInfo.__INSTANCE, boxStore);
  }

  @Override
  public long getId(Hotspot entity) {
    return idGetter.getId(entity);
  }

  @Override
  public long put(Hotspot entity) {
    // Each null string is paired with property id 0, so the store leaves that property out.
    String sid = entity.getSid();
    int __id1 = sid != null ? sidProperty : 0;
    String name = entity.getName();
    int __id2 = name != null ? nameProperty : 0;
    String notes = entity.getNotes();
    int __id3 = notes != null ? notesProperty : 0;
    String desc = entity.getDesc();
    int __id4 = desc != null ? descProperty : 0;
    String submitterName = entity.getSubmitterName();
    int __id5 = submitterName != null ? submitterNameProperty : 0;

    // The first batch carries PUT_FLAG_FIRST and four of the five strings; a key of 0 is fine here
    // because only the completing batch uses the id.
    collect400000(cursor, 0, PUT_FLAG_FIRST,
        __id1, sid, __id2, name, __id3, notes, __id4, desc);
    // The slot order is three strings, one byte array, three longs, three ints, one float and one
    // double. Hotspot has no long properties, so those slots stay 0. The fifth string, popularity,
    // favorite, active as 1 or 0, and lat fill the rest.
    collect313311(cursor, 0, 0,
        __id5, submitterName, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0,
        popularityProperty, entity.getPopularity(), favoriteProperty, entity.getFavorite(),
        activeProperty, entity.getActive() ? 1 : 0, 0, 0, latProperty, entity.getLat());
    // Only the three double slots of collect002033 are used. The ten doubles therefore split as 1
    // (lat above), then 3, 3 and 3.
    collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        lngProperty, entity.getLng(), centerBearingProperty, entity.getCenterBearing(),
        focalLengthProperty, entity.getFocalLength());
    collect002033(cursor, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        cameraHeightProperty, entity.getCameraHeight(), sceneHeightProperty, entity.getSceneHeight(),
        sunElevationProperty, entity.getSunElevation());
    // The last batch carries the entity's id and PUT_FLAG_COMPLETE. An id of 0 makes the store
    // assign a new one; a nonzero id replaces the object stored under that id.
    long __assignedId = collect002033(cursor, entity.getId(), PUT_FLAG_COMPLETE, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        moonElevationProperty, entity.getMoonElevation(), adjustedLatProperty, entity.getAdjustedLat(),
        adjustedLngProperty, entity.getAdjustedLng());
    // Storing the assigned id on the entity makes the next put of the same Hotspot an update.
    entity.setId(__assignedId);
    return __assignedId;
  }

  static final class Factory implements CursorFactory<Hotspot> {
    @Override
    public Cursor<Hotspot> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new HotspotCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
