/*
 * Holds a slot's label and range in final fields, so a slot never changes once made; a different
 * slot needs a new object.
 */
package com.dorvodor.photographertools.common.controls.slider.valueview;

/**
 * One slot of a slider strip: its label and the range of values it covers, from startValue to
 * endValue (equal for a slot that stands for a single value).
 */
public class ValueObject<T> {
    public final CharSequence text;
    public final T startValue;
    public final T endValue;

    public ValueObject(CharSequence text, T startValue, T endValue) {
        this.text = text;
        this.startValue = startValue;
        this.endValue = endValue;
    }
}
