package com.galvemex.car_treasure_750.widget.wheel;

/**
 * 说明：点击事件
 *
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * 当前item的点击事件
     *
     * @param wheel WheelView对象.
     * @param itemIndex 被点击index的item索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
