/*
 * Forwards journey requests from the trail screen to a TrailModelImpl and sends the results back
 * to the TrailView. Each request builds a fresh listener and stores it in a field. It then passes
 * that listener to the model, together with the view's tbox id and the time range. The listener
 * maps the model's success, failure, start and finish callbacks onto view methods. Only the
 * single-journey path drives the loading indicator.
 */
package com.galvemex.car_treasure_750.trail.presenter;

import android.content.Context;

import com.galvemex.car_treasure_750.model.JourneyLocation;
import com.galvemex.car_treasure_750.model.JourneyLocationList;
import com.galvemex.car_treasure_750.trail.model.TrailModel;
import com.galvemex.car_treasure_750.trail.model.TrailModelImpl;
import com.galvemex.car_treasure_750.trail.view.TrailView;
import com.galvemex.library.util.CommonUtil;

import java.util.List;

public class TrailPresenterImpl implements TrailPresenter{

    private TrailView locationView;
    private TrailModel trailModel;
    private TrailModelImpl.JourneyListener listener;
    private TrailModelImpl.JourneyListListener listListener;

    /**
     * Creates its own model from the context; the view is kept so every result can be delivered to
     * it.
     */
    public TrailPresenterImpl(Context context, TrailView view){
        trailModel = new TrailModelImpl(context);
        locationView = view;
    }

    @Override
    public void readJourneyLocation(int type, String startTime, String endTime) {
        // Replaces any listener from an earlier call; a null result list is reported as a failure
        // rather than as an empty success.
        listener = new TrailModelImpl.JourneyListener() {
            @Override
            public void onSuccess(int what, List<JourneyLocation> model) {
                if (model != null) {
                    locationView.readJourneyLocationSuccess(model);
                } else {
                    locationView.readJourneyLocationFailed();
                }
            }

            @Override
            public void onFailed(int what) {
                locationView.readJourneyLocationFailed();
            }

            @Override
            public void onStart(int what) {
                locationView.showLoading();
            }

            @Override
            public void onFinish(int what) {
                locationView.hideLoading();
            }
        };
        // The tbox id is read from the view at the time of each call and is not cached.
        trailModel.readJourneyLocation(type, locationView.getTboxId(), startTime, endTime,
                listener);
    }

    @Override
    public void readJourneyLocationList(int type, String startTime, String endTime) {
        // Start and finish are left empty, so this request shows no loading indicator. A list that
        // CommonUtil.isEmptyList reports as empty goes to the same failure callback as the
        // single-journey path.
        listListener = new TrailModelImpl.JourneyListListener() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onFinish(int what) {
            }

            @Override
            public void onSuccess(int what, List<JourneyLocationList> model) {
                if (!CommonUtil.isEmptyList(model)) {
                    locationView.readJourneyLocationListSuccess(model);
                } else {
                    locationView.readJourneyLocationFailed();
                }
            }

            @Override
            public void onFailed(int what) {
                locationView.readJourneyLocationFailed();
            }
        };
        trailModel.readJourneyLocationList(type, locationView.getTboxId(), startTime, endTime,
                listListener);
    }
}
