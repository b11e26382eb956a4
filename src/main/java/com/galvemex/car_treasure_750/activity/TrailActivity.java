/*
 * Shows a vehicle's recorded trips on a Baidu map and replays a chosen trip as a line drawn one
 * segment at a time. Until a replay starts, it also follows the car's live GPS position. The user
 * picks a start and end time in a dialog. Confirm turns those times into epoch seconds and asks
 * the presenter for a trip list, which fills a list view. Tapping a trip asks for that trip's
 * points; the success callback converts them and posts START_DRAW_LINE, which starts a 50 ms timer
 * that draws one segment per tick. Socket callbacks, presenter results and the timer share state
 * such as points, index, count, isStop and hasPlayTrail.
 */
package com.galvemex.car_treasure_750.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.adapter.TrailSearchAdapter;
import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.dialog.DateDialog;
import com.galvemex.car_treasure_750.model.JourneyLocation;
import com.galvemex.car_treasure_750.model.JourneyLocationList;
import com.galvemex.car_treasure_750.socket.SocketManager;
import com.galvemex.car_treasure_750.trail.presenter.TrailPresenter;
import com.galvemex.car_treasure_750.trail.presenter.TrailPresenterImpl;
import com.galvemex.car_treasure_750.trail.view.TrailView;
import com.galvemex.car_treasure_750.util.DateUtils;
import com.galvemex.car_treasure_750.util.LogUtil;
import com.galvemex.car_treasure_750.util.MyUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.UIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 轨迹
 */
public class TrailActivity extends BDActivity implements TrailView {
    /**
     * Text views inside the date dialog view: the full start and end times, then confirm and
     * cancel. Confirm parses the two time texts, so they must keep the "yyyy-MM-dd HH:mm" shape
     * that queryTrack writes.
     */
    private TextView tv_date_start, tv_date_end, tv_confirm, tv_cancel;
    /**
     * 查询按钮
     */
    private TextView btn_search;
    /**
     * 设备列表，全屏地图按钮
     */
    private TextView btn_dev_list, btn_map;
    /**
     * 开始时间,结束时间
     */
    private TextView btn_search_start, btn_search_end;
    /**
     * 轨迹回放的所有点
     */
    private List<LatLng> points;
    /**
     * 当前绘制线段的两个端点
     */
    private List<LatLng> curPoints;
    /**
     * 已绘制的线段
     */
    private List<Overlay> mLineOverlays;
    /**
     * 轨迹点总数
     */
    private int count;
    /**
     * 小车绘图开始标志
     */
    public final static int START_DRAW_LINE = 1;
    /**
     * Last raw GPS payload from the socket listener. It is stored here and read when the handler
     * gets the GPS message, so the conversion runs on the main thread.
     */
    private byte[] mGps;
    /**
     * Message code for a new GPS payload. NOLOGIN is the message code for a session the server
     * reports as not logged in.
     */
    public static final int GPS = 2;
    public static final int NOLOGIN = 3;
    /**
     * 踪迹回放列表
     */
    private LinearLayout trailList;
    /**
     * 给列表加载数据
     */
    private TrailSearchAdapter mAdapter;
    /**
     * 显示滚动日期
     */
    private View datePickerView;
    /**
     * 选择日期dialog
     */
    private AlertDialog datePickerDialog;
    /**
     * Play/pause button. Its background shows the play image while drawing and the stop image
     * while paused or finished.
     */
    private TextView mPlayTv;
    /**
     * 绘线定时器
     */
    private CountDownTimer drawLineTimer;
    /**
     * Markers for the moving dot, the trip start and the trip end. The round marker is created
     * hidden on dialog confirm and is moved by drawLine.
     */
    private Marker mRoundMarker, mStartMarker, mEndMarker;
    private ListView mTrailLv;
    private BitmapDescriptor mGreenPointBmp, mStartPointBmp, mEndPointBmp;
    /**
     * Date and time parts as strings. queryTrack fills them with the current time, and the date
     * dialog callback overwrites them before they are written into the text views.
     */
    private String year, month, day, hour, minute;
    /**
     * 当前第？根线
     */
    private int index;
    /**
     * 有没有播放轨迹回放
     */
    private boolean hasPlayTrail;
    /**
     * Presenter that loads trip data. It reports back through the TrailView callbacks below, which
     * handle success, failure and loading.
     */
    private TrailPresenter mPresenter;
    /**
     * 是否停止绘图
     */
    private boolean isStop;
    /**
     * Makes the first live fix animate to zoom 12 on the car. Later fixes only call toCarLocation.
     */
    private boolean isFirstGetLocation = true;
    /**
     * Created with no looper argument during activity construction, so it handles messages on the
     * main thread. Socket and presenter code can post here before touching the map or views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_DRAW_LINE:
                    // Zoom in first, so the replay starts at zoom 14 or closer.
                    initMapZoom();
                    startDrawLine();
                    break;
                case GPS:
                    // Returns null when the payload can't be converted, and the whole message is
                    // then dropped.
                    carLL = MyUtil.gpsToBaidu(mGps, TrailActivity.this);
                    if (null == carLL) {
                        return;
                    }
                    carLatitude = carLL.latitude;
                    carLongtitude = carLL.longitude;
                    showCarMarker(carLL);
                    if (isFirstGetLocation) {
                        isFirstGetLocation = false;
                        MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(carLL, 12.0f);
                        try {
                            mBaiduMap.animateMapStatus(status);
                            // Set only when the first animation call does not throw.
                            isCarPosition = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        toCarLocation();
                    }
                    break;
                case NOLOGIN:
                    //尝试重新登录
                    SocketManager.getInstance(TrailActivity.this).sendA103();
                    SocketManager.getInstance(TrailActivity.this).getCarInfo();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initMapLocation runs before initView, so it comes before setupView assigns mMapView.
        setContentView(R.layout.activity_trail);
        initMapLocation();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a view of this screen under the car_trail label.
        statistic(R.string.car_trail);
    }

    @Override
    public void setupView() {
        mPlayTv = (TextView) UIUtil.findViewById(this, R.id.play);
        mPlayTv.setVisibility(View.VISIBLE);
        //获得地图控件
        mMapView = (MapView) findViewById(R.id.stroke_mv);
        trailList = (LinearLayout) findViewById(R.id.trail_list_layout);
        mTrailLv = (ListView) UIUtil.findViewById(this, R.id.trail_list_lv);
        btn_search = (TextView) findViewById(R.id.btn_search);
        btn_search_start = (TextView) findViewById(R.id.btn_search_start);
        btn_search_end = (TextView) findViewById(R.id.btn_search_end);

        btn_dev_list = (TextView) findViewById(R.id.btn_trail_list);
        btn_map = (TextView) findViewById(R.id.btn_full_map);

        // Inflated once and reused. showDatePickDialog builds the AlertDialog around it only on
        // the first call, so the chosen times stay between openings.
        datePickerView = getLayoutInflater().inflate(R.layout.dialog_date_choose, null);
        tv_date_start = (TextView) UIUtil.findViewById(datePickerView, R.id.tv_start);
        tv_date_end = (TextView) UIUtil.findViewById(datePickerView, R.id.tv_overtime);
        tv_confirm = (TextView) UIUtil.findViewById(datePickerView, R.id.tv_dialog_confirm);
        tv_cancel = (TextView) UIUtil.findViewById(datePickerView, R.id.tv_dialog_cancel);
        // The activity acts as both the context and the TrailView that receives results.
        mPresenter = new TrailPresenterImpl(this, this);
    }

    @Override
    public void initData() {
        // Keeps every drawn polyline so removeOverlays can take them off the map before the next
        // replay.
        mLineOverlays = new ArrayList<>();
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        currentModel = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(currentModel, true, null));
        mAdapter = new TrailSearchAdapter(this);
        mTrailLv.setAdapter(mAdapter);

        mGreenPointBmp = BitmapDescriptorFactory
                .fromResource(R.drawable.round);
        mStartPointBmp = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_st);
        mEndPointBmp = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_en);
        // Turns the location toggle on and labels it as on.
        open1 = true;
        mToogle1.setOpen(open1);
        mTv1.setText("定位开");
        SocketManager.getInstance(this).setmRecvMessageListener(new SocketManager.OnRecvMessageListener() {
            @Override
            public void onRecv_CarStatus(byte[] resp) {

            }

            @Override
            public void onRecv_B204(byte[] resp) {

            }

            @Override
            public void onRecv_ExtrasInfo(byte[] resp) {

            }

            @Override
            public void onRecv_B500(byte[] resp) {

            }

            @Override
            public void onRecv_Gps(byte[] resp) {
                // Live fixes are ignored once a trip has been tapped for replay, so the camera no
                // longer jumps back to the car.
                if (!hasPlayTrail) {
                    mGps = resp;
                    handler.sendEmptyMessage(GPS);
                }
            }

            @Override
            public void onRecv_B601(String command) {

            }

            @Override
            public void onRecv_A602(List<String> content) {

            }

            @Override
            public void onRecv_B001(int access, byte[] resp) {
                // Reads the command text from byte offset 18 of the response. Only the exact
                // "没有登录" text leads to a NOLOGIN retry; any other text is only logged.
                String message = SocketManager.getCmdString(resp, 18);
                LogUtil.e(message);
                Message msg = new Message();
                msg.what = NOLOGIN;
                if ("没有登录".equals(message)) {
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onConnectSuccess() {
                // Asks for car info again after every successful connect.
                SocketManager.getInstance(TrailActivity.this).getCarInfo();
            }

        });
        // Asks for car info once at startup. GPS data then comes in through onRecv_Gps.
        SocketManager.getInstance(this).getCarInfo();
    }

    private void showDatePickDialog() {
        // A builder is made on each call but used only while datePickerDialog is still null.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (datePickerDialog == null) {
            datePickerDialog = builder.setView(datePickerView).create();
        }
        datePickerDialog.show();
    }

    @Override
    public void addListener() {
        tv_date_start.setOnClickListener(this);
        tv_date_end.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        btn_dev_list.setOnClickListener(this);
        btn_map.setOnClickListener(this);
        mPlayTv.setOnClickListener(this);
        mTrailLv.setOnItemClickListener(new MyOnItemClickListener());
    }

    @Override
    public void initView() {
        // Order matters. setupView creates the views and the presenter, initData needs mMapView
        // from setupView, and addListener needs the views. The date dialog opens right away when
        // the screen opens.
        initDialog(R.string.loading_data);
        initTitleBar(R.string.car_trail);
        initLeftTv(R.string.main);
        setupView();
        initPopupWindow();
        showDatePickDialog();
        initData();
        addListener();
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_full_map:
                trailList.setVisibility(View.GONE);
                break;
            case R.id.btn_search:
                // Without a device ID from the intent or from Method, the date dialog is not shown
                // and a toast appears instead.
                if (CommonUtil.isEmptyStr(getTboxId())) {
                    Toast.makeText(this, "设备ID未绑定", Toast.LENGTH_LONG)
                            .show();
                } else {
                    showDatePickDialog();
                }
                break;
            case R.id.tv_start:
                queryTrack(tv_date_start, 1);
                break;
            case R.id.tv_overtime:
                queryTrack(tv_date_end, 2);
                break;
            /**
             * 播放、暂停
             */
            case R.id.play:
                // isStop false means the timer is running. Tapping pauses it, and tapping again
                // calls start(), which goes on from the current index because index is not reset.
                // Once a replay finishes, the timer is set to null, so the button does nothing
                // until a new trip is loaded.
                if (!isStop){
                    if (null != drawLineTimer){
                        drawLineTimer.cancel();
                        isStop = !isStop;
                        mPlayTv.setBackgroundResource(R.mipmap.stop);
                    }
                }else {
                    if (null != drawLineTimer){
                        drawLineTimer.start();
                        isStop = !isStop;
                        mPlayTv.setBackgroundResource(R.mipmap.play);
                    }
                }
                break;
            /**
             * 显示设备列表
             */
            case R.id.btn_trail_list:
                trailList.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_dialog_cancel:
                datePickerDialog.dismiss();
                break;
            case R.id.tv_dialog_confirm:
                try {
                    // Adds a hidden round marker at mLL. Any exception here is swallowed, and the
                    // marker only becomes visible when drawLine moves it.
                    MarkerOptions ooA = new MarkerOptions().anchor(0.5f,
                            0.5f).icon(mGreenPointBmp).position(mLL).visible(false);
                    mRoundMarker = (Marker) mBaiduMap.addOverlay(ooA);
                } catch (Exception e) {
                }
                if (!CommonUtil.isEmptyTv(tv_date_start) && !CommonUtil.isEmptyTv(tv_date_end)) {
                    String start = tv_date_start.getText().toString().trim();
                    String end = tv_date_end.getText().toString().trim();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        // Both times are cut down to whole seconds. For example, 1700000000123 ms
                        // becomes 1700000000. Equal start and end times pass, because only end <
                        // start is rejected.
                        long startSeconds = format.parse(start).getTime() / 1000;
                        long endSeconds = format.parse(end).getTime() / 1000;
                        if (endSeconds < startSeconds) {
                            CommonUtil.showToast(this, "结束时间应该大于起始时间");
                            return;
                        }
                        String start_ts = String.valueOf(startSeconds);
                        String end_ts = String.valueOf(endSeconds);
                        // Request code 1 asks for the list of trips in the range. The result comes
                        // back in readJourneyLocationListSuccess.
                        mPresenter.readJourneyLocationList(1, start_ts, end_ts);
                    } catch (Exception e) {
                        // On a parse failure no request is sent, but the dialog is still dismissed
                        // below.
                        LogUtil.e("logtest1", e.getMessage().toString());
                    }
                    datePickerDialog.dismiss();
                } else {
                    CommonUtil.showToast(this, "请将时间选择完整");
                }
                break;
            default:
                break;
        }
    }

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int
                position, long id) {


            // Converts the trip's start and end dates to timestamps and asks for its points with
            // request code 2. hasPlayTrail is set at once so live GPS no longer moves the map.
            JourneyLocationList jll = (JourneyLocationList) mAdapter.getItem(position);
            long start = DateUtils.getTimeStamp(jll.getStartdate());
            long end = DateUtils.getTimeStamp(jll.getEnddate());
            mPresenter.readJourneyLocation(2, String.valueOf(start), String.valueOf(end));
            hasPlayTrail = true;
        }
    }

    /**
     * 缩放级别小于14时放大地图
     */
    private void initMapZoom() {
        // Zoom 14 is the smallest zoom used for replay. A map already zoomed in further is left as
        // it is.
        if (mBaiduMap.getMapStatus().zoom < 14) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14));
        }
    }

    /**
     * 开始模拟画线
     */
    private void startDrawLine() {
        // Resets playback to the first point and clears any lines and start or end markers from
        // the previous trip.
        index = 0;
        count = points.size();
        removeOverlays();

        // If a timer already exists because a trail is still playing, it is reused. cancel() ends
        // its running tick chain and start() begins a new one, and index was reset above, so
        // playback begins again from the first point.
        if (null == drawLineTimer) {
            // The length is Integer.MAX_VALUE ms, so it never runs out during a replay; the last
            // tick stops it. For a trip of 101 points, ticks 0–99 draw 100 segments and tick 100
            // cancels, about 5 seconds in all.
            drawLineTimer = new CountDownTimer(Integer.MAX_VALUE, 50) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // With one point, the first tick shows both markers at the same place and
                    // stops at once.
                    if (index == 0) {
                        showStartMarker();
                    }
                    if (index == count - 1) {
                        showEndMarker();
                    }
                    if (index < count - 1) {
                        drawLine(points.get(index),
                                points.get(index + 1));
                        index++;
                    } else {
                        // Marks playback as stopped and sets the timer to null, so a later
                        // startDrawLine builds a new one.
                        isStop = true;
                        mPlayTv.setBackgroundResource(R.mipmap.stop);
                        drawLineTimer.cancel();
                        drawLineTimer = null;
                    }
                }

                @Override
                public void onFinish() {
                }
            };
        }
        drawLineTimer.cancel();
        drawLineTimer.start();
    }

    /**
     * 一根线一根线画
     */
    private void drawLine(LatLng startPoint, LatLng endPoint) {
        // One two-point list is reused for each segment, so it is cleared before the new pair is
        // added.
        if (null == curPoints) {
            curPoints = new LinkedList<>();
        } else {
            curPoints.clear();
        }
        curPoints.add(startPoint);
        curPoints.add(endPoint);

        // Each segment is a separate 8-pixel opaque green polyline. It is stored in mLineOverlays
        // so it can be removed later.
        OverlayOptions ooPolyline = new PolylineOptions().width(8)
                .color(0xff00ff00).points(curPoints);
        Overlay polyline = mBaiduMap.addOverlay(ooPolyline);
        mLineOverlays.add(polyline);
        // The dot and the camera move to the segment's start point, so the last segment's end
        // point is shown by the end marker, not the dot.
        mRoundMarker.setPosition(startPoint);
        mRoundMarker.setVisible(true);
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(startPoint);
        try {
            mBaiduMap.animateMapStatus(update);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeOverlays() {
        // Removes every stored polyline plus the start and end markers, if they exist.
        if (mLineOverlays != null && mLineOverlays.size() > 0) {
            for (Overlay overlay : mLineOverlays) {
                overlay.remove();
            }
        }
        if (null != mStartMarker)
            mStartMarker.remove();
        if (null != mEndMarker)
            mEndMarker.remove();
    }

    /**
     * 显示起始点标志
     */
    private void showStartMarker() {
        // Reloads the icon if it is null. After that, it adds a marker at the first point.
        if (null == mStartPointBmp) {
            mStartPointBmp = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_st);
        }
        try {
            MarkerOptions ooRoad = new MarkerOptions()
                    .position(points.get(0)).icon(mStartPointBmp);
            mStartMarker = (Marker) (mBaiduMap.addOverlay(ooRoad));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示结束点标志
     */
    private void showEndMarker() {
        // Reloads the icon if it is null. After that, it adds a marker at the last point,
        // points.get(count - 1).
        if (null == mEndPointBmp) {
            mEndPointBmp = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_en);
        }
        try {
            MarkerOptions ooRoad = new MarkerOptions()
                    .position(points.get(count - 1))
                    .icon(mEndPointBmp);
            mEndMarker = (Marker) (mBaiduMap.addOverlay(ooRoad));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择查询时间
     */
    private void queryTrack(final TextView tvDatetime, final int status) {
        // Passes the screen size into DateDialog along with the initial values.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        Calendar c = Calendar.getInstance();
        // Starts the picker at the current time. Month is 1-based here because Calendar.MONTH
        // starts at 0.
        year = "" + c.get(Calendar.YEAR);
        month = "" + (c.get(Calendar.MONTH) + 1);
        day = "" + c.get(Calendar.DAY_OF_MONTH);
        hour = "" + c.get(Calendar.HOUR_OF_DAY);
        minute = "" + c.get(Calendar.MINUTE);
        DateDialog dialog = new DateDialog(TrailActivity.this,
                new DateDialog.PriorityListener() {
                    @Override
                    public void refreshPriorityUI(String sel_year,
                                                  String sel_month, String sel_day, String sel_hour,
                                                  String sel_minutes, DateDialog.CallBack call) {
                        year = sel_year;
                        month = sel_month;
                        day = sel_day;
                        hour = sel_hour;
                        minute = sel_minutes;
                        // The fields are stored first, so the callback reads the values the user
                        // picked.
                        call.execute();
                    }
                }, new DateDialog.CallBack() {

            @Override
            public void execute() {
                // The full "yyyy-M-d H:m" text goes to the dialog field that confirm parses later.
                // Status 1 or 2 also sets a shorter month-day form on the start or end search
                // button.
                tvDatetime.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                switch (status) {
                    case 1:
                        btn_search_start.setText(month + "-" + day + " " + hour + ":" + minute);
                        break;
                    case 2:
                        btn_search_end.setText(month + "-" + day + " " + hour
                                + ":" + minute);
                        break;
                    default:
                        break;
                }

            }
        }, year, month, day, hour, minute, screenWidth, screenHeight,
                "选择日期", 1);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 获取设备ID
     */
    @Override
    public String getTboxId() {
        // An intent extra "tboxid" wins over the stored ID from Method.getTboxId.
        String tboxid = getIntent().getStringExtra("tboxid");
        return tboxid != null ? tboxid : Method.getTboxId(this);
    }

    @Override
    public void readJourneyLocationSuccess(List<JourneyLocation> data) {
        if (!CommonUtil.isEmptyList(data)) {
            // The points list is reused across queries, so it is cleared first.
            if (points == null) {
                points = new ArrayList<>();
            } else {
                points.clear();
            }
            for (JourneyLocation mJourneyLocation : data) {
                // Coordinates come in millionths of a degree. For example, 31230416 becomes
                // 31.230416.
                double latitude = Double.valueOf(mJourneyLocation.getLatitude()) / 1000000;
                double longitude = Double.valueOf(mJourneyLocation.getLongitude()) / 1000000;
                // Points where the latitude or longitude is 0 are skipped. If every point is
                // skipped, nothing is drawn and no toast is shown.
                if (latitude != 0 && longitude != 0) {
                    LatLng ll = new LatLng(latitude, longitude);
                    //构造转换器
                    CoordinateConverter converter = new CoordinateConverter();
                    converter.from(CoordinateConverter.CoordType.GPS);
                    //sourceLatLng待转换坐标
                    converter.coord(ll);
                    // Converts GPS coordinates into the map's own coordinate system before they
                    // are drawn.
                    LatLng desLatLng = converter.convert();
                    LogUtil.e(desLatLng.latitude + "," + desLatLng.longitude);
                    points.add(desLatLng);
                }
            }
            if (!CommonUtil.isEmptyList(points)) {
                isStop = false;
                mPlayTv.setBackgroundResource(R.mipmap.play);
                trailList.setVisibility(View.GONE);
                // Drawing is posted to the handler so zoom and playback start on the main thread
                // after the list view is hidden.
                handler.sendEmptyMessage(START_DRAW_LINE);
            }
        } else {
            CommonUtil.showToast(this, "没有查到相关历史数据");
        }
    }

    @Override
    public void readJourneyLocationListSuccess(List<JourneyLocationList> data) {
        for (JourneyLocationList mJourneyLocationList : data) {
            // x is read as longitude and y as latitude. These values are parsed as plain degrees,
            // with no division by a million.
            LatLng ll = new LatLng(Double.parseDouble(mJourneyLocationList.getStarty()),
                    Double.parseDouble(mJourneyLocationList.getStartx()));
            LogUtil.d(ll.latitude + "," + ll.longitude);
            LatLng llt = new LatLng(Double.parseDouble(mJourneyLocationList.getEndy()),
                    Double.parseDouble(mJourneyLocationList.getEndx()));
            LogUtil.d(llt.latitude + "," + llt.longitude);
            //构造转换器
            CoordinateConverter startLatLngConverter = new CoordinateConverter();
            startLatLngConverter.from(CoordinateConverter.CoordType.GPS);
            //sourceLatLng待转换坐标
            startLatLngConverter.coord(ll);
            //起点LatLng
            LatLng startLatLng = startLatLngConverter.convert();
            LogUtil.d("起点：" + startLatLng.latitude + "," + startLatLng.longitude);

            //构造转换器
            CoordinateConverter endLatLngConverter = new CoordinateConverter();
            endLatLngConverter.from(CoordinateConverter.CoordType.GPS);
            //sourceLatLng待转换坐标
            endLatLngConverter.coord(ll);
            endLatLngConverter.coord(llt);
            //终点LatLng
            LatLng endLatLng = endLatLngConverter.convert();
            LogUtil.d("终点：" + endLatLng.latitude + "," + endLatLng.longitude);

            // Each trip item carries its converted start and end points, so the adapter can use
            // them.
            mJourneyLocationList.setStartLl(startLatLng);
            mJourneyLocationList.setEndLl(endLatLng);

        }
        // Shows the trip list and loads it into the adapter. Tapping an item then loads that
        // trip's points.
        trailList.setVisibility(View.VISIBLE);
        mAdapter.refreshData(data);
    }

    @Override
    public void readJourneyLocationFailed() {
        CommonUtil.showToast(this, "没有查到相关历史数据");
    }

    @Override
    public void showLoading() {
        showDialog();
    }

    @Override
    public void hideLoading() {
        hideDialog();
    }

    @Override
    public void showToastMsg(String msg) {
        CommonUtil.showToast(this, msg);
    }

    /**
     * 清理资源
     */
    @Override
    public void onDestroy() {
        // Stops the replay timer before the bitmaps it draws with are recycled. The pending
        // handler messages are removed so no map work runs after destruction.
        if (null != drawLineTimer) {
            drawLineTimer.cancel();
            drawLineTimer = null;
        }
        if (null != mEndPointBmp)
            mEndPointBmp.recycle();
        if (null != mStartPointBmp)
            mStartPointBmp.recycle();
        if (null != mGreenPointBmp)
            mGreenPointBmp.recycle();
        if (null != handler)
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
