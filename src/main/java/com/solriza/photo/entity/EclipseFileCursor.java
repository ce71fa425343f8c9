/*
 * Stores EclipseFile objects in ObjectBox. put sends the name and the byte array to the native
 * cursor in one call and writes the resulting id back onto the entity. Factory builds one cursor
 * per transaction handle.
 */
package com.solriza.photo.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for <b>{@link EclipseFile}</b> entities.
 *
 * @see Cursor
 */
public final class EclipseFileCursor extends Cursor<EclipseFile> {

  // Property IDs
  private static final int nameProperty = EclipseFileEntityInfo.name.id;
  private static final int fileProperty = EclipseFileEntityInfo.file.id;

  private static final EclipseFileEntityInfo.EclipseFileIdGetter idGetter = EclipseFileEntityInfo.__ID_GETTER;

  public EclipseFileCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
    super(tx, cursorHandle, EclipseFileEntityInfo.__INSTANCE, boxStore);
  }

  @Override
  public long getId(EclipseFile entity) {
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
  public long put(EclipseFile entity) {
    // A null name or file maps to property id 0, so that property is left out instead of being
    // stored empty.
    String name = entity.getName();
    int __id1 = name != null ? nameProperty : 0;
    byte[] file = entity.getFile();
    int __id2 = file != null ? fileProperty : 0;

    // PUT_FLAG_FIRST and PUT_FLAG_COMPLETE together make this single call the whole put. The id
    // passed decides the outcome: 0 inserts a new object, and any other id replaces the object
    // stored under it.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
        __id1, name, 0, null, 0, null, __id2, file, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    // Keeping the assigned id on the entity makes a repeated put an update.
    entity.setId(__assignedId);
    return __assignedId;
  }

  static final class Factory implements CursorFactory<EclipseFile> {
    @Override
    public Cursor<EclipseFile> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new EclipseFileCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
