/*
 * Callback interface that receives the AlertView once that dialog has been dismissed.
 */
package com.galvemex.car_treasure_750.widget.alertview;

/**
 * 对话框消失监听
 *
 */
public interface OnAlertDismissListener {
    void onDismiss(AlertView view);
}
