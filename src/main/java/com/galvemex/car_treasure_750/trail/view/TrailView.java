/*
 * Screen callbacks for journey results: separate success methods for points and for lists, one
 * shared failure method, and getTboxId, which the presenter reads on every request.
 */
package com.galvemex.car_treasure_750.trail.view;

import com.galvemex.car_treasure_750.model.JourneyLocation;
import com.galvemex.car_treasure_750.model.JourneyLocationList;
import com.galvemex.car_treasure_750.mvp.BaseView;

import java.util.List;

public interface TrailView extends BaseView {
    void readJourneyLocationSuccess(List<JourneyLocation> model);
    void readJourneyLocationListSuccess(List<JourneyLocationList> model);
    void readJourneyLocationFailed();
    String getTboxId();
}
