/*
 * Gives ObjectBox the metadata of Tag from one shared INSTANCE: the class and names, the three
 * properties with the id first, the id reader and the TagCursor factory. Queries on Tag's name and
 * hidden flag are built from these static Property fields.
 */
package com.solriza.photo.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties info for <b>{@link Tag}</b>.
 * Also makes the entity's Cursor available.
 *
 * @see TagCursor
 */
public final class TagEntityInfo implements EntityInfo<Tag> {
  public static final Class<Tag> entityClass = Tag.class;

  public static final CursorFactory<Tag> cursorFactory = new TagCursor.Factory();
  static final TagIdGetter idGetter = new TagIdGetter();

  /**
   * Static fields are set top to bottom, and the Property fields below take INSTANCE in their
   * constructors, so it has to be created first.
   */
  public final static TagEntityInfo INSTANCE = new TagEntityInfo();

  public static final Property<Tag> idProperty = new Property<>(INSTANCE, 0, 1, long.class, "id", true, "id");
  public static final Property<Tag> nameProperty = new Property<>(INSTANCE, 1, 2, String.class, "name");
  public static final Property<Tag> hiddenProperty = new Property<>(INSTANCE, 2, 3, boolean.class, "hidden");

  /**
   * A raw array, because Java cannot create a generic one; its order follows the ordinals 0, 1 and
   * 2 given to the properties.
   */
  @SuppressWarnings("unchecked")
  public static final Property<Tag>[] allProperties = new Property[] {
    idProperty,
    nameProperty,
    hiddenProperty
  };

  public static final Property<Tag> primaryKey = idProperty;

  @Override
  public IdGetter<Tag> getIdGetter() {
    return idGetter;
  }

  @Override
  public Property<Tag>[] getAllProperties() {
    return allProperties;
  }

  @Override
  public Class<Tag> getEntityClass() {
    return entityClass;
  }

  @Override
  public String getEntityName() {
    return "Tag";
  }

  @Override
  public String getDbName() {
    return "Tag";
  }

  @Override
  public int getEntityId() {
    return 6;
  }

  @Override
  public Property<Tag> getIdProperty() {
    return primaryKey;
  }

  @Override
  public CursorFactory<Tag> getCursorFactory() {
    return cursorFactory;
  }

  static final class TagIdGetter implements IdGetter<Tag> {
    @Override
    public long getId(Tag object) {
      return object.getId();
    }
  }
}
