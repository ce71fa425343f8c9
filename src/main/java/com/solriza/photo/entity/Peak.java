/*
 * Plain mutable holder for one peak-search result, with a getter and setter per field. It has no
 * ObjectBox annotation, so nothing here stores it.
 */
package com.solriza.photo.entity;

/**
 * A peak the peak search found: its position, elevation (m), prominence over its lowest
 * neighbour (m) and isolation (the grid radius it stays highest within).
 */
public class Peak {
    private double latitude;
    private double longitude;
    private double elevation;
    private double prominence;
    /**
     * Stored as an int, so isolation takes only whole values, while the other four fields are
     * doubles.
     */
    private int isolation;

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public double getElevation() { return elevation; }
    public void setElevation(double elevation) { this.elevation = elevation; }
    public double getProminence() { return prominence; }
    public void setProminence(double prominence) { this.prominence = prominence; }
    public int getIsolation() { return isolation; }
    public void setIsolation(int isolation) { this.isolation = isolation; }
}
