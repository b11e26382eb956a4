package com.galvemex.car_treasure_750.widget.wheel;

/**
 * Wheel changed listener interface.
 * <p>
 * The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */

public interface OnWheelChangedListener {

    /**
     * 当滚轮滚动时触发此事件
     *
     * @param wheel    the wheel view whose state has changed
     * @param oldValue the old wheel value
     * @param newValue the new wheel value
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);

}
