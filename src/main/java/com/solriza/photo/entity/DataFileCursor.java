/*
 * Stores DataFile objects in ObjectBox. put hands the name and the bytes to the native cursor in a
 * single call, then writes the assigned id back onto the entity. Factory builds one cursor for
 * each transaction handle the store supplies.
 */
package com.solriza.photo.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for <b>{@link DataFile}</b> entities.
 *
 * @see Cursor
 */
public final class DataFileCursor extends Cursor<DataFile> {

  // Property IDs
  private static final int nameProperty = DataFileEntityInfo.name.id;
  private static final int fileProperty = DataFileEntityInfo.file.id;

  private static final DataFileEntityInfo.DataFileIdGetter idGetter = DataFileEntityInfo.__ID_GETTER;

  public DataFileCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
    super(tx, cursorHandle, DataFileEntityInfo.__INSTANCE, boxStore);
  }

  @Override
  public long getId(DataFile entity) {
    return idGetter.getId(entity);
  }

  @Override
  public long put(DataFile entity) {
    // A null name or file gets property id 0, so that property is simply not written.
    String name = entity.getName();
    int __id1 = name != null ? nameProperty : 0;
    byte[] file = entity.getFile();
    int __id2 = file != null ? fileProperty : 0;

    // A single call both opens and completes the put, because one string slot and the byte-array
    // slot are enough.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
        __id1, name, 0, null, 0, null, __id2, file, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    // With the id set, the next put of this object updates it instead of adding a second one.
    entity.setId(__assignedId);
    return __assignedId;
  }

  static final class Factory implements CursorFactory<DataFile> {
    @Override
    public Cursor<DataFile> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new DataFileCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
