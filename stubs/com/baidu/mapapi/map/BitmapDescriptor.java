// Stand-in for the Baidu map SDK: an image for markers and info windows (a drawable or a view).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class BitmapDescriptor {

    BitmapDescriptor(Drawable drawable, View view) {
    }

    public void recycle() {
    }
}
