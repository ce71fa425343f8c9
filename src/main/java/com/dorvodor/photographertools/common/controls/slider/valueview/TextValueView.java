/*
 * Holds the ValueObject a slot shows and gives its label and range back through ValueView.
 * setOutOfBounds changes only the flag and the opacity, so the slot keeps its text and range.
 */
package com.dorvodor.photographertools.common.controls.slider.valueview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The text slot a Labeler makes for a ScrollLayout: the label centred, bold in the centre slot,
 * dimmed while the slot lies outside the slider's range.
 */
public class TextValueView<T> extends TextView implements ValueView<T> {
    /**
     * Null for an empty slot; the start and end values are then null too.
     */
    private ValueObject<T> vals;
    private boolean outOfBounds;

    public TextValueView(Context context, boolean isCenterView) {
        super(context);
        setGravity(Gravity.CENTER);
        // Bold is set once, so a view made as the centre view stays bold.
        if (isCenterView) setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void setVals(ValueObject<T> vals) {
        this.vals = vals;
        setText(vals == null ? "" : vals.text);
    }

    @Override
    public void setValueView(ValueView<T> other) {
        // other must be a TextValueView, or the cast throws ClassCastException. Both views then
        // refer to the same slot object.
        setVals(((TextValueView<T>) other).vals);
    }

    @Override
    public CharSequence getValueText() {
        return getText();
    }

    @Override
    public T getStartValue() {
        return vals == null ? null : vals.startValue;
    }

    @Override
    public T getEndValue() {
        return vals == null ? null : vals.endValue;
    }

    @Override
    public boolean isOutOfBounds() {
        return outOfBounds;
    }

    @Override
    public void setOutOfBounds(boolean outOfBounds) {
        this.outOfBounds = outOfBounds;
        setAlpha(outOfBounds ? 0.3f : 1f);
    }
}
