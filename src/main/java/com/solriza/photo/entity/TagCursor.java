package com.solriza.photo.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for <b>{@link Tag}</b> entities.
 *
 * @see Cursor
 */
public final class TagCursor extends Cursor<Tag> {

  // Property IDs
  private static final int bProperty = TagEntityInfo.nameProperty.id;
  private static final int cProperty = TagEntityInfo.hiddenProperty.id;

  private static final TagEntityInfo.TagIdGetter idGetter = TagEntityInfo.idGetter;

  public TagCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
    super(tx, cursorHandle, TagEntityInfo.INSTANCE, boxStore);
  }

  @Override
  public long getId(Tag entity) {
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
  public long put(Tag entity) {
    int __id1 = 0;
    String b = entity.getName();
    int __id716 = b != null ? bProperty : 0;

    // One call does the whole put, hence both flags together. A null b gets id 0, and the boolean
    // c is stored as 1 or 0 in the first long slot.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
    __id716, b,__id1, null,__id1, null,  __id1,  null,  cProperty, entity.getHidden() ? 1 : 0,__id1, __id1, __id1, __id1, __id1, __id1,__id1, __id1, __id1, __id1, __id1,__id1,__id1,__id1);
    // The returned id is written back to the entity before being returned.
    entity.setId(__assignedId);
    return __assignedId;
  }
  static final class Factory implements CursorFactory {
    @Override
    public Cursor createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new TagCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
