/*
 * Holds the filter values and the bounds a peak search used, next to the peaks it found. The
 * numbers start at 0 and the bounds at null. The setters setMinElevation and setMinProminence pair
 * with the getters getElevation and getProminence.
 */
package app.ephemeris2;

import com.solriza.photo.entity.Peak;

import java.util.ArrayList;
import java.util.List;

import geo.VisibleRegion2;

/**
 * The result of a peak search: the peaks found in a region and the filter values (minimum
 * elevation, isolation, minimum prominence) they were searched with.
 */
public class PeakCache {
    private int elevation;
    private int isolation;
    private int prominence;
    private VisibleRegion2 bounds;
    /**
     * Final and created empty: getPeaks always returns this same list, so callers fill and clear
     * it in place.
     */
    private final List<Peak> peaks = new ArrayList<>();

    public int getElevation() { return elevation; }
    public void setMinElevation(int elevation) { this.elevation = elevation; }
    public int getIsolation() { return isolation; }
    public void setIsolation(int isolation) { this.isolation = isolation; }
    public int getProminence() { return prominence; }
    public void setMinProminence(int prominence) { this.prominence = prominence; }
    public VisibleRegion2 getBounds() { return bounds; }
    public void setBounds(VisibleRegion2 bounds) { this.bounds = bounds; }
    public List<Peak> getPeaks() { return peaks; }
}
