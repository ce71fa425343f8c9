/*
 * Maps slider positions to aperture labels from DepthOfFieldCalculator, treating each position as
 * an index into the label array.
 */
package com.dorvodor.photographertools.common.controls.slider.labeler;

import app.dof.DepthOfFieldCalculator;
import com.dorvodor.photographertools.common.controls.slider.valueview.ValueObject;

public class ApertureLabeler extends Labeler <Integer> {

    public CharSequence[] mApertures;

    public ApertureLabeler() {
        super(sWidth, HEIGHT);
        refresh();
    }

    /**
     * Replaces the cached array with a new array built from the calculator's current labels.
     */
    public void refresh() {
        mApertures = DepthOfFieldCalculator.INSTANCE.getApertureLabels().toArray(new CharSequence[0]);
    }

    /**
     * An index outside the array yields an empty label instead of an exception.
     */
    protected ValueObject <Integer> createValueObjectFromValue(Integer value) {
        if (mApertures == null) refresh();

        return new ValueObject <Integer> (
                value >= 0 && value < mApertures.length ? mApertures[value] : "",
                        value, value);
    }

    @Override
    public ValueObject <Integer> add(Integer value, int step) {
        // Null marks the end of the range: with 5 labels, value 4 and step 1 gives 5, so null;
        // step -5 gives -1, also null.
        if (mApertures == null || value == null || step + value >= mApertures.length || step + value < 0) return null;
        return createValueObjectFromValue(value + step);
    }

    private static int sWidth = 80;
}
