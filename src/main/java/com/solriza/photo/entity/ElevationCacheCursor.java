/*
 * Stores ElevationCache objects in ObjectBox. put sends latLng, source and elevation to the native
 * cursor in a single call and writes the assigned id back onto the entity. Factory creates the
 * cursor for each transaction.
 */
package com.solriza.photo.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for <b>{@link ElevationCache}</b> entities.
 *
 * @see Cursor
 */
public final class ElevationCacheCursor extends Cursor<ElevationCache> {

  // Property IDs
  private static final int sourceProperty = ElevationCacheEntityInfo.source.id;
  private static final int latLngProperty = ElevationCacheEntityInfo.latLng.id;
  private static final int elevationProperty = ElevationCacheEntityInfo.elevation.id;

  private static final ElevationCacheEntityInfo.ElevationCacheIdGetter idGetter = ElevationCacheEntityInfo.__ID_GETTER;

  public ElevationCacheCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
    super(tx, cursorHandle, ElevationCacheEntityInfo.__INSTANCE, boxStore);
  }

  @Override
  public long getId(ElevationCache entity) {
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
  public long put(ElevationCache entity) {
    // A null latLng gets property id 0, so that property is not written.
    String latLng = entity.getLatLng();
    int __id1 = latLng != null ? latLngProperty : 0;

    // One call opens and completes the put. latLng goes in the first string slot, source in the
    // first int slot and elevation in the single double slot. Every other pair has id 0 and is
    // ignored.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
        __id1, latLng, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, sourceProperty, entity.getSource(), 0, 0, 0, 0, 0, 0, elevationProperty, entity.getElevation());
    // With the id written back, putting the same cache entry again replaces it instead of adding a
    // duplicate.
    entity.setId(__assignedId);
    return __assignedId;
  }

  static final class Factory implements CursorFactory<ElevationCache> {
    @Override
    public Cursor<ElevationCache> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new ElevationCacheCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
