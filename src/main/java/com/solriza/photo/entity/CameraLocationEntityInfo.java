/*
 * Describes the CameraLocation entity to ObjectBox through one shared INSTANCE. It holds nineteen
 * Property descriptors, the cursor factory and the id getter, which the store uses to read, write
 * and query this type. Each descriptor pairs a zero-based ordinal, matching its place in
 * allProperties, with a separate model property id. The two numbers differ for several fields, so
 * neither can be renumbered on its own. Every getter hands back a static value or a constant, so
 * nothing here changes after class load.
 */
package com.solriza.photo.entity;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties info for <b>{@link CameraLocation}</b>.
 * Also makes the entity's Cursor available.
 *
 * @see CameraLocationCursor
 */
public final class CameraLocationEntityInfo implements EntityInfo {
  public static final java.lang.Class entityClass = CameraLocation.class;

  /**
   * Returned by getCursorFactory; the store asks it for a cursor whenever it needs to read or
   * write CameraLocation objects.
   */
  public static final CursorFactory cursorFactory = new CameraLocationCursor.Factory();
  static final CameraLocationIdGetter idGetter = new CameraLocationIdGetter();

  /**
   * INSTANCE is declared before every Property because static fields initialize in textual order;
   * moving it below them would pass null to each Property constructor as its owning entity info.
   */
  public final static CameraLocationEntityInfo INSTANCE = new CameraLocationEntityInfo();

  /**
   * Arguments are the owning info, ordinal 0, model property id 1, the Java type, the field name,
   * true to mark the id property, and the database name; only this descriptor sets that flag, and
   * primaryKey points back to it.
   */
  public static final io.objectbox.Property<CameraLocation> idProperty = new io.objectbox.Property<>(INSTANCE, 0, 1, Long.TYPE, "id", true, "id");

  public static final io.objectbox.Property<CameraLocation> sidProperty = new io.objectbox.Property<>(INSTANCE, 1, 2, String.class, "sid");

  public static final io.objectbox.Property<CameraLocation> latProperty = new io.objectbox.Property<>(INSTANCE, 2, 3, Double.TYPE, "lat");

  public static final io.objectbox.Property<CameraLocation> lngProperty = new io.objectbox.Property<>(INSTANCE, 3, 4, Double.TYPE, "lng");

  public static final io.objectbox.Property<CameraLocation> heightProperty = new io.objectbox.Property<>(INSTANCE, 4, 5, Double.TYPE, "height");

  /**
   * Ordinal 5 but model id 17: the ordinal follows the position in allProperties while the model
   * id is fixed separately, so elevation sits between height (id 5) and name (id 6) yet keeps id
   * 17.
   */
  public static final io.objectbox.Property<CameraLocation> elevationProperty = new io.objectbox.Property<>(INSTANCE, 5, 17, Double.TYPE, "elevation");

  public static final io.objectbox.Property<CameraLocation> nameProperty = new io.objectbox.Property<>(INSTANCE, 6, 6, String.class, "name");

  public static final io.objectbox.Property<CameraLocation> popularityProperty = new io.objectbox.Property<>(INSTANCE, 7, 7, Integer.TYPE, "popularity");

  public static final io.objectbox.Property<CameraLocation> favoriteProperty = new io.objectbox.Property<>(INSTANCE, 8, 16, Integer.TYPE, "favorite");

  public static final io.objectbox.Property<CameraLocation> activeProperty = new io.objectbox.Property<>(INSTANCE, 9, 14, Boolean.TYPE, "active");

  public static final io.objectbox.Property<CameraLocation> descriptionProperty = new io.objectbox.Property<>(INSTANCE, 10, 8, String.class, "description");

  public static final io.objectbox.Property<CameraLocation> regionProperty = new io.objectbox.Property<>(INSTANCE, 11, 9, String.class, "region");

  public static final io.objectbox.Property<CameraLocation> adjustedLatProperty = new io.objectbox.Property<>(INSTANCE, 12, 10, Double.TYPE, "adjustedLat");

  public static final io.objectbox.Property<CameraLocation> adjustedLngProperty = new io.objectbox.Property<>(INSTANCE, 13, 11, Double.TYPE, "adjustedLng");

  public static final io.objectbox.Property<CameraLocation> landmarkLatProperty = new io.objectbox.Property<>(INSTANCE, 14, 12, Double.TYPE, "landmarkLat");

  public static final io.objectbox.Property<CameraLocation> landmarkLngProperty = new io.objectbox.Property<>(INSTANCE, 15, 13, Double.TYPE, "landmarkLng");

  /**
   * Both are primitive long properties, carrying model ids 18 and 19, the two highest in this
   * entity, while their ordinals are 16 and 17.
   */
  public static final io.objectbox.Property<CameraLocation> createdAtProperty = new io.objectbox.Property<>(INSTANCE, 16, 18, Long.TYPE, "createdAt");

  public static final io.objectbox.Property<CameraLocation> updatedAtProperty = new io.objectbox.Property<>(INSTANCE, 17, 19, Long.TYPE, "updatedAt");

  public static final io.objectbox.Property<CameraLocation> submitterNameProperty = new io.objectbox.Property<>(INSTANCE, 18, 15, String.class, "submitterName");

  /**
   * Positions here match the ordinals 0 to 18 passed to each Property, and this array is declared
   * after all of them so none of its entries is still null when it is built.
   */
  public static final io.objectbox.Property[] allProperties = {
    idProperty,
    sidProperty,
    latProperty,
    lngProperty,
    heightProperty,
    elevationProperty,
    nameProperty,
    popularityProperty,
    favoriteProperty,
    activeProperty,
    descriptionProperty,
    regionProperty,
    adjustedLatProperty,
    adjustedLngProperty,
    landmarkLatProperty,
    landmarkLngProperty,
    createdAtProperty,
    updatedAtProperty,
    submitterNameProperty
  };

  public static final io.objectbox.Property primaryKey = idProperty;

  @Override
  public IdGetter getIdGetter() {
    return idGetter;
  }

  @Override
  public io.objectbox.Property[] getAllProperties() {
    return allProperties;
  }

  @Override
  public java.lang.Class getEntityClass() {
    return entityClass;
  }

  @Override
  public String getEntityName() {
    return "CameraLocation";
  }

  @Override
  public String getDbName() {
    return "CameraLocation";
  }

  @Override
  public int getEntityId() {
    return 3;
  }

  @Override
  public io.objectbox.Property getIdProperty() {
    return primaryKey;
  }

  @Override
  public CursorFactory getCursorFactory() {
    return cursorFactory;
  }

  /**
   * Reads the id straight from the entity; getIdGetter returns this single shared instance, and a
   * null location would throw NullPointerException here.
   */
  static final class CameraLocationIdGetter implements IdGetter<CameraLocation> {
    public long getId(CameraLocation location) {
      return location.getId();
    }
  }
}
