// Stand-in for the Baidu navigation SDK: the guidance screen, a plain text view naming the route node.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class BNRouteGuideManager {

    private static final BNRouteGuideManager sInstance = new BNRouteGuideManager();

    private BNRouteGuideManager() {
    }

    public static BNRouteGuideManager getInstance() {
        return sInstance;
    }

    /**
     * Returns a centred text view listing the node's name, description and coordinates, whereas
     * the SDK returns its live guidance view.
     */
    public View onCreate(Activity activity, BNRoutePlanNode node) {
        StringBuilder text = new StringBuilder("导航");
        if (node != null) {
            if (node.getName() != null)
                text.append('\n').append(node.getName());
            if (node.getDescription() != null)
                text.append('\n').append(node.getDescription());
            text.append('\n').append(String.format(Locale.US, "纬度 %.6f，经度 %.6f", node.getLatitude(), node.getLongitude()));
        }
        TextView view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    public void onDestroy() {
    }
}
