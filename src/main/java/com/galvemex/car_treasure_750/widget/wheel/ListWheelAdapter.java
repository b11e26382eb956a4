/*
 * Wheel text adapter backed by a List. Items that are CharSequences are shown as they are, and any
 * other item falls back to getText, which subclasses override.
 */
package com.galvemex.car_treasure_750.widget.wheel;

import android.content.Context;

import java.util.List;

/**
 * 数据集合的适配器
 *
 * @param <T>
 */
public class ListWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    public List<T> items;

    /**
     * Constructor
     */
    public ListWheelAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An out-of-range index, negative or too large, returns null instead of throwing. For
        // example, index 3 of a 3-item list gives null.
        if (index >= 0 && index < items.size()) {
            T item = items.get(index);
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return getText(index);
        }
        return null;
    }

    /**
     * The default returns null, so items that are not CharSequences show no text unless a subclass
     * overrides this.
     */
    public CharSequence getText(int index) {
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
