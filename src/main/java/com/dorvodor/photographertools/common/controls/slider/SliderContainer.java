/*
 * Keeps every ScrollLayout child, stacked vertically, showing one shared integer. A scroll in any
 * child, or a call to setValue, stores the value in mValue, pushes it to the other scrollers and
 * then reports it to the listener. Bounds and drag state are passed to, or gathered from, the same
 * children.
 */
package com.dorvodor.photographertools.common.controls.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SliderContainer extends LinearLayout {

    /**
     * Vertical orientation is set after super, so it overrides any orientation given in layout
     * attributes.
     */
    public SliderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Only ScrollLayout children present when inflation finishes get a listener. Each listener
     * captures its own child so arrangeScrollers can skip it, since that scroller already shows
     * the value.
     */
    @Override
    protected void onFinishInflate() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v instanceof ScrollLayout) {
                final ScrollLayout scrollLayout = (ScrollLayout)v;
                scrollLayout.setOnScrollListener(new ScrollLayout.OnScrollListener() {
                    @Override
                    public void onScroll(int value) {
                        mValue  = value;
                        arrangeScrollers(scrollLayout);
                    }
                });
            }
        }
    }

    /**
     * Stays -1 until a scroller reports a value or setValue is called.
     */
    private int mValue = -1;

    /**
     * A null exclusion updates every scroller, and the listener still fires, so changes made in
     * code are reported too.
     */
    public void setValue(int value) {
        mValue = value;
        arrangeScrollers(null);
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Forwards the bound only; mValue is neither clamped nor re-synced here.
     */
    public void setMinValue(int value) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v instanceof ScrollLayout) {
                final ScrollLayout scrollLayout = (ScrollLayout)v;
                scrollLayout.setMinValue(value);
            }
        }
    }

    public void setMaxValue(int value) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v instanceof ScrollLayout) {
                final ScrollLayout scrollLayout = (ScrollLayout)v;
                scrollLayout.setMaxValue(value);
            }
        }
    }

    private OnValueChangeListener mOnValueChangeListener;

    public void setOnValueChangeListener(OnValueChangeListener pOnValueChangeListener) {
        mOnValueChangeListener = pOnValueChangeListener;
    }

    /**
     * Children are updated before the listener runs, so the listener sees synced scrollers.
     * Example: the second of three scrolls to 7, so the first and third get setCurrentValue(7),
     * then onValueChange(7).
     */
    private void arrangeScrollers(ScrollLayout exclusion) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v != exclusion && v instanceof ScrollLayout) {
                final ScrollLayout scrollLayout = (ScrollLayout)v;
                scrollLayout.setCurrentValue(mValue);
            }
        }

        if (mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChange(mValue);
        }
    }

    /**
     * Returns false when there are no ScrollLayout children.
     */
    public boolean isDragMode() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v instanceof ScrollLayout) {
                final ScrollLayout scrollLayout = (ScrollLayout)v;
                if (scrollLayout.isDragMode()) return true;
            }
        }

        return false;
    }

    public interface OnValueChangeListener {
        void onValueChange(int value);
    }
}
