package com.solriza.photo.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for <b>{@link Search}</b> entities.
 *
 * @see Cursor
 */
public final class SearchCursor extends Cursor<Search> {

  // Property IDs
  private static final int bProperty = SearchProperties.termProperty.id;
  private static final int cProperty = SearchProperties.timestampProperty.id;

  private static final SearchProperties.SearchIdGetter idGetter = SearchProperties.idGetter;

  public SearchCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
    super(tx, cursorHandle, SearchProperties.INSTANCE, boxStore);
  }

  @Override
  public long getId(Search entity) {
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
  public long put(Search entity) {
    // __id1 is 0 and pads every unused id and value slot.
    int __id1 = 0;
    String b = entity.getTerm();
    int __id712 = b != null ? bProperty : 0;

    // The whole put fits in one call, so it carries both PUT_FLAG_FIRST and PUT_FLAG_COMPLETE plus
    // the entity's id. b goes in the first string slot (id 0 when null) and c in the first long
    // slot.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
    __id712, b, __id1, null, __id1, null, __id1, null, cProperty, entity.getTimestamp(),__id1, __id1, __id1, __id1, __id1, __id1,__id1, __id1, __id1, __id1, __id1,__id1,__id1, __id1);
    entity.setId(__assignedId);
    return __assignedId;
  }
  static final class Factory implements CursorFactory {
    @Override
    public Cursor createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new SearchCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
