/*
 * Declares the two journey requests for a device IMEI and time range, each reporting through its
 * own listener type from TrailModelImpl.
 */
package com.galvemex.car_treasure_750.trail.model;

public interface TrailModel
{
    void readJourneyLocation(int what, String imei, String startTime, String endTime, TrailModelImpl.JourneyListener journeyListener);

    void readJourneyLocationList(int what, String imei, String startTime, String endTime, TrailModelImpl.JourneyListListener journeyListListener);

}
