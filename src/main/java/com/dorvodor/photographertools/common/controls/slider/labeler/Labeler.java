/*
 * Base for the slot suppliers of a ScrollLayout. A subclass maps a value to its slot through
 * createValueObjectFromValue, reached via getValueObject, and steps along the scale with add. This
 * class makes the text views and converts the subclass's dp size to pixels.
 */
package com.dorvodor.photographertools.common.controls.slider.labeler;

import android.content.Context;

import com.dorvodor.photographertools.common.controls.slider.valueview.TextValueView;
import com.dorvodor.photographertools.common.controls.slider.valueview.ValueObject;
import com.dorvodor.photographertools.common.controls.slider.valueview.ValueView;

/**
 * Gives a ScrollLayout its slots: the slot of a value, the slot a number of steps away, and the
 * view that shows a slot, at the preferred size (in dp) given by the subclass.
 */
public abstract class Labeler<T> {

    /** The height of a slot in dp. */
    protected static final int HEIGHT = 40;

    private final int minWidth;
    private final int minHeight;

    protected Labeler(int minWidth, int minHeight) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    /** The slot steps away from the one that ends at value; null past the end of the scale. */
    public abstract ValueObject<T> add(T value, int step);

    protected abstract ValueObject<T> createValueObjectFromValue(T value);

    public ValueObject<T> getValueObject(T value) {
        return createValueObjectFromValue(value);
    }

    /**
     * Subclasses may override this to supply another kind of slot view.
     */
    public ValueView<T> createView(Context context, boolean isCenterView) {
        return new TextValueView<T>(context, isCenterView);
    }

    public int getPreferredViewWidth(Context context) {
        // dp times density, truncated: 40 dp at density 2.625 gives 105 px.
        return (int) (minWidth * context.getResources().getDisplayMetrics().density);
    }

    public int getPreferredViewHeight(Context context) {
        return (int) (minHeight * context.getResources().getDisplayMetrics().density);
    }
}
