package com.galvemex.car_treasure_750.widget.wheel;

/**
 * 说明：滚轮滚动监听
 *
 */
public interface OnWheelScrollListener {
    /**
     * 滚轮滚动时调用
     *  代表滚轮已经开始滚动
     * @param wheel 滚轮
     */
    void onScrollingStarted(WheelView wheel);

    /**
     *当滚轮结束时调用
     *代表滚轮已经停止滚动
     * @param wheel 滚轮
     */
    void onScrollingFinished(WheelView wheel);

}
