/*
 * Lets a ScrollLayout move slots between child views and read their ranges without knowing the
 * view class. TextValueView is the implementation that Labeler makes.
 */
package com.dorvodor.photographertools.common.controls.slider.valueview;

/**
 * A child view of a ScrollLayout: shows one ValueObject and keeps its range.
 */
public interface ValueView<T> {

    /** Shows the slot; null shows an empty slot with no range. */
    void setVals(ValueObject<T> vals);

    /** Takes over the slot the other view shows. */
    void setValueView(ValueView<T> other);

    CharSequence getValueText();

    /**
     * Null while the view shows no slot.
     */
    T getStartValue();

    T getEndValue();

    boolean isOutOfBounds();

    void setOutOfBounds(boolean outOfBounds);
}
