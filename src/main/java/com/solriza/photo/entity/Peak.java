package com.solriza.photo.entity;

import geo.LatLng2;

/** A peak the peak finder found on the elevation grid: its place, height, prominence and isolation. */
public class Peak {
    private double latitude;
    private double longitude;
    private double elevation;
    private double prominence;
    private int isolation;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public void setProminence(double prominence) {
        this.prominence = prominence;
    }

    public void setIsolation(int isolation) {
        this.isolation = isolation;
    }

    public LatLng2 getLocation() {
        return new LatLng2(latitude, longitude);
    }
}
