/*
 * Contract for asking for a vehicle's journey points, or its list of journeys, between a start and
 * an end time.
 */
package com.galvemex.car_treasure_750.trail.presenter;

public interface TrailPresenter {
    void readJourneyLocation(int type, String start, String end);
    void readJourneyLocationList(int type, String startTime, String endTime);
}
