/*
 * Describes to ObjectBox how Plan is stored: one Property per stored field, each giving its
 * position, model id, Java type and database name, plus the entity's name, entity id, id reader
 * and cursor factory. Every Property holds a reference back to the single INSTANCE, and the
 * EntityInfo methods at the end only return static fields built above them. All state is static,
 * final and set once while the class initializes, in the order it is declared, so the order of
 * these fields matters.
 */
package com.solriza.photo.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties info for <b>{@link Plan}</b>.
 * Also makes the entity's Cursor available.
 *
 * @see PlanCursor
 */
public final class PlanProperties implements EntityInfo<Plan> {
  /**
   * Returned by getEntityClass, so ObjectBox can tie this metadata to Plan objects.
   */
  public static final Class<Plan> entityClass = Plan.class;

  /**
   * Handed out by getCursorFactory; one factory object serves every call, since the field is built
   * once.
   */
  public static final CursorFactory<Plan> cursorFactory = new PlanCursor.Factory();
  /**
   * One shared PlanIdGetter; it keeps no state of its own, so reusing it across calls and threads
   * needs nothing extra.
   */
  static final PlanIdGetter idGetter = new PlanIdGetter();

  /**
   * Must be declared before the Property fields below: Java runs static initializers top to
   * bottom, so if it came later each new Property would receive INSTANCE while it was still null.
   */
  public final static PlanProperties INSTANCE = new PlanProperties();

  /**
   * The only Property built with the id flag set to true; its Java name and database name are both
   * "id". The second and third arguments follow one rule throughout this list: the position runs 0
   * to 141 and the model id is always one higher, so here 0 and 1.
   */
  public static final Property<Plan> idProperty = new Property<>(INSTANCE, 0, 1, long.class, "id", true, "id");
  /**
   * A String stored under "uuid", at position 1 with id 2; sidProperty below points at this same
   * object.
   */
  public static final Property<Plan> n1Property = new Property<>(INSTANCE, 1, 2, String.class, "uuid");
  public static final Property<Plan> KProperty = new Property<>(INSTANCE, 2, 3, String.class, "name");
  /**
   * "lat" and "lng" on the next line are double columns at positions 3 and 4; latProperty and
   * lngProperty alias them.
   */
  public static final Property<Plan> zProperty = new Property<>(INSTANCE, 3, 4, double.class, "lat");
  public static final Property<Plan> BProperty = new Property<>(INSTANCE, 4, 5, double.class, "lng");
  public static final Property<Plan> AProperty = new Property<>(INSTANCE, 5, 6, double.class, "mapZoom");
  public static final Property<Plan> CProperty = new Property<>(INSTANCE, 6, 7, double.class, "mapTilt");
  public static final Property<Plan> oProperty = new Property<>(INSTANCE, 7, 8, double.class, "mapBearing");
  public static final Property<Plan> w1Property = new Property<>(INSTANCE, 8, 9, double.class, "cameraLat");
  public static final Property<Plan> V1Property = new Property<>(INSTANCE, 9, 10, double.class, "cameraLng");
  /**
   * The first int column, "captureMode", at position 10 with id 11; later int columns, such as
   * "type" and "alignmentTarget", use the same pattern.
   */
  public static final Property<Plan> N1Property = new Property<>(INSTANCE, 10, 11, int.class, "captureMode");
  public static final Property<Plan> lProperty = new Property<>(INSTANCE, 11, 12, double.class, "sceneLat");
  public static final Property<Plan> l1Property = new Property<>(INSTANCE, 12, 13, double.class, "sceneLng");
  public static final Property<Plan> m1Property = new Property<>(INSTANCE, 13, 14, double.class, "cameraAltitude");
  public static final Property<Plan> x0Property = new Property<>(INSTANCE, 14, 15, int.class, "type");
  /**
   * Boolean columns such as "cameraOn" share the same form and differ only in the class argument.
   */
  public static final Property<Plan> vProperty = new Property<>(INSTANCE, 15, 16, boolean.class, "cameraOn");
  public static final Property<Plan> xProperty = new Property<>(INSTANCE, 16, 17, double.class, "cameraBearing");
  public static final Property<Plan> yProperty = new Property<>(INSTANCE, 17, 18, double.class, "cameraElevation");
  public static final Property<Plan> t0Property = new Property<>(INSTANCE, 18, 19, double.class, "horizontalAngle");
  /**
   * The database name "value20" is used as written; the field and its name are still tied by
   * position 19 and id 20, as the rule holds.
   */
  public static final Property<Plan> r0Property = new Property<>(INSTANCE, 19, 20, double.class, "value20");
  public static final Property<Plan> LProperty = new Property<>(INSTANCE, 20, 21, int.class, "alignmentTarget");
  public static final Property<Plan> M0Property = new Property<>(INSTANCE, 21, 22, double.class, "panoramaBearing");
  public static final Property<Plan> N0Property = new Property<>(INSTANCE, 22, 23, double.class, "panoramaWidth");
  public static final Property<Plan> MProperty = new Property<>(INSTANCE, 23, 24, long.class, "value24");
  public static final Property<Plan> qProperty = new Property<>(INSTANCE, 24, 25, double.class, "cameraHeight");
  public static final Property<Plan> sProperty = new Property<>(INSTANCE, 25, 26, double.class, "cameraSize");
  public static final Property<Plan> rProperty = new Property<>(INSTANCE, 26, 27, double.class, "value27");
  public static final Property<Plan> tProperty = new Property<>(INSTANCE, 27, 28, double.class, "value28");
  public static final Property<Plan> Y0Property = new Property<>(INSTANCE, 28, 29, double.class, "airplaneAlertRadius");
  public static final Property<Plan> a1Property = new Property<>(INSTANCE, 29, 30, double.class, "airplaneTrackRadius");
  public static final Property<Plan> Z0Property = new Property<>(INSTANCE, 30, 31, double.class, "airplaneLength");
  public static final Property<Plan> b1Property = new Property<>(INSTANCE, 31, 32, double.class, "rocketLength");
  public static final Property<Plan> d1Property = new Property<>(INSTANCE, 32, 33, String.class, "source");
  public static final Property<Plan> uProperty = new Property<>(INSTANCE, 33, 34, boolean.class, "cameraPositionSet");
  public static final Property<Plan> c1Property = new Property<>(INSTANCE, 34, 35, boolean.class, "scenePositionSet");
  public static final Property<Plan> pProperty = new Property<>(INSTANCE, 35, 36, double.class, "alignmentPosition");
  public static final Property<Plan> X0Property = new Property<>(INSTANCE, 36, 37, double.class, "maxElevation");
  public static final Property<Plan> OProperty = new Property<>(INSTANCE, 37, 38, int.class, "ephemerisType");
  public static final Property<Plan> mProperty = new Property<>(INSTANCE, 38, 39, boolean.class, "useCurrentTime");
  /**
   * A long column named "time", aliased below as timeProperty.
   */
  public static final Property<Plan> GProperty = new Property<>(INSTANCE, 39, 40, long.class, "time");
  public static final Property<Plan> M1Property = new Property<>(INSTANCE, 40, 41, String.class, "timeZoneId");
  /**
   * "parentId" is a long at position 41 with id 42, and "sortKey" on the next line is a long at
   * position 42 with id 43; both get aliases below.
   */
  public static final Property<Plan> x1Property = new Property<>(INSTANCE, 41, 42, long.class, "parentId");
  public static final Property<Plan> p1Property = new Property<>(INSTANCE, 42, 43, long.class, "sortKey");
  public static final Property<Plan> p0Property = new Property<>(INSTANCE, 43, 44, long.class, "value44");
  public static final Property<Plan> q0Property = new Property<>(INSTANCE, 44, 45, long.class, "value45");
  public static final Property<Plan> o0Property = new Property<>(INSTANCE, 45, 46, long.class, "value46");
  public static final Property<Plan> m0Property = new Property<>(INSTANCE, 46, 47, double.class, "value47");
  public static final Property<Plan> n0Property = new Property<>(INSTANCE, 47, 48, double.class, "value48");
  public static final Property<Plan> k0Property = new Property<>(INSTANCE, 48, 49, double.class, "value49");
  public static final Property<Plan> l0Property = new Property<>(INSTANCE, 49, 50, double.class, "value50");
  /**
   * The String columns in this list, such as "skyObject", differ from the numeric ones only in
   * their class argument.
   */
  public static final Property<Plan> r1Property = new Property<>(INSTANCE, 50, 51, String.class, "skyObject");
  public static final Property<Plan> t1Property = new Property<>(INSTANCE, 51, 52, long.class, "createdTime");
  public static final Property<Plan> s1Property = new Property<>(INSTANCE, 52, 53, long.class, "updatedAt");
  public static final Property<Plan> j1Property = new Property<>(INSTANCE, 53, 54, boolean.class, "starTrails");
  public static final Property<Plan> nProperty = new Property<>(INSTANCE, 54, 55, long.class, "value55");
  public static final Property<Plan> z1Property = new Property<>(INSTANCE, 55, 56, double.class, "value56");
  public static final Property<Plan> F1Property = new Property<>(INSTANCE, 56, 57, double.class, "value57");
  public static final Property<Plan> y1Property = new Property<>(INSTANCE, 57, 58, double.class, "value58");
  public static final Property<Plan> E1Property = new Property<>(INSTANCE, 58, 59, double.class, "value59");
  public static final Property<Plan> G1Property = new Property<>(INSTANCE, 59, 60, double.class, "value60");
  public static final Property<Plan> H1Property = new Property<>(INSTANCE, 60, 61, double.class, "value61");
  /**
   * "serverId" is a long at position 61 with id 62.
   */
  public static final Property<Plan> L1Property = new Property<>(INSTANCE, 61, 62, long.class, "serverId");
  public static final Property<Plan> D1Property = new Property<>(INSTANCE, 62, 63, long.class, "value63");
  public static final Property<Plan> I1Property = new Property<>(INSTANCE, 63, 64, double.class, "value64");
  public static final Property<Plan> A1Property = new Property<>(INSTANCE, 64, 65, double.class, "value65");
  public static final Property<Plan> J1Property = new Property<>(INSTANCE, 65, 66, double.class, "value66");
  public static final Property<Plan> B1Property = new Property<>(INSTANCE, 66, 67, double.class, "value67");
  public static final Property<Plan> K1Property = new Property<>(INSTANCE, 67, 68, double.class, "value68");
  public static final Property<Plan> C1Property = new Property<>(INSTANCE, 68, 69, double.class, "value69");
  public static final Property<Plan> f1Property = new Property<>(INSTANCE, 69, 70, double.class, "value70");
  public static final Property<Plan> g1Property = new Property<>(INSTANCE, 70, 71, long.class, "value71");
  public static final Property<Plan> h1Property = new Property<>(INSTANCE, 71, 72, long.class, "value72");
  public static final Property<Plan> VProperty = new Property<>(INSTANCE, 72, 73, long.class, "value73");
  public static final Property<Plan> PProperty = new Property<>(INSTANCE, 73, 74, long.class, "value74");
  public static final Property<Plan> YProperty = new Property<>(INSTANCE, 74, 75, double.class, "value75");
  public static final Property<Plan> RProperty = new Property<>(INSTANCE, 75, 76, double.class, "value76");
  public static final Property<Plan> SProperty = new Property<>(INSTANCE, 76, 77, long.class, "value77");
  public static final Property<Plan> TProperty = new Property<>(INSTANCE, 77, 78, double.class, "value78");
  public static final Property<Plan> UProperty = new Property<>(INSTANCE, 78, 79, boolean.class, "value79");
  public static final Property<Plan> QProperty = new Property<>(INSTANCE, 79, 80, long.class, "value80");
  public static final Property<Plan> XProperty = new Property<>(INSTANCE, 80, 81, long.class, "value81");
  public static final Property<Plan> WProperty = new Property<>(INSTANCE, 81, 82, boolean.class, "value82");
  public static final Property<Plan> IProperty = new Property<>(INSTANCE, 82, 83, long.class, "value83");
  public static final Property<Plan> HProperty = new Property<>(INSTANCE, 83, 84, String.class, "value84");
  public static final Property<Plan> y0Property = new Property<>(INSTANCE, 84, 85, int.class, "lightPriority");
  public static final Property<Plan> i1Property = new Property<>(INSTANCE, 85, 86, boolean.class, "value86");
  public static final Property<Plan> J0Property = new Property<>(INSTANCE, 86, 87, String.class, "meteorShower");
  public static final Property<Plan> k1Property = new Property<>(INSTANCE, 87, 88, boolean.class, "skipped");
  public static final Property<Plan> o1Property = new Property<>(INSTANCE, 88, 89, String.class, "subtitle");
  public static final Property<Plan> v1Property = new Property<>(INSTANCE, 89, 90, double.class, "value90");
  public static final Property<Plan> q1Property = new Property<>(INSTANCE, 90, 91, int.class, "eclipseIndex");
  public static final Property<Plan> H0Property = new Property<>(INSTANCE, 91, 92, long.class, "value92");
  public static final Property<Plan> U1Property = new Property<>(INSTANCE, 92, 93, long.class, "value93");
  public static final Property<Plan> NProperty = new Property<>(INSTANCE, 93, 94, long.class, "value94");
  public static final Property<Plan> K0Property = new Property<>(INSTANCE, 94, 95, boolean.class, "hidden");
  public static final Property<Plan> G0Property = new Property<>(INSTANCE, 95, 96, double.class, "value96");
  public static final Property<Plan> I0Property = new Property<>(INSTANCE, 96, 97, double.class, "value97");
  public static final Property<Plan> s0Property = new Property<>(INSTANCE, 97, 98, double.class, "value98");
  public static final Property<Plan> EProperty = new Property<>(INSTANCE, 98, 99, long.class, "value99");
  public static final Property<Plan> kProperty = new Property<>(INSTANCE, 99, 100, long.class, "value100");
  public static final Property<Plan> jProperty = new Property<>(INSTANCE, 100, 101, double.class, "value101");
  public static final Property<Plan> iProperty = new Property<>(INSTANCE, 101, 102, double.class, "value102");
  public static final Property<Plan> h0Property = new Property<>(INSTANCE, 102, 103, long.class, "value103");
  public static final Property<Plan> C0Property = new Property<>(INSTANCE, 103, 104, int.class, "filterVisibility");
  public static final Property<Plan> A0Property = new Property<>(INSTANCE, 104, 105, int.class, "timeMode");
  public static final Property<Plan> F0Property = new Property<>(INSTANCE, 105, 106, int.class, "elevationMode");
  public static final Property<Plan> D0Property = new Property<>(INSTANCE, 106, 107, long.class, "value107");
  public static final Property<Plan> B0Property = new Property<>(INSTANCE, 107, 108, double.class, "value108");
  public static final Property<Plan> z0Property = new Property<>(INSTANCE, 108, 109, double.class, "value109");
  public static final Property<Plan> E0Property = new Property<>(INSTANCE, 109, 110, long.class, "value110");
  public static final Property<Plan> v0Property = new Property<>(INSTANCE, 110, 111, long.class, "value111");
  public static final Property<Plan> u0Property = new Property<>(INSTANCE, 111, 112, long.class, "value112");
  public static final Property<Plan> Q0Property = new Property<>(INSTANCE, 112, 113, int.class, "peakElevation");
  public static final Property<Plan> R0Property = new Property<>(INSTANCE, 113, 114, int.class, "peakIsolation");
  public static final Property<Plan> S0Property = new Property<>(INSTANCE, 114, 115, int.class, "peakProminence");
  public static final Property<Plan> V0Property = new Property<>(INSTANCE, 115, 116, String.class, "value116");
  public static final Property<Plan> W0Property = new Property<>(INSTANCE, 116, 117, String.class, "value117");
  public static final Property<Plan> L0Property = new Property<>(INSTANCE, 117, 118, int.class, "value118");
  public static final Property<Plan> Q1Property = new Property<>(INSTANCE, 118, 119, long.class, "value119");
  public static final Property<Plan> P1Property = new Property<>(INSTANCE, 119, 120, long.class, "value120");
  public static final Property<Plan> j0Property = new Property<>(INSTANCE, 120, 121, long.class, "value121");
  public static final Property<Plan> e0Property = new Property<>(INSTANCE, 121, 122, long.class, "value122");
  public static final Property<Plan> g0Property = new Property<>(INSTANCE, 122, 123, long.class, "value123");
  public static final Property<Plan> f0Property = new Property<>(INSTANCE, 123, 124, int.class, "value124");
  public static final Property<Plan> d0Property = new Property<>(INSTANCE, 124, 125, int.class, "value125");
  public static final Property<Plan> c0Property = new Property<>(INSTANCE, 125, 126, int.class, "value126");
  public static final Property<Plan> b0Property = new Property<>(INSTANCE, 126, 127, long.class, "value127");
  public static final Property<Plan> a0Property = new Property<>(INSTANCE, 127, 128, long.class, "value128");
  public static final Property<Plan> ZProperty = new Property<>(INSTANCE, 128, 129, long.class, "value129");
  public static final Property<Plan> i0Property = new Property<>(INSTANCE, 129, 130, long.class, "value130");
  public static final Property<Plan> gProperty = new Property<>(INSTANCE, 130, 131, double.class, "value131");
  public static final Property<Plan> O1Property = new Property<>(INSTANCE, 131, 132, double.class, "value132");
  public static final Property<Plan> hProperty = new Property<>(INSTANCE, 132, 133, double.class, "value133");
  public static final Property<Plan> U0Property = new Property<>(INSTANCE, 133, 134, double.class, "value134");
  /**
   * A String named "parentUuid", at position 134 with id 135; parentUuidProperty below points to
   * it, while parentIdProperty points to the long "parentId" column.
   */
  public static final Property<Plan> u1Property = new Property<>(INSTANCE, 134, 135, String.class, "parentUuid");
  public static final Property<Plan> FProperty = new Property<>(INSTANCE, 135, 136, long.class, "value136");
  public static final Property<Plan> T1Property = new Property<>(INSTANCE, 136, 137, long.class, "value137");
  public static final Property<Plan> JProperty = new Property<>(INSTANCE, 137, 138, String.class, "value138");
  public static final Property<Plan> O0Property = new Property<>(INSTANCE, 138, 139, long.class, "value139");
  public static final Property<Plan> P0Property = new Property<>(INSTANCE, 139, 140, String.class, "value140");
  public static final Property<Plan> R1Property = new Property<>(INSTANCE, 140, 141, long.class, "value141");
  /**
   * The last column: position 141, id 142. A new column appended after it, following the same
   * rule, would take position 142 and id 143 and would also need adding to the end of
   * allProperties.
   */
  public static final Property<Plan> Y1Property = new Property<>(INSTANCE, 141, 142, boolean.class, "value142");

  // The names the app's queries use for some of the properties above
  public static final Property<Plan> sidProperty = n1Property;
  /**
   * Each alias is a second name for an object that already exists, not a new Property, so it
   * carries the same position, id and database name. For example, titleProperty is KProperty,
   * which is stored as "name" at position 2 with id 3. Because the aliases only reuse these
   * objects, allProperties does not list them again and the count stays at 142.
   */
  public static final Property<Plan> titleProperty = KProperty;
  public static final Property<Plan> latProperty = zProperty;
  public static final Property<Plan> lngProperty = BProperty;
  public static final Property<Plan> timeProperty = GProperty;
  public static final Property<Plan> parentUuidProperty = u1Property;
  public static final Property<Plan> parentIdProperty = x1Property;
  public static final Property<Plan> sortKeyProperty = p1Property;

  /**
   * Java cannot create an array of a generic type, so a raw Property array is built and assigned
   * to a typed field, and that unchecked step is why the warning is suppressed. The 142 entries
   * are listed in position order, so each Property sits at the index equal to its second
   * constructor argument, with idProperty at 0 and Y1Property at 141.
   */
  @SuppressWarnings("unchecked")
  public static final Property<Plan>[] allProperties = new Property[] {
    idProperty,
    n1Property,
    KProperty,
    zProperty,
    BProperty,
    AProperty,
    CProperty,
    oProperty,
    w1Property,
    V1Property,
    N1Property,
    lProperty,
    l1Property,
    m1Property,
    x0Property,
    vProperty,
    xProperty,
    yProperty,
    t0Property,
    r0Property,
    LProperty,
    M0Property,
    N0Property,
    MProperty,
    qProperty,
    sProperty,
    rProperty,
    tProperty,
    Y0Property,
    a1Property,
    Z0Property,
    b1Property,
    d1Property,
    uProperty,
    c1Property,
    pProperty,
    X0Property,
    OProperty,
    mProperty,
    GProperty,
    M1Property,
    x1Property,
    p1Property,
    p0Property,
    q0Property,
    o0Property,
    m0Property,
    n0Property,
    k0Property,
    l0Property,
    r1Property,
    t1Property,
    s1Property,
    j1Property,
    nProperty,
    z1Property,
    F1Property,
    y1Property,
    E1Property,
    G1Property,
    H1Property,
    L1Property,
    D1Property,
    I1Property,
    A1Property,
    J1Property,
    B1Property,
    K1Property,
    C1Property,
    f1Property,
    g1Property,
    h1Property,
    VProperty,
    PProperty,
    YProperty,
    RProperty,
    SProperty,
    TProperty,
    UProperty,
    QProperty,
    XProperty,
    WProperty,
    IProperty,
    HProperty,
    y0Property,
    i1Property,
    J0Property,
    k1Property,
    o1Property,
    v1Property,
    q1Property,
    H0Property,
    U1Property,
    NProperty,
    K0Property,
    G0Property,
    I0Property,
    s0Property,
    EProperty,
    kProperty,
    jProperty,
    iProperty,
    h0Property,
    C0Property,
    A0Property,
    F0Property,
    D0Property,
    B0Property,
    z0Property,
    E0Property,
    v0Property,
    u0Property,
    Q0Property,
    R0Property,
    S0Property,
    V0Property,
    W0Property,
    L0Property,
    Q1Property,
    P1Property,
    j0Property,
    e0Property,
    g0Property,
    f0Property,
    d0Property,
    c0Property,
    b0Property,
    a0Property,
    ZProperty,
    i0Property,
    gProperty,
    O1Property,
    hProperty,
    U0Property,
    u1Property,
    FProperty,
    T1Property,
    JProperty,
    O0Property,
    P0Property,
    R1Property,
    Y1Property
  };

  /**
   * Points to the same object as idProperty, so the key that getIdProperty reports is the column
   * flagged as the id.
   */
  public static final Property<Plan> primaryKey = idProperty;

  @Override
  public IdGetter<Plan> getIdGetter() {
    // Always returns the one shared PlanIdGetter built above, never a new one.
    return idGetter;
  }

  @Override
  public Property<Plan>[] getAllProperties() {
    // Hands out the static array itself rather than a copy, so every caller gets the same array
    // instance.
    return allProperties;
  }

  @Override
  public Class<Plan> getEntityClass() {
    // Always Plan.class, from the static field.
    return entityClass;
  }

  @Override
  public String getEntityName() {
    // A fixed string; getDbName returns the same value, so the entity name and the database name
    // match.
    return "Plan";
  }

  @Override
  public String getDbName() {
    // Returns the same literal as getEntityName.
    return "Plan";
  }

  @Override
  public int getEntityId() {
    // A constant 5 returned on every call, with no calculation.
    return 5;
  }

  @Override
  public Property<Plan> getIdProperty() {
    // Returns primaryKey, which is the idProperty object at position 0.
    return primaryKey;
  }

  @Override
  public CursorFactory<Plan> getCursorFactory() {
    // Returns the one factory built when the class was loaded.
    return cursorFactory;
  }

  /**
   * Reads the id from a Plan through its own accessor, so ObjectBox can get an object's key
   * without using the Property list.
   */
  static final class PlanIdGetter implements IdGetter<Plan> {
    @Override
    public long getId(Plan object) {
      // Calls getId on the object it is given, so passing null throws a NullPointerException.
      return object.getId();
    }
  }
}
