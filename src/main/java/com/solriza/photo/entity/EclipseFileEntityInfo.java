package com.solriza.photo.entity;

/**
 * Property ids are per entity, so repeating ids 1 to 3 from other entities is expected. Only the
 * pairing within this class matters.
 */
public final class EclipseFileEntityInfo implements a5.b_2<EclipseFile> {

    public static final Class<EclipseFile> __ENTITY_CLASS = EclipseFile.class;
    public static final d5.b_2<EclipseFile> __CURSOR_FACTORY = new EclipseFileCursor.Factory();

    static final EclipseFileIdGetter __ID_GETTER = new EclipseFileIdGetter();

    // Created before the properties, which reference it.
    public final static EclipseFileEntityInfo __INSTANCE = new EclipseFileEntityInfo();

    // Entity "id" property field

    public final static io.objectbox.Property<EclipseFile> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    // Entity readable/writable properties

    public final static io.objectbox.Property<EclipseFile> name = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "name");
    /**
     * Ordinal 2, id 3: the id is the model's property id, never the array index.
     */
    public final static io.objectbox.Property<EclipseFile> file = new io.objectbox.Property<>(__INSTANCE, 2, 3, byte[].class, "file");

    @Override
    public d5.c_2<EclipseFile> k() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.Property<EclipseFile>[] p() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<EclipseFile> q() {
        return __ENTITY_CLASS;
    }

    /**
     * The name is a literal, so renaming EclipseFile alone leaves it unchanged.
     */
    @Override
    public String r() {
        return "EclipseFile";
    }

    @Override
    public d5.b_2<EclipseFile> t() {
        return __CURSOR_FACTORY;
    }

    /**
     * Order equals the ordinals 0 to 2, and this must stay below the property fields, which
     * initialize first.
     */
    public final static io.objectbox.Property<EclipseFile>[] __ALL_PROPERTIES = new  io.objectbox.Property[] {
        id,
        name,
        file
    };

    public final static io.objectbox.Property<EclipseFile> __ID_PROPERTY = id;

    // Reads the id of an entity.
    static final class EclipseFileIdGetter implements d5.c_2<EclipseFile> {

         @Override
        public long a(EclipseFile object) {
            return object.getId();
        }
    }

}
