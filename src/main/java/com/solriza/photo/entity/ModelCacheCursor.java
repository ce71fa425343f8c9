/*
 * Writes ModelCache rows into ObjectBox in a single native collect call that both opens and
 * completes the put, because the four properties fit into one call's slots. Property ids and the
 * id getter come from ModelCacheProperties, and put sets the returned id back on the entity.
 */
package com.solriza.photo.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for <b>{@link ModelCache}</b> entities.
 *
 * @see Cursor
 */
public final class ModelCacheCursor extends Cursor<ModelCache> {

  // Property IDs
  private static final int modelIdProperty = ModelCacheProperties.modelIdProperty.id;
  private static final int typeProperty = ModelCacheProperties.typeProperty.id;
  private static final int existsProperty = ModelCacheProperties.existsProperty.id;
  private static final int loadedTimeProperty = ModelCacheProperties.loadedTimeProperty.id;

  private static final ModelCacheProperties.ModelCacheIdGetter idGetter = ModelCacheProperties.idGetter;

  public ModelCacheCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
    super(tx, cursorHandle, ModelCacheProperties.INSTANCE, boxStore);
  }

  @Override
  public long getId(ModelCache entity) {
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
  public long put(ModelCache entity) {
    String modelId = entity.getModelId();
    // Null strings get property id 0, so the call skips them and they are stored as absent.
    int __id1 = modelId != null ? modelIdProperty : 0;
    String type = entity.getType();
    int __id2 = type != null ? typeProperty : 0;

    // The combined flags make this one call the whole put. exists travels as 1 or 0, and an id of
    // 0 makes the store assign a new one.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
        __id1, modelId, __id2, type, 0, null, 0, null, loadedTimeProperty, entity.getLoadedTime(), 0, 0, 0, 0, existsProperty, entity.getExists() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0);
    entity.setId(__assignedId);
    return __assignedId;
  }

  static final class Factory implements CursorFactory<ModelCache> {
    @Override
    public Cursor<ModelCache> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new ModelCacheCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
