/*
 * Writes MarkerAdjustment rows into ObjectBox in two collect calls: the first opens the put with
 * sid, showMarker and heightAbove, and the last adds heightTarget and completes it under the
 * entity's id. Property ids are read once from MarkerAdjustmentEntityInfo, and the returned id is
 * set back on the entity.
 */
package com.solriza.photo.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for <b>{@link MarkerAdjustment}</b> entities.
 *
 * @see Cursor
 */
public final class MarkerAdjustmentCursor extends Cursor<MarkerAdjustment> {

  // Property IDs
  private static final int sidProperty = MarkerAdjustmentEntityInfo.sid.id;
  private static final int showMarkerProperty = MarkerAdjustmentEntityInfo.showMarker.id;
  private static final int heightAboveProperty = MarkerAdjustmentEntityInfo.heightAbove.id;
  private static final int heightTargetProperty = MarkerAdjustmentEntityInfo.heightTarget.id;

  private static final MarkerAdjustmentEntityInfo.MarkerAdjustmentIdGetter idGetter = MarkerAdjustmentEntityInfo.__ID_GETTER;

  public MarkerAdjustmentCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
    super(tx, cursorHandle, MarkerAdjustmentEntityInfo.__INSTANCE, boxStore);
  }

  @Override
  public long getId(MarkerAdjustment entity) {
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
  public long put(MarkerAdjustment entity) {
    String sid = entity.getSid();
    // A null sid gets property id 0, so its slot is skipped and the field is stored as absent.
    int __id1 = sid != null ? sidProperty : 0;

    // showMarker travels as 1 or 0 in a numeric slot, and NaN heights are passed on unchanged.
    collect313311(cursor, 0, PUT_FLAG_FIRST,
        __id1, sid, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, showMarkerProperty, entity.getShowMarker() ? 1 : 0, 0, 0, 0, 0, 0, 0, heightAboveProperty, entity.getHeightAbove());

    // Completing with id 0 makes the store pick a new id, and any other id overwrites that row.
    // The result is written back so that a second put updates the row instead of inserting
    // another.
    long __assignedId = collect002033(cursor, entity.getId(), PUT_FLAG_COMPLETE,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, heightTargetProperty, entity.getHeightTarget(), 0, 0, 0, 0);
    entity.setId(__assignedId);
    return __assignedId;
  }

  static final class Factory implements CursorFactory<MarkerAdjustment> {
    @Override
    public Cursor<MarkerAdjustment> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new MarkerAdjustmentCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
