/*
 * Wheel adapter over a String array whose getText returns the item at the index unchanged.
 */
package com.galvemex.car_treasure_750.adapter;

import android.content.Context;

import com.galvemex.car_treasure_750.widget.wheel.ArrayWheelAdapter;

public class StringArrayWheelAdapter extends ArrayWheelAdapter<String> {

    public StringArrayWheelAdapter(Context context, String[] items) {
        super(context, items);
    }

    @Override
    public CharSequence getText(int index) {
        return items[index];
    }
}
