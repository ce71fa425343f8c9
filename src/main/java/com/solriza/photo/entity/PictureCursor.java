/*
 * Writes Picture rows into ObjectBox with a single collect call that opens and completes the put.
 * The call takes the path and the entity's id, and the returned id is set back on the entity.
 */
package com.solriza.photo.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for <b>{@link Picture}</b> entities.
 *
 * @see Cursor
 */
public final class PictureCursor extends Cursor<Picture> {

  // Property IDs
  private static final int pathProperty = PictureProperties.pathProperty.id;

  private static final PictureProperties.PictureIdGetter idGetter = PictureProperties.idGetter;

  public PictureCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
    super(tx, cursorHandle, PictureProperties.INSTANCE, boxStore);
  }

  @Override
  public long getId(Picture entity) {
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
  public long put(Picture entity) {
    String path = entity.getPath();
    // A null path gets property id 0, so its slot is skipped and the row stores no path.
    int __id1 = path != null ? pathProperty : 0;

    // Every other slot is 0 or null because path is the only property besides the id; an id of 0
    // makes the store assign a new one.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
        __id1, path, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    entity.setId(__assignedId);
    return __assignedId;
  }

  static final class Factory implements CursorFactory<Picture> {
    @Override
    public Cursor<Picture> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new PictureCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
