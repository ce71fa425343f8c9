/*
 * Writes CameraLocation objects into the ObjectBox store. put reads the entity's fields, pairs
 * each value with its property id, and hands them to the native cursor in five batches. It then
 * stores the assigned id back on the entity. The property ids are read once from
 * CameraLocationEntityInfo when the class loads, and every put reuses them. Factory is what the
 * store calls to build one of these cursors for a transaction and native cursor handle.
 */
package com.solriza.photo.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for <b>{@link CameraLocation}</b> entities.
 *
 * @see Cursor
 */
public final class CameraLocationCursor extends Cursor<CameraLocation> {

  // Property IDs
  private static final int sidProperty = CameraLocationEntityInfo.sidProperty.id;
  private static final int latProperty = CameraLocationEntityInfo.latProperty.id;
  private static final int lngProperty = CameraLocationEntityInfo.lngProperty.id;
  private static final int heightProperty = CameraLocationEntityInfo.heightProperty.id;
  private static final int elevationProperty = CameraLocationEntityInfo.elevationProperty.id;
  private static final int nameProperty = CameraLocationEntityInfo.nameProperty.id;
  private static final int popularityProperty = CameraLocationEntityInfo.popularityProperty.id;
  private static final int favoriteProperty = CameraLocationEntityInfo.favoriteProperty.id;
  private static final int activeProperty = CameraLocationEntityInfo.activeProperty.id;
  private static final int descriptionProperty = CameraLocationEntityInfo.descriptionProperty.id;
  private static final int regionProperty = CameraLocationEntityInfo.regionProperty.id;
  private static final int adjustedLatProperty = CameraLocationEntityInfo.adjustedLatProperty.id;
  private static final int adjustedLngProperty = CameraLocationEntityInfo.adjustedLngProperty.id;
  private static final int landmarkLatProperty = CameraLocationEntityInfo.landmarkLatProperty.id;
  private static final int landmarkLngProperty = CameraLocationEntityInfo.landmarkLngProperty.id;
  private static final int createdAtProperty = CameraLocationEntityInfo.createdAtProperty.id;
  private static final int updatedAtProperty = CameraLocationEntityInfo.updatedAtProperty.id;
  private static final int submitterNameProperty = CameraLocationEntityInfo.submitterNameProperty.id;

  /**
   * One getter instance is shared by all cursors of this type; getId uses it to read the entity's
   * id.
   */
  private static final CameraLocationEntityInfo.CameraLocationIdGetter idGetter = CameraLocationEntityInfo.idGetter;

  public CameraLocationCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
    super(tx, cursorHandle, CameraLocationEntityInfo.INSTANCE, boxStore);
  }

  @Override
  public long getId(CameraLocation entity) {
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
  public long put(CameraLocation entity) {
    // The entity's fields are read directly, so they must stay visible within this package. A null
    // string is paired with property id 0, which marks the slot as unused, so that property is
    // left out of the stored object.
    String sid = entity.sid;
    int __id1 = sid != null ? sidProperty : 0;
    String name = entity.name;
    int __id2 = name != null ? nameProperty : 0;
    String description = entity.description;
    int __id3 = description != null ? descriptionProperty : 0;
    String region = entity.region;
    int __id4 = region != null ? regionProperty : 0;
    String submitterName = entity.submitterName;
    int __id5 = submitterName != null ? submitterNameProperty : 0;

    // The first batch opens the put with PUT_FLAG_FIRST and fills the four string slots of
    // collect400000. Its key is 0 because only the last batch carries the id.
    collect400000(cursor, 0, PUT_FLAG_FIRST,
        __id1, sid, __id2, name, __id3, description, __id4, region);

    // The collect313311 slots are, in order: three strings, one byte array, three longs, three
    // ints, one float and one double. Here they carry the fifth string, both timestamps,
    // popularity, favorite, active as 1 or 0, and lat; pairs whose id is 0 are empty.
    collect313311(cursor, 0, 0,
        __id5, submitterName, 0, null, 0, null, 0, null, createdAtProperty, entity.createdAt, updatedAtProperty, entity.updatedAt, 0, 0, popularityProperty, entity.popularity, favoriteProperty, entity.favorite, activeProperty, entity.active ? 1 : 0, 0, 0, latProperty, entity.lat);

    // collect002033 has two long, three float and three double slots, and only the doubles are
    // used here. The eight doubles are therefore split as lat above, then 3, 3 and finally 1.
    collect002033(cursor, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, lngProperty, entity.lng, heightProperty, entity.height, elevationProperty, entity.elevation);

    collect002033(cursor, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, adjustedLatProperty, entity.adjustedLat, adjustedLngProperty, entity.adjustedLng, landmarkLatProperty, entity.landmarkLat);

    // The last batch passes the entity's id with PUT_FLAG_COMPLETE, which finishes the object. An
    // id of 0 asks the store for a new id; any other id replaces the object stored under it.
    long __assignedId = collect002033(cursor, entity.getId(), PUT_FLAG_COMPLETE,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, landmarkLngProperty, entity.landmarkLng, 0, 0, 0, 0);
    // Writing the id back means a second put of the same object updates it instead of inserting a
    // copy.
    entity.setId(__assignedId);
    return __assignedId;
  }

  /**
   * The store calls createCursor with a transaction and a native handle; each cursor it returns is
   * bound to that transaction.
   */
  static final class Factory implements CursorFactory<CameraLocation> {
    @Override
    public Cursor<CameraLocation> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new CameraLocationCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
