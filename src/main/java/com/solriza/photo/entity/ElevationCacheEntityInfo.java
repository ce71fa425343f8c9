/*
 * Describes the ElevationCache entity to ObjectBox: its class, stored name, entity id 11, four
 * properties, cursor factory and id getter. The static fields are built once at class load,
 * __INSTANCE first so that each Property can point back to it, and the methods return those shared
 * objects. Besides the id, a record holds an int source, a String latLng and a double elevation.
 */
package com.solriza.photo.entity;

public final class ElevationCacheEntityInfo implements io.objectbox.EntityInfo<ElevationCache> {

    public static final Class<ElevationCache> __ENTITY_CLASS = ElevationCache.class;
    public static final io.objectbox.internal.CursorFactory<ElevationCache> __CURSOR_FACTORY = new ElevationCacheCursor.Factory();

    static final ElevationCacheIdGetter __ID_GETTER = new ElevationCacheIdGetter();

    // Created before the properties, which reference it.
    public final static ElevationCacheEntityInfo __INSTANCE = new ElevationCacheEntityInfo();

    // Entity "id" property field

    public final static io.objectbox.Property<ElevationCache> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    // Entity readable/writable properties

    public final static io.objectbox.Property<ElevationCache> source = new io.objectbox.Property<>(__INSTANCE, 1, 2, int.class, "source");
    /**
     * The location is one String property, so a query can match it only as text, not by numeric
     * range.
     */
    public final static io.objectbox.Property<ElevationCache> latLng = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "latLng");
    /**
     * Ordinal 3, property id 4; like the other properties here, the id is one above the ordinal.
     */
    public final static io.objectbox.Property<ElevationCache> elevation = new io.objectbox.Property<>(__INSTANCE, 3, 4, double.class, "elevation");

    @Override
    public io.objectbox.internal.IdGetter<ElevationCache> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.Property<ElevationCache>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<ElevationCache> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "ElevationCache";
    }

    @Override
    public String getDbName() {
        return "ElevationCache";
    }

    @Override
    public int getEntityId() {
        // Keep 11 distinct from the entity ids of the other EntityInfo classes here.
        return 11;
    }

    @Override
    public io.objectbox.Property<ElevationCache> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.CursorFactory<ElevationCache> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Holds all four properties in ordinal order; getAllProperties returns this very array, not a
     * copy.
     */
    public final static io.objectbox.Property<ElevationCache>[] __ALL_PROPERTIES = new  io.objectbox.Property[] {
        id,
        source,
        latLng,
        elevation
    };

    public final static io.objectbox.Property<ElevationCache> __ID_PROPERTY = id;

    // Reads the id of an entity.
    static final class ElevationCacheIdGetter implements io.objectbox.internal.IdGetter<ElevationCache> {

         @Override
        public long getId(ElevationCache object) {
            return object.getId();
        }
    }

}
