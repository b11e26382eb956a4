/*
 * Wheel adapter over a fixed array that shows text elements as they are and other elements through
 * getText, which subclasses can override.
 */
package com.galvemex.car_treasure_750.widget.wheel;

import android.content.Context;

/**
 * 数组的适配器
 *
 * @param <T> 元素类型
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    public T[] items;

    /**
     * Constructor
     */
    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Indexes outside the array return null instead of throwing.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            // Only non-CharSequence elements reach getText, so an override there does not affect
            // String items.
            return getText(index);
        }
        return null;
    }

    /**
     * 非文字元素显示的文字，子类可改写
     */
    public CharSequence getText(int index) {
        // A null element shows as an empty row.
        return items[index] == null ? "" : items[index].toString();
    }

    @Override
    public int getItemsCount() {
        // The count is read live from the array, so the items field must be set and non-null
        // before the wheel asks for it.
        return items.length;
    }
}
