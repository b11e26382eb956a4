/*
 * Actions a screen asks of the device presenter; each takes a request code, and sendCommand also
 * takes a command string.
 */
package com.galvemex.car_treasure_750.mvp.equipment.presenter;

public interface EquipmentPresenter {

    /**
     * 绑定用户
     */
    void bindUser(int what);


    /**
     * 获取当前车辆最新的状态数据
     */
    void getCurrentState(int what);

    /**
     * 发送命令
     */
    void sendCommand(int what, String cmd);


    /**
     * 读取当前车辆的经纬信息
     */
    void readCurrentLocation(int what);

}
