/*
 * Describes Search to ObjectBox through the single INSTANCE. The store reads from it the entity
 * class and names, the property list with the id property first, an id getter that reads
 * Search.id, and a factory for SearchCursor. All of it is static and shared, so every box and
 * query for Search uses the same Property objects.
 */
package com.solriza.photo.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties info for <b>{@link Search}</b>.
 * Also makes the entity's Cursor available.
 *
 * @see SearchCursor
 */
public final class SearchProperties implements EntityInfo<Search> {
  public static final Class<Search> entityClass = Search.class;

  public static final CursorFactory<Search> cursorFactory = new SearchCursor.Factory();
  static final SearchIdGetter idGetter = new SearchIdGetter();

  /**
   * Must stay above the Property fields. Static fields are set top to bottom, and each Property is
   * built with INSTANCE, which would still be null if it were declared later.
   */
  public final static SearchProperties INSTANCE = new SearchProperties();

  /**
   * Arguments: this entity, ordinal 0 (its place in allProperties), property id 1, the Java type,
   * the name, the id flag and the database name.
   */
  public static final Property<Search> idProperty = new Property<>(INSTANCE, 0, 1, long.class, "id", true, "id");
  public static final Property<Search> termProperty = new Property<>(INSTANCE, 1, 2, String.class, "term");
  public static final Property<Search> timestampProperty = new Property<>(INSTANCE, 2, 3, long.class, "timestamp");

  @SuppressWarnings("unchecked")
  public static final Property<Search>[] allProperties = new Property[] {
    idProperty,
    termProperty,
    timestampProperty
  };

  public static final Property<Search> primaryKey = idProperty;

  @Override
  public IdGetter<Search> getIdGetter() {
    return idGetter;
  }

  @Override
  public Property<Search>[] getAllProperties() {
    return allProperties;
  }

  @Override
  public Class<Search> getEntityClass() {
    return entityClass;
  }

  @Override
  public String getEntityName() {
    return "Search";
  }

  @Override
  public String getDbName() {
    return "Search";
  }

  @Override
  public int getEntityId() {
    return 9;
  }

  @Override
  public Property<Search> getIdProperty() {
    return primaryKey;
  }

  @Override
  public CursorFactory<Search> getCursorFactory() {
    return cursorFactory;
  }

  static final class SearchIdGetter implements IdGetter<Search> {
    @Override
    public long getId(Search object) {
      return object.getId();
    }
  }
}
