// Stand-in for the Baidu map SDK: an image for markers and info windows (a drawable or a view).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class BitmapDescriptor {

    private Drawable mDrawable;
    private View mView;

    BitmapDescriptor(Drawable drawable, View view) {
        mDrawable = drawable;
        mView = view;
    }

    public void recycle() {
        mDrawable = null;
        mView = null;
    }
}
