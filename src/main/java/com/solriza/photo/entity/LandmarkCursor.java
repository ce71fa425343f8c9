/*
 * Stores Landmark objects in ObjectBox. put reads the package-visible fields directly and sends
 * the four batches the cursor needs: strings first, then timestamps, ints and lat, then the
 * remaining doubles. The final batch completes the put, and the assigned id is written back.
 * Transient fields on Landmark are never part of these batches. Factory builds one cursor per
 * transaction handle.
 */
package com.solriza.photo.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for <b>{@link Landmark}</b> entities.
 *
 * @see Cursor
 */
public final class LandmarkCursor extends Cursor<Landmark> {

  // Property IDs
  private static final int sidProperty = LandmarkEntityInfo.sid.id;
  private static final int latProperty = LandmarkEntityInfo.lat.id;
  private static final int lngProperty = LandmarkEntityInfo.lng.id;
  private static final int heightProperty = LandmarkEntityInfo.height.id;
  private static final int elevationProperty = LandmarkEntityInfo.elevation.id;
  private static final int nameProperty = LandmarkEntityInfo.name.id;
  private static final int notesProperty = LandmarkEntityInfo.notes.id;
  private static final int descProperty = LandmarkEntityInfo.desc.id;
  private static final int popularityProperty = LandmarkEntityInfo.popularity.id;
  private static final int favoriteProperty = LandmarkEntityInfo.favorite.id;
  private static final int activeProperty = LandmarkEntityInfo.active.id;
  private static final int adjustedLatProperty = LandmarkEntityInfo.adjustedLat.id;
  private static final int adjustedLngProperty = LandmarkEntityInfo.adjustedLng.id;
  private static final int createdAtProperty = LandmarkEntityInfo.createdAt.id;
  private static final int updatedAtProperty = LandmarkEntityInfo.updatedAt.id;
  private static final int submitterNameProperty = LandmarkEntityInfo.submitterName.id;

  private static final LandmarkEntityInfo.LandmarkIdGetter idGetter = LandmarkEntityInfo.__ID_GETTER;

  public LandmarkCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
    super(tx, cursorHandle, LandmarkEntityInfo.__INSTANCE, boxStore);
  }

  @Override
  public long getId(Landmark entity) {
    return idGetter.getId(entity);
  }

  /**
   * A PUT operation that can be used to insert or update.
   *
   * See {@link io.objectbox.Box#put(Object)}.
   *
   * @return The ID of the entity (new or existing).
   */
  @Override
  public long put(Landmark entity) {
    // A null string gets property id 0 and is left out of the stored object.
    String sid = entity.sid;
    int __id1 = sid != null ? sidProperty : 0;
    String name = entity.name;
    int __id2 = name != null ? nameProperty : 0;
    String notes = entity.notes;
    int __id3 = notes != null ? notesProperty : 0;
    String desc = entity.desc;
    int __id4 = desc != null ? descProperty : 0;
    String submitterName = entity.submitterName;
    int __id5 = submitterName != null ? submitterNameProperty : 0;

    // The first batch opens the put with PUT_FLAG_FIRST and fills the four string slots.
    collect400000(cursor, 0, PUT_FLAG_FIRST,
        __id1, sid, __id2, name, __id3, notes, __id4, desc);

    // The slot order is three strings, one byte array, three longs, three ints, one float and one
    // double. They carry submitterName, createdAt, updatedAt, popularity, favorite, active as 1 or
    // 0, and lat.
    collect313311(cursor, 0, 0,
        __id5, submitterName, 0, null, 0, null, 0, null, createdAtProperty, entity.createdAt, updatedAtProperty, entity.updatedAt, 0, 0, popularityProperty, entity.popularity, favoriteProperty, entity.favorite, activeProperty, entity.active ? 1 : 0, 0, 0, latProperty, entity.lat);

    // Only the three double slots are used. An elevation that was never set goes into the store as
    // NaN.
    collect002033(cursor, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, lngProperty, entity.lng, heightProperty, entity.height, elevationProperty, entity.elevation);

    // The completing batch carries the entity's id. With six doubles in total, arranged as 1 + 3 +
    // 2, the last double pair is left empty with id 0. An id of 0 makes the store assign a new
    // one.
    long __assignedId = collect002033(cursor, entity.getId(), PUT_FLAG_COMPLETE,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, adjustedLatProperty, entity.adjustedLat, adjustedLngProperty, entity.adjustedLng, 0, 0);
    // After this, getId and getConfirmedAt return the nonzero id, so the landmark reads as saved.
    entity.setId(__assignedId);
    return __assignedId;
  }

  /**
   * The store calls this to get a LandmarkCursor bound to a transaction and native handle.
   */
  static final class Factory implements CursorFactory<Landmark> {
    @Override
    public Cursor<Landmark> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new LandmarkCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
