/*
 * A landmark record that ObjectBox stores and that the rest of the app reads through getters.
 * LandmarkCursor writes its fields directly. Several getters are aliases over the same field:
 * latitude and lat, objectId and sid, altitude and elevation. The transient fields are skipped by
 * the store, so the server row and submitter must be set again after a load.
 */
package com.solriza.photo.entity;

import com.parse.ParseUser;

import geo.LatLng2;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A landmark (a building, peak or other target) stored with ObjectBox; either the user's own or
 * loaded from the server (then parseObject holds the server row). A landmark the user saved has a
 * box id, which the lists read as its confirmation; a merely computed one has none. Heights and
 * elevations are in millimetres; an unknown elevation is NaN.
 */
@Entity
public class Landmark {
    /**
     * The field is 0 until the first put, which assigns the id and writes it back through setId.
     */
    @Id
    long id;
    String sid;
    double lat;
    double lng;
    double height;
    /**
     * Starts as NaN, so a landmark whose elevation was never set is stored with NaN, not with 0.
     */
    double elevation = Double.NaN;
    String name;
    String notes;
    String desc;
    int popularity;
    int favorite;
    boolean active;
    double adjustedLat;
    double adjustedLng;
    long createdAt;
    long updatedAt;
    String submitterName;

    // Not stored: the server row, its default camera location row and its submitter
    private transient Object parseObject;
    /**
     * Being transient, these three fields are not written by LandmarkCursor and come back null
     * after a read.
     */
    private transient Object defaultObject;
    private transient ParseUser submitter;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = sid; }
    // The server's object id is the sid
    public String getObjectId() { return sid; }
    /**
     * This writes the same field as setSid, so the two values cannot differ.
     */
    public void setObjectId(String objectId) { sid = objectId; }
    public double getLat() { return lat; }
    public double getLng() { return lng; }
    /**
     * These return the same fields as getLat and getLng; a setter through either name changes both
     * readings.
     */
    public double getLatitude() { return lat; }
    public void setLatitude(double latitude) { lat = latitude; }
    public double getLongitude() { return lng; }
    public void setLongitude(double longitude) { lng = longitude; }
    public double getHeight() { return height; }
    public void setHeight(double height) { this.height = height; }
    public double getElevation() { return elevation; }
    public void setElevation(double elevation) { this.elevation = elevation; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }
    public String getDescription() { return desc; }
    public void setDescription(String description) { desc = description; }
    public int getPopularity() { return popularity; }
    public void setPopularity(int popularity) { this.popularity = popularity; }
    public int getFavorite() { return favorite; }
    public void setFavorite(int favorite) { this.favorite = favorite; }
    public boolean getActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public double getAdjustedLat() { return adjustedLat; }
    public void setAdjustedLat(double adjustedLat) { this.adjustedLat = adjustedLat; }
    public double getAdjustedLng() { return adjustedLng; }
    public void setAdjustedLng(double adjustedLng) { this.adjustedLng = adjustedLng; }
    public long getCreatedAt() { return createdAt; }
    public void setCreatedAt(long createdAt) { this.createdAt = createdAt; }
    public long getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(long updatedAt) { this.updatedAt = updatedAt; }
    public String getSubmitterName() { return submitterName; }
    public void setSubmitterName(String submitterName) { this.submitterName = submitterName; }

    public Object getParseObject() { return parseObject; }
    public void setParseObject(Object parseObject) { this.parseObject = parseObject; }
    public Object getDefaultObject() { return defaultObject; }
    public void setDefaultObject(Object defaultObject) { this.defaultObject = defaultObject; }
    public ParseUser getSubmitter() { return submitter; }
    public void setSubmitter(ParseUser submitter) { this.submitter = submitter; }

    // Ground elevation and the height above it, as the alignment code names them
    public double getAltitude() { return elevation; }
    /**
     * getHeightAbove returns the same stored value as getHeight.
     */
    public double getHeightAbove() { return height; }
    // Nonzero once the user saved the landmark
    public long getConfirmedAt() { return id; }
    /**
     * Returns updatedAt unchanged, so landmarks sort by their last update time.
     */
    public long getSortDate() { return updatedAt; }

    /**
     * Builds a new LatLng2 on every call, so changing the returned object never changes lat or
     * lng; getLocation and getLatLng return the same kind of new copy.
     */
    public LatLng2 getPosition() { return new LatLng2(lat, lng); }
    public LatLng2 getLocation() { return getPosition(); }
    public LatLng2 getLatLng() { return getPosition(); }

    // Short accessors the landmark lists use
    public boolean a() { return active; }
    /**
     * d and j both return id; q returns a new position, as getPosition does.
     */
    public long d() { return id; }
    public String f() { return notes; }
    public double i() { return height; }
    public long j() { return id; }
    public String m() { return name; }
    public Object o() { return parseObject; }
    public LatLng2 q() { return getPosition(); }
    public long t() { return updatedAt; }

    @Override
    public String toString() {
        // A null or empty name falls back to the position's text form, so the result always shows
        // something.
        return name != null && !name.isEmpty() ? name : getPosition().toString();
    }

    // A photo of an active (approved) landmark can be recorded as finished
    public boolean isGraduatable() { return active; }
}
