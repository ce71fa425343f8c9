/*
 * Maps slider positions to shutter-speed labels from DepthOfFieldCalculator, using each position
 * as an index into that array.
 */
package com.dorvodor.photographertools.common.controls.slider.labeler;

import app.dof.DepthOfFieldCalculator;
import com.dorvodor.photographertools.common.controls.slider.valueview.ValueObject;

public class ShutterSpeedLabeler extends Labeler <Integer> {

    public String[] mShutterSpeeds;

    public ShutterSpeedLabeler() {
        super(sWidth, HEIGHT);
        refresh();
    }

    /**
     * Stores the array as the calculator returns it.
     */
    public void refresh() {
        mShutterSpeeds = DepthOfFieldCalculator.INSTANCE.getShutterLabels();
    }

    /**
     * An out-of-range index produces an empty label; the index is passed twice as the value.
     */
    protected ValueObject <Integer> createValueObjectFromValue(Integer value) {
        if (mShutterSpeeds == null) refresh();

        return new ValueObject <Integer> (
                value >= 0 && value < mShutterSpeeds.length ? mShutterSpeeds[value] : "",
                        value, value);
    }

    @Override
    public ValueObject <Integer> add(Integer value, int step) {
        // Null signals that value plus step leaves 0..length-1, such as value 0 with step -1.
        if (mShutterSpeeds == null || value == null || step + value >= mShutterSpeeds.length || step + value < 0) return null;
        return createValueObjectFromValue(value + step);
    }

    private static int sWidth = 100;
}
