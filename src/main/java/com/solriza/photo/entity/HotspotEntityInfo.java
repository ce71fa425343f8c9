/*
 * Describes the Hotspot entity to ObjectBox: its class, stored name, entity id 15, nineteen
 * properties, cursor factory and id getter. Every piece is a static final object made once at
 * class load, and the interface methods hand those shared objects out. Besides the long id, a
 * record holds ten double, five String, two int and one boolean property.
 */
package com.solriza.photo.entity;

public final class HotspotEntityInfo implements io.objectbox.EntityInfo<Hotspot> {

    public static final Class<Hotspot> __ENTITY_CLASS = Hotspot.class;
    public static final io.objectbox.internal.CursorFactory<Hotspot> __CURSOR_FACTORY = new HotspotCursor.Factory();

    static final HotspotIdGetter __ID_GETTER = new HotspotIdGetter();

    // Created before the properties, which reference it.
    public final static HotspotEntityInfo __INSTANCE = new HotspotEntityInfo();

    // Entity "id" property field

    public final static io.objectbox.Property<Hotspot> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    // Entity readable/writable properties

    public final static io.objectbox.Property<Hotspot> lat = new io.objectbox.Property<>(__INSTANCE, 1, 2, double.class, "lat");
    /**
     * Ordinal and property id run in step across this class, with the id one higher each time: lng
     * is ordinal 2 with id 3, and submitterName is ordinal 18 with id 19.
     */
    public final static io.objectbox.Property<Hotspot> lng = new io.objectbox.Property<>(__INSTANCE, 2, 3, double.class, "lng");
    public final static io.objectbox.Property<Hotspot> centerBearing = new io.objectbox.Property<>(__INSTANCE, 3, 4, double.class, "centerBearing");
    public final static io.objectbox.Property<Hotspot> focalLength = new io.objectbox.Property<>(__INSTANCE, 4, 5, double.class, "focalLength");
    public final static io.objectbox.Property<Hotspot> cameraHeight = new io.objectbox.Property<>(__INSTANCE, 5, 6, double.class, "cameraHeight");
    public final static io.objectbox.Property<Hotspot> sceneHeight = new io.objectbox.Property<>(__INSTANCE, 6, 7, double.class, "sceneHeight");
    public final static io.objectbox.Property<Hotspot> sunElevation = new io.objectbox.Property<>(__INSTANCE, 7, 8, double.class, "sunElevation");
    public final static io.objectbox.Property<Hotspot> moonElevation = new io.objectbox.Property<>(__INSTANCE, 8, 9, double.class, "moonElevation");
    /**
     * sid is an ordinary String property alongside the long id; nothing in this class marks it as
     * a key.
     */
    public final static io.objectbox.Property<Hotspot> sid = new io.objectbox.Property<>(__INSTANCE, 9, 10, String.class, "sid");
    public final static io.objectbox.Property<Hotspot> name = new io.objectbox.Property<>(__INSTANCE, 10, 11, String.class, "name");
    public final static io.objectbox.Property<Hotspot> notes = new io.objectbox.Property<>(__INSTANCE, 11, 12, String.class, "notes");
    public final static io.objectbox.Property<Hotspot> desc = new io.objectbox.Property<>(__INSTANCE, 12, 13, String.class, "desc");
    /**
     * popularity and favorite are int properties, so queries can compare them numerically.
     */
    public final static io.objectbox.Property<Hotspot> popularity = new io.objectbox.Property<>(__INSTANCE, 13, 14, int.class, "popularity");
    public final static io.objectbox.Property<Hotspot> favorite = new io.objectbox.Property<>(__INSTANCE, 14, 15, int.class, "favorite");
    /**
     * Held as a primitive boolean, the only one in this entity.
     */
    public final static io.objectbox.Property<Hotspot> active = new io.objectbox.Property<>(__INSTANCE, 15, 16, boolean.class, "active");
    /**
     * adjustedLat and adjustedLng are separate double properties from lat and lng, so both
     * coordinate pairs are stored side by side.
     */
    public final static io.objectbox.Property<Hotspot> adjustedLat = new io.objectbox.Property<>(__INSTANCE, 16, 17, double.class, "adjustedLat");
    public final static io.objectbox.Property<Hotspot> adjustedLng = new io.objectbox.Property<>(__INSTANCE, 17, 18, double.class, "adjustedLng");
    public final static io.objectbox.Property<Hotspot> submitterName = new io.objectbox.Property<>(__INSTANCE, 18, 19, String.class, "submitterName");

    @Override
    public io.objectbox.internal.IdGetter<Hotspot> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.Property<Hotspot>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<Hotspot> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "Hotspot";
    }

    @Override
    public String getDbName() {
        return "Hotspot";
    }

    @Override
    public int getEntityId() {
        // Entity id 15 is the highest among these EntityInfo classes; a new entity type needs an
        // id that none of them uses.
        return 15;
    }

    @Override
    public io.objectbox.Property<Hotspot> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.CursorFactory<Hotspot> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Nineteen entries, each at the index given by its ordinal. The array is declared after the
     * Property fields, so static initialization has already filled them.
     */
    public final static io.objectbox.Property<Hotspot>[] __ALL_PROPERTIES = new  io.objectbox.Property[] {
        id,
        lat,
        lng,
        centerBearing,
        focalLength,
        cameraHeight,
        sceneHeight,
        sunElevation,
        moonElevation,
        sid,
        name,
        notes,
        desc,
        popularity,
        favorite,
        active,
        adjustedLat,
        adjustedLng,
        submitterName
    };

    public final static io.objectbox.Property<Hotspot> __ID_PROPERTY = id;

    // Reads the id of an entity.
    static final class HotspotIdGetter implements io.objectbox.internal.IdGetter<Hotspot> {

         @Override
        public long getId(Hotspot object) {
            // Reads the id straight from the entity, so a null argument throws
            // NullPointerException.
            return object.getId();
        }
    }

}
