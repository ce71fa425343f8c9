/*
 * Holds integer XML resource ids as constants for other code to look up. The values are fixed
 * either by an inline initializer or in the static block, and each one is one more than the one
 * before, following the alphabetical order of the names.
 */
package com.dorvodor.photographertools.common;

// XML resource ids.
public abstract class AppResources {
    public static final int network_security_config = 2132082690;
    public static final int settings_aerospace;
    public static final int settings_camera;
    public static final int settings_categories;
    public static final int settings_elevation;
    public static final int settings_ephemeris;
    public static final int settings_general;
    public static final int settings_map;
    public static final int settings_services;
    public static final int settings_tools = 2132082699;
    public static final int settings_tools_no_pano;
    public static final int settings_viewfinder;
    public static final int shortcuts = 2132082702;

    static {
        settings_aerospace = 2132082691;
        settings_camera = 2132082692;
        settings_categories = 2132082693;
        settings_elevation = 2132082694;
        settings_ephemeris = 2132082695;
        settings_general = 2132082696;
        settings_map = 2132082697;
        settings_services = 2132082698;
        settings_tools_no_pano = 2132082700;
        settings_viewfinder = 2132082701;
    }
}
