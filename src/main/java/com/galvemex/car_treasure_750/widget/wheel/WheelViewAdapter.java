package com.galvemex.car_treasure_750.widget.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 说明：滚轮item的构造器
 *
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     *
     */
    int getItemsCount();

    /**
     * 设置一个item view
     *
     * @param index       the item index
     * @param convertView the old view to reuse if possible
     * @param parent      the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 得到空的item view
     *
     * @param convertView the old view to reuse if possible
     * @param parent      the parent that this view will eventually be attached to
     * @return the empty item View
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 觀察者增加的時候調用
     *
     * @param observer the observer
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 觀察者移除的時候調用
     *
     * @param observer the observer
     */
    void unregisterDataSetObserver(DataSetObserver observer);

}
