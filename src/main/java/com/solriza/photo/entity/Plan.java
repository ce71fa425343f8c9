/*
 * Holds one photo plan or task as a flat ObjectBox row of over 140 fields. Its getters and setters
 * are used by the rest of the app and by PlanCursor, often under several names for one field.
 * Plans and their tasks form one level of grouping through parentUuid, and getGroupUuid gives the
 * uuid that a whole group shares. Copying, content comparison and list lookups all walk the
 * declared fields by reflection, so a field added later is copied and compared with no further
 * change; only the names in IDENTITY are left out of the comparison.
 */
package com.solriza.photo.entity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import geo.LatLng2;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A photo plan stored with ObjectBox: the map view, the camera and scene pins, the time and every
 * panel setting the plan restores. A plan with a parentUuid is a task of the plan whose uuid that
 * is. PlanCursor reads each stored field through the short getter below it; fields whose role the
 * app's code does not show are named after their property id.
 */
@Entity
public class Plan {
    // Identity and bookkeeping fields, which isSameContent does not compare
    private static final List<String> IDENTITY = Arrays.asList(
            "id", "uuid", "name", "parentUuid", "parentId", "sortKey", "createdTime", "updatedAt", "serverId");

    /**
     * ObjectBox fills id on put; 0 means the plan has no row yet, and the copy constructor relies
     * on this when it resets the id.
     */
    @Id
    long id;
    String uuid;
    String name;
    double lat;
    double lng;
    double mapZoom;
    double mapTilt;
    double mapBearing;
    double cameraLat;
    double cameraLng;
    int captureMode;
    double sceneLat;
    double sceneLng;
    double cameraAltitude;
    int type;
    boolean cameraOn;
    double cameraBearing;
    double cameraElevation;
    double horizontalAngle;
    double value20;
    int alignmentTarget;
    double panoramaBearing;
    double panoramaWidth;
    long value24;
    double cameraHeight;
    double cameraSize;
    double value27;
    double value28;
    double airplaneAlertRadius;
    double airplaneTrackRadius;
    double airplaneLength;
    double rocketLength;
    String source;
    boolean cameraPositionSet;
    boolean scenePositionSet;
    double alignmentPosition;
    double maxElevation;
    int ephemerisType;
    boolean useCurrentTime;
    long time;
    String timeZoneId;
    long parentId;
    long sortKey;
    long value44;
    long value45;
    long value46;
    double value47;
    double value48;
    double value49;
    double value50;
    String skyObject;
    long createdTime;
    long updatedAt;
    boolean starTrails;
    long value55;
    double value56;
    double value57;
    double value58;
    double value59;
    double value60;
    double value61;
    long serverId;
    long value63;
    double value64;
    double value65;
    double value66;
    double value67;
    double value68;
    double value69;
    double value70;
    long value71;
    long value72;
    long value73;
    long value74;
    double value75;
    double value76;
    long value77;
    double value78;
    boolean value79;
    long value80;
    long value81;
    boolean value82;
    long value83;
    String value84;
    int lightPriority;
    boolean value86;
    String meteorShower;
    boolean skipped;
    String subtitle;
    double value90;
    int eclipseIndex;
    long value92;
    long value93;
    long value94;
    boolean hidden;
    double value96;
    double value97;
    double value98;
    long value99;
    long value100;
    double value101;
    double value102;
    long value103;
    int filterVisibility;
    int timeMode;
    int elevationMode;
    long value107;
    double value108;
    double value109;
    long value110;
    long value111;
    long value112;
    int peakElevation;
    int peakIsolation;
    int peakProminence;
    String value116;
    String value117;
    int value118;
    long value119;
    long value120;
    long value121;
    long value122;
    long value123;
    int value124;
    int value125;
    int value126;
    long value127;
    long value128;
    long value129;
    long value130;
    double value131;
    double value132;
    double value133;
    double value134;
    String parentUuid;
    long value136;
    long value137;
    String value138;
    long value139;
    String value140;
    long value141;
    boolean value142;

    /**
     * A new plan gets a fresh uuid and creation time, and its time starts at that same instant.
     */
    public Plan() {
        uuid = newUuid();
        createdTime = System.currentTimeMillis();
        time = createdTime;
    }

    // A copy with its own identity: every field but the id, and a new uuid
    public Plan(Plan other) {
        // Reflection copies every instance field, including the package-private ones, because the
        // calling code is inside Plan. Field.get and Field.set box and unbox primitives, and
        // strings are shared by reference.
        try {
            for (Field field : Plan.class.getDeclaredFields()) {
                // Static fields are skipped, which leaves the shared IDENTITY list alone.
                if (!Modifier.isStatic(field.getModifiers())) {
                    // other must not be null: Field.get on an instance field throws
                    // NullPointerException for a null object.
                    field.set(this, field.get(other));
                }
            }
        } catch (IllegalAccessException e) {
            // The exception is rethrown unchecked, so the constructor declares no checked
            // exception.
            throw new IllegalStateException(e);
        }
        // The copy keeps the source's time, name, parent links and updatedAt. It gets id 0, so a
        // put inserts a new row, along with a new uuid, a new creation time and no server id.
        id = 0;
        uuid = newUuid();
        createdTime = System.currentTimeMillis();
        serverId = 0;
    }

    /**
     * UUID text is lowercase hex digits and dashes in the 8-4-4-4-12 layout, 36 characters in all.
     */
    private static String newUuid() {
        return UUID.randomUUID().toString().toLowerCase(Locale.getDefault());
    }

    public String n1() { return uuid; }
    public String K() { return name; }
    public double z() { return lat; }
    public double B() { return lng; }
    public double A() { return mapZoom; }
    public double C() { return mapTilt; }
    public double o() { return mapBearing; }
    public double w1() { return cameraLat; }
    public double V1() { return cameraLng; }
    public int N1() { return captureMode; }
    public double l() { return sceneLat; }
    public double l1() { return sceneLng; }
    public double m1() { return cameraAltitude; }
    public int x0() { return type; }
    public boolean v() { return cameraOn; }
    public double x() { return cameraBearing; }
    public double y() { return cameraElevation; }
    public double t0() { return horizontalAngle; }
    public double r0() { return value20; }
    public int L() { return alignmentTarget; }
    public double M0() { return panoramaBearing; }
    public double N0() { return panoramaWidth; }
    public long M() { return value24; }
    public double q() { return cameraHeight; }
    public double s() { return cameraSize; }
    public double r() { return value27; }
    public double t() { return value28; }
    public double Y0() { return airplaneAlertRadius; }
    public double a1() { return airplaneTrackRadius; }
    public double Z0() { return airplaneLength; }
    public double b1() { return rocketLength; }
    public String d1() { return source; }
    public boolean u() { return cameraPositionSet; }
    public boolean c1() { return scenePositionSet; }
    public double p() { return alignmentPosition; }
    public double X0() { return maxElevation; }
    public int O() { return ephemerisType; }
    public boolean m() { return useCurrentTime; }
    public long G() { return time; }
    public String M1() { return timeZoneId; }
    public long x1() { return parentId; }
    public long p1() { return sortKey; }
    public long p0() { return value44; }
    public long q0() { return value45; }
    public long o0() { return value46; }
    public double m0() { return value47; }
    public double n0() { return value48; }
    public double k0() { return value49; }
    public double l0() { return value50; }
    public String r1() { return skyObject; }
    public long t1() { return createdTime; }
    public long s1() { return updatedAt; }
    public boolean j1() { return starTrails; }
    public long n() { return value55; }
    public double z1() { return value56; }
    public double F1() { return value57; }
    public double y1() { return value58; }
    public double E1() { return value59; }
    public double G1() { return value60; }
    public double H1() { return value61; }
    public long L1() { return serverId; }
    public long D1() { return value63; }
    public double I1() { return value64; }
    public double A1() { return value65; }
    public double J1() { return value66; }
    public double B1() { return value67; }
    public double K1() { return value68; }
    public double C1() { return value69; }
    public double f1() { return value70; }
    public long g1() { return value71; }
    public long h1() { return value72; }
    public long V() { return value73; }
    public long P() { return value74; }
    public double Y() { return value75; }
    public double R() { return value76; }
    public long S() { return value77; }
    public double T() { return value78; }
    public boolean U() { return value79; }
    public long Q() { return value80; }
    public long X() { return value81; }
    public boolean W() { return value82; }
    public long I() { return value83; }
    public String H() { return value84; }
    public int y0() { return lightPriority; }
    public boolean i1() { return value86; }
    public String J0() { return meteorShower; }
    public boolean k1() { return skipped; }
    public String o1() { return subtitle; }
    public double v1() { return value90; }
    public int q1() { return eclipseIndex; }
    public long H0() { return value92; }
    public long U1() { return value93; }
    public long N() { return value94; }
    public boolean K0() { return hidden; }
    public double G0() { return value96; }
    public double I0() { return value97; }
    public double s0() { return value98; }
    public long E() { return value99; }
    public long k() { return value100; }
    public double j() { return value101; }
    public double i() { return value102; }
    public long h0() { return value103; }
    public int C0() { return filterVisibility; }
    public int A0() { return timeMode; }
    public int F0() { return elevationMode; }
    public long D0() { return value107; }
    public double B0() { return value108; }
    public double z0() { return value109; }
    public long E0() { return value110; }
    public long v0() { return value111; }
    public long u0() { return value112; }
    public int Q0() { return peakElevation; }
    public int R0() { return peakIsolation; }
    public int S0() { return peakProminence; }
    public String V0() { return value116; }
    public String W0() { return value117; }
    public int L0() { return value118; }
    public long Q1() { return value119; }
    public long P1() { return value120; }
    public long j0() { return value121; }
    public long e0() { return value122; }
    public long g0() { return value123; }
    public int f0() { return value124; }
    public int d0() { return value125; }
    public int c0() { return value126; }
    public long b0() { return value127; }
    public long a0() { return value128; }
    public long Z() { return value129; }
    public long i0() { return value130; }
    public double g() { return value131; }
    public double O1() { return value132; }
    public double h() { return value133; }
    public double U0() { return value134; }
    public String u1() { return parentUuid; }
    public long F() { return value136; }
    public long T1() { return value137; }
    public String J() { return value138; }
    public long O0() { return value139; }
    public String P0() { return value140; }
    public long R1() { return value141; }
    public boolean Y1() { return value142; }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    /**
     * getSid and getKey are further names for the uuid; all three always return the same value.
     */
    public String getSid() { return uuid; }
    public String getKey() { return uuid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String name() { return name; }
    /**
     * getTitle is name under another accessor, as are getName and name().
     */
    public String getTitle() { return name; }
    public String getSubtitle() { return subtitle; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getTimeZoneId() { return timeZoneId; }
    public void setTimeZoneId(String timeZoneId) { this.timeZoneId = timeZoneId; }

    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    /**
     * time(), getStartTime, getStartMillis and getTimeInMillis all read the same field as getTime,
     * so setTime changes what each of them returns.
     */
    public long time() { return time; }
    public long getStartTime() { return time; }
    public long getStartMillis() { return time; }
    public long getTimeInMillis() { return time; }
    public boolean getUseCurrentTime() { return useCurrentTime; }
    public void setUseCurrentTime(boolean useCurrentTime) { this.useCurrentTime = useCurrentTime; }
    /**
     * isNow is useCurrentTime under another name; nothing in Plan changes time because of it.
     */
    public boolean isNow() { return useCurrentTime; }
    public int getTimeMode() { return timeMode; }
    public void setTimeMode(int timeMode) { this.timeMode = timeMode; }
    public int getElevationMode() { return elevationMode; }
    public void setElevationMode(int elevationMode) { this.elevationMode = elevationMode; }

    public long getCreatedTime() { return createdTime; }
    /**
     * setCreatedTime overwrites the creation time that the constructor set.
     */
    public void setCreatedTime(long createdTime) { this.createdTime = createdTime; }
    public long getUpdatedAt() { return updatedAt; }
    /**
     * updatedAt changes only through these setters and setTimestamp; nothing in Plan stamps it
     * when other fields change.
     */
    public void setUpdatedAt(long updatedAt) { this.updatedAt = updatedAt; }
    // The sync timestamp is the time of the last change
    public long getTimestamp() { return updatedAt; }
    /**
     * setTimestamp writes updatedAt, so it also changes getUpdatedAt and lastModified.
     */
    public void setTimestamp(long timestamp) { updatedAt = timestamp; }
    public long lastModified() { return updatedAt; }
    /**
     * serverId has only a setter under a full name; L1 reads it back.
     */
    public void setServerId(long serverId) { this.serverId = serverId; }
    public long getSortKey() { return sortKey; }

    // 1: a single plan that is its own task, 0: a plan holding tasks
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    /**
     * Any type other than 1 counts as not single.
     */
    public boolean isSingle() { return type == 1; }
    public boolean isHidden() { return hidden; }
    /**
     * isVisible and isEnabled are the negations of hidden and skipped, so each of these pairs
     * always disagrees.
     */
    public boolean isVisible() { return !hidden; }
    public boolean isSkipped() { return skipped; }
    public boolean isEnabled() { return !skipped; }

    // The plan's place is the centre of its map view
    public double getLat() { return lat; }
    public double getLng() { return lng; }
    public double getLatitude() { return lat; }
    public double getLongitude() { return lng; }
    /**
     * Each call builds a new LatLng2 from lat and lng, and location() returns the same point
     * through D().
     */
    public LatLng2 D() { return new LatLng2(lat, lng); }
    public LatLng2 location() { return D(); }
    /**
     * Sets both coordinates in one call, so the centre is never left half updated by this setter.
     */
    public void setMapLatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
    public double getMapZoom() { return mapZoom; }
    public void setMapZoom(double mapZoom) { this.mapZoom = mapZoom; }
    public double getMapTilt() { return mapTilt; }
    public void setMapTilt(double mapTilt) { this.mapTilt = mapTilt; }
    public double getMapBearing() { return mapBearing; }
    public void setMapBearing(double mapBearing) { this.mapBearing = mapBearing; }

    /**
     * The camera point is a new LatLng2 on each call. setCameraLatLng leaves cameraPositionSet as
     * it is, so callers set that flag separately.
     */
    public LatLng2 w() { return new LatLng2(cameraLat, cameraLng); }
    public void setCameraLatLng(double lat, double lng) {
        cameraLat = lat;
        cameraLng = lng;
    }
    public boolean getCameraPositionSet() { return cameraPositionSet; }
    public void setCameraPositionSet(boolean cameraPositionSet) { this.cameraPositionSet = cameraPositionSet; }
    /**
     * The scene point works the same way. getHasTarget reads only scenePositionSet, so coordinates
     * alone never make a target.
     */
    public LatLng2 e1() { return new LatLng2(sceneLat, sceneLng); }
    public void setSceneLatLng(double lat, double lng) {
        sceneLat = lat;
        sceneLng = lng;
    }
    public boolean getScenePositionSet() { return scenePositionSet; }
    public void setScenePositionSet(boolean scenePositionSet) { this.scenePositionSet = scenePositionSet; }
    public boolean getHasTarget() { return scenePositionSet; }

    public int getCaptureMode() { return captureMode; }
    public void setCaptureMode(int captureMode) { this.captureMode = captureMode; }
    // The ordinal of the ephemeris page the plan shows
    public int getEphemerisType() { return ephemerisType; }
    public void setEphemerisType(int ephemerisType) { this.ephemerisType = ephemerisType; }

    public double getCameraAltitude() { return cameraAltitude; }
    public void setCameraAltitude(double cameraAltitude) { this.cameraAltitude = cameraAltitude; }
    public boolean getCameraOn() { return cameraOn; }
    public void setCameraOn(boolean cameraOn) { this.cameraOn = cameraOn; }
    public double getCameraBearing() { return cameraBearing; }
    public void setCameraBearing(double cameraBearing) { this.cameraBearing = cameraBearing; }
    public double getCameraElevation() { return cameraElevation; }
    public void setCameraElevation(double cameraElevation) { this.cameraElevation = cameraElevation; }
    public double getCameraHeight() { return cameraHeight; }
    public void setCameraHeight(double cameraHeight) { this.cameraHeight = cameraHeight; }
    public double getCameraSize() { return cameraSize; }
    public void setCameraSize(double cameraSize) { this.cameraSize = cameraSize; }

    public double getAirplaneAlertRadius() { return airplaneAlertRadius; }
    public void setAirplaneAlertRadius(double airplaneAlertRadius) { this.airplaneAlertRadius = airplaneAlertRadius; }
    public double getAirplaneTrackRadius() { return airplaneTrackRadius; }
    public void setAirplaneTrackRadius(double airplaneTrackRadius) { this.airplaneTrackRadius = airplaneTrackRadius; }
    public double getAirplaneLength() { return airplaneLength; }
    public void setAirplaneLength(double airplaneLength) { this.airplaneLength = airplaneLength; }
    public double getRocketLength() { return rocketLength; }
    public void setRocketLength(double rocketLength) { this.rocketLength = rocketLength; }

    // Alignment search settings
    public int getTarget() { return alignmentTarget; }
    public void setTarget(int target) { alignmentTarget = target; }
    public double getPosition() { return alignmentPosition; }
    public void setPosition(double position) { alignmentPosition = position; }
    public double getMaxElevation() { return maxElevation; }
    public void setMaxElevation(double maxElevation) { this.maxElevation = maxElevation; }
    public int getFilterVisibility() { return filterVisibility; }
    public void setFilterVisibility(int filterVisibility) { this.filterVisibility = filterVisibility; }

    // Peak search settings
    public void B3(int elevation) { peakElevation = elevation; }
    /**
     * C3 and D3, like B3, write the peak settings that Q0, R0 and S0 read back.
     */
    public void C3(int isolation) { peakIsolation = isolation; }
    public void D3(int prominence) { peakProminence = prominence; }

    // Tasks point at their plan through parentUuid (parentId is the older link by id)
    public String getParentUuid() { return parentUuid; }
    /**
     * setParentUuid alone leaves parentId as it was, unlike setParent and detachFromParent, which
     * set both links.
     */
    public void setParentUuid(String parentUuid) { this.parentUuid = parentUuid; }
    public long getParentId() { return parentId; }
    /**
     * Only parentUuid decides: a plan with a parentId but a null parentUuid is not a task.
     */
    public boolean isChild() { return parentUuid != null; }
    public boolean isTask() { return isChild(); }
    // The uuid a plan's tasks carry: its own, or its plan's for a task
    public String getGroupUuid() { return parentUuid != null ? parentUuid : uuid; }
    /**
     * getGroupKey, getPlanId and getActivePlanId are further names for getGroupUuid. For a plan
     * with uuid p and a task with uuid t and parentUuid p, all four return p on both.
     */
    public String getGroupKey() { return getGroupUuid(); }
    public String getPlanId() { return getGroupUuid(); }
    public String getActivePlanId() { return getGroupUuid(); }

    /**
     * parentUuid takes the parent's group uuid, so attaching to a task joins that task's plan:
     * with the example above, setParent on the task t stores p, which keeps groups one level deep.
     * parent must not be null, and its id is 0 if it has not been put yet.
     */
    public void setParent(Plan parent) {
        parentUuid = parent.getGroupUuid();
        parentId = parent.id;
    }

    /**
     * linkParent and attachToPlan are setParent under other names; detachFromPlan likewise calls
     * detachFromParent.
     */
    public void linkParent(Plan parent) { setParent(parent); }
    public void attachToPlan(Plan plan) { setParent(plan); }

    /**
     * Clears both links, so isChild turns false and getGroupUuid falls back to the plan's own
     * uuid.
     */
    public void detachFromParent() {
        parentUuid = null;
        parentId = 0;
    }

    public void detachFromPlan() { detachFromParent(); }

    public boolean isParentOf(Plan plan) {
        // True only when the given plan's parentUuid equals this uuid. A null uuid here gives
        // false, and a null plan throws NullPointerException.
        return uuid != null && uuid.equals(plan.parentUuid);
    }

    // Becomes a new plan: a new uuid and creation time, and no server row yet
    public void renewIdentity() {
        // Unlike the copy constructor, this keeps id, so a later put overwrites the same row under
        // the new identity.
        uuid = newUuid();
        createdTime = System.currentTimeMillis();
        serverId = 0;
    }

    // Same settings, whatever the name, identity and timestamps
    public boolean isSameContent(Plan other) {
        // Field.get boxes each value and Objects.equals compares the boxes, so doubles follow
        // Double.equals: NaN matches NaN, while 0.0 and -0.0 differ. Strings compare by content,
        // and two nulls match.
        try {
            for (Field field : Plan.class.getDeclaredFields()) {
                // Field names are checked against IDENTITY as text, so a bookkeeping field renamed
                // without updating the list counts as content. The check returns false at the
                // first difference.
                if (!Modifier.isStatic(field.getModifiers()) && !IDENTITY.contains(field.getName())
                        && !Objects.equals(field.get(this), field.get(other))) {
                    return false;
                }
            }
        } catch (IllegalAccessException e) {
            // Rethrown unchecked, as in the copy constructor.
            throw new IllegalStateException(e);
        }
        return true;
    }

    // 0 when the settings match, 1 when they differ
    public int compareDetails(Plan other) {
        // The result is never negative, so it tells equal settings from unequal ones but gives no
        // order to sort by.
        return isSameContent(other) ? 0 : 1;
    }

    public boolean isContainedIn(List<Plan> plans) {
        // Walks the list in order and stops at the first plan with the same settings. An empty
        // list gives false, and a plan matches itself if it is in the list.
        for (Plan plan : plans) {
            if (isSameContent(plan)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Never returns null: a plan without a name shows as an empty string.
        return name != null ? name : "";
    }
}
