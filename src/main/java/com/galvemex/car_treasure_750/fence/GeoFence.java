/*
 * Draws a circular fence on a Baidu map: a marker at the centre, a filled circle whose colours and
 * checks come from the style number, and a camera move to the centre. Callers set the map, centre,
 * radius and style first, then call createFence. Each call removes the previous marker and circle
 * before adding new ones, and destroy releases the marker icon when the map goes away.
 */
package com.galvemex.car_treasure_750.fence;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.galvemex.car_treasure_750.R;

public class GeoFence  {


    private BaiduMap baiduMap;
    private LatLng circle;   //围栏中心点
    private Overlay circleOverlay, pointOverlay;
    private OverlayOptions arc;
    /**
     * Style 1 is the default, and styles 1 and 2 share colours. Style 3 uses a yellow outline with
     * a red fill. The radius is passed unchanged to the circle options.
     */
    private int style = 1;
    private int radius = 50;
    //标记
    private BitmapDescriptor pointBmp = BitmapDescriptorFactory.fromResource(R.drawable.location);

    public void setBaiduMap(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public LatLng getCircle() {
        return circle;
    }

    public void setCircle(LatLng circle) {
        this.circle = circle;
    }

    public void setStyle(int style) {
        this.style = style;

    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void createFence(){
        //删除之前创建的围栏图层
        if (circleOverlay != null) {
            circleOverlay.remove();
        }
        //添加Marker标记
        try {
            // The marker and the camera move sit inside the try, so an exception from either is
            // only logged and the circle step below still runs.
            addMarker();
            //移动地图到围栏中心点

            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(circle);
            baiduMap.animateMapStatus(mapStatusUpdate);


        } catch (Exception e) {

            e.printStackTrace();

        }
        // 设置圆形围栏参数

        arc = null;
        // arc is cleared before Style runs, so if the chosen style's checks fail it stays null
        // instead of reusing the options from the last call.
        Style(style);
        circleOverlay = baiduMap.addOverlay(arc);
    }
    private void addMarker() {
        //添加中心点图层
        if (pointOverlay != null) {
            pointOverlay.remove();

        }

        MarkerOptions markerOptions = new MarkerOptions().position(circle).zIndex(1).icon(pointBmp).title("围栏");
        pointOverlay = baiduMap.addOverlay(markerOptions);
    }

    /**
     * Fills arc only. Style 1 needs just a centre, styles 2 and 3 also need a non-zero radius, and
     * any other number leaves arc untouched.
     */
    public void Style(int style) {
        switch (style) {
            case 1:
                if (circle != null) {
                    arc = new CircleOptions().center(circle)
                            .stroke(new Stroke(3, Color.rgb(0xD8, 0x00, 0x00)))
                            .fillColor(Color.argb(102, 228, 212, 72))
                            .radius(radius);
                }
                break;
            case 2:
                if (circle != null && radius != 0) {
                    arc = new CircleOptions().center(circle)
                            .stroke(new Stroke(3, Color.rgb(0xD8, 0x00, 0x00)))
                            .fillColor(Color.argb(102, 228, 212, 72))
                            .radius(radius);
                }
                break;
            case 3:
                if (circle != null && radius != 0) {
                    arc = new CircleOptions().center(circle)
                            .stroke(new Stroke(3, Color.rgb(0xFF, 0xF0, 0x00)))
                            .fillColor(Color.argb(102, 232, 0, 0))
                            .radius(radius);
                }
                break;
        }
    }
    /**
     * The marker icon is recycled here, so createFence must not be called on this instance
     * afterwards.
     */
    public void destroy(){
        //in  ondestroy
        if (pointBmp != null)
            pointBmp.recycle();
    }
}
