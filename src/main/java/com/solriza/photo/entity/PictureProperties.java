/*
 * Describes the Picture entity to ObjectBox through static fields that the EntityInfo methods
 * return: the class, the names, the id and path properties, the id getter and the cursor factory.
 * PictureCursor reads pathProperty.id and idGetter from here.
 */
package com.solriza.photo.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties info for <b>{@link Picture}</b>.
 * Also makes the entity's Cursor available.
 *
 * @see PictureCursor
 */
public final class PictureProperties implements EntityInfo<Picture> {
  public static final Class<Picture> entityClass = Picture.class;

  public static final CursorFactory<Picture> cursorFactory = new PictureCursor.Factory();
  static final PictureIdGetter idGetter = new PictureIdGetter();

  /**
   * INSTANCE is created before the Property fields because they are built with it; in the other
   * order they would get null.
   */
  public final static PictureProperties INSTANCE = new PictureProperties();

  public static final Property<Picture> idProperty = new Property<>(INSTANCE, 0, 1, long.class, "id", true, "id");
  public static final Property<Picture> pathProperty = new Property<>(INSTANCE, 1, 2, String.class, "path");

  /**
   * Listed after the properties so that none of its entries is null during static initialisation;
   * the order matches each property's first number.
   */
  @SuppressWarnings("unchecked")
  public static final Property<Picture>[] allProperties = new Property[] {
    idProperty,
    pathProperty
  };

  public static final Property<Picture> primaryKey = idProperty;

  @Override
  public IdGetter<Picture> getIdGetter() {
    return idGetter;
  }

  @Override
  public Property<Picture>[] getAllProperties() {
    return allProperties;
  }

  @Override
  public Class<Picture> getEntityClass() {
    return entityClass;
  }

  @Override
  public String getEntityName() {
    return "Picture";
  }

  @Override
  public String getDbName() {
    return "Picture";
  }

  @Override
  public int getEntityId() {
    return 8;
  }

  @Override
  public Property<Picture> getIdProperty() {
    return primaryKey;
  }

  @Override
  public CursorFactory<Picture> getCursorFactory() {
    return cursorFactory;
  }

  /**
   * Reads the id straight from the entity, so a Picture that has not been put yet reports 0.
   */
  static final class PictureIdGetter implements IdGetter<Picture> {
    @Override
    public long getId(Picture object) {
      return object.getId();
    }
  }
}
