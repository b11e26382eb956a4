/*
 * Hosts the guidance view that the navigation SDK builds for the route node passed in the
 * launching intent. It stays in TrackActivity's shared activity list from onCreate until
 * onDestroy.
 */
package com.galvemex.car_treasure_750.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.galvemex.car_treasure_750.activity.TrackActivity;

/**
 * 导航诱导界面：显示百度导航为算好的路线给出的诱导View
 */
public class BNDemoGuideActivity extends Activity {

    private BNRoutePlanNode mBNRoutePlanNode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackActivity.activityList.add(this);

        // Without extras the node stays null, and the null is still handed to the SDK.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mBNRoutePlanNode = (BNRoutePlanNode) bundle.getSerializable(TrackActivity.ROUTE_PLAN_NODE);
        }
        View view = BNRouteGuideManager.getInstance().onCreate(this, mBNRoutePlanNode);
        // If the SDK returns no view, no content view is set and the screen stays blank.
        if (view != null) {
            setContentView(view);
        }
    }

    @Override
    protected void onDestroy() {
        // The guidance manager is released first; then the activity leaves the shared list.
        BNRouteGuideManager.getInstance().onDestroy();
        TrackActivity.activityList.remove(this);
        super.onDestroy();
    }
}
