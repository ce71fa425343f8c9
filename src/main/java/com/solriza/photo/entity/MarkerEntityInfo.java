/*
 * Describes the Marker entity to ObjectBox: its class, stored name, entity id 1, thirty-nine
 * properties, cursor factory and id getter. The static fields are built once at class load in
 * textual order, with __INSTANCE before the Property fields that take it and __ALL_PROPERTIES
 * after them. Ordinals run 0 to 38 in declaration order, but the property ids range from 1 to 41
 * with gaps and jumps, so each Property's two numbers must be read separately. Every interface
 * method returns one of these shared static objects.
 */
package com.solriza.photo.entity;

public final class MarkerEntityInfo implements io.objectbox.EntityInfo<Marker> {

    public static final Class<Marker> __ENTITY_CLASS = Marker.class;
    /**
     * One shared factory serves all cursors of this entity and is made once at class load.
     */
    public static final io.objectbox.internal.CursorFactory<Marker> __CURSOR_FACTORY = new MarkerCursor.Factory();


    /**
     * One getter instance serves every id lookup for this entity.
     */
    static final MarkerIdGetter __ID_GETTER = new MarkerIdGetter();

    // Created before the properties, which reference it.
    public final static MarkerEntityInfo __INSTANCE = new MarkerEntityInfo();

    // Entity "id" property field

    public final static io.objectbox.Property<Marker> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    // Entity readable/writable properties

    public final static io.objectbox.Property<Marker> sid = new io.objectbox.Property<>(__INSTANCE, 1, 32, String.class, "sid");
    /**
     * name has ordinal 2 and id 2, while sid just above it has ordinal 1 but id 32; ordinals
     * follow declaration order and ids do not.
     */
    public final static io.objectbox.Property<Marker> name = new io.objectbox.Property<>(__INSTANCE, 2, 2, String.class, "name");
    public final static io.objectbox.Property<Marker> alternativeNames = new io.objectbox.Property<>(__INSTANCE, 3, 3, String.class, "alternativeNames");
    public final static io.objectbox.Property<Marker> lat = new io.objectbox.Property<>(__INSTANCE, 4, 4, double.class, "lat");
    public final static io.objectbox.Property<Marker> lng = new io.objectbox.Property<>(__INSTANCE, 5, 5, double.class, "lng");
    /**
     * latW and lngW take ids 36 and 37, even though they sit at ordinals 6 and 7, between lng and
     * iconID.
     */
    public final static io.objectbox.Property<Marker> latW = new io.objectbox.Property<>(__INSTANCE, 6, 36, double.class, "latW");
    public final static io.objectbox.Property<Marker> lngW = new io.objectbox.Property<>(__INSTANCE, 7, 37, double.class, "lngW");
    public final static io.objectbox.Property<Marker> iconID = new io.objectbox.Property<>(__INSTANCE, 8, 6, int.class, "iconID");
    public final static io.objectbox.Property<Marker> showName = new io.objectbox.Property<>(__INSTANCE, 9, 7, boolean.class, "showName");
    public final static io.objectbox.Property<Marker> showNameOnMap = new io.objectbox.Property<>(__INSTANCE, 10, 8, boolean.class, "showNameOnMap");
    public final static io.objectbox.Property<Marker> showMarker = new io.objectbox.Property<>(__INSTANCE, 11, 9, boolean.class, "showMarker");
    public final static io.objectbox.Property<Marker> showGround = new io.objectbox.Property<>(__INSTANCE, 12, 10, boolean.class, "showGround");
    public final static io.objectbox.Property<Marker> showModelOnMap = new io.objectbox.Property<>(__INSTANCE, 13, 11, boolean.class, "showModelOnMap");
    /**
     * From iconID to modelImported, each id is two below its ordinal: fromSeaLevel is ordinal 14
     * with id 12, and modelImported is ordinal 27 with id 25.
     */
    public final static io.objectbox.Property<Marker> fromSeaLevel = new io.objectbox.Property<>(__INSTANCE, 14, 12, boolean.class, "fromSeaLevel");
    public final static io.objectbox.Property<Marker> height = new io.objectbox.Property<>(__INSTANCE, 15, 13, double.class, "height");
    public final static io.objectbox.Property<Marker> width = new io.objectbox.Property<>(__INSTANCE, 16, 14, double.class, "width");
    public final static io.objectbox.Property<Marker> heightAbove = new io.objectbox.Property<>(__INSTANCE, 17, 15, double.class, "heightAbove");
    /**
     * r1 to r6 are six int properties at ordinals 18 to 23, with ids 16 to 21.
     */
    public final static io.objectbox.Property<Marker> r1 = new io.objectbox.Property<>(__INSTANCE, 18, 16, int.class, "r1");
    public final static io.objectbox.Property<Marker> r2 = new io.objectbox.Property<>(__INSTANCE, 19, 17, int.class, "r2");
    public final static io.objectbox.Property<Marker> r3 = new io.objectbox.Property<>(__INSTANCE, 20, 18, int.class, "r3");
    public final static io.objectbox.Property<Marker> r4 = new io.objectbox.Property<>(__INSTANCE, 21, 19, int.class, "r4");
    public final static io.objectbox.Property<Marker> r5 = new io.objectbox.Property<>(__INSTANCE, 22, 20, int.class, "r5");
    public final static io.objectbox.Property<Marker> r6 = new io.objectbox.Property<>(__INSTANCE, 23, 21, int.class, "r6");
    public final static io.objectbox.Property<Marker> desc = new io.objectbox.Property<>(__INSTANCE, 24, 22, String.class, "desc");
    public final static io.objectbox.Property<Marker> countryCode = new io.objectbox.Property<>(__INSTANCE, 25, 23, String.class, "countryCode");
    /**
     * model and modelSid are separate String properties, with ids 24 and 31.
     */
    public final static io.objectbox.Property<Marker> model = new io.objectbox.Property<>(__INSTANCE, 26, 24, String.class, "model");
    public final static io.objectbox.Property<Marker> modelImported = new io.objectbox.Property<>(__INSTANCE, 27, 25, boolean.class, "modelImported");
    /**
     * Ordinal 28 but id 35, which breaks the run of ids; modelRotate below it returns to id 26.
     */
    public final static io.objectbox.Property<Marker> modelSkipOrigin = new io.objectbox.Property<>(__INSTANCE, 28, 35, boolean.class, "modelSkipOrigin");
    public final static io.objectbox.Property<Marker> modelRotate = new io.objectbox.Property<>(__INSTANCE, 29, 26, double.class, "modelRotate");
    public final static io.objectbox.Property<Marker> modelSid = new io.objectbox.Property<>(__INSTANCE, 30, 31, String.class, "modelSid");
    public final static io.objectbox.Property<Marker> pictures = new io.objectbox.Property<>(__INSTANCE, 31, 33, String.class, "pictures");
    public final static io.objectbox.Property<Marker> tags = new io.objectbox.Property<>(__INSTANCE, 32, 27, String.class, "tags");
    public final static io.objectbox.Property<Marker> createdAt = new io.objectbox.Property<>(__INSTANCE, 33, 28, long.class, "createdAt");
    public final static io.objectbox.Property<Marker> updatedAt = new io.objectbox.Property<>(__INSTANCE, 34, 29, long.class, "updatedAt");
    /**
     * uploadedAt is ordinal 35 with id 34; uploadedServer and isTask after it take ids 38 and 39.
     */
    public final static io.objectbox.Property<Marker> uploadedAt = new io.objectbox.Property<>(__INSTANCE, 35, 34, long.class, "uploadedAt");
    public final static io.objectbox.Property<Marker> uploadedServer = new io.objectbox.Property<>(__INSTANCE, 36, 38, String.class, "uploadedServer");
    public final static io.objectbox.Property<Marker> isTask = new io.objectbox.Property<>(__INSTANCE, 37, 39, boolean.class, "isTask");
    /**
     * This is the last ordinal, 38, and it has the highest id, 41. No property in this class uses
     * id 30 or 40, and each id appears only once.
     */
    public final static io.objectbox.Property<Marker> taskId = new io.objectbox.Property<>(__INSTANCE, 38, 41, long.class, "taskId");

    @Override
    public io.objectbox.internal.IdGetter<Marker> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.Property<Marker>[] getAllProperties() {
        // Returns the shared array itself; writing into it changes what every caller sees.
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<Marker> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "Marker";
    }

    @Override
    public String getDbName() {
        return "Marker";
    }

    @Override
    public int getEntityId() {
        // Entity id 1 is the lowest among these EntityInfo classes; keep it unique to Marker.
        return 1;
    }

    @Override
    public io.objectbox.Property<Marker> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.CursorFactory<Marker> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Thirty-nine entries, each at the index of its ordinal; a new property goes at the end with
     * ordinal 39 and an id not listed above.
     */
    public final static io.objectbox.Property<Marker>[] __ALL_PROPERTIES = new  io.objectbox.Property[] {
        id,
        sid,
        name,
        alternativeNames,
        lat,
        lng,
        latW,
        lngW,
        iconID,
        showName,
        showNameOnMap,
        showMarker,
        showGround,
        showModelOnMap,
        fromSeaLevel,
        height,
        width,
        heightAbove,
        r1,
        r2,
        r3,
        r4,
        r5,
        r6,
        desc,
        countryCode,
        model,
        modelImported,
        modelSkipOrigin,
        modelRotate,
        modelSid,
        pictures,
        tags,
        createdAt,
        updatedAt,
        uploadedAt,
        uploadedServer,
        isTask,
        taskId
    };

    public final static io.objectbox.Property<Marker> __ID_PROPERTY = id;

    // Reads the id of an entity.
    static final class MarkerIdGetter implements io.objectbox.internal.IdGetter<Marker> {

         @Override
        public long getId(Marker object) {
            // Reads the id from the entity directly, so a null Marker throws NullPointerException.
            return object.getId();
        }
    }

}
