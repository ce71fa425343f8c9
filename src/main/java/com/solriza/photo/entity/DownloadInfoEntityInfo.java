/*
 * Describes the DownloadInfo entity to ObjectBox, giving its class, stored name, entity id, ten
 * properties, cursor factory and id getter. The interface methods return static final objects
 * built once at class load, so every caller shares the same Property and array instances. Adding a
 * field means adding a Property here with the next ordinal, placing it in __ALL_PROPERTIES at that
 * index, and giving it a property id no other field here uses.
 */
package com.solriza.photo.entity;

public final class DownloadInfoEntityInfo implements io.objectbox.EntityInfo<DownloadInfo> {

    public static final Class<DownloadInfo> __ENTITY_CLASS = DownloadInfo.class;
    public static final io.objectbox.internal.CursorFactory<DownloadInfo> __CURSOR_FACTORY = new DownloadInfoCursor.Factory();

    static final DownloadInfoIdGetter __ID_GETTER = new DownloadInfoIdGetter();

    // Created before the properties, which reference it.
    public final static DownloadInfoEntityInfo __INSTANCE = new DownloadInfoEntityInfo();

    // Entity "id" property field

    public final static io.objectbox.Property<DownloadInfo> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    // Entity readable/writable properties

    public final static io.objectbox.Property<DownloadInfo> state = new io.objectbox.Property<>(__INSTANCE, 1, 2, int.class, "state");
    /**
     * Ordinal and property id differ by one for each field here: url is ordinal 2 with id 3, and
     * isFirstClick is ordinal 9 with id 10.
     */
    public final static io.objectbox.Property<DownloadInfo> url = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "url");
    public final static io.objectbox.Property<DownloadInfo> label = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "label");
    public final static io.objectbox.Property<DownloadInfo> sdPath = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "sdPath");
    public final static io.objectbox.Property<DownloadInfo> fileSavePath = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "fileSavePath");
    public final static io.objectbox.Property<DownloadInfo> progress = new io.objectbox.Property<>(__INSTANCE, 6, 7, int.class, "progress");
    public final static io.objectbox.Property<DownloadInfo> fileName = new io.objectbox.Property<>(__INSTANCE, 7, 8, String.class, "fileName");
    public final static io.objectbox.Property<DownloadInfo> modifiedDate = new io.objectbox.Property<>(__INSTANCE, 8, 9, long.class, "modifiedDate");
    public final static io.objectbox.Property<DownloadInfo> isFirstClick = new io.objectbox.Property<>(__INSTANCE, 9, 10, boolean.class, "isFirstClick");

    @Override
    public io.objectbox.internal.IdGetter<DownloadInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.Property<DownloadInfo>[] getAllProperties() {
        // Returns the shared array itself, not a copy, so writing into it changes it for every
        // caller.
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<DownloadInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "DownloadInfo";
    }

    @Override
    public String getDbName() {
        return "DownloadInfo";
    }

    @Override
    public int getEntityId() {
        // No other EntityInfo class here returns entity id 7; keep it unique among entity types.
        return 7;
    }

    @Override
    public io.objectbox.Property<DownloadInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.CursorFactory<DownloadInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Must stay below the Property fields: static initializers run in textual order, so if placed
     * higher the array would hold nulls.
     */
    public final static io.objectbox.Property<DownloadInfo>[] __ALL_PROPERTIES = new  io.objectbox.Property[] {
        id,
        state,
        url,
        label,
        sdPath,
        fileSavePath,
        progress,
        fileName,
        modifiedDate,
        isFirstClick
    };

    public final static io.objectbox.Property<DownloadInfo> __ID_PROPERTY = id;

    // Reads the id of an entity.
    static final class DownloadInfoIdGetter implements io.objectbox.internal.IdGetter<DownloadInfo> {

         @Override
        public long getId(DownloadInfo object) {
            // Calls getId on the entity directly, so a null entity throws NullPointerException.
            return object.getId();
        }
    }

}
