/*
 * Shows a vehicle's alerts for a chosen time range. A range dialog opens when the activity is
 * created and again from the search icon. Two date pickers fill its start and end fields, and
 * confirm posts the range in epoch seconds with the intent's tboxId. The HttpCallback methods show
 * a loading dialog around the request, parse the JSON reply into a list, reverse it and bind it to
 * the ListView. Each alert id string is shown there as a fixed label.
 */
package com.galvemex.car_treasure_750.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.dialog.DateDialog;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_javabean.AlertListData;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam.AlertData;
import com.galvemex.car_treasure_750.util.GsonService;
import com.galvemex.car_treasure_750.util.GsonUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.DateUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.nohttp.Response;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class AlertActivity extends BaseActivity implements HttpCallback {


    private ImageView mSearchIv;
    private ListView mContentLv;
    /**
     * These four views live inside the date-range dialog layout, not the activity layout, so they
     * are looked up through content.
     */
    private TextView tv_date_start, tv_date_end, tv_confirm, tv_cancel;
    /**
     * State shared by getDate and its DateDialog callbacks: it is seeded from the current time,
     * overwritten by the picker, then written into the target TextView.
     */
    private String year;
    private String month;
    private String day;
    private String hour;
    private String minute;
    private LinearLayout content;
    private AlertDialog dateDialog;
    /**
     * Null until the first non-empty reply; the adapter reads this field on every getCount and
     * getView call, so replacing it changes what the list shows.
     */
    private List<AlertListData> alertListDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        statistic(R.string.car_warn);
    }

    @Override
    public void initView() {
        // Sets up the loading dialog that onStart shows and onFinish hides.
        initDialog(R.string.loading_data);
        // Must run before setupView, which looks up the four dialog text views inside content;
        // content is still null before this call.
        initDateDialog();
        initTitleBar(R.string.car_warn);
        initLeftTv(R.string.back);
        setupView();
        initData();
        // Runs after setupView because it registers listeners on the views that setupView assigns.
        addListener();
    }

    /**
     * 初始化日期选择Dialog
     */
    private void initDateDialog() {
        content = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_date_choose, null);
        dateDialog = new AlertDialog.Builder(this)
                .setView(content)
                .create();
        // The range dialog appears as soon as the activity is created, before any alert is loaded.
        dateDialog.show();
    }

    @Override
    public void setupView() {
        mSearchIv = (ImageView) UIUtil.findViewById(this, R.id.search_iv);
        mSearchIv.setVisibility(View.VISIBLE);
        mContentLv = (ListView) UIUtil.findViewById(this, R.id.alert_lv);
        tv_date_start = (TextView) UIUtil.findViewById(content, R.id.tv_start);
        tv_date_end = (TextView) UIUtil.findViewById(content, R.id.tv_overtime);
        tv_confirm = (TextView) UIUtil.findViewById(content, R.id.tv_dialog_confirm);
        tv_cancel = (TextView) UIUtil.findViewById(content, R.id.tv_dialog_cancel);

    }


    @Override
    public void initData() {

    }

    @Override
    public void addListener() {
        mSearchIv.setOnClickListener(this);
        tv_date_start.setOnClickListener(this);
        tv_date_end.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.search_iv:
                dateDialog.show();
                break;
            case R.id.tv_dialog_cancel:
                dateDialog.dismiss();
                break;
            case R.id.tv_dialog_confirm:
                // Both fields must be non-blank; otherwise a toast asks for a complete time and
                // the dialog stays open.
                if (!(CommonUtil.isEmptyTv(tv_date_end) || CommonUtil.isEmptyTv(tv_date_start))) {
                    String startText = tv_date_start.getText().toString().trim();
                    String endText = tv_date_end.getText().toString().trim();

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    long stime, etime;
                    try {
                        // Parsed local times become epoch seconds; for minute-precision input the
                        // millisecond remainder dropped by the division is zero.
                        stime = simpleDateFormat.parse(startText).getTime() / 1000;
                        etime = simpleDateFormat.parse(endText).getTime() / 1000;
                        // Only a strictly earlier end is rejected, so equal start and end times
                        // are sent.
                        if (etime < stime) {
                            CommonUtil.showToast(this, "结束时间应该大于起始时间");
                            return;
                        }
                        dateDialog.dismiss();
                        String tboxId = getIntent().getStringExtra("tboxId");
                        // The end time is passed before the start time, followed by the tboxId
                        // extra, which is null if the intent has none.
                        AlertData alertData = new AlertData(String.valueOf(etime), String.valueOf(stime), tboxId);
                        // The confirm button's id is the request id; the callbacks below receive
                        // it as what but do not branch on it.
                        CallServerManager.PostServer(R.id.tv_dialog_confirm, GsonUtil.toJson(alertData), "GetAlertID", this);

                    } catch (Exception e) {
                        // A parse failure is only logged: no toast is shown, and the dialog stays
                        // open because dismiss comes after both parses.
                        e.printStackTrace();
                    }
                } else {
                    CommonUtil.showToast(this, "请输入完整时间");
                }
                break;
            case R.id.tv_start:
                getDate(tv_date_start);
                break;
            case R.id.tv_overtime:
                getDate(tv_date_end);
                break;
        }
    }


    /**
     * Installs a new adapter over alertListDataList each time a non-empty reply arrives.
     */
    private void addData2Lv() {
        mContentLv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return alertListDataList.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A fresh row is inflated on every call; the view passed in for reuse is ignored.
                view = View.inflate(AlertActivity.this, R.layout.item_alert_list, null);

                TextView nameTv = (TextView) UIUtil.findViewById(view, R.id.alert_name);
                TextView timeTv = (TextView) UIUtil.findViewById(view, R.id.alert_time);

                // Ids are compared as exact strings, so "4", "05" and anything outside 0 to 20
                // fall through to the unknown-warning label.
                switch (alertListDataList.get(i).getAlertid()) {
                    case "0":
                        nameTv.setText("终端主电源欠压");
                        break;
                    case "1":
                        nameTv.setText("灯光未关报警");
                        break;
                    case "2":
                        nameTv.setText("车辆非法位移");
                        break;
                    case "3":
                        nameTv.setText("碰撞侧翻报警");
                        break;
                    case "5":
                        nameTv.setText("疲劳驾驶");
                        break;
                    case "6":
                        nameTv.setText("发生多次通讯失败，即将重启通讯模块");
                        break;
                    case "7":
                        nameTv.setText("防盗抢隐藏紧急报知触动报警开关后触发");
                        break;
                    case "8":
                        nameTv.setText("终端主电源掉电");
                        break;
                    case "9":
                        nameTv.setText("超速报警");
                        break;
                    case "10":
                        nameTv.setText("OBD故障码，CANBUS总线故障码");
                        break;
                    case "11":
                        nameTv.setText("当天通讯流量超标");
                        break;
                    case "12":
                        nameTv.setText("停车不熄火时间过长30分钟");
                        break;
                    case "13":
                        nameTv.setText("进出设定区域");
                        break;
                    case "14":
                        nameTv.setText("路线偏离报警");
                        break;
                    case "15":
                        nameTv.setText("胎压报警");
                        break;
                    case "16":
                        nameTv.setText("主动安全设备发出过提醒报警");
                        break;
                    case "17":
                        nameTv.setText("电动车电源异常");
                        break;
                    case "18":
                        nameTv.setText("燃油车油量异常");
                        break;
                    case "19":
                        nameTv.setText("车辆被盗信号触动");
                        break;
                    case "20":
                        nameTv.setText("车辆非法启动");
                        break;
                    default:
                        nameTv.setText("未知警告");
                        break;
                }

                timeTv.setText(DateUtil.parseSecond2Str(alertListDataList.get(i).getTtime()));

                return view;
            }
        });
    }

    /**
     * 选择日期
     */
    private void getDate(final TextView tvDatetime) {
        // The screen size in pixels is passed to DateDialog along with the initial picker values.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.heightPixels;  // 屏幕高度（像素）

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR) + "";
        // Calendar.MONTH counts from zero, so one is added; no field is zero-padded, so five past
        // nine gives hour "9" and minute "5".
        month = calendar.get(Calendar.MONTH) + 1 + "";
        day = calendar.get(Calendar.DAY_OF_MONTH) + "";
        hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
        minute = calendar.get(Calendar.MINUTE) + "";

        DateDialog dialog = new DateDialog(AlertActivity.this, new DateDialog.PriorityListener() {

            @Override
            public void refreshPriorityUI(String year, String month,
                                          String day, String hour, String minute, DateDialog.CallBack back) {
                // The picker results must overwrite the shared fields before back.execute reads
                // them; reversing these steps would write the previous values into the field.
                AlertActivity.this.year = year;
                AlertActivity.this.month = month;
                AlertActivity.this.day = day;
                AlertActivity.this.hour = hour;
                AlertActivity.this.minute = minute;
                back.execute();
            }
        }, new DateDialog.CallBack() {

            @Override
            public void execute() {
                // Builds the text that the confirm handler later parses with the yyyy-MM-dd HH:mm
                // pattern.
                tvDatetime.setText(year + "-" + month + "-" + day + " "
                        + hour + ":" + minute);
            }
        }, year, month, day, hour, minute, width, height, "选择日期", 1);

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onSuccess(int what, Response response) {
        try {
            // The reply body is read as a JSON array of alert records.
            List<AlertListData> list = GsonService.parseJson(response.get().toString(), new TypeToken<List<AlertListData>>() {
            }.getType());
            // A null or empty result shows a toast and keeps the existing adapter and the list it
            // reads.
            if (CommonUtil.isEmptyList(list)) {
                CommonUtil.showToast(this, "暂无告警");
                return;
            }
            alertListDataList = list;
            // Reversed in place, so the last record in the reply is shown first; for example, [a,
            // b, c] becomes [c, b, a].
            Collections.reverse(alertListDataList);
            addData2Lv();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during parsing or binding shows the same failure toast as a failed
            // request.
            CommonUtil.showToast(this, "查询失败");
        }
    }

    @Override
    public void onFailed(int what) {
        // A failed request leaves any list bound earlier on screen.
        CommonUtil.showToast(this, "查询失败");
    }

    @Override
    public void onStart(int what) {
        // Paired with onFinish to show the loading dialog from initDialog while the request runs.
        showDialog();
    }

    @Override
    public void onFinish(int what) {
        hideDialog();
    }
}
