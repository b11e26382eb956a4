// Stand-in for the Baidu map SDK: the map view, a plain FrameLayout holding a BaiduMap (no tiles drawn).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private static final int MAP_BACKGROUND = 0xFFE8E4DA;

    private final BaiduMap mMap = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(MAP_BACKGROUND);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /**
     * The stand-in draws no zoom controls, shown or not.
     */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.clear();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mMap.touched(ev);
        return super.dispatchTouchEvent(ev);
    }
}
