/*
 * Holds the details used when binding a phone to a vehicle: the device IMEI, plate number, frame
 * number and whether the vehicle is activated. All values are set in the constructor and exposed
 * only through getters.
 */
package com.galvemex.car_treasure_750.socket;

/**
 * 绑定车辆使用的bean
 */

public class PhoneBandDevice
{
    //IMEI 每个设备都有一个唯一的IMEI号,但是该字段是可以修改的
    String imei;
    //车辆车牌
    String plateNumber;
    //车架号
    String frameNumber;
    //车辆是否激活
    boolean isActivated;

    public PhoneBandDevice(String imei, String plateNumber, String frameNumber, boolean isActivated)
    {
        this.imei = imei;
        this.plateNumber = plateNumber;
        this.frameNumber = frameNumber;
        this.isActivated = isActivated;
    }

    public boolean isActivated()
    {
        return isActivated;
    }

    public String getFrameNumber()
    {
        return frameNumber;
    }

    public String getImei()
    {
        return imei;
    }

    public String getPlateNumber()
    {
        return plateNumber;
    }
}
