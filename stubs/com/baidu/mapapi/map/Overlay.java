// Stand-in for the Baidu map SDK: an overlay that a BaiduMap holds in its list.
package com.baidu.mapapi.map;

public class Overlay {

    BaiduMap mMap;

    Overlay() {
    }

    /**
     * Takes the overlay off its map; removing it twice does nothing.
     */
    public void remove() {
        if (mMap != null) {
            mMap.removeOverlay(this);
            mMap = null;
        }
    }
}
