// Stand-in for the Baidu map SDK: makes BitmapDescriptors from a resource or a view.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {

    /**
     * Loads the drawable through the context given to SDKInitializer.initialize.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(SDKInitializer.getContext().getResources().getDrawable(resourceId, null), null);
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(null, view);
    }
}
