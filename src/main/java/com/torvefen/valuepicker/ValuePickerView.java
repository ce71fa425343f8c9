/*
 * Maps a list of items onto NumberPicker's integer range: the value is the index into items, and
 * the items' titles are shown in place of the numbers. A user scroll reaches the listener through
 * NumberPicker's value-change callback. setValue does not fire that callback, so setSelectedItem
 * notifies the listener itself.
 */
package com.torvefen.valuepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import chart.PickerItem;

/** A scrolling picker of titled items: a NumberPicker that shows the items' titles. */
public class ValuePickerView extends NumberPicker {
    /** Told the item picked, by the user or through setSelectedItem. */
    public interface OnItemSelectedListener {
        void onItemSelected(PickerItem item);
    }

    private List<? extends PickerItem> items = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener;

    public ValuePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stops the wheel from scrolling past the last item back to the first.
        setWrapSelectorWheel(false);
        setOnValueChangedListener((picker, oldValue, newValue) -> notifySelected());
    }

    public List<? extends PickerItem> getItems() {
        return items;
    }

    public void setItems(List<? extends PickerItem> items) {
        // Kept as given, not copied; the titles are read only here, so later changes to the list
        // show only after the next setItems.
        this.items = items;
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).getTitle();
        }
        // The shown titles must never be fewer than the value range, so they are cleared first.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, titles.length - 1));
        if (titles.length > 0) {
            setDisplayedValues(titles);
        }
        // Resets to the first item without telling the listener. With an empty list the range
        // stays 0 to 0 with no titles, and getSelectedItem returns null.
        setValue(0);
    }

    /** The item picked; null while the picker has no items. */
    public PickerItem getSelectedItem() {
        return items.isEmpty() ? null : items.get(getValue());
    }

    public void setSelectedItem(PickerItem item) {
        setSelectedItem(item, true);
    }

    /** Picks the item; with notify the listener hears of it. */
    public void setSelectedItem(PickerItem item, boolean notify) {
        // Found by equals; an item not in the list leaves the value unchanged and notifies no one.
        int index = items.indexOf(item);
        if (index >= 0) {
            setValue(index);
            if (notify) notifySelected();
        }
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    private void notifySelected() {
        PickerItem item = getSelectedItem();
        if (onItemSelectedListener != null && item != null) {
            onItemSelectedListener.onItemSelected(item);
        }
    }
}
