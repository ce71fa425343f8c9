/*
 * Labels focal lengths by bucket: 20 wide below 200 and 100 wide from 200 up, each labelled with
 * its midpoint.
 */
package com.dorvodor.photographertools.common.controls.slider.labeler;

import com.dorvodor.photographertools.common.controls.slider.valueview.ValueObject;

public class FocalLengthLabeler extends Labeler <Integer> {

    public FocalLengthLabeler() {
        super(sSize, HEIGHT);
        refresh();
    }

    /**
     * Nothing to reload, because buckets are computed from the value.
     */
    public void refresh() {
    }

    /**
     * Example: 47 falls in 40..60, labelled "50"; 230 falls in 200..300, labelled "250".
     */
    protected ValueObject <Integer> createValueObjectFromValue(Integer value) {
        if (value < 200) {
            return new ValueObject <Integer> ("" + (value / 20 * 20 + 10),
                    value / 20 * 20, (value / 20 + 1) * 20);
        } else {
            return new ValueObject <Integer> ("" + (value / 100 * 100 + 50),
                    value / 100 * 100, (value / 100 + 1) * 100);
        }
    }

    /**
     * Has no range check, so unlike the index-based labelers it never returns null.
     */
    @Override
    public ValueObject <Integer> add(Integer value, int step) {
        return createValueObjectFromValue(value + step);
    }

    private static int sSize = 60;
}
