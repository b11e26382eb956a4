/*
 * Shows a car's live position on a Baidu map and offers turn-by-turn navigation to it. A socket
 * listener registered in initData passes GPS frames and state replies to the main-thread handler,
 * which converts each position, redraws a rotated car marker and sets the title for the online,
 * offline, sleeping, unconnected or connecting state. Depending on that state, the handler starts
 * one of three timers that keep polling the socket every three seconds until the state changes or
 * the socket drops. At startup an HTTP request places the car only if no socket fix has arrived
 * yet. Tapping the car marker runs navigation SDK initialisation, settings and route planning,
 * then opens BNDemoGuideActivity.
 */
package com.galvemex.car_treasure_750.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam.ReadCurrentLocation;
import com.galvemex.car_treasure_750.model.CurrentLocation;
import com.galvemex.car_treasure_750.navigation.BNDemoGuideActivity;
import com.galvemex.car_treasure_750.socket.SocketManager;
import com.galvemex.car_treasure_750.util.GsonService;
import com.galvemex.car_treasure_750.util.GsonUtil;
import com.galvemex.car_treasure_750.util.LogUtil;
import com.galvemex.car_treasure_750.util.MyUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.library.widget.CheckImageView;
import com.galvemex.nohttp.Response;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Map screen for the car; the map, marker, title view, toggle flags and both positions (carLL for
 * the car, mLL for the user) are inherited from BDActivity and shared by the handler, the HTTP
 * callback and the navigation chain.
 */
public class TrackActivity extends BDActivity {
    private ImageView mRightIv;
    private ImageView mLocationIv;
    private Context mContext;
    private static final String APP_FOLDER_NAME = "RWQ";
    /**
     * Static registry of live activities: this screen adds itself in onCreate and removes itself
     * in onDestroy, and onJumpToNavigator scans it so a second guide screen is not started.
     */
    public static List<Activity> activityList = new LinkedList<Activity>();
    /**
     * Extra key under which the start node is put into the Intent for BNDemoGuideActivity.
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    /**
     * Set by initDirs and read by initNavi, so initDirs must succeed before initNavi runs.
     */
    private String mSDCardPath = null;

    /**
     * Handler message codes run 1 to 6 in declaration order: GPS 1, NOLOGIN 2, CAR_STATE 3,
     * ONLINE_STATE 4, SLEEP_STATE 5, CHECK_STATE 6.
     */
    private static final int GPS = 0X0001;//gps回调
    private static final int NOLOGIN = GPS + 1;//没有登录
    private static final int CAR_STATE = NOLOGIN + 1;//车辆状态更新
    private static final int ONLINE_STATE = CAR_STATE + 1;//车辆在线状态
    private static final int SLEEP_STATE = ONLINE_STATE + 1;//车辆休眠状态
    private static final int CHECK_STATE = SLEEP_STATE + 1;//检查车辆状态
    /**
     * Written from the socket callbacks and read both by initCarState and by the timer threads,
     * which stop polling once it no longer matches their own state value.
     */
    private int carState = 0;//默认未连接
    /**
     * Second value of a B204 reply; it goes only into the offline title as the first format
     * argument.
     */
    private long carTime = 0;

    /**
     * Raw GPS frame handed from the socket callback to the GPS case of the handler, which converts
     * it on the main thread.
     */
    private byte[] carGps;//车辆位置信息
    private boolean firstGetGps = true;//第一次获取到GPS

    private Timer onLineTimer;
    private Timer sleepTimer;
    private Timer checkStateTimer;//车辆收不到A204

    /**
     * Only used with carLL to work out the marker heading in calDegree; it stays null until a
     * second position arrives, so the first marker is drawn unrotated.
     */
    private LatLng lastCarLL;//车辆前一个位置

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GPS:
                    // Saved before carLL is overwritten, so calDegree compares the new position
                    // with the previous one.
                    lastCarLL = carLL;//每次刷新GPS前刷新前一个位置
                    carLL = MyUtil.gpsToBaidu(carGps, TrackActivity.this);
                    // A frame that cannot be converted leaves the marker and title unchanged.
                    if (carLL == null)
                        return;
                    carLatitude = carLL.latitude;
                    carLongtitude = carLL.longitude;
                    showCarMarker(carLL);

                    // Only the first fix zooms to level 12 and marks the view as centred on the
                    // car; later fixes just follow the car. The HTTP seed in getCurrentLocation
                    // does not clear this flag, so the first socket fix still zooms.
                    if (firstGetGps) {
                        firstGetGps = false;
                        MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLngZoom(carLL, 12);
                        try {
                            mBaiduMap.animateMapStatus(msUpdate);
                            isCarPosition = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        toCarLocation();//车辆移动时跟随车辆移动
                    }

                    // Without a plate number the title uses the last four characters of the tbox
                    // id, for example "ABC12345" gives "2345".
                    if (CommonUtil.isEmptyStr(Method.getCph(TrackActivity.this))) {
                        mTitleTv.setText(getString(R.string.title_control_online, Method.getTboxId(TrackActivity.this).substring(Method.getTboxId(TrackActivity.this).length() - 4, Method.getTboxId(TrackActivity.this).length())));
                    } else {
                        mTitleTv.setText(getString(R.string.title_control_online, Method.getCph(TrackActivity.this)));
                    }

                    break;
                // Reached only when a B001 reply reads as not logged in; it resends A103 and then
                // repeats the state and car-info requests.
                case NOLOGIN:
                    SocketManager.getInstance(TrackActivity.this).sendA103();
                    SocketManager.getInstance(TrackActivity.this).sendStateRequest();
                    SocketManager.getInstance(TrackActivity.this).getCarInfo();
                    break;
                case CAR_STATE:
                    initCarState();
                    break;
                // The null check means repeated CHECK_STATE messages never start a second timer.
                // The timer first fires 3 s after it is scheduled and keeps resending both
                // requests every 3 s while the state is still connecting (-1) and the socket is
                // up. After that it cancels itself and clears the field so a later connect can
                // start a fresh one.
                case CHECK_STATE:
                    if (checkStateTimer == null) {
                        checkStateTimer = new Timer();
                        checkStateTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (carState == -1 && SocketManager.getInstance(mContext).mSocketConnected()) {
                                    LogUtil.e("onConnectSuccess", "服务器没响应--重发A203,A204");
                                    SocketManager.getInstance(TrackActivity.this).sendStateRequest();
                                    SocketManager.getInstance(TrackActivity.this).getCarInfo();
                                } else {
                                    cancel();
                                    checkStateTimer = null;
                                }
                            }
                        }, 3000, 3000);
                    }
                    break;
                // Started each time a B204 reports online, but because of the null check only one
                // timer runs. It polls car info every 3 s, starting at once, until the state
                // leaves 1 or the socket disconnects.
                case ONLINE_STATE:
                    if (onLineTimer == null) {
                        onLineTimer = new Timer();
                        onLineTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (carState == 1 && SocketManager.getInstance(mContext).mSocketConnected()) {
                                    SocketManager.getInstance(mContext).getCarInfo();
                                } else {
                                    cancel();
                                    onLineTimer = null;
                                }
                            }
                        }, 0, 3000);
                    }
                    break;
                // Same pattern for the sleeping state (3), except that it repeats the state
                // request rather than the car-info request.
                case SLEEP_STATE:
                    if (sleepTimer == null) {
                        sleepTimer = new Timer();
                        sleepTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (carState == 3 && SocketManager.getInstance(mContext).mSocketConnected()) {
                                    SocketManager.getInstance(mContext).sendStateRequest();
                                } else {
                                    cancel();
                                    sleepTimer = null;
                                }
                            }
                        }, 0, 3000);
                    }
                    break;
            }
        }
    };

    /**
     * Holds the key check result text from onAuthResult.
     */
    String authinfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);
        // Inherited location setup runs before initView, which builds the map and toggles.
        initMapLocation();

        activityList.add(this);
        BNOuterLogUtil.setLogSwitcher(true);

        initView();
        // Called after initView so mBaiduMap exists when the HTTP reply arrives.
        getCurrentLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        statistic(R.string.car_position);
    }

    @Override
    public void initView() {
        initDialog(R.string.loading_data);
        initTitleBar(R.string.car_position);
        initLeftTv(R.string.main);
        // setupView must run first: it obtains mBaiduMap, which initPopWindowState and addListener
        // use.
        setupView();
        initPopupWindow();
        initPopWindowState();//初始化弹窗4个状态
        // Runs after initPopWindowState, so the location toggle ends up on whatever value was
        // saved.
        initData();
        addListener();
    }

    @Override
    public void setupView() {
        mMapView = (MapView) UIUtil.findViewById(this, R.id.track_mv);
        mLocationIv = (ImageView) UIUtil.findViewById(this, R.id.trake_location_iv);
        mMapPlusIv = (CheckImageView) UIUtil.findViewById(this, R.id.trake_mapplus_iv);
        mMapMinusIv = (CheckImageView) UIUtil.findViewById(this, R.id.trake_mapminus_iv);
        mRightIv = (ImageView) UIUtil.findViewById(this, R.id.right_iv);
        mRightIv.setVisibility(View.VISIBLE);

        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);

        currentModel = MyLocationConfiguration.LocationMode.NORMAL;
        // NORMAL mode with direction display on and no custom icon for the user's own position.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(currentModel, true, null));
    }

    /**
     * Sets the title from carState and schedules the matching poller. Only the online and sleeping
     * states post a timer message, delayed 3 s and 5 s. A tbox id shorter than four characters
     * makes substring throw, which lands in the catch and shows the generic title.
     */
    private void initCarState() {
        String tboxId = Method.getTboxId(this);
        String cph = Method.getCph(this);
        // With no tbox id the title is left as it is.
        if (CommonUtil.isEmptyStr(tboxId))
            return;
        int length = tboxId.length();
        String idSuffix = tboxId.substring(length - 4, length);
        try {
            switch (carState) {
                case 1://在线
                    if (CommonUtil.isEmptyStr(cph)) {
                        mTitleTv.setText(getString(R.string.title_control_online, idSuffix));
                    } else {
                        mTitleTv.setText(getString(R.string.title_control_online, cph));
                    }

                    handler.sendEmptyMessageDelayed(ONLINE_STATE, 3000);
                    break;
                case 2://离线
                    if (CommonUtil.isEmptyStr(cph)) {
                        // MessageFormat puts carTime into {0} and the id suffix or plate into {1}
                        // of the offline template.
                        mTitleTv.setText(MessageFormat.format(getString(R.string.title_control_offline), carTime, idSuffix));
                    } else {
                        mTitleTv.setText(MessageFormat.format(getString(R.string.title_control_offline), carTime, cph));
                    }
                    break;
                case 3://休眠
                    if (CommonUtil.isEmptyStr(cph)) {
                        mTitleTv.setText(getString(R.string.title_control_dormant, idSuffix));
                    } else {
                        mTitleTv.setText(getString(R.string.title_control_dormant, cph));
                    }

                    handler.sendEmptyMessageDelayed(SLEEP_STATE, 5000);
                    break;
                case 0://未连接
                    if (CommonUtil.isEmptyStr(cph)) {
                        mTitleTv.setText(getString(R.string.title_control_noline, idSuffix));
                    } else {
                        mTitleTv.setText(getString(R.string.title_control_noline, cph));
                    }
                    break;
                case -1://连接中
                    if (CommonUtil.isEmptyStr(cph)) {
                        mTitleTv.setText(getString(R.string.title_control_connectting, idSuffix));
                    } else {
                        mTitleTv.setText(getString(R.string.title_control_connectting, cph));
                    }
                    break;
            }
        } catch (Exception e) {
            // Besides resetting to the plain title, a new state request is sent so a later B204
            // can set the title again.
            mTitleTv.setText(R.string.title_control);
            //重新请求车辆状态
            SocketManager.getInstance(this).sendStateRequest();
        }
    }

    /**
     * Restores the four map toggles saved in onStop. Location defaults to on and the other three
     * to off, and only the toggles that are on are applied to the map, because the map starts with
     * each of these layers off.
     */
    private void initPopWindowState() {
        open1 = PrefUtil.getBoolean(this, "open1", true);
        open2 = PrefUtil.getBoolean(this, "open2", false);
        open4 = PrefUtil.getBoolean(this, "open4", false);
        open5 = PrefUtil.getBoolean(this, "open5", false);
        mToogle1.setOpen(open1);
        mToogle2.setOpen(open2);
        mToogle4.setOpen(open4);
        mToogle5.setOpen(open5);
        // Labels read location, heat map, satellite and traffic, each followed by on or off.
        mTv1.setText(open1 ? "定位开" : "定位关");
        mTv2.setText(open2 ? "热图开" : "热图关");
        mTv4.setText(open4 ? "卫星开" : "卫星关");
        mTv5.setText(open5 ? "路况开" : "路况关");

        if (open1) {//定位开
            toCurrentLocation();
        }
        if (open2) {//百度热力图
            mBaiduMap.setBaiduHeatMapEnabled(open2);
        }
        if (open4) {//卫星地图
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        }
        if (open5) {//路况信息
            mBaiduMap.setTrafficEnabled(open5);
        }
    }

    @Override
    public void initData() {
        // mContext must be set here because the timer tasks reach the socket through it.
        mContext = this;
        open1 = true;
        mToogle1.setOpen(open1);
        mTv1.setText("定位开");

        // Every socket event reaches this screen through this listener. The callbacks only store
        // values and post handler messages, so all view work stays on the main thread.
        SocketManager.getInstance(this).setmRecvMessageListener(new SocketManager.OnRecvMessageListener() {
            @Override
            public void onRecv_Gps(byte[] msg) {
                carGps = msg;
                handler.sendEmptyMessage(GPS);
            }

            @Override
            public void onRecv_B204(byte[] msg) {
                // State byte at offset 13 and a word at offset 14 of the B204 frame; posting
                // CAR_STATE refreshes the title and may start a poller.
                carState = SocketManager.G_BYTE(msg, 13);
                carTime = SocketManager.G_WORD_H(msg, 14);
                handler.sendEmptyMessage(CAR_STATE);
            }

            @Override
            public void onRecv_B500(byte[] msg) {
            }

            @Override
            public void onRecv_B001(int type, byte[] msg) {
                // The reply text starts at offset 18, and only an exact match with the
                // not-logged-in text triggers NOLOGIN; any other reply is just logged.
                String str = SocketManager.getCmdString(msg, 18);
                LogUtil.e(str);
                Message message = new Message();
                message.what = NOLOGIN;
                if (str.equals("没有登录"))
                    handler.sendMessage(message);
            }

            @Override
            public void onConnectSuccess() {
                // Connecting until the state reply arrives.
                carState = -1;
                SocketManager.getInstance(TrackActivity.this).getCarInfo();
                SocketManager.getInstance(TrackActivity.this).sendStateRequest();
                handler.sendEmptyMessageDelayed(CHECK_STATE, 3000);//检查A204
            }

            @Override
            public void onRecv_A602(List<String> msg) {

            }

            @Override
            public void onRecv_B601(String msg) {

            }

            @Override
            public void onRecv_ExtrasInfo(byte[] msg) {

            }

            @Override
            public void onRecv_CarStatus(byte[] msg) {

            }
        });
        // Initial requests for car info and state; their replies come back through the listener
        // above.
        SocketManager.getInstance(this).getCarInfo();
        SocketManager.getInstance(this).sendStateRequest();
    }

    /**
     * Asks the server once for the car's last stored position so the map shows the car before any
     * socket GPS frame.
     */
    private void getCurrentLocation() {
        ReadCurrentLocation requestParam = new ReadCurrentLocation(Method.getTboxId(this));
        String param = GsonUtil.toJson(requestParam);
        CallServerManager.PostServer2(1, param, "ReadCurrentLocation", new HttpCallback<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public <E> void onSuccess(int what, Response<E> response) {
                // A socket fix that arrived first takes priority, so the HTTP reply is dropped.
                if (carLL != null)
                    return;

                CurrentLocation currentLocation = null;
                try {
                    currentLocation = GsonService.parseJson(response.get().toString(), CurrentLocation.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (currentLocation == null)
                    return;

                // A latitude string of exactly seven zeros ends processing without a marker.
                if (currentLocation.getLatitude().equals("0000000"))
                    return;

                // The server gives degrees times one million, for example 31230000 becomes 31.23.
                double lat = Double.valueOf(currentLocation.getLatitude()) / 1000000;
                double lng = Double.valueOf(currentLocation.getLongitude()) / 1000000;

                LatLng sourceLatLng = new LatLng(lat, lng);
                // Converts the raw GPS coordinate into the map's coordinate system before it is
                // shown and later used as the navigation end point.
                CoordinateConverter converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(sourceLatLng);
                carLL = converter.convert();

                if (carLL == null)
                    return;

                carLatitude = carLL.latitude;
                carLongtitude = carLL.longitude;

                // lastCarLL is still null at this point, so this marker has no rotation.
                showCarMarker(carLL);
                MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLngZoom(carLL, 12);
                try {
                    mBaiduMap.animateMapStatus(msUpdate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.e(response.toString());
            }

            @Override
            public void onFailed(int what) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    @Override
    public void addListener() {
        mRightIv.setOnClickListener(this);
        mLocationIv.setOnClickListener(this);

        // Only the marker titled as set in showCarMarker opens the confirm dialog; returning true
        // consumes the tap, and other markers return false so the map handles them.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker != null && "车辆".equals(marker.getTitle())) {
                    AlertDialog confirmDialog = new AlertDialog.Builder(TrackActivity.this).create();
                    confirmDialog.setTitle("提示");
                    confirmDialog.setMessage("确认导航到车辆位置？");
                    confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The progress dialog shown here stays up through the
                                    // navigation chain and is hidden on each failure path or once
                                    // the guide screen opens.
                                    showDialog();
                                    if (initDirs()) {
                                        initNavi();
                                    } else {
                                        hideDialog();
                                    }
                                }
                            });
                    confirmDialog.show();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void showCarMarker(LatLng carLL) {
        float rotation = 0;//车辆方位角
        // calDegree reads the carLL and lastCarLL fields, not the parameter, so it needs both
        // fields to be non-null; the callers here always pass carLL itself.
        if (carLL != null && lastCarLL != null)
            rotation = calDegree();

        //清除上个车辆图标
        if (mCarMarker != null)
            mCarMarker.remove();

        mBaiduMap.setMyLocationEnabled(true);
        if (mCarBmp == null)
            mCarBmp = BitmapDescriptorFactory.fromResource(R.drawable.car_icon);
        try {
            MarkerOptions options = new MarkerOptions().rotate(rotation)
                    .position(carLL)
                    .anchor(0.5f, 0.5f)
                    .icon(mCarBmp)
                    .title("车辆");
            mCarMarker = (Marker) mBaiduMap.addOverlay(options);
        } catch (Exception e) {
        }
    }

    /**
     * 通过两点获取角度
     */
    private float calDegree() {
        // The heading comes from the arctangent of the latitude change over the longitude change,
        // plus 270 when longitude grows and 90 otherwise. For example, new (1,1) and previous
        // (2,2) gives atan(1)=45 plus 270, which is 315; with previous (0,0) it gives 45 plus 90,
        // which is 135. Equal longitudes return 0, which also avoids dividing by zero.
        float degree = 0;
        double x1 = carLL.latitude;
        double y1 = carLL.longitude;
        double x2 = lastCarLL.latitude;
        double y2 = lastCarLL.longitude;
        if ((y2 - y1) == 0) {
            return (degree);
        } else {
            double pi = Math.PI;
            double hudu = Math.atan((x2 - x1) / (y2 - y1));
            if (y2 - y1 >= 0) {
                degree = (float) (hudu * 180 / pi + 270);
            } else {
                degree = (float) (hudu * 180 / pi + 90);
            }
        }
        return (degree);
    }

    /**
     * Makes sure the app folder exists under external storage for the navigation SDK; returns
     * false when storage is not mounted or the mkdir call throws.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private void initNavi() {

        // Starts SDK initialisation asynchronously: on success initSetting applies settings and
        // plans the route, and on failure the progress dialog is hidden.
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                if (0 == status) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
                // The posted runnable is empty, so the auth result only changes authinfo.
                TrackActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            }

            public void initSuccess() {
                initSetting();
            }

            public void initStart() {
            }

            public void initFailed() {
                hideDialog();
            }
        }, null, ttsHandler, null);
    }

    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            // Used as the SDK's base directory together with APP_FOLDER_NAME.
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /***
     * 规划从当前位置到车辆位置的路线并启动导航
     *
     * @param mPreferPriority 为1时规划路线
     */
    private void routeplanToNavi(int mPreferPriority) {
        // Without a user position there is no start node, so the user is told to retry and the
        // dialog is closed.
        if (mLL == null) {
            CommonUtil.showToast(this, "定位失败,请稍后再试");
            hideDialog();
            return;
        }
        BNRoutePlanNode sNode = null;
        BNRoutePlanNode eNode = null;
        switch (mPreferPriority) {
            case 1: {
                // BNRoutePlanNode takes longitude first; both nodes use BD09LL, matching the
                // converted car position and the map's own location.
                sNode = new BNRoutePlanNode(mLL.longitude, mLL.latitude, "当前位置", null, BNRoutePlanNode.CoordinateType.BD09LL);
                eNode = new BNRoutePlanNode(carLongtitude, carLatitude, "车辆位置", null, BNRoutePlanNode.CoordinateType.BD09LL);
            }
            break;
        }

        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            // Launches route planning from the user to the car; the listener gets the start node
            // and later passes it to the guide screen.
            BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
        }
    }

    /**
     * Receives the route planning result: success opens the guide screen, and failure shows a
     * toast and closes the progress dialog.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            // If a guide screen is already registered in activityList, nothing new is started and
            // the method returns before hiding the dialog.
            for (Activity ac : activityList) {
                if (ac.getClass().getName().endsWith("BNDemoGuideActivity")) {
                    return;
                }
            }
            Intent intent = new Intent(TrackActivity.this, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);

            hideDialog();
        }

        @Override
        public void onRoutePlanFailed() {
            Toast.makeText(TrackActivity.this, "算路失败", Toast.LENGTH_SHORT).show();
            hideDialog();
        }

    }

    /**
     * Applies the navigation SDK settings before planning; the route is planned only if the SDK
     * reports it is initialised.
     */
    private void initSetting() {
        BNaviSettingManager.setDayNightMode(2);
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(1);
        BNaviSettingManager.setPowerSaveMode(2);
        BNaviSettingManager.setRealRoadCondition(1);
        if (BaiduNaviManager.isNaviInited()) {
            routeplanToNavi(1);
        }
    }

    /**
     * Passed to the navigation SDK as its TTS handler; it takes no action for any message type.
     */
    private Handler ttsHandler = new Handler() {
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                default:
                    break;
            }
        }
    };

    @Override
    public void viewClick(View v) {
        // These ids match the two views whose click listener is set in addListener.
        switch (v.getId()) {
            case R.id.right_iv:
                toCarLocation();
                break;
            case R.id.trake_location_iv:
                toCurrentLocation();
                break;
        }
    }

    @Override
    protected void onStop() {
        // Saved under the same keys and with the same meaning that initPopWindowState reads on the
        // next start.
        PrefUtil.putBoolean(this, "open1", open1);
        PrefUtil.putBoolean(this, "open2", open2);
        PrefUtil.putBoolean(this, "open4", open4);
        PrefUtil.putBoolean(this, "open5", open5);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Taking this screen out of the static list keeps the list from holding a destroyed
        // activity and from affecting the guide screen check.
        activityList.remove(this);
        // Drops pending delayed state messages and stops the polling timers so they cannot fire
        // after the activity is destroyed.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (onLineTimer != null)
            onLineTimer.cancel();
        if (sleepTimer != null)
            sleepTimer.cancel();
        if (checkStateTimer != null)
            checkStateTimer.cancel();
        if (ttsHandler != null)
            ttsHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
