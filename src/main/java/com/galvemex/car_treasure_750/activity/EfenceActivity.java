/*
 * Shows a car's position on a Baidu map and lets the user draw, turn on and turn off a circular
 * electronic fence around it. Socket callbacks store incoming data in fields (mGps, fenceParams)
 * and post a message code to the handler, which does all the map and widget updates. The fields
 * open, hasFence and isAlert, plus the shared GeoFence, decide whether taps, slider moves and GPS
 * fixes may reshape the fence or must leave it alone. A toggle press sends a set or close command
 * and waits for a reply of type 42498 or a 10 s timeout. onCreate needs initView, which builds the
 * views and the fence, to run before initSeekBarProgress.
 */
package com.galvemex.car_treasure_750.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.fence.GeoFence;
import com.galvemex.car_treasure_750.manager.UserManager;
import com.galvemex.car_treasure_750.socket.SocketManager;
import com.galvemex.car_treasure_750.util.MyUtil;
import com.galvemex.car_treasure_750.widget.FenceToogleButtonPlus;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.UIUtil;

import java.util.List;

public class EfenceActivity extends BDActivity {
    /**
     * Radius in metres last picked with the slider (progress + 50); it stays 0 until the slider is
     * first moved.
     */
    private int sliderRadius;
    /**
     * Whether the fence is on, as the device last confirmed; a toggle press does not change it,
     * only a handler message does.
     */
    private boolean open;
    /**
     * Static, so it outlives this activity; it is reset in onCreate and when the fence is closed,
     * and while true it draws a loaded fence in style 3 and stops the map from following the car.
     */
    public static boolean isAlert;  //是否报警
    private FenceToogleButtonPlus mFtbp;
    private GeoFence mFence;
    /**
     * Set only by FENCE_LOADED or NOFENCE; on the first GPS fix, false means a 50 m draft fence is
     * drawn around the car.
     */
    private boolean hasFence;
    /**
     * Strings from the A602 reply, read as index 0 longitude, 1 latitude, 2 radius in metres, with
     * the coordinates in GPS form.
     */
    private List<String> fenceParams;
    private SeekBar mSeekBar;
    private RelativeLayout mSeekBarRL;
    private Context mContext;
    private TextView num_tv;
    /**
     * Raw GPS bytes written by the socket callback and read later by the handler's GPS case.
     */
    private byte[] mGps;
    /**
     * Time of the last map touch; auto-follow waits until 10 s have passed since it.
     */
    private long lastTime;
    /**
     * Screen width in pixels and the pixels per metre used to place the radius label over the
     * slider.
     */
    private double width, pxPerMetre;

    /**
     * Message codes for the handler; each must stay distinct, because the switch and
     * removeMessages match on them.
     */
    private final int FENCE_LOADED = 0;
    private final int NOFENCE = 1;
    private final int B601 = 2;
    private final int GPS = 3;
    private final int NOLOGIN = 4;
    private final int SET_FENCE_SUCCEED = 5;
    private final int SET_FENCE_FAIL = 6;
    private final int COMMAND_TIMEOUT = 7;

    /**
     * The first usable fix zooms the map to the car and may place a draft fence; every later fix
     * only follows the car.
     */
    private boolean isFirstGetGPS = true;
    private InfoWindow mInfoWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // isAlert is reset here because, being static, it would otherwise carry over from an
        // earlier instance of this screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_efence);
        isAlert = false;
        mContext = this;
        initMapLocation();
        initView();
        initSeekBarProgress();
    }

    @Override
    protected void onResume() {
        statistic(R.string.efence);
        super.onResume();
    }

    @Override
    public void initView() {
        // The dialog ignores outside touches, so a pending fence command ends only on a reply or
        // on COMMAND_TIMEOUT.
        initDialog(R.string.efence_tip);
        mDialog.setCanceledOnTouchOutside(false);
        initLeftTv(R.string.main);
        initTitleBar(R.string.efence);
        initPopupWindow();
        // setupView must come first: initData and addListener use the views, mBaiduMap and mFence
        // that it creates.
        setupView();
        initData();
        addListener();
    }

    @Override
    public void setupView() {
        mFtbp = (FenceToogleButtonPlus) UIUtil.findViewById(this, R.id.toggleButton);
        mFtbp.setVisibility(View.VISIBLE);
        mMapView = (MapView) UIUtil.findViewById(this, R.id.fence_tmv);
        mSeekBar = (SeekBar) UIUtil.findViewById(this, R.id.efence_seekBar);
        mSeekBarRL = (RelativeLayout) UIUtil.findViewById(this, R.id.seekvar_rl);
        mFence = new GeoFence();
        num_tv = (TextView) UIUtil.findViewById(this, R.id.num_tv);
        mPop = (LinearLayout) UIUtil.findViewById(this, R.id.popup);
        // Example: progress 0 gives a 50 m radius, 450 gives 500 m and the maximum 9950 gives
        // 10000 m.
        mSeekBar.setMax(9950);// 半径为进度加50
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        currentModel = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                currentModel, true, null));
        // The fence draws its circle on this map from now on, so it must be set before any
        // createFence call.
        mFence.setBaiduMap(mBaiduMap);
        mMapView.showZoomControls(false);
    }

    @Override
    public void initData() {
        // Marks the inherited first toggle as open and sets its label.
        open1 = true;
        mToogle1.setOpen(open1);
        mTv1.setText("定位开");
        // Replaces the socket listener with one for this screen; every callback that matters only
        // stores data and posts a message code, leaving the real work to the handler.
        SocketManager.getInstance(this).setmRecvMessageListener(
                new SocketManager.OnRecvMessageListener() {
                    @Override
                    public void onRecv_B500(byte[] t) {

                    }

                    @Override
                    public void onRecv_Gps(byte[] t) {
                        mGps = t;
                        handler.sendEmptyMessage(GPS);
                    }

                    @Override
                    public void onRecv_CarStatus(byte[] t) {

                    }

                    @Override
                    public void onRecv_B001(int type, byte[] t) {
                        // A reply whose text from offset 18 is "没有登录" starts the NOLOGIN path,
                        // which logs in again and repeats the requests.
                        String info = SocketManager.getCmdString(t, 18);
                        if ("没有登录".equals(info)) {
                            handler.sendEmptyMessage(NOLOGIN);
                        }
                        // Type 42498 answers a fence set or close command; byte 17 is 0 for
                        // success and 1 for failure, and any other value posts nothing, so
                        // COMMAND_TIMEOUT ends the wait.
                        if (type == 42498) {
                            Byte result = SocketManager.getCmdStringByte(t, 17);
                            if (result == 0) {
                                handler.sendEmptyMessage(SET_FENCE_SUCCEED);
                            } else if (result == 1) {
                                handler.sendEmptyMessage(SET_FENCE_FAIL);
                            }
                        }
                    }

                    @Override
                    public void onRecv_ExtrasInfo(byte[] t) {

                    }

                    @Override
                    public void onRecv_B601(String efenceInfo) {
                        // The text rides in msg.obj; the handler redraws the fence in style 3 and
                        // shows the text as a toast.
                        handler.obtainMessage(B601, efenceInfo).sendToTarget();
                    }

                    @Override
                    public void onRecv_A602(List<String> t) {
                        // A null list means the device has no fence.
                        if (t != null) {
                            fenceParams = t;
                            handler.sendEmptyMessage(FENCE_LOADED);
                        } else {
                            handler.sendEmptyMessage(NOFENCE);
                        }
                    }

                    @Override
                    public void onRecv_B204(byte[] t) {

                    }

                    @Override
                    public void onConnectSuccess() {
                        // After a reconnect the car info and fence are requested again, so the
                        // screen rebuilds its state from fresh replies.
                        SocketManager.getInstance(mContext).getCarInfo();
                        SocketManager.getInstance(mContext).getEfence();
                    }
                });
        SocketManager.getInstance(this).getEfence();
        SocketManager.getInstance(this).getCarInfo();

    }

    @Override
    public void addListener() {
        // The status argument is ignored; which command is sent depends only on open. Without a
        // bound device or a placed fence center, the toggle is forced back off.
        mFtbp.setOnToggleListener(new FenceToogleButtonPlus.OnToogleListener() {

            @Override
            public void onToogleChanged(boolean status) {
                if (CommonUtil.isEmptyList(UserManager.getInstance().getUser(
                        mContext).getTboxinfo())) {
                    mFtbp.setOpen(false);
                    CommonUtil.showToast(mContext, R.string.unbind_car);
                    return;
                }
                if (mFence == null || mFence.getCircle() == null) {
                    mFtbp.setOpen(false);
                    CommonUtil.showToast(mContext, "请先设置电子围栏");
                    return;
                }
                // The Baidu-map center is turned back into GPS coordinates before sending, because
                // the device works in GPS form, as the FENCE_LOADED case shows. open stays
                // unchanged until the reply arrives.
                if (!open) {
                    LatLng latLng = MyUtil
                            .baiduToGps(new LatLng(mFence.getCircle().latitude, mFence.getCircle().longitude));
                    SocketManager.getInstance(mContext).setEfence(latLng.longitude + "", latLng.latitude + "", mFence.getRadius() + "");
                    showDialog();
                    // The 10 s timeout is removed by the success and failure cases; if it fires
                    // first, the toggle snaps back to open.
                    handler.sendEmptyMessageDelayed(COMMAND_TIMEOUT, 10000L);
                } else {
                    SocketManager.getInstance(mContext).closeEfence();
                    showDialog();
                    handler.sendEmptyMessageDelayed(COMMAND_TIMEOUT, 10000L);
                }
            }
        });

        mSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Only a closed fence can be resized; the redraw uses draft style 1. The
                        // radius is set before setTextViewLocation because that method reads the
                        // fence's radius to place the label.
                        if (!open) {
                            mFence.setRadius(progress + 50);
                            mFence.setStyle(1);
                            mFence.createFence();
                            sliderRadius = progress + 50;
                            setTextViewLocation(sliderRadius);
                        }
                    }
                });

        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Any touch on the map pauses auto-follow in the GPS case for 10 s.
                lastTime = System.currentTimeMillis();
            }
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mBaiduMap.hideInfoWindow();
                if (open) {
                    CommonUtil.showToast(mContext, "请先关闭电子围栏");
                } else {
                    // A radius of 0 means the fence has never been sized, so a tap-placed fence
                    // starts at the 50 m minimum.
                    if (mFence.getRadius() == 0) {
                        mFence.setRadius(50);
                    }
                    mFence.setStyle(1);
                    mFence.setCircle(new LatLng(latLng.latitude, latLng.longitude));
                    mFence.createFence();
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves point-of-interest taps unhandled here.
                return false;
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only titled markers are consumed (true); the titles "围栏" and "车辆" pick the
                // fence-center or car popup.
                if (marker != null && !TextUtils.isEmpty(marker.getTitle())) {
                    if ("围栏".equals(marker.getTitle())) {
                        TextView location = new TextView(mContext);
                        location.setBackgroundResource(R.drawable.popup);
                        location.setText("电子围栏中心");
                        location.setGravity(Gravity.CENTER);
                        // The popup sits at the fence center with a y offset of -27; tapping it
                        // hides it.
                        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(location), mFence.getCircle(),
                                -27, new InfoWindow.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick() {
                                mBaiduMap.hideInfoWindow();
                            }
                        });
                        mBaiduMap.showInfoWindow(mInfoWindow);// 显示此infoWindow
                    }
                    if ("车辆".equals(marker.getTitle())) {
                        // While the fence is closed and a car position is known, tapping the car
                        // moves the draft fence onto the car.
                        if (!open && carLL != null) {
                            mFence.setStyle(1);
                            mFence.setCircle(carLL);
                            // sliderRadius stays 0 until the slider moves, so 50 m is used until then.
                            if (sliderRadius != 0) {
                                mFence.setRadius(sliderRadius);
                            } else {
                                mFence.setRadius(50);
                            }
                            mFence.createFence();
                        }
                        TextView location = new TextView(mContext);
                        location.setBackgroundResource(R.drawable.popup);
                        location.setText("车辆当前位置");
                        location.setGravity(Gravity.CENTER);
                        // Shows the car popup at carLL, whether or not the fence was moved above.
                        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(location), carLL,
                                -27, new InfoWindow.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick() {
                                mBaiduMap.hideInfoWindow();
                            }
                        });
                        mBaiduMap.showInfoWindow(mInfoWindow);// 显示此infoWindow
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void viewClick(View v) {
        v.getId();
    }

    // 此函数为设置seekbar的进度指示textview的实时位置
    private void initSeekBarProgress() {
        // pxPerMetre = (width − 51 dp) / 10000; e.g. width 1080 px with padding 153 px gives 927 /
        // 10000 ≈ 0.093 px per metre.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;// 屏幕宽度（像素）
        int padding = UIUtil.dip2px(this, 51);
        pxPerMetre = (width - padding) / 10000;
        mSeekBar.setProgress(sliderRadius);
        // sliderRadius is still 0 here, so the label starts at "50m", the minimum radius.
        setTextViewLocation(sliderRadius + 50);
    }

    /**
     * n is only the shown text; the label's position comes from mFence.getRadius(). Below 5000 m
     * it sits 35 dp right of radius × pxPerMetre, from 5000 m up 35 dp left of it; e.g. 1000 m at
     * 0.093 px/m gives 93 px plus 35 dp.
     */
    private void setTextViewLocation(int n) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (mFence.getRadius() < 5000) {
            params.leftMargin = (int) (mFence.getRadius() * pxPerMetre)
                    + UIUtil.dip2px(mContext, 35);
        } else {
            params.leftMargin = (int) (mFence.getRadius() * pxPerMetre)
                    - UIUtil.dip2px(mContext, 35);
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        num_tv.setLayoutParams(params);
        num_tv.setText(n + "m");

    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the activity; all fence and map state changes go through here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FENCE_LOADED:
                    // A loaded fence is already on, so the slider is hidden and the circle is
                    // drawn from the device's values.
                    hasFence = true;
                    open = true;
                    mFtbp.setOpen(true);
                    mSeekBarRL.setVisibility(View.GONE);//不显示seekbar
                    // Index 1 is latitude and index 0 longitude; the point is converted from GPS
                    // to Baidu coordinates before drawing.
                    LatLng latLng = new LatLng(Double.valueOf(fenceParams.get(1)), Double.valueOf(fenceParams.get(0)));//纬度 经度
                    CoordinateConverter converter = new CoordinateConverter();
                    converter.from(CoordinateConverter.CoordType.GPS);
                    converter.coord(latLng);
                    LatLng center = converter.convert();
                    mFence.setCircle(center);
                    try {
                        // The radius may come as "500" or "500.0"; the fallback parses it as a
                        // double and keeps the digits before the point, e.g. "500.7" gives 500.
                        mFence.setRadius(Integer.parseInt(fenceParams.get(2)));
                    } catch (Exception e) {
                        String info = Double.valueOf(fenceParams.get(2)) + "";
                        int end = info.indexOf(".");
                        mFence.setRadius(Integer.parseInt(info.substring(0, end)));
                    }
                    // Style 3 marks an alarm, 2 an active fence; style 1 is used for the editable
                    // draft.
                    if (isAlert) {
                        mFence.setStyle(3);
                    } else {
                        mFence.setStyle(2);
                    }
                    mFence.createFence();
                    try {
                        // Progress is radius − 50, so a 500 m fence puts the slider at 450,
                        // keeping slider and circle in step.
                        mSeekBar.setProgress(Integer.valueOf(fenceParams.get(2)) - 50);
                    } catch (Exception e) {
                        String info = Double.valueOf(fenceParams.get(2)) + "";
                        int end = info.indexOf(".");
                        mSeekBar.setProgress(Integer.parseInt(info.substring(0, end)) - 50);
                    }
                    break;
                case NOFENCE:
                    open = false;
                    mFtbp.setOpen(open);
                    hasFence = false;
                    break;
                case B601:
                    mFence.setStyle(3);
                    mFence.createFence();
                    if (msg.obj != null) {
                        CommonUtil.showToast(mContext, msg.obj.toString());
                    }
                    break;
                case GPS:
                    // A fix that cannot be converted exits early, leaving carLL null and no marker
                    // drawn.
                    carLL = MyUtil.gpsToBaidu(mGps, mContext);
                    if (carLL == null) {
                        return;
                    }
                    carLatitude = carLL.latitude;
                    carLongtitude = carLL.longitude;
                    if (isFirstGetGPS) {
                        // With no fence from the device, a 50 m draft fence is centered on the car
                        // at zoom level 12.
                        if (!hasFence) {
                            open = false;
                            mFtbp.setOpen(open);
                            mSeekBar.setVisibility(View.VISIBLE);
                            mFence.setStyle(1);
                            mFence.setCircle(carLL);
                            mFence.setRadius(50);
                            mFence.createFence();
                        }
                        isFirstGetGPS = false;
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(carLL,12.0f);
                        try {
                            mBaiduMap.animateMapStatus(u);
                            isCarPosition = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Later fixes re-center only when the user hasn't touched the map for over
                        // 10 s and no alarm is showing.
                        if ((System.currentTimeMillis() - lastTime > 10 * 1000) && !isAlert) {
                            toCarLocation();
                        }
                    }
                    if (carLL != null) {
                        showCarMarker(carLL);
                    }
                    break;
                case NOLOGIN:
                    // Logs in again, then repeats the fence and car-info requests that the server
                    // rejected.
                    SocketManager.getInstance(mContext).sendA103();
                    SocketManager.getInstance(mContext).getEfence();
                    SocketManager.getInstance(mContext).getCarInfo();
                    break;
                case SET_FENCE_SUCCEED:
                    removeMessages(COMMAND_TIMEOUT);
                    // Success means the sent command was the opposite of the old state, so open
                    // flips; closing also clears isAlert, shows the slider and places the label
                    // for the current radius.
                    open = !open;
                    mFtbp.setOpen(open);
                    if (open) {
                        mSeekBarRL.setVisibility(View.GONE);//不显示seekbar
                    } else {
                        isAlert = false;
                        mSeekBarRL.setVisibility(View.VISIBLE);//显示seekbar
                        setTextViewLocation(mFence.getRadius());
                    }
                    mFence.setStyle(open ? 2 : 1);
                    mFence.createFence();
                    CommonUtil.showToast(mContext, "操作成功");
                    hideDialog();
                    break;
                case SET_FENCE_FAIL:
                    removeMessages(COMMAND_TIMEOUT);
                    // On failure open is unchanged, so the toggle and slider go back to match it.
                    mFtbp.setOpen(open);
                    if (open) {
                        mSeekBarRL.setVisibility(View.GONE);//不显示seekbar
                    } else {
                        mSeekBarRL.setVisibility(View.VISIBLE);//显示seekbar
                    }
                    CommonUtil.showToast(mContext, "操作失败");
                    hideDialog();
                    break;
                case COMMAND_TIMEOUT:
                    // A reply arriving after this timeout is still handled by the success or
                    // failure case.
                    mFtbp.setOpen(open);
                    CommonUtil.showToast(mContext, "响应超时");
                    hideDialog();
                    break;
            }
        }
    };

    @Override
    protected void showCarMarker(LatLng latLng) {
        // Makes sure the location layer is on before the base class draws the car marker.
        mBaiduMap.setMyLocationEnabled(true);
        super.showCarMarker(latLng);
    }

    @Override
    protected void onDestroy() {
        if (mFence != null) {
            mFence.destroy();
        }
        if (handler != null) {
            // Drops pending messages, including a delayed COMMAND_TIMEOUT that would otherwise
            // touch views after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
