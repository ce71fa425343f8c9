/*
 * Maps slider positions to ISO labels from DepthOfFieldCalculator, using each position as an index
 * into the label array.
 */
package com.dorvodor.photographertools.common.controls.slider.labeler;

import app.dof.DepthOfFieldCalculator;
import com.dorvodor.photographertools.common.controls.slider.valueview.ValueObject;

public class ISOLabeler extends Labeler <Integer> {

    public String[] mISO;

    public ISOLabeler() {
        super(sWidth, HEIGHT);
        refresh();
    }

    /**
     * Rebuilds the cached array from the calculator's current ISO labels.
     */
    public void refresh() {
        mISO = DepthOfFieldCalculator.INSTANCE.getIsoLabels().toArray(new String[0]);
    }

    /**
     * Indexes outside the array get an empty label.
     */
    protected ValueObject <Integer> createValueObjectFromValue(Integer value) {
        if (mISO == null) refresh();

        return new ValueObject <Integer> (
                value >= 0 && value < mISO.length ? mISO[value] : "",
                        value, value);
    }

    @Override
    public ValueObject <Integer> add(Integer value, int step) {
        // Returns null past either end: with 8 labels, value 7 and step 1 gives 8, so null; value
        // 0 and step -1 gives -1, also null.
        if (mISO == null || value == null || step + value >= mISO.length || step + value < 0) return null;
        return createValueObjectFromValue(value + step);
    }

    private static int sWidth = 80;
}
