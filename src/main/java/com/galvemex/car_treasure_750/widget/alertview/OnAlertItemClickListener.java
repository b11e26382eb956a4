/*
 * Callback interface that receives the AlertView and the position of the item clicked in it.
 */
package com.galvemex.car_treasure_750.widget.alertview;

/**
 * 说明：对话框点击事件监听
 *
 */
public interface OnAlertItemClickListener {
    void onItemClick(AlertView alertView, int position);
}
