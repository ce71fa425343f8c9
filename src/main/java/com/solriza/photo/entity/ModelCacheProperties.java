/*
 * Describes the ModelCache entity to ObjectBox: its class, names, property list, id property, id
 * getter and cursor factory. All of these are held in static fields and handed out by the
 * EntityInfo methods. ModelCacheCursor reads its property ids and id getter from here.
 */
package com.solriza.photo.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties info for <b>{@link ModelCache}</b>.
 * Also makes the entity's Cursor available.
 *
 * @see ModelCacheCursor
 */
public final class ModelCacheProperties implements EntityInfo<ModelCache> {
  public static final Class<ModelCache> entityClass = ModelCache.class;

  public static final CursorFactory<ModelCache> cursorFactory = new ModelCacheCursor.Factory();
  static final ModelCacheIdGetter idGetter = new ModelCacheIdGetter();

  /**
   * INSTANCE is created before the Property fields below because each of them is built with it; if
   * it were declared after them, they would receive null.
   */
  public final static ModelCacheProperties INSTANCE = new ModelCacheProperties();

  /**
   * The first number is the property's place in allProperties and the second is the id the cursor
   * writes it under; the id property is the one flagged true.
   */
  public static final Property<ModelCache> idProperty = new Property<>(INSTANCE, 0, 1, long.class, "id", true, "id");
  public static final Property<ModelCache> modelIdProperty = new Property<>(INSTANCE, 1, 2, String.class, "modelId");
  public static final Property<ModelCache> typeProperty = new Property<>(INSTANCE, 2, 3, String.class, "type");
  public static final Property<ModelCache> existsProperty = new Property<>(INSTANCE, 3, 4, boolean.class, "exists");
  public static final Property<ModelCache> loadedTimeProperty = new Property<>(INSTANCE, 4, 5, long.class, "loadedTime");

  /**
   * This must come after the Property fields, or under Java's static initialisation order the
   * array would hold nulls.
   */
  @SuppressWarnings("unchecked")
  public static final Property<ModelCache>[] allProperties = new Property[] {
    idProperty,
    modelIdProperty,
    typeProperty,
    existsProperty,
    loadedTimeProperty
  };

  public static final Property<ModelCache> primaryKey = idProperty;

  @Override
  public IdGetter<ModelCache> getIdGetter() {
    return idGetter;
  }

  @Override
  public Property<ModelCache>[] getAllProperties() {
    return allProperties;
  }

  @Override
  public Class<ModelCache> getEntityClass() {
    return entityClass;
  }

  @Override
  public String getEntityName() {
    return "ModelCache";
  }

  @Override
  public String getDbName() {
    return "ModelCache";
  }

  @Override
  public int getEntityId() {
    return 13;
  }

  @Override
  public Property<ModelCache> getIdProperty() {
    return primaryKey;
  }

  @Override
  public CursorFactory<ModelCache> getCursorFactory() {
    return cursorFactory;
  }

  static final class ModelCacheIdGetter implements IdGetter<ModelCache> {
    @Override
    public long getId(ModelCache object) {
      return object.getId();
    }
  }
}
