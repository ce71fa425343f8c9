/*
 * Stores DownloadInfo objects in ObjectBox. put reads each field through its Kotlin getter and
 * sends the five strings, the date and the ints to the native cursor in two batches. It then sets
 * the assigned id on the entity so that later puts update the same object. Factory creates the
 * cursor for a given transaction.
 */
package com.solriza.photo.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for <b>{@link DownloadInfo}</b> entities.
 *
 * @see Cursor
 */
public final class DownloadInfoCursor extends Cursor<DownloadInfo> {

  // Property IDs
  private static final int stateProperty = DownloadInfoEntityInfo.state.id;
  private static final int urlProperty = DownloadInfoEntityInfo.url.id;
  private static final int labelProperty = DownloadInfoEntityInfo.label.id;
  private static final int sdPathProperty = DownloadInfoEntityInfo.sdPath.id;
  private static final int fileSavePathProperty = DownloadInfoEntityInfo.fileSavePath.id;
  private static final int progressProperty = DownloadInfoEntityInfo.progress.id;
  private static final int fileNameProperty = DownloadInfoEntityInfo.fileName.id;
  private static final int modifiedDateProperty = DownloadInfoEntityInfo.modifiedDate.id;
  private static final int isFirstClickProperty = DownloadInfoEntityInfo.isFirstClick.id;

  private static final DownloadInfoEntityInfo.DownloadInfoIdGetter idGetter = DownloadInfoEntityInfo.__ID_GETTER;

  public DownloadInfoCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
    super(tx, cursorHandle, DownloadInfoEntityInfo.__INSTANCE, boxStore);
  }

  @Override
  public long getId(DownloadInfo entity) {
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
  public long put(DownloadInfo entity) {
    // Each null string is paired with property id 0, which leaves that property out of the stored
    // object.
    String url = entity.getUrl();
    int __id1 = url != null ? urlProperty : 0;
    String label = entity.getLabel();
    int __id2 = label != null ? labelProperty : 0;
    String sdPath = entity.getSdPath();
    int __id3 = sdPath != null ? sdPathProperty : 0;
    String fileSavePath = entity.getFileSavePath();
    int __id4 = fileSavePath != null ? fileSavePathProperty : 0;
    String fileName = entity.getFileName();
    int __id5 = fileName != null ? fileNameProperty : 0;

    // The opening batch uses PUT_FLAG_FIRST and a key of 0; it fills the four string slots.
    collect400000(cursor, 0, PUT_FLAG_FIRST,
        __id1, url, __id2, label, __id3, sdPath, __id4, fileSavePath);

    // The closing batch carries the id and PUT_FLAG_COMPLETE. The slot order is three strings, one
    // byte array, three longs, three ints, one float and one double. fileName, modifiedDate,
    // state, progress and isFirstClick (as 1 or 0) fill them, and zero ids mark the rest as empty.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
        __id5, fileName, 0, null, 0, null, 0, null, modifiedDateProperty, entity.getModifiedDate(), 0, 0, 0, 0, stateProperty, entity.getState(), progressProperty, entity.getProgress(), isFirstClickProperty, entity.isFirstClick() ? 1 : 0, 0, 0, 0, 0);
    // A new object (id 0) comes back with its store-assigned id, which is written here.
    entity.setId(__assignedId);
    return __assignedId;
  }

  static final class Factory implements CursorFactory<DownloadInfo> {
    @Override
    public Cursor<DownloadInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new DownloadInfoCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
