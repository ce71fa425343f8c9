/*
 * Holds one camera spot as an ObjectBox entity: stored coordinates, height, elevation, server id,
 * metadata and landmark coordinates, plus transient links to the server row, its submitter and the
 * Landmark. Getters and setters expose the fields, some under two names, so lat/lng,
 * latitude/longitude, altitude/elevation and heightAbove/height read the same storage. equals and
 * hashCode key on id, sid and position, and toString prefers the name.
 */
package com.solriza.photo.entity;

import com.parse.ParseUser;

import java.util.Objects;

import geo.LatLng2;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

/**
 * A camera spot for shooting a landmark, stored with ObjectBox; it is either the user's own or
 * loaded from the server (then parseObject holds the server row). Heights and elevations are in
 * millimetres; an unknown elevation is NaN.
 */
@Entity
public class CameraLocation {
    /**
     * Part of equals and hashCode, as are sid, lat and lng, so changing any of them while the
     * object sits in a hash-based collection makes it unfindable there.
     */
    @Id
    long id;
    /**
     * Compared with Objects.equals, so two null sids count as equal.
     */
    String sid;
    /**
     * Read by getLat, getLatitude and every location accessor, but written only through
     * setLatitude.
     */
    double lat;
    double lng;
    /**
     * Also exposed as heightAbove and through h().
     */
    double height;
    /**
     * NaN is the default even for entities built without an elevation; NaN never equals itself, so
     * test it with Double.isNaN.
     */
    double elevation = Double.NaN;
    String name;
    int popularity;
    int favorite;
    boolean active;
    String description;
    String region;
    double adjustedLat;
    double adjustedLng;
    double landmarkLat;
    double landmarkLng;
    long createdAt;
    long updatedAt;
    String submitterName;

    // Not stored: the server row, its submitter and the landmark this spot looks at
    @Transient
    private Object parseObject;
    @Transient
    private ParseUser submitter;
    @Transient
    private Landmark landmark;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = sid; }
    public double getLat() { return lat; }
    public double getLng() { return lng; }
    public double getLatitude() { return lat; }
    /**
     * Writes the same field that getLat reads; there is no setLat.
     */
    public void setLatitude(double latitude) { lat = latitude; }
    public double getLongitude() { return lng; }
    public void setLongitude(double longitude) { lng = longitude; }
    public double getHeight() { return height; }
    public void setHeight(double height) { this.height = height; }
    public double getElevation() { return elevation; }
    public void setElevation(double elevation) { this.elevation = elevation; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getPopularity() { return popularity; }
    public void setPopularity(int popularity) { this.popularity = popularity; }
    public int getFavorite() { return favorite; }
    public void setFavorite(int favorite) { this.favorite = favorite; }
    public boolean getActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public double getAdjustedLat() { return adjustedLat; }
    public void setAdjustedLat(double adjustedLat) { this.adjustedLat = adjustedLat; }
    public double getAdjustedLng() { return adjustedLng; }
    public void setAdjustedLng(double adjustedLng) { this.adjustedLng = adjustedLng; }
    /**
     * Stored apart from the transient landmark, so these coordinates remain after a reload that
     * leaves landmark null.
     */
    public double getLandmarkLatitude() { return landmarkLat; }
    public void setLandmarkLatitude(double latitude) { landmarkLat = latitude; }
    public double getLandmarkLongitude() { return landmarkLng; }
    public void setLandmarkLongitude(double longitude) { landmarkLng = longitude; }
    public long getCreatedAt() { return createdAt; }
    public void setCreatedAt(long createdAt) { this.createdAt = createdAt; }
    public long getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(long updatedAt) { this.updatedAt = updatedAt; }
    public String getSubmitterName() { return submitterName; }
    public void setSubmitterName(String submitterName) { this.submitterName = submitterName; }

    public Object getParseObject() { return parseObject; }
    public void setParseObject(Object parseObject) { this.parseObject = parseObject; }
    public ParseUser getSubmitter() { return submitter; }
    public void setSubmitter(ParseUser submitter) { this.submitter = submitter; }
    public Landmark getLandmark() { return landmark; }
    public void setLandmark(Landmark landmark) { this.landmark = landmark; }

    // The camera's ground elevation and its height above it, as the alignment code names them
    public double getAltitude() { return elevation; }
    /**
     * Writes the same field as setElevation, so NaN passes through unchanged.
     */
    public void setAltitude(double altitude) { elevation = altitude; }
    public double getHeightAbove() { return height; }
    public void setHeightAbove(double heightAbove) { height = heightAbove; }

    /**
     * Builds a new LatLng2 on every call, so callers never share an instance.
     */
    public LatLng2 getLocation() { return new LatLng2(lat, lng); }
    public LatLng2 getPosition() { return getLocation(); }

    // Short accessors the location lists use
    public boolean a() { return active; }
    public String d() { return name; }
    public String e() { return description; }
    /**
     * Returns the elevation, which may be NaN.
     */
    public double f() { return elevation; }
    public double h() { return height; }
    public long i() { return id; }
    public Landmark j() { return landmark; }
    /**
     * Same as d(): both return name.
     */
    public String o() { return name; }
    public Object p() { return parseObject; }
    public LatLng2 r() { return getLocation(); }
    /**
     * Returns updatedAt; createdAt has no short accessor.
     */
    public long w() { return updatedAt; }

    // One row of the server (sid) or of the store (id) at one place: loaded twice, it is one location
    @Override
    public boolean equals(Object o) {
        // The same reference returns true before any field comparison.
        if (this == o) return true;
        // instanceof also admits subclasses.
        if (!(o instanceof CameraLocation)) return false;
        CameraLocation other = (CameraLocation) o;
        // id, sid and position must all match, so two objects with equal ids but different sids
        // are not equal. The position test calls LatLng2's equals on freshly built instances.
        return id == other.id && Objects.equals(sid, other.sid) && getLocation().equals(other.getLocation());
    }

    @Override
    public int hashCode() {
        // Combines the same three values that equals compares.
        return Objects.hash(id, sid, getLocation());
    }

    @Override
    public String toString() {
        // An empty name counts as missing, so the coordinates' text is returned instead.
        return name != null && !name.isEmpty() ? name : getLocation().toString();
    }
}
