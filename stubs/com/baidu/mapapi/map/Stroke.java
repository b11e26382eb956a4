// Stand-in for the Baidu map SDK: an outline (width in pixels, colour).
package com.baidu.mapapi.map;

public final class Stroke {

    public Stroke(int strokeWidth, int color) {
    }
}
