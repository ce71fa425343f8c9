/*
 * Describes the LocationName entity to ObjectBox: its class, stored name, entity id 12, four
 * properties, cursor factory and id getter. A record pairs a double lat and lng with a String
 * name, and each property's id is one above its ordinal. All parts are static final objects
 * created once at class load and returned as they are by the interface methods.
 */
package com.solriza.photo.entity;

public final class LocationNameEntityInfo implements io.objectbox.EntityInfo<LocationName> {

    public static final Class<LocationName> __ENTITY_CLASS = LocationName.class;
    public static final io.objectbox.internal.CursorFactory<LocationName> __CURSOR_FACTORY = new LocationNameCursor.Factory();

    static final LocationNameIdGetter __ID_GETTER = new LocationNameIdGetter();

    // Created before the properties, which reference it.
    public final static LocationNameEntityInfo __INSTANCE = new LocationNameEntityInfo();

    // Entity "id" property field

    public final static io.objectbox.Property<LocationName> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    // Entity readable/writable properties

    public final static io.objectbox.Property<LocationName> lat = new io.objectbox.Property<>(__INSTANCE, 1, 2, double.class, "lat");
    /**
     * The coordinates are separate doubles, so each can be compared numerically in a query.
     */
    public final static io.objectbox.Property<LocationName> lng = new io.objectbox.Property<>(__INSTANCE, 2, 3, double.class, "lng");
    public final static io.objectbox.Property<LocationName> name = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "name");

    @Override
    public io.objectbox.internal.IdGetter<LocationName> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.Property<LocationName>[] getAllProperties() {
        // Returns the shared array, not a copy.
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<LocationName> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "LocationName";
    }

    @Override
    public String getDbName() {
        return "LocationName";
    }

    @Override
    public int getEntityId() {
        return 12;
    }

    @Override
    public io.objectbox.Property<LocationName> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.CursorFactory<LocationName> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Four entries in ordinal order. Moving this above the Property fields would fill it with
     * nulls, because static fields initialize top to bottom.
     */
    public final static io.objectbox.Property<LocationName>[] __ALL_PROPERTIES = new  io.objectbox.Property[] {
        id,
        lat,
        lng,
        name
    };

    public final static io.objectbox.Property<LocationName> __ID_PROPERTY = id;

    // Reads the id of an entity.
    static final class LocationNameIdGetter implements io.objectbox.internal.IdGetter<LocationName> {

         @Override
        public long getId(LocationName object) {
            // Dereferences the entity directly, so null input throws NullPointerException.
            return object.getId();
        }
    }

}
