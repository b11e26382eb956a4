/*
 * Shows a Baidu map with the owner's live position and heading, a car marker, and a popup panel of
 * map toggles. initMapLocation starts repeating fixes that arrive in onReceiveLocation, which
 * stores the owner position in mLL and, on the first fix, starts the compass listener that
 * re-sends mLL with each new heading. Recentring goes through toCurrentLocation and toCarLocation,
 * which record the last target in isCarPosition so the location button can alternate between them.
 * The car position lives in carLL and its latitude and longitude fields, which this class reads
 * but never assigns. Lifecycle callbacks pause, stop and restart the map view and location client,
 * and reconnect the socket on resume.
 */
package com.galvemex.car_treasure_750.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.listener.MyOrientationListener;
import com.galvemex.car_treasure_750.socket.SocketManager;
import com.galvemex.car_treasure_750.util.MyUtil;
import com.galvemex.car_treasure_750.widget.FenceToogleButton;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.library.widget.CheckImageView;

/**
 * The lifecycle overrides dereference mMapView, mBaiduMap and mLocationClient without null checks,
 * so a subclass must set the first two and call initMapLocation before the first onResume.
 */
public class BDActivity extends BaseActivity implements BDLocationListener {

    protected BaiduMap mBaiduMap;
    /**
     * Replaced on every location fix and null until the first one, which is why the show-all
     * button checks it before using it.
     */
    protected LatLng mLL;//车主位置
    /**
     * Starts at 5 and is overwritten with each fix's radius, so heading-only updates reuse the
     * accuracy of the last fix.
     */
    protected float mCurrentAccracy = 5.0f;//控制精度
    protected MapView mMapView;
    /**
     * Cleared after the first fix, so the compass listener is started and the initial recentre
     * happens only once.
     */
    protected boolean isFirstInit = true;
    /**
     * Compass heading truncated to whole degrees; both fixes and heading updates read it, so each
     * MyLocationData carries the latest position and the latest heading.
     */
    protected int mXDirection;

    // 车辆图标
    protected BitmapDescriptor mCarBmp;
    protected MyLocationConfiguration.LocationMode currentModel;
    /**
     * True when the map was last centred on the car; it starts true, so the first tap on the
     * location button goes to the owner.
     */
    protected boolean isCarPosition = true;
    /**
     * Only one car marker is kept; showCarMarker removes this one before adding a new one.
     */
    protected Marker mCarMarker;
    /**
     * toCarLocation moves the map only when carLL is non-null and carLatitude and carLongtitude
     * are both non-zero.
     */
    protected LatLng carLL;
    protected double carLatitude;
    protected double carLongtitude;

    protected LinearLayout mPop;
    protected CheckImageView mFenceTypeCiv;
    protected ImageView mFenceAllCiv;
    protected ImageView mFenceLocationCiv;
    protected CheckImageView mMapPlusIv;
    protected CheckImageView mMapMinusIv;

    protected LinearLayout layout1;
    protected LinearLayout layout2;
    protected LinearLayout layout3;
    protected LinearLayout layout4;
    protected LinearLayout layout5;
    protected FenceToogleButton mToogle1;
    protected FenceToogleButton mToogle2;
    protected FenceToogleButton mToogle3;
    protected FenceToogleButton mToogle4;
    protected FenceToogleButton mToogle5;
    protected TextView mTv1;
    protected TextView mTv2;
    protected TextView mTv3;
    protected TextView mTv4;
    protected TextView mTv5;
    /**
     * Toggle states for layouts 1 to 5, all starting false; each click flips one flag and mirrors
     * it to its button and its label.
     */
    protected boolean open1;
    protected boolean open2;
    protected boolean open3;
    protected boolean open4;
    protected boolean open5;
    /**
     * Whether the fence-type button is checked, which also decides whether mPop is visible.
     */
    protected boolean flagCiv;

    // 定位相关
    protected LocationClient mLocationClient;
    protected MyOrientationListener myOrientationListener;

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {

    }

    @Override
    public void setupView() {

    }

    @Override
    public void viewClick(View v) {

    }

    /**
     * The listener is registered before start so that the first fix already reaches
     * onReceiveLocation; requestLocation follows start to ask for a fix.
     */
    protected void initMapLocation() {
        // 定位初始化
        mLocationClient = new LocationClient(this);

        mLocationClient.registerLocationListener(this);

        // 设置定位的相关配置
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);

        // Asks for latitude and longitude in Baidu's bd09ll system, the one the map draws in, so
        // fixes can be used without conversion.
        option.setCoorType("bd09ll");

        option.setPriority(2);

        option.setProdName("locSDKDemo2");

        // The scan span is in milliseconds, so fixes repeat about once a second until the client
        // is stopped.
        option.setScanSpan(1000);

        mLocationClient.setLocOption(option);

        mLocationClient.start();

        mLocationClient.requestLocation();
    }

    /**
     * In this class it is called only from onReceiveLocation on the first fix, after mLL is set,
     * so mLL is already non-null when the heading callback reads it.
     */
    protected void initOritationListener() {
        myOrientationListener = new MyOrientationListener(
                getApplicationContext());

        myOrientationListener
                .setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
                    @Override
                    public void onOrientationChanged(float x) {
                        // Each heading change rebuilds the location data from the stored fix and
                        // accuracy, so the direction arrow turns between fixes without needing a
                        // new position.
                        mXDirection = (int) x;
                        // 构造定位数据
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(mCurrentAccracy)
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                                .direction(mXDirection)
                                .latitude(mLL.latitude)
                                .longitude(mLL.longitude).build();
                        // 设置定位数据
                        mBaiduMap.setMyLocationData(locData);
                    }
                });
        myOrientationListener.start();

    }

    protected void initPopupWindow() {
        // ------车的图标
        mCarBmp = BitmapDescriptorFactory.fromResource(R.drawable.car_icon);

        mPop = (LinearLayout) UIUtil.findViewById(this, R.id.popup);
        mFenceTypeCiv = (CheckImageView) UIUtil.findViewById(this, R.id.fence_type_choose);
        mFenceAllCiv = (ImageView) UIUtil.findViewById(this, R.id.fence_all_display);
        mFenceLocationCiv = (ImageView) UIUtil.findViewById(this, R.id.fence_location_change);

        mMapPlusIv = (CheckImageView) UIUtil.findViewById(this, R.id.trake_mapplus_iv);
        mMapMinusIv = (CheckImageView) UIUtil.findViewById(this, R.id.trake_mapminus_iv);

        layout1 = (LinearLayout) UIUtil.findViewById(this, R.id.layout1);
        layout2 = (LinearLayout) UIUtil.findViewById(this, R.id.layout2);
        layout3 = (LinearLayout) UIUtil.findViewById(this, R.id.layout3);
        layout4 = (LinearLayout) UIUtil.findViewById(this, R.id.layout4);
        layout5 = (LinearLayout) UIUtil.findViewById(this, R.id.layout5);

        mToogle1 = (FenceToogleButton) UIUtil.findViewById(this, R.id.toggle1);
        mToogle2 = (FenceToogleButton) UIUtil.findViewById(this, R.id.toggle2);
        mToogle3 = (FenceToogleButton) UIUtil.findViewById(this, R.id.toggle3);
        mToogle4 = (FenceToogleButton) UIUtil.findViewById(this, R.id.toggle4);
        mToogle5 = (FenceToogleButton) UIUtil.findViewById(this, R.id.toggle5);

        mTv1 = (TextView) UIUtil.findViewById(this, R.id.bt_tv1);
        mTv2 = (TextView) UIUtil.findViewById(this, R.id.bt_tv2);
        mTv3 = (TextView) UIUtil.findViewById(this, R.id.bt_tv3);
        mTv4 = (TextView) UIUtil.findViewById(this, R.id.bt_tv4);
        mTv5 = (TextView) UIUtil.findViewById(this, R.id.bt_tv5);

        // Each tap flips flagCiv, checks the button to match, and shows the popup panel when
        // checked or hides it when not.
        mFenceTypeCiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagCiv = !flagCiv;
                mFenceTypeCiv.setChecked(flagCiv);
                if (flagCiv) {
                    mPop.setVisibility(View.VISIBLE);
                } else {
                    mPop.setVisibility(View.GONE);
                }
            }
        });
        mFenceAllCiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no car position the button only shows a toast, even when the owner position
                // is known.
                if (carLL == null) {

                    CommonUtil.showToast(BDActivity.this, "未获取到车辆位置");

                    return;

                }

                // Without an owner fix only the car is shown.
                if (mLL == null) {
                    toCarLocation();
                    return;
                }

                // The centre is the midpoint: car (30.0, 120.0) and owner (30.2, 120.4) give
                // (30.1, 120.2).
                float zoom = MyUtil.calZoomByLL(carLL,
                        mLL);

                double latitude = (carLL.latitude + mLL.latitude) / 2;
                double longtitude = (carLL.longitude + mLL.longitude) / 2;
                LatLng latLng = new LatLng(latitude, longtitude);
                // 设置地图中心点以及缩放级别
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng,
                        zoom);
                // The zoom from MyUtil.calZoomByLL over both points is applied together with the
                // midpoint in a single animation.
                mBaiduMap.animateMapStatus(u);

            }
        });

        mFenceLocationCiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a move to the owner isCarPosition is false, so the next tap goes to the
                // car, and after a move to the car it goes back to the owner.
                if (isCarPosition) {
                    toCurrentLocation();
                } else {
                    toCarLocation();
                }
            }
        });

        //百度地图缩小
        mMapMinusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap animates one zoom level out; the plus button below does the same
                // inward.
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
            }
        });

        //百度地图放大
        mMapPlusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
            }
        });

        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open1 = !open1;
                mToogle1.setOpen(open1);
                mTv1.setText(open1 ? "定位开" : "定位关");

                // Off hides the my-location layer; on shows it and re-centres on the owner.
                if (open1) {
                    mBaiduMap.setMyLocationEnabled(true);
                    toCurrentLocation();
                } else {
                    mBaiduMap.setMyLocationEnabled(false);
                }

            }
        });

        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open2 = !open2;
                mToogle2.setOpen(open2);
                mBaiduMap.setBaiduHeatMapEnabled(open2);
                mTv2.setText(open2 ? "热图开" : "热图关");
            }
        });

        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open3 = !open3;
                // An overlook of -30 tilts the map into a perspective view, and 0 restores the
                // flat top-down view.
                if (open3) {
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newMapStatus(new MapStatus.Builder().overlook(-30)
                                    .build());
                    mBaiduMap.animateMapStatus(u);
                } else {
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newMapStatus(new MapStatus.Builder().overlook(0)
                                    .build());
                    mBaiduMap.animateMapStatus(u);
                }
                mToogle3.setOpen(open3);
                mTv3.setText(open3 ? "俯视开" : "俯视关");
            }
        });

        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open4 = !open4;
                mToogle4.setOpen(open4);
                mBaiduMap
                        .setMapType(open4 ? BaiduMap.MAP_TYPE_SATELLITE
                                : 1);
                mTv4.setText(open4 ? "卫星开" : "卫星关");
            }
        });

        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open5 = !open5;
                mBaiduMap.setTrafficEnabled(open5);
                mToogle5.setOpen(open5);
                mTv5.setText(open5 ? "路况开" : "路况关");

            }
        });
    }

    // 地图定位
    @Override
    public void onReceiveLocation(BDLocation location) {

        // Fixes are ignored until the subclass has set mMapView; a null location also ends the
        // call.
        if (location == null || mMapView == null) {
            return;
        }

        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
        // 定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(mXDirection)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();

        // mLL and the accuracy are stored before the first-fix block because the compass listener
        // it starts reads both.
        mLL = ll;
        mCurrentAccracy = location.getRadius();

        // 第一次定位时，启动方向监听；未获取到车辆位置时移到当前位置
        if (isFirstInit) {
            initOritationListener();
            // If the car position is already known the map is left where it is; otherwise the view
            // moves to the owner.
            if (carLL == null) {
                toCurrentLocation();
            }
            isFirstInit = false;
        }

        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);
    }

    // 车辆图标
    protected void showCarMarker(LatLng point) {

        // Removing the old marker first keeps a single car marker on the map, even when the same
        // point is shown again.
        if (mCarMarker != null)
            mCarMarker.remove();

        // Loads the icon on demand when initPopupWindow has not run.
        if (mCarBmp == null) {
            mCarBmp = BitmapDescriptorFactory
                    .fromResource(R.drawable.car_icon);
        }

        try {
            // An anchor of 0.5, 0.5 centres the icon on the position.
            MarkerOptions options = new MarkerOptions().position(point)
                    .icon(mCarBmp).anchor(0.5f, 0.5f).title("车辆");
            mCarMarker = (Marker) mBaiduMap.addOverlay(options);

        } catch (Exception e) {

        }

    }

    // 当前位置
    protected void toCurrentLocation() {

        // Targets the last owner fix and resets the tilt to flat in the same update.
        MapStatusUpdate u = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().overlook(0).target(mLL)
                        .build());

        try {
            mBaiduMap.animateMapStatus(u);
            // The flag changes only if the animation call returns normally, so a move that throws
            // leaves the button's next target unchanged.
            isCarPosition = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 车辆位置
    protected void toCarLocation() {

        // A null carLL or a zero latitude or longitude counts as no car position, and a toast is
        // shown instead of moving the map.
        if (carLL == null || carLatitude == 0.0 || carLongtitude == 0.0) {
            Toast.makeText(this, "未获取到车辆位置", Toast.LENGTH_SHORT).show();
            return;
        }

        // 设置地图中心为车的位置
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(carLL);
        try {
            mBaiduMap.animateMapStatus(u);
            isCarPosition = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // The map view is paused before the superclass reports the pause to analytics.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The my-location layer and location updates stop while the activity is hidden; onResume
        // turns both back on.
        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Restarts the location client that onStop stopped.
        mLocationClient.start();

        mBaiduMap.setMyLocationEnabled(true);
        // BaseActivity.onStop destroys the socket when the app leaves the foreground, so returning
        // to this screen reconnects it if it is down.
        if (!SocketManager.getInstance(BDActivity.this).mSocketConnected()) {
            SocketManager.getInstance(BDActivity.this).connect();
        }
    }

    @Override
    protected void onDestroy() {
        // 如果退出时不反注册的话，有可能会导致内存泄漏。
        if (myOrientationListener != null) {
            myOrientationListener.stop();
        }
        // Unregistering before stopping means no further fix is delivered to this activity once it
        // is being destroyed.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            // 退出时销毁定位
            mLocationClient.stop();
        }

        if (mCarBmp != null) {
            // Releases the icon bitmap loaded in initPopupWindow or showCarMarker.
            mCarBmp.recycle();
        }

        if (mMapView != null) {
            // The map view is destroyed last, just before super.onDestroy.
            mMapView.onDestroy();
        }

        super.onDestroy();
    }
}
