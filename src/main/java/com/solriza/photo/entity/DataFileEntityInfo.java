/*
 * Describes the DataFile entity to ObjectBox: its Java class, its stored name, its entity id, its
 * three properties, the factory that makes its cursors and the getter that reads an object's id.
 * All of this lives in static final fields built once when the class loads, and every interface
 * method returns one of those shared objects. Static fields initialize top to bottom. If
 * __INSTANCE moved below the Property fields, they would receive a null entity. __ALL_PROPERTIES
 * sits after them so that it holds filled-in references.
 */
package com.solriza.photo.entity;

public final class DataFileEntityInfo implements io.objectbox.EntityInfo<DataFile> {

    public static final Class<DataFile> __ENTITY_CLASS = DataFile.class;
    public static final io.objectbox.internal.CursorFactory<DataFile> __CURSOR_FACTORY = new DataFileCursor.Factory();

    static final DataFileIdGetter __ID_GETTER = new DataFileIdGetter();

    // Created before the properties, which reference it.
    public final static DataFileEntityInfo __INSTANCE = new DataFileEntityInfo();

    // Entity "id" property field

    public final static io.objectbox.Property<DataFile> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    // Entity readable/writable properties

    public final static io.objectbox.Property<DataFile> name = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "name");
    /**
     * Kept as a byte array, so the whole content is stored in the entity record; 2 is its ordinal
     * and 3 its property id.
     */
    public final static io.objectbox.Property<DataFile> file = new io.objectbox.Property<>(__INSTANCE, 2, 3, byte[].class, "file");

    @Override
    public io.objectbox.internal.IdGetter<DataFile> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.Property<DataFile>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<DataFile> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "DataFile";
    }

    @Override
    public String getDbName() {
        return "DataFile";
    }

    @Override
    public int getEntityId() {
        return 14;
    }

    @Override
    public io.objectbox.Property<DataFile> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.CursorFactory<DataFile> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public final static io.objectbox.Property<DataFile>[] __ALL_PROPERTIES = new  io.objectbox.Property[] {
        id,
        name,
        file
    };

    public final static io.objectbox.Property<DataFile> __ID_PROPERTY = id;

    // Reads the id of an entity.
    static final class DataFileIdGetter implements io.objectbox.internal.IdGetter<DataFile> {

         @Override
        public long getId(DataFile object) {
            return object.getId();
        }
    }

}
