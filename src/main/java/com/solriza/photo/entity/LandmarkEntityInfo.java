/*
 * Describes the Landmark entity to ObjectBox: its class, stored name, entity id 4, seventeen
 * properties, cursor factory and id getter. Unlike most entity descriptions here, the property ids
 * do not follow the ordinals. Ordinals count 0 to 16 in declaration order, while the ids are
 * scattered over 1 to 17. The ordinal ties a Property to its slot in __ALL_PROPERTIES, and the id
 * identifies the field in the store's model, so editing one number must leave the other alone.
 */
package com.solriza.photo.entity;

public final class LandmarkEntityInfo implements io.objectbox.EntityInfo<Landmark> {

    public static final Class<Landmark> __ENTITY_CLASS = Landmark.class;
    public static final io.objectbox.internal.CursorFactory<Landmark> __CURSOR_FACTORY = new LandmarkCursor.Factory();

    static final LandmarkIdGetter __ID_GETTER = new LandmarkIdGetter();

    // Created before the properties, which reference it.
    public final static LandmarkEntityInfo __INSTANCE = new LandmarkEntityInfo();

    // Entity "id" property field

    public final static io.objectbox.Property<Landmark> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    // Entity readable/writable properties

    public final static io.objectbox.Property<Landmark> sid = new io.objectbox.Property<>(__INSTANCE, 1, 7, String.class, "sid");
    /**
     * Ordinal and id match here, 2 and 2, as they do for lng and height; no other property in this
     * class has them equal.
     */
    public final static io.objectbox.Property<Landmark> lat = new io.objectbox.Property<>(__INSTANCE, 2, 2, double.class, "lat");
    public final static io.objectbox.Property<Landmark> lng = new io.objectbox.Property<>(__INSTANCE, 3, 3, double.class, "lng");
    public final static io.objectbox.Property<Landmark> height = new io.objectbox.Property<>(__INSTANCE, 4, 4, double.class, "height");
    /**
     * Ordinal 5 but property id 15: the slot in __ALL_PROPERTIES and the stored id are unrelated
     * numbers.
     */
    public final static io.objectbox.Property<Landmark> elevation = new io.objectbox.Property<>(__INSTANCE, 5, 15, double.class, "elevation");
    public final static io.objectbox.Property<Landmark> name = new io.objectbox.Property<>(__INSTANCE, 6, 5, String.class, "name");
    public final static io.objectbox.Property<Landmark> notes = new io.objectbox.Property<>(__INSTANCE, 7, 8, String.class, "notes");
    public final static io.objectbox.Property<Landmark> desc = new io.objectbox.Property<>(__INSTANCE, 8, 9, String.class, "desc");
    /**
     * Ordinal 9 with id 6 shows that the id can also be lower than the ordinal.
     */
    public final static io.objectbox.Property<Landmark> popularity = new io.objectbox.Property<>(__INSTANCE, 9, 6, int.class, "popularity");
    public final static io.objectbox.Property<Landmark> favorite = new io.objectbox.Property<>(__INSTANCE, 10, 14, int.class, "favorite");
    public final static io.objectbox.Property<Landmark> active = new io.objectbox.Property<>(__INSTANCE, 11, 12, boolean.class, "active");
    public final static io.objectbox.Property<Landmark> adjustedLat = new io.objectbox.Property<>(__INSTANCE, 12, 10, double.class, "adjustedLat");
    public final static io.objectbox.Property<Landmark> adjustedLng = new io.objectbox.Property<>(__INSTANCE, 13, 11, double.class, "adjustedLng");
    /**
     * createdAt and updatedAt are stored as raw long values; this class gives them no date type.
     */
    public final static io.objectbox.Property<Landmark> createdAt = new io.objectbox.Property<>(__INSTANCE, 14, 16, long.class, "createdAt");
    public final static io.objectbox.Property<Landmark> updatedAt = new io.objectbox.Property<>(__INSTANCE, 15, 17, long.class, "updatedAt");
    public final static io.objectbox.Property<Landmark> submitterName = new io.objectbox.Property<>(__INSTANCE, 16, 13, String.class, "submitterName");

    @Override
    public io.objectbox.internal.IdGetter<Landmark> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.Property<Landmark>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<Landmark> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "Landmark";
    }

    @Override
    public String getDbName() {
        return "Landmark";
    }

    @Override
    public int getEntityId() {
        // Entity id 4 belongs to this type alone among these classes.
        return 4;
    }

    @Override
    public io.objectbox.Property<Landmark> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.CursorFactory<Landmark> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Ordered by ordinal, not by property id, so sid sits at index 1 even though its id is 7.
     */
    public final static io.objectbox.Property<Landmark>[] __ALL_PROPERTIES = new  io.objectbox.Property[] {
        id,
        sid,
        lat,
        lng,
        height,
        elevation,
        name,
        notes,
        desc,
        popularity,
        favorite,
        active,
        adjustedLat,
        adjustedLng,
        createdAt,
        updatedAt,
        submitterName
    };

    public final static io.objectbox.Property<Landmark> __ID_PROPERTY = id;

    // Reads the id of an entity.
    static final class LandmarkIdGetter implements io.objectbox.internal.IdGetter<Landmark> {

         @Override
        public long getId(Landmark object) {
            // A null Landmark makes this throw NullPointerException.
            return object.getId();
        }
    }

}
