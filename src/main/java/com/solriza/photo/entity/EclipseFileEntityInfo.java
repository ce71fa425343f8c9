/*
 * Describes the EclipseFile entity to ObjectBox: class, stored name, entity id 10, three
 * properties, cursor factory and id getter. Its layout matches DataFile's, with id, a String name
 * and a byte-array file at the same ordinals and property ids. It is still a separate entity type,
 * stored under its own name. Each interface method returns a static final object created once at
 * class load.
 */
package com.solriza.photo.entity;

public final class EclipseFileEntityInfo implements io.objectbox.EntityInfo<EclipseFile> {

    public static final Class<EclipseFile> __ENTITY_CLASS = EclipseFile.class;
    public static final io.objectbox.internal.CursorFactory<EclipseFile> __CURSOR_FACTORY = new EclipseFileCursor.Factory();

    static final EclipseFileIdGetter __ID_GETTER = new EclipseFileIdGetter();

    // Created before the properties, which reference it.
    public final static EclipseFileEntityInfo __INSTANCE = new EclipseFileEntityInfo();

    // Entity "id" property field

    public final static io.objectbox.Property<EclipseFile> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    // Entity readable/writable properties

    public final static io.objectbox.Property<EclipseFile> name = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "name");
    /**
     * The byte array goes into the record whole, so large files make large records.
     */
    public final static io.objectbox.Property<EclipseFile> file = new io.objectbox.Property<>(__INSTANCE, 2, 3, byte[].class, "file");

    @Override
    public io.objectbox.internal.IdGetter<EclipseFile> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.Property<EclipseFile>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<EclipseFile> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "EclipseFile";
    }

    @Override
    public String getDbName() {
        return "EclipseFile";
    }

    @Override
    public int getEntityId() {
        return 10;
    }

    @Override
    public io.objectbox.Property<EclipseFile> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.CursorFactory<EclipseFile> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Entries must sit at their ordinals: id at 0, name at 1, file at 2. The field stays below the
     * properties so that none of them is still null when the array is built.
     */
    public final static io.objectbox.Property<EclipseFile>[] __ALL_PROPERTIES = new  io.objectbox.Property[] {
        id,
        name,
        file
    };

    public final static io.objectbox.Property<EclipseFile> __ID_PROPERTY = id;

    // Reads the id of an entity.
    static final class EclipseFileIdGetter implements io.objectbox.internal.IdGetter<EclipseFile> {

         @Override
        public long getId(EclipseFile object) {
            return object.getId();
        }
    }

}
