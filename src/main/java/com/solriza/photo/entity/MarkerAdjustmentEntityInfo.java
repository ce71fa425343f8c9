/*
 * Describes the MarkerAdjustment entity to ObjectBox: its class, stored name, entity id 2, five
 * properties, cursor factory and id getter. Besides the long id, a record holds a String sid, a
 * boolean showMarker and two doubles, heightAbove and heightTarget. Marker's EntityInfo also
 * declares sid, showMarker and heightAbove properties, but the two are separate entity types with
 * their own entity ids, and nothing here links them.
 */
package com.solriza.photo.entity;

public final class MarkerAdjustmentEntityInfo implements io.objectbox.EntityInfo<MarkerAdjustment> {

    public static final Class<MarkerAdjustment> __ENTITY_CLASS = MarkerAdjustment.class;
    public static final io.objectbox.internal.CursorFactory<MarkerAdjustment> __CURSOR_FACTORY = new MarkerAdjustmentCursor.Factory();

    static final MarkerAdjustmentIdGetter __ID_GETTER = new MarkerAdjustmentIdGetter();

    // Created before the properties, which reference it.
    public final static MarkerAdjustmentEntityInfo __INSTANCE = new MarkerAdjustmentEntityInfo();

    // Entity "id" property field

    public final static io.objectbox.Property<MarkerAdjustment> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    // Entity readable/writable properties

    public final static io.objectbox.Property<MarkerAdjustment> sid = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "sid");
    /**
     * Ordinal 2 with property id 3; every property in this class keeps its id one above its
     * ordinal.
     */
    public final static io.objectbox.Property<MarkerAdjustment> showMarker = new io.objectbox.Property<>(__INSTANCE, 2, 3, boolean.class, "showMarker");
    public final static io.objectbox.Property<MarkerAdjustment> heightAbove = new io.objectbox.Property<>(__INSTANCE, 3, 4, double.class, "heightAbove");
    public final static io.objectbox.Property<MarkerAdjustment> heightTarget = new io.objectbox.Property<>(__INSTANCE, 4, 5, double.class, "heightTarget");

    @Override
    public io.objectbox.internal.IdGetter<MarkerAdjustment> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.Property<MarkerAdjustment>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<MarkerAdjustment> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "MarkerAdjustment";
    }

    @Override
    public String getDbName() {
        return "MarkerAdjustment";
    }

    @Override
    public int getEntityId() {
        // Entity id 2 is distinct from Marker's 1 and from every other entity id in these
        // EntityInfo classes.
        return 2;
    }

    @Override
    public io.objectbox.Property<MarkerAdjustment> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.CursorFactory<MarkerAdjustment> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Five entries, indexed by ordinal; static initialization has filled every Property field
     * above before this array is built.
     */
    public final static io.objectbox.Property<MarkerAdjustment>[] __ALL_PROPERTIES = new  io.objectbox.Property[] {
        id,
        sid,
        showMarker,
        heightAbove,
        heightTarget
    };

    public final static io.objectbox.Property<MarkerAdjustment> __ID_PROPERTY = id;

    // Reads the id of an entity.
    static final class MarkerAdjustmentIdGetter implements io.objectbox.internal.IdGetter<MarkerAdjustment> {

         @Override
        public long getId(MarkerAdjustment object) {
            // Null input throws NullPointerException.
            return object.getId();
        }
    }

}
