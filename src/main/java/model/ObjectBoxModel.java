/*
 * Describes the ObjectBox schema in code and hands it to a BoxStoreBuilder. getModel runs one
 * build method per entity; each gives its entity an id and uid, its last property id, and its
 * properties with type, id, uid and flags. The whole model is then turned into bytes. builder
 * wraps those bytes and registers the EntityInfo of every entity. The id and uid pairs, not names
 * or list positions, tie each entity and property to data already on disk, and each last-id value
 * must repeat the highest pair in use.
 */
package model;

import com.solriza.photo.entity.CameraLocationEntityInfo;
import com.solriza.photo.entity.DownloadInfoEntityInfo;
import com.solriza.photo.entity.EclipseFileEntityInfo;
import com.solriza.photo.entity.ElevationCacheEntityInfo;
import com.solriza.photo.entity.LandmarkEntityInfo;
import com.solriza.photo.entity.LocationNameEntityInfo;
import com.solriza.photo.entity.MarkerAdjustmentEntityInfo;
import com.solriza.photo.entity.MarkerEntityInfo;
import com.solriza.photo.entity.ModelCacheProperties;
import com.solriza.photo.entity.PictureProperties;
import com.solriza.photo.entity.PlanProperties;
import com.solriza.photo.entity.SearchProperties;
import com.solriza.photo.entity.TagEntityInfo;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * The app's ObjectBox model: builds the store builder for every entity the app keeps, with the
 * entity and property ids its EntityInfo classes carry.
 */
public class ObjectBoxModel {

    /**
     * Returns a fresh builder on every call; the caller still opens the store from it. Each entity
     * built in getModel is registered here exactly once, in the same order as the entity ids 1 to
     * 13. Adding an entity therefore means a new build method called from getModel and a matching
     * registration line here with its EntityInfo.
     */
    public static BoxStoreBuilder builder() {
        // The model bytes come first; when the store opens, ObjectBox checks them against the
        // schema already stored. The registrations below are paired with model entities by the
        // name each EntityInfo reports, so the strings passed to modelBuilder.entity must match
        // those names.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(MarkerEntityInfo.__INSTANCE);
        builder.entity(MarkerAdjustmentEntityInfo.__INSTANCE);
        // The singleton field is called INSTANCE in some classes and __INSTANCE in others; each
        // line reads the field that its class declares.
        builder.entity(CameraLocationEntityInfo.INSTANCE);
        builder.entity(LandmarkEntityInfo.__INSTANCE);
        // Plan, Picture, Search and ModelCache are registered through classes named with
        // Properties rather than EntityInfo. builder.entity accepts them, so they are EntityInfo
        // implementations all the same.
        builder.entity(PlanProperties.INSTANCE);
        builder.entity(TagEntityInfo.INSTANCE);
        builder.entity(DownloadInfoEntityInfo.__INSTANCE);
        builder.entity(PictureProperties.INSTANCE);
        builder.entity(SearchProperties.INSTANCE);
        builder.entity(EclipseFileEntityInfo.__INSTANCE);
        builder.entity(ElevationCacheEntityInfo.__INSTANCE);
        builder.entity(LocationNameEntityInfo.__INSTANCE);
        builder.entity(ModelCacheProperties.INSTANCE);
        // Returned without being built, so the caller can still set options such as the directory
        // before opening the store.
        return builder;
    }

    /**
     * Assembles the whole schema in one ModelBuilder and returns it in the binary form that the
     * BoxStoreBuilder constructor takes. A new ModelBuilder is made on every call, so nothing is
     * kept between calls.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity pair must equal that of the highest entity id: 13 and
        // 7685791030153098761 are exactly what buildEntityModelCache gives ModelCache. A further
        // entity would take id 14 with a new uid, and this line would then have to name that pair.
        modelBuilder.lastEntityId(13, 7685791030153098761L);
        // Both pairs are zero because no property here carries an index flag and no entity
        // declares a relation.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        // One call per entity, in entity id order. ModelBuilder takes one entity at a time, so
        // each method ends its entity with entityDone before the next call starts another.
        buildEntityMarker(modelBuilder);
        buildEntityMarkerAdjustment(modelBuilder);
        buildEntityCameraLocation(modelBuilder);
        buildEntityLandmark(modelBuilder);
        buildEntityPlan(modelBuilder);
        buildEntityTag(modelBuilder);
        buildEntityDownloadInfo(modelBuilder);
        buildEntityPicture(modelBuilder);
        buildEntitySearch(modelBuilder);
        buildEntityEclipseFile(modelBuilder);
        buildEntityElevationCache(modelBuilder);
        buildEntityLocationName(modelBuilder);
        buildEntityModelCache(modelBuilder);

        // Runs only after all thirteen entities are done; the result is the flat binary model that
        // BoxStoreBuilder reads.
        return modelBuilder.build();
    }

    /**
     * Marker is the widest entity after Plan, with 39 properties. They are listed in an order that
     * differs from their ids, and the ids have gaps. To find the next free id, read lastPropertyId
     * rather than the last line.
     */
    private static void buildEntityMarker(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("Marker");
        // The last property pair must equal that of the property with the highest id, which here
        // is taskId.
        entityBuilder.id(1, 8933103230842867232L).lastPropertyId(41, 7523969703219295846L);
        // ObjectBox builds Marker objects through the class's no-argument constructor and then
        // sets each property, so the entity class must keep such a constructor. The same flag is
        // on all thirteen entities.
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        // The Long id is the object's key in its box. With the ID flag, ObjectBox assigns a new id
        // on put when the value is 0, so a new Marker holds 0 until it is stored.
        entityBuilder.property("id", PropertyType.Long).id(1, 8548621777975669767L).flags(PropertyFlags.ID);
        // sid has id 32 yet is listed second: position in this list carries no meaning, only the
        // id and uid do.
        entityBuilder.property("sid", PropertyType.String).id(32, 9136045445811156306L);
        entityBuilder.property("name", PropertyType.String).id(2, 5328734024118570760L);
        entityBuilder.property("alternativeNames", PropertyType.String).id(3, 6749019285003143496L);
        // NOT_NULL marks a property that always has a value. The String properties lack the flag
        // and may be stored as null.
        entityBuilder.property("lat", PropertyType.Double).id(4, 8413228608356712871L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("lng", PropertyType.Double).id(5, 8475980796472501833L).flags(PropertyFlags.NOT_NULL);
        // latW and lngW are Doubles at ids 36 and 37, placed beside lat and lng in the list
        // although their ids are among the highest.
        entityBuilder.property("latW", PropertyType.Double).id(36, 5688243191574422134L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("lngW", PropertyType.Double).id(37, 8276318161109033585L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("iconID", PropertyType.Int).id(6, 8320537273777813045L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("showName", PropertyType.Bool).id(7, 5910227457371097807L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("showNameOnMap", PropertyType.Bool).id(8, 7824373886553151518L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("showMarker", PropertyType.Bool).id(9, 4959909568994438008L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("showGround", PropertyType.Bool).id(10, 6502349225510659521L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("showModelOnMap", PropertyType.Bool).id(11, 4715912221090247563L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("fromSeaLevel", PropertyType.Bool).id(12, 5767703094623409339L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("height", PropertyType.Double).id(13, 5431375845544077936L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("width", PropertyType.Double).id(14, 5204001371190067403L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("heightAbove", PropertyType.Double).id(15, 5156209985393510741L).flags(PropertyFlags.NOT_NULL);
        // r1 to r6 take the consecutive ids 16 to 21, all Int and NOT_NULL.
        entityBuilder.property("r1", PropertyType.Int).id(16, 4956376662523537576L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("r2", PropertyType.Int).id(17, 4719102889736143165L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("r3", PropertyType.Int).id(18, 8765668478696324334L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("r4", PropertyType.Int).id(19, 5008240936024805054L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("r5", PropertyType.Int).id(20, 6920782825836917936L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("r6", PropertyType.Int).id(21, 6772550461343492651L).flags(PropertyFlags.NOT_NULL);
        // desc, countryCode and model are nullable Strings; only the typed number and Bool
        // properties carry NOT_NULL.
        entityBuilder.property("desc", PropertyType.String).id(22, 8635160398357096334L);
        entityBuilder.property("countryCode", PropertyType.String).id(23, 8934598562794665628L);
        entityBuilder.property("model", PropertyType.String).id(24, 6225097480210434483L);
        // modelImported and modelSkipOrigin are Bools, modelRotate a Double and modelSid a
        // nullable String. They are grouped after model in the list, though their ids run 25, 35,
        // 26 and 31.
        entityBuilder.property("modelImported", PropertyType.Bool).id(25, 6803732432459284554L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("modelSkipOrigin", PropertyType.Bool).id(35, 4998414192114502202L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("modelRotate", PropertyType.Double).id(26, 6216105344130784149L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("modelSid", PropertyType.String).id(31, 7016513632882939230L);
        entityBuilder.property("pictures", PropertyType.String).id(33, 4659490013714158347L);
        entityBuilder.property("tags", PropertyType.String).id(27, 6502882888817228841L);
        // createdAt and updatedAt (ids 28 and 29) and uploadedAt (id 34) are NOT_NULL Longs;
        // uploadedServer beside them is a nullable String at id 38.
        entityBuilder.property("createdAt", PropertyType.Long).id(28, 5326145258097006300L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("updatedAt", PropertyType.Long).id(29, 6305601461614182700L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("uploadedAt", PropertyType.Long).id(34, 5970056499030192809L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("uploadedServer", PropertyType.String).id(38, 8528441729891927913L);
        entityBuilder.property("isTask", PropertyType.Bool).id(39, 5285889926823225768L).flags(PropertyFlags.NOT_NULL);
        // taskId has id 41, the highest here, and its pair is the one lastPropertyId repeats. Ids
        // 30 and 40 are on no property, so a new property would take 42, and lastPropertyId would
        // move to it.
        entityBuilder.property("taskId", PropertyType.Long).id(41, 7523969703219295846L).flags(PropertyFlags.NOT_NULL);

        // Closes Marker; no further Marker properties can be added to this builder after this
        // call.
        entityBuilder.entityDone();
    }

    /**
     * MarkerAdjustment is a small entity of five properties, ids 1 to 5 in order. Beside its key
     * it has a sid String, a showMarker Bool and two Doubles.
     */
    private static void buildEntityMarkerAdjustment(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("MarkerAdjustment");
        entityBuilder.id(2, 7541520700314730004L).lastPropertyId(5, 8656808107599189460L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("id", PropertyType.Long).id(1, 8734531985214006758L).flags(PropertyFlags.ID);
        entityBuilder.property("sid", PropertyType.String).id(2, 8571930867466403479L);
        entityBuilder.property("showMarker", PropertyType.Bool).id(3, 8486814669395942745L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("heightAbove", PropertyType.Double).id(4, 6002332535996098578L).flags(PropertyFlags.NOT_NULL);
        // heightTarget, id 5, has the highest id, so its pair is the one lastPropertyId repeats.
        entityBuilder.property("heightTarget", PropertyType.Double).id(5, 8656808107599189460L).flags(PropertyFlags.NOT_NULL);

        entityBuilder.entityDone();
    }

    /**
     * CameraLocation has 19 properties and uses every id from 1 to 19, though the list order
     * differs from the id order.
     */
    private static void buildEntityCameraLocation(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("CameraLocation");
        entityBuilder.id(3, 5542605315671652975L).lastPropertyId(19, 5156909028170642456L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("id", PropertyType.Long).id(1, 7254503410257268399L).flags(PropertyFlags.ID);
        entityBuilder.property("sid", PropertyType.String).id(2, 8362957902319167625L);
        entityBuilder.property("lat", PropertyType.Double).id(3, 7918855373178635022L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("lng", PropertyType.Double).id(4, 5665091501772698990L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("height", PropertyType.Double).id(5, 7495592490095000935L).flags(PropertyFlags.NOT_NULL);
        // elevation took id 17, so it sits after height in the list while its number is out of
        // sequence with its neighbours.
        entityBuilder.property("elevation", PropertyType.Double).id(17, 7750550704935594557L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("name", PropertyType.String).id(6, 4627025261050606638L);
        entityBuilder.property("popularity", PropertyType.Int).id(7, 8956672448709157702L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("favorite", PropertyType.Int).id(16, 5926871500753087884L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("active", PropertyType.Bool).id(14, 8697873073094724810L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("description", PropertyType.String).id(8, 5435414451912136108L);
        entityBuilder.property("region", PropertyType.String).id(9, 5633666243536084222L);
        // adjustedLat, adjustedLng, landmarkLat and landmarkLng are four NOT_NULL Doubles with ids
        // 10 to 13.
        entityBuilder.property("adjustedLat", PropertyType.Double).id(10, 6486653053404793009L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("adjustedLng", PropertyType.Double).id(11, 5116352498684169895L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("landmarkLat", PropertyType.Double).id(12, 6421460996295852378L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("landmarkLng", PropertyType.Double).id(13, 9140075337778831922L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("createdAt", PropertyType.Long).id(18, 6188300970781445145L).flags(PropertyFlags.NOT_NULL);
        // updatedAt, id 19, has the highest id and matches lastPropertyId above.
        entityBuilder.property("updatedAt", PropertyType.Long).id(19, 5156909028170642456L).flags(PropertyFlags.NOT_NULL);
        // submitterName, id 15, is listed last and is a nullable String.
        entityBuilder.property("submitterName", PropertyType.String).id(15, 4931457728560246907L);

        entityBuilder.entityDone();
    }

    /**
     * Landmark shares many property names with CameraLocation, such as lat, lng, height,
     * elevation, name, popularity, favorite, active, adjustedLat, adjustedLng, createdAt,
     * updatedAt and submitterName. It has its own ids and uids, though, so the two entities are
     * separate in the store. It has 17 properties and uses every id from 1 to 17.
     */
    private static void buildEntityLandmark(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("Landmark");
        entityBuilder.id(4, 7211772958562246802L).lastPropertyId(17, 6962180268199199562L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("id", PropertyType.Long).id(1, 6995359839450869016L).flags(PropertyFlags.ID);
        // sid is id 7 here, not 2 as in CameraLocation; ids only need to be unique within one
        // entity.
        entityBuilder.property("sid", PropertyType.String).id(7, 8940033566260462136L);
        entityBuilder.property("lat", PropertyType.Double).id(2, 7238285589565279800L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("lng", PropertyType.Double).id(3, 5425057518208564989L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("height", PropertyType.Double).id(4, 5371707757866656629L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("elevation", PropertyType.Double).id(15, 5687604287001348531L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("name", PropertyType.String).id(5, 4657539647883553563L);
        // notes and desc are two separate nullable Strings with ids 8 and 9.
        entityBuilder.property("notes", PropertyType.String).id(8, 6121323949051823034L);
        entityBuilder.property("desc", PropertyType.String).id(9, 6433905536918765531L);
        entityBuilder.property("popularity", PropertyType.Int).id(6, 6340571681134861543L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("favorite", PropertyType.Int).id(14, 6016292503796389566L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("active", PropertyType.Bool).id(12, 7527036784149785490L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("adjustedLat", PropertyType.Double).id(10, 5148903134326739240L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("adjustedLng", PropertyType.Double).id(11, 7987600840416088880L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("createdAt", PropertyType.Long).id(16, 5201877415688171083L).flags(PropertyFlags.NOT_NULL);
        // updatedAt, id 17, carries the pair that lastPropertyId names.
        entityBuilder.property("updatedAt", PropertyType.Long).id(17, 6962180268199199562L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("submitterName", PropertyType.String).id(13, 7947869967441330103L);

        entityBuilder.entityDone();
    }

    /**
     * Plan is by far the largest entity: 142 properties with ids 1 to 142, listed in id order.
     * Many are named valueN, where N equals the property id; these names describe no content, so
     * the model alone does not tell what each one holds.
     */
    private static void buildEntityPlan(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("Plan");
        // lastPropertyId 142 repeats the pair of value142, the last property in this method.
        entityBuilder.id(5, 6346546842056948415L).lastPropertyId(142, 7258146814290083503L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("id", PropertyType.Long).id(1, 5036479838996750021L).flags(PropertyFlags.ID);
        // uuid is a nullable String at id 2, apart from the Long key id. Further down, parentId
        // (id 42) is a Long and parentUuid (id 135) is a String.
        entityBuilder.property("uuid", PropertyType.String).id(2, 8635955844209556994L);
        entityBuilder.property("name", PropertyType.String).id(3, 6809801841697261810L);
        entityBuilder.property("lat", PropertyType.Double).id(4, 6534979540269006617L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("lng", PropertyType.Double).id(5, 9095316422623519399L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("mapZoom", PropertyType.Double).id(6, 9149025104464071015L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("mapTilt", PropertyType.Double).id(7, 5829204393662753682L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("mapBearing", PropertyType.Double).id(8, 8053042574969078633L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("cameraLat", PropertyType.Double).id(9, 4946721820310680453L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("cameraLng", PropertyType.Double).id(10, 5262825949057065781L).flags(PropertyFlags.NOT_NULL);
        // captureMode, type, alignmentTarget, ephemerisType and the later Int properties are plain
        // numbers in the store; whatever codes they stand for are not part of this model.
        entityBuilder.property("captureMode", PropertyType.Int).id(11, 5738461299984451126L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("sceneLat", PropertyType.Double).id(12, 8364225241636210212L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("sceneLng", PropertyType.Double).id(13, 6474170670762383291L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("cameraAltitude", PropertyType.Double).id(14, 6138741674428715942L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("type", PropertyType.Int).id(15, 5677053968404828146L).flags(PropertyFlags.NOT_NULL);
        // cameraOn is a Bool at id 16; cameraPositionSet and scenePositionSet further down, at ids
        // 34 and 35, are Bools too.
        entityBuilder.property("cameraOn", PropertyType.Bool).id(16, 7176662351044125693L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("cameraBearing", PropertyType.Double).id(17, 5021005966733454847L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("cameraElevation", PropertyType.Double).id(18, 7715417445504670131L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("horizontalAngle", PropertyType.Double).id(19, 6342666518405249244L).flags(PropertyFlags.NOT_NULL);
        // value20 is the first valueN property; each valueN keeps its own id as the number in its
        // name.
        entityBuilder.property("value20", PropertyType.Double).id(20, 7186230012948242169L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("alignmentTarget", PropertyType.Int).id(21, 6913811133759419844L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("panoramaBearing", PropertyType.Double).id(22, 7313316509950633579L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("panoramaWidth", PropertyType.Double).id(23, 5529770551308817745L).flags(PropertyFlags.NOT_NULL);
        // value24 is a Long among Doubles. Each valueN has its own type, so read the PropertyType
        // line by line rather than assuming it from the neighbours.
        entityBuilder.property("value24", PropertyType.Long).id(24, 6735648599683851737L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("cameraHeight", PropertyType.Double).id(25, 4765812941564893792L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("cameraSize", PropertyType.Double).id(26, 6609604933373680710L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value27", PropertyType.Double).id(27, 7828763340078401689L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value28", PropertyType.Double).id(28, 8461236125548534635L).flags(PropertyFlags.NOT_NULL);
        // The airplane and rocket properties at ids 29 to 32 are NOT_NULL Doubles; the model
        // stores no unit with them.
        entityBuilder.property("airplaneAlertRadius", PropertyType.Double).id(29, 6948456705373246295L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("airplaneTrackRadius", PropertyType.Double).id(30, 5968803871167146793L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("airplaneLength", PropertyType.Double).id(31, 5806591224840206867L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("rocketLength", PropertyType.Double).id(32, 6887176409934297524L).flags(PropertyFlags.NOT_NULL);
        // source is one of the few nullable Plan properties; most of the others are NOT_NULL
        // numbers or Bools.
        entityBuilder.property("source", PropertyType.String).id(33, 6288893384484524423L);
        entityBuilder.property("cameraPositionSet", PropertyType.Bool).id(34, 6802644285177971227L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("scenePositionSet", PropertyType.Bool).id(35, 7150333937216205119L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("alignmentPosition", PropertyType.Double).id(36, 5515784320010247155L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("maxElevation", PropertyType.Double).id(37, 4945198495593239352L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("ephemerisType", PropertyType.Int).id(38, 5747853441183440124L).flags(PropertyFlags.NOT_NULL);
        // useCurrentTime is a Bool and time a Long, at ids 39 and 40; timeZoneId at id 41 is a
        // nullable String.
        entityBuilder.property("useCurrentTime", PropertyType.Bool).id(39, 8310639396782215649L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("time", PropertyType.Long).id(40, 8300028654968502213L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("timeZoneId", PropertyType.String).id(41, 6199139160149666643L);
        entityBuilder.property("parentId", PropertyType.Long).id(42, 9117548892413878176L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("sortKey", PropertyType.Long).id(43, 5940717379400156084L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value44", PropertyType.Long).id(44, 7974118523361221059L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value45", PropertyType.Long).id(45, 6799534108222631673L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value46", PropertyType.Long).id(46, 6237492475274737923L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value47", PropertyType.Double).id(47, 6812769300847253350L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value48", PropertyType.Double).id(48, 9080810511292022869L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value49", PropertyType.Double).id(49, 7010333253689360498L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value50", PropertyType.Double).id(50, 4806264418636250210L).flags(PropertyFlags.NOT_NULL);
        // skyObject (id 51) and, further on, meteorShower (id 87) and subtitle (id 89) are
        // nullable Strings.
        entityBuilder.property("skyObject", PropertyType.String).id(51, 6421107763640578125L);
        entityBuilder.property("createdTime", PropertyType.Long).id(52, 6070364017668887498L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("updatedAt", PropertyType.Long).id(53, 8282885446258302968L).flags(PropertyFlags.NOT_NULL);
        // starTrails, skipped, hidden and several valueN properties, such as value79, value82,
        // value86 and value142, are NOT_NULL Bools.
        entityBuilder.property("starTrails", PropertyType.Bool).id(54, 5088627624525141895L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value55", PropertyType.Long).id(55, 6382576127228218879L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value56", PropertyType.Double).id(56, 5971198762269743568L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value57", PropertyType.Double).id(57, 4814330112598089370L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value58", PropertyType.Double).id(58, 6264499413520849665L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value59", PropertyType.Double).id(59, 8119930124210702354L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value60", PropertyType.Double).id(60, 8662620451171324244L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value61", PropertyType.Double).id(61, 6130508265315404619L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("serverId", PropertyType.Long).id(62, 6123271765091579929L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value63", PropertyType.Long).id(63, 4648201849438901160L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value64", PropertyType.Double).id(64, 5611455613628737464L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value65", PropertyType.Double).id(65, 8784771780318357491L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value66", PropertyType.Double).id(66, 4776935694142315564L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value67", PropertyType.Double).id(67, 6564299263803660846L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value68", PropertyType.Double).id(68, 6016630201286862035L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value69", PropertyType.Double).id(69, 5738519545382998528L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value70", PropertyType.Double).id(70, 8056823049435952925L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value71", PropertyType.Long).id(71, 7806821509953132468L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value72", PropertyType.Long).id(72, 7274551832951913930L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value73", PropertyType.Long).id(73, 5061506074433969769L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value74", PropertyType.Long).id(74, 7637968538783128480L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value75", PropertyType.Double).id(75, 7560686578950747209L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value76", PropertyType.Double).id(76, 7411832831215103688L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value77", PropertyType.Long).id(77, 8812464022923131617L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value78", PropertyType.Double).id(78, 9024715096089358905L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value79", PropertyType.Bool).id(79, 7006279374614144387L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value80", PropertyType.Long).id(80, 6527116219825143033L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value81", PropertyType.Long).id(81, 8528556710127200393L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value82", PropertyType.Bool).id(82, 5101869784514725359L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value83", PropertyType.Long).id(83, 5024381254366403850L).flags(PropertyFlags.NOT_NULL);
        // value84 is the first valueN stored as a String, so unlike its numeric neighbours it may
        // be null.
        entityBuilder.property("value84", PropertyType.String).id(84, 6828419747101384876L);
        entityBuilder.property("lightPriority", PropertyType.Int).id(85, 6286006211174233461L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value86", PropertyType.Bool).id(86, 5435675758886819210L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("meteorShower", PropertyType.String).id(87, 5019000879698896496L);
        entityBuilder.property("skipped", PropertyType.Bool).id(88, 5862303717121946660L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("subtitle", PropertyType.String).id(89, 6562864297789054264L);
        entityBuilder.property("value90", PropertyType.Double).id(90, 5375931028640111066L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("eclipseIndex", PropertyType.Int).id(91, 6103910087090310495L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value92", PropertyType.Long).id(92, 7602318713192958126L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value93", PropertyType.Long).id(93, 5493518001457392008L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value94", PropertyType.Long).id(94, 6682067005554993298L).flags(PropertyFlags.NOT_NULL);
        // hidden is a Bool at id 95. Tag also has a property called hidden, but the two are
        // unrelated, since each entity has its own ids.
        entityBuilder.property("hidden", PropertyType.Bool).id(95, 8574679740485460400L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value96", PropertyType.Double).id(96, 6521458363175290643L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value97", PropertyType.Double).id(97, 8166491028035649416L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value98", PropertyType.Double).id(98, 4781259030540038644L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value99", PropertyType.Long).id(99, 6040830476091906402L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value100", PropertyType.Long).id(100, 7760375565603204961L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value101", PropertyType.Double).id(101, 7068116355196649931L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value102", PropertyType.Double).id(102, 6935218996218937106L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value103", PropertyType.Long).id(103, 5942679824005047478L).flags(PropertyFlags.NOT_NULL);
        // filterVisibility, timeMode and elevationMode are three consecutive Ints at ids 104 to
        // 106.
        entityBuilder.property("filterVisibility", PropertyType.Int).id(104, 5210138653621747110L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("timeMode", PropertyType.Int).id(105, 8252203476392556596L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("elevationMode", PropertyType.Int).id(106, 7799971720456761039L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value107", PropertyType.Long).id(107, 6773630569429796686L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value108", PropertyType.Double).id(108, 6545224194528527633L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value109", PropertyType.Double).id(109, 5825823100097523407L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value110", PropertyType.Long).id(110, 8698513158026743254L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value111", PropertyType.Long).id(111, 7635728314113772450L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value112", PropertyType.Long).id(112, 7361615915781498338L).flags(PropertyFlags.NOT_NULL);
        // peakElevation, peakIsolation and peakProminence are Ints at ids 113 to 115, not Doubles,
        // so they hold whole numbers only.
        entityBuilder.property("peakElevation", PropertyType.Int).id(113, 4792085617249654363L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("peakIsolation", PropertyType.Int).id(114, 8500074596751609601L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("peakProminence", PropertyType.Int).id(115, 6555744033606348786L).flags(PropertyFlags.NOT_NULL);
        // value116 and value117 are nullable Strings. value118 to value126 mix types: 118 is an
        // Int, 119 to 123 are Longs, and 124 to 126 are Ints.
        entityBuilder.property("value116", PropertyType.String).id(116, 6929379708425413970L);
        entityBuilder.property("value117", PropertyType.String).id(117, 5300744080696624413L);
        entityBuilder.property("value118", PropertyType.Int).id(118, 5340404272177213165L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value119", PropertyType.Long).id(119, 6114402235649982157L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value120", PropertyType.Long).id(120, 8309462243130639477L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value121", PropertyType.Long).id(121, 7924763141019141806L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value122", PropertyType.Long).id(122, 6757350953283261222L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value123", PropertyType.Long).id(123, 8127173319223131137L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value124", PropertyType.Int).id(124, 4855872741942781605L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value125", PropertyType.Int).id(125, 5783670771239785339L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value126", PropertyType.Int).id(126, 4938035220313649493L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value127", PropertyType.Long).id(127, 6471222816259783300L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value128", PropertyType.Long).id(128, 7404644388276651739L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value129", PropertyType.Long).id(129, 5900759043343552264L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value130", PropertyType.Long).id(130, 7328875356314255358L).flags(PropertyFlags.NOT_NULL);
        // value131 to value134 are four NOT_NULL Doubles at consecutive ids.
        entityBuilder.property("value131", PropertyType.Double).id(131, 6702847791878414604L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value132", PropertyType.Double).id(132, 5691729689811298153L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value133", PropertyType.Double).id(133, 4862488050002260480L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value134", PropertyType.Double).id(134, 6635867322067487640L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("parentUuid", PropertyType.String).id(135, 5627605025825830231L);
        entityBuilder.property("value136", PropertyType.Long).id(136, 8825413086751713713L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value137", PropertyType.Long).id(137, 7655517210789673485L).flags(PropertyFlags.NOT_NULL);
        // value138 and value140 are nullable Strings set between the Longs at ids 136, 137, 139
        // and 141.
        entityBuilder.property("value138", PropertyType.String).id(138, 6736220180005375911L);
        entityBuilder.property("value139", PropertyType.Long).id(139, 6597046100056931789L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("value140", PropertyType.String).id(140, 6662871251253400107L);
        entityBuilder.property("value141", PropertyType.Long).id(141, 8693813607101582346L).flags(PropertyFlags.NOT_NULL);
        // value142 is the last property and has the highest id, whose pair matches lastPropertyId;
        // a new Plan property would take id 143.
        entityBuilder.property("value142", PropertyType.Bool).id(142, 7258146814290083503L).flags(PropertyFlags.NOT_NULL);

        entityBuilder.entityDone();
    }

    /**
     * Tag has three properties, ids 1 to 3: the id key, a nullable name and a NOT_NULL hidden
     * Bool.
     */
    private static void buildEntityTag(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("Tag");
        entityBuilder.id(6, 5293708358920405253L).lastPropertyId(3, 5727108280544300965L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("id", PropertyType.Long).id(1, 8667627742654396286L).flags(PropertyFlags.ID);
        entityBuilder.property("name", PropertyType.String).id(2, 6853909733656977123L);
        entityBuilder.property("hidden", PropertyType.Bool).id(3, 5727108280544300965L).flags(PropertyFlags.NOT_NULL);

        entityBuilder.entityDone();
    }

    /**
     * DownloadInfo has ten properties at ids 1 to 10 in list order, mixing Ints, Strings, a Long
     * and a Bool.
     */
    private static void buildEntityDownloadInfo(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("DownloadInfo");
        entityBuilder.id(7, 6948801853060188118L).lastPropertyId(10, 7864092442175363617L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("id", PropertyType.Long).id(1, 5736544378923523436L).flags(PropertyFlags.ID);
        // state and progress are NOT_NULL Ints; the model stores any int value and sets no range
        // for either.
        entityBuilder.property("state", PropertyType.Int).id(2, 4759214377257066976L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("url", PropertyType.String).id(3, 8848459270809616945L);
        entityBuilder.property("label", PropertyType.String).id(4, 6961669208301931184L);
        // sdPath, fileSavePath and fileName are separate nullable Strings.
        entityBuilder.property("sdPath", PropertyType.String).id(5, 9014282036358853565L);
        entityBuilder.property("fileSavePath", PropertyType.String).id(6, 4641517542349536780L);
        entityBuilder.property("progress", PropertyType.Int).id(7, 8505299474318389075L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("fileName", PropertyType.String).id(8, 9206352353641052853L);
        // modifiedDate is a NOT_NULL Long. isFirstClick, at id 10, is a Bool and holds the pair
        // that lastPropertyId names.
        entityBuilder.property("modifiedDate", PropertyType.Long).id(9, 7383026709250441921L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isFirstClick", PropertyType.Bool).id(10, 7864092442175363617L).flags(PropertyFlags.NOT_NULL);

        entityBuilder.entityDone();
    }

    /**
     * Picture holds only the id key and a nullable path String, at ids 1 and 2.
     */
    private static void buildEntityPicture(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("Picture");
        entityBuilder.id(8, 5725606296166959722L).lastPropertyId(2, 6276366768090614394L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("id", PropertyType.Long).id(1, 8973751411620696375L).flags(PropertyFlags.ID);
        entityBuilder.property("path", PropertyType.String).id(2, 6276366768090614394L);

        entityBuilder.entityDone();
    }

    /**
     * Search stores a nullable term String with a NOT_NULL Long timestamp, at ids 1 to 3.
     */
    private static void buildEntitySearch(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("Search");
        entityBuilder.id(9, 7770069399753538036L).lastPropertyId(3, 5278434299309880739L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("id", PropertyType.Long).id(1, 6078751624557274725L).flags(PropertyFlags.ID);
        entityBuilder.property("term", PropertyType.String).id(2, 8054060022529564578L);
        // timestamp, id 3, has the highest id and matches lastPropertyId.
        entityBuilder.property("timestamp", PropertyType.Long).id(3, 5278434299309880739L).flags(PropertyFlags.NOT_NULL);

        entityBuilder.entityDone();
    }

    /**
     * EclipseFile keeps a name together with the file contents themselves as bytes.
     */
    private static void buildEntityEclipseFile(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("EclipseFile");
        entityBuilder.id(10, 6232752761219546053L).lastPropertyId(3, 7862364510635983037L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("id", PropertyType.Long).id(1, 6670668172265983309L).flags(PropertyFlags.ID);
        entityBuilder.property("name", PropertyType.String).id(2, 6021137647713379340L);
        // ByteVector maps to a byte array field. The bytes are stored inside the object, so each
        // read of an EclipseFile loads the whole array. Without NOT_NULL, the property may be
        // null.
        entityBuilder.property("file", PropertyType.ByteVector).id(3, 7862364510635983037L);

        entityBuilder.entityDone();
    }

    /**
     * ElevationCache stores a source Int, a latLng String and an elevation Double. The model sets
     * no unique constraint on latLng or source.
     */
    private static void buildEntityElevationCache(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("ElevationCache");
        entityBuilder.id(11, 6871258202502794995L).lastPropertyId(4, 4698630114941730816L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("id", PropertyType.Long).id(1, 5957870247168169716L).flags(PropertyFlags.ID);
        entityBuilder.property("source", PropertyType.Int).id(2, 6340240026681070053L).flags(PropertyFlags.NOT_NULL);
        // latLng carries no index flag, so a query on it has no index to use and checks every
        // ElevationCache object.
        entityBuilder.property("latLng", PropertyType.String).id(3, 8556078632728276602L);
        // elevation is a NOT_NULL Double at id 4, the pair that lastPropertyId names.
        entityBuilder.property("elevation", PropertyType.Double).id(4, 4698630114941730816L).flags(PropertyFlags.NOT_NULL);

        entityBuilder.entityDone();
    }

    /**
     * LocationName pairs NOT_NULL lat and lng Doubles with a nullable name, at ids 1 to 4.
     */
    private static void buildEntityLocationName(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("LocationName");
        entityBuilder.id(12, 6215410787132840691L).lastPropertyId(4, 8535655536219441732L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("id", PropertyType.Long).id(1, 8527666508407738867L).flags(PropertyFlags.ID);
        entityBuilder.property("lat", PropertyType.Double).id(2, 7287905493976292855L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("lng", PropertyType.Double).id(3, 9030227866732772545L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("name", PropertyType.String).id(4, 8535655536219441732L);

        entityBuilder.entityDone();
    }

    /**
     * ModelCache has five properties at ids 1 to 5: modelId and type are nullable Strings, exists
     * is a Bool and loadedTime is a Long.
     */
    private static void buildEntityModelCache(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("ModelCache");
        entityBuilder.id(13, 7685791030153098761L).lastPropertyId(5, 6927251590881727665L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("id", PropertyType.Long).id(1, 5233364512522708638L).flags(PropertyFlags.ID);
        entityBuilder.property("modelId", PropertyType.String).id(2, 8352394793379148219L);
        entityBuilder.property("type", PropertyType.String).id(3, 7793350369912952547L);
        // exists is NOT_NULL, so each object stores true or false, never null.
        entityBuilder.property("exists", PropertyType.Bool).id(4, 7030813357380908973L).flags(PropertyFlags.NOT_NULL);
        // loadedTime, id 5, has the highest property id and holds the pair that lastPropertyId
        // repeats.
        entityBuilder.property("loadedTime", PropertyType.Long).id(5, 6927251590881727665L).flags(PropertyFlags.NOT_NULL);

        entityBuilder.entityDone();
    }
}
