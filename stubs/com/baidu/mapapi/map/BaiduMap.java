// Stand-in for the Baidu map SDK: the map model (overlays, map status, my-location layer, listeners); nothing is rendered.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 21;

    private final List<Overlay> mOverlays = new ArrayList<>();
    private MapStatus mMapStatus = new MapStatus(new LatLng(39.915, 116.404), 12, 0);
    private int mMapType = 1;
    private boolean mTrafficEnabled;
    private boolean mHeatMapEnabled;
    private boolean mMyLocationEnabled;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMapTouchListener mOnMapTouchListener;

    BaiduMap() {
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent motionEvent);
    }

    /**
     * Adds an overlay built from the options: a Marker for MarkerOptions. Null options add nothing.
     */
    public Overlay addOverlay(OverlayOptions options) {
        if (options == null)
            return null;
        Overlay overlay = options.createOverlay();
        overlay.mMap = this;
        mOverlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
    }

    void clear() {
        for (Overlay overlay : new ArrayList<>(mOverlays))
            overlay.remove();
    }

    /**
     * The overlays on the map, oldest first (read-only).
     */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(mOverlays);
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    /**
     * Moves the map at once; there is no animation to wait for.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update == null)
            return;
        MapStatus status = update.applyTo(mMapStatus);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, status.zoom));
        mMapStatus = new MapStatus(status.target, zoom, status.overlook);
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public void setBaiduHeatMapEnabled(boolean enabled) {
        mHeatMapEnabled = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void showInfoWindow(InfoWindow infoWindow) {
    }

    public void hideInfoWindow() {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mOnMapTouchListener = listener;
    }

    /**
     * The listener a tap on a marker goes to (tests fire it, nothing is drawn to tap).
     */
    public OnMarkerClickListener getOnMarkerClickListener() {
        return mOnMarkerClickListener;
    }

    /**
     * The listener a tap on the map goes to (tests fire it).
     */
    public OnMapClickListener getOnMapClickListener() {
        return mOnMapClickListener;
    }

    void touched(MotionEvent event) {
        if (mOnMapTouchListener != null)
            mOnMapTouchListener.onTouch(event);
    }
}
