package com.solriza.photo.entity;

/**
 * Static fields initialize top to bottom, so each may only read fields declared above it.
 */
public final class LocationNameEntityInfo implements a5.b_2<LocationName> {

    public static final Class<LocationName> __ENTITY_CLASS = LocationName.class;
    public static final d5.b_2<LocationName> __CURSOR_FACTORY = new LocationNameCursor.Factory();

    static final LocationNameIdGetter __ID_GETTER = new LocationNameIdGetter();

    // Created before the properties, which reference it.
    public final static LocationNameEntityInfo __INSTANCE = new LocationNameEntityInfo();

    // Entity "id" property field

    public final static io.objectbox.Property<LocationName> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    // Entity readable/writable properties

    public final static io.objectbox.Property<LocationName> lat = new io.objectbox.Property<>(__INSTANCE, 1, 2, double.class, "lat");
    /**
     * Ordinals run 0 to 3 and ids 1 to 4. lat and lng are doubles, unlike the String latLng of
     * ElevationCache.
     */
    public final static io.objectbox.Property<LocationName> lng = new io.objectbox.Property<>(__INSTANCE, 2, 3, double.class, "lng");
    public final static io.objectbox.Property<LocationName> name = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "name");

    @Override
    public d5.c_2<LocationName> k() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.Property<LocationName>[] p() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<LocationName> q() {
        return __ENTITY_CLASS;
    }

    /**
     * The name is a literal, so renaming LocationName alone leaves it unchanged.
     */
    @Override
    public String r() {
        return "LocationName";
    }

    @Override
    public d5.b_2<LocationName> t() {
        return __CURSOR_FACTORY;
    }

    /**
     * Positions must equal the ordinals set above.
     */
    public final static io.objectbox.Property<LocationName>[] __ALL_PROPERTIES = new  io.objectbox.Property[] {
        id,
        lat,
        lng,
        name
    };

    public final static io.objectbox.Property<LocationName> __ID_PROPERTY = id;

    // Reads the id of an entity.
    static final class LocationNameIdGetter implements d5.c_2<LocationName> {

         /**
          * A null entity throws NullPointerException.
          */
         @Override
        public long a(LocationName object) {
            return object.getId();
        }
    }

}
