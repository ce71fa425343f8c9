/*
 * Writes LocationName rows into ObjectBox. put packs the name, lat and lng into two native collect
 * calls, using property ids read once from LocationNameEntityInfo, then sets the id the store
 * returns back on the entity. Factory is how the store builds one cursor for a transaction and
 * native handle.
 */
package com.solriza.photo.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for <b>{@link LocationName}</b> entities.
 *
 * @see Cursor
 */
public final class LocationNameCursor extends Cursor<LocationName> {

  // Property IDs
  private static final int latProperty = LocationNameEntityInfo.lat.id;
  private static final int lngProperty = LocationNameEntityInfo.lng.id;
  private static final int nameProperty = LocationNameEntityInfo.name.id;

  private static final LocationNameEntityInfo.LocationNameIdGetter idGetter = LocationNameEntityInfo.__ID_GETTER;

  public LocationNameCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
    super(tx, cursorHandle, LocationNameEntityInfo.__INSTANCE, boxStore);
  }

  @Override
  public long getId(LocationName entity) {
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
  public long put(LocationName entity) {
    String name = entity.getName();
    // A zero property id leaves that slot empty, so a null name is written as absent rather than
    // as a value.
    int __id1 = name != null ? nameProperty : 0;

    // The first call opens the put with key 0 and carries name and lat; the second carries lng,
    // passes the entity's id and completes the put, returning the row id, which is a new one when
    // the id was 0.
    collect313311(cursor, 0, PUT_FLAG_FIRST,
        __id1, name, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, latProperty, entity.getLat());

    long __assignedId = collect002033(cursor, entity.getId(), PUT_FLAG_COMPLETE,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, lngProperty, entity.getLng(), 0, 0, 0, 0);
    entity.setId(__assignedId);
    return __assignedId;
  }

  static final class Factory implements CursorFactory<LocationName> {
    @Override
    public Cursor<LocationName> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new LocationNameCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
