/*
 * Base for the app's activities: subclasses implement initView, initData, addListener, setupView
 * and viewClick, and inherit a shared title bar, a back link, a cancellable loading dialog and a
 * forced default font scale. The lifecycle overrides report resume and pause to the Umeng
 * analytics agent. When MyUtil reports the app is no longer in the foreground, onStop uploads
 * feature-usage counts and destroys the socket. statistic accumulates those counts in the
 * application-wide detail list, getData wraps that list with the login phone and a timestamp, and
 * sendStatisticData posts it and clears it once the server reports success.
 */
package com.galvemex.car_treasure_750.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.application.MyApplication;
import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam.AddFunctionalStatistics;
import com.galvemex.car_treasure_750.model.StatisticResult;
import com.galvemex.car_treasure_750.socket.SocketManager;
import com.galvemex.car_treasure_750.util.GsonUtil;
import com.galvemex.car_treasure_750.util.LogUtil;
import com.galvemex.car_treasure_750.util.MyUtil;
import com.galvemex.library.nohttp.CallServer;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.library.widget.ILoadingDialog;
import com.galvemex.nohttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * onClick forwards to viewClick, so a subclass can pass itself as the click listener for its views
 * and handle every click in one method.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView mTitleTv;
    public TextView mLeftTv;
    public LinearLayout mLeftLL;
    public ILoadingDialog mDialog;

    public abstract void initView();

    public abstract void initData();

    public abstract void addListener();

    /**
     * All three overloads reuse the same common title view and make it visible; this one sets its
     * text from a string resource id.
     */
    public void initTitleBar(int titleId) {
        mTitleTv = (TextView) UIUtil.findViewById(this, R.id.common_title_tv);
        mTitleTv.setText(titleId);
        mTitleTv.setVisibility(View.VISIBLE);
    }

    public void initTitleBar(String title) {
        mTitleTv = (TextView) UIUtil.findViewById(this, R.id.common_title_tv);
        mTitleTv.setText(title);
        mTitleTv.setVisibility(View.VISIBLE);
    }

    public void initTitleBar(String title, int size, int color) {
        mTitleTv = (TextView) UIUtil.findViewById(this, R.id.common_title_tv);
        mTitleTv.setText(title);
        mTitleTv.setTextSize(size);
        mTitleTv.setTextColor(color);
        mTitleTv.setVisibility(View.VISIBLE);
    }

    public void initLeftTv(int id) {
        mLeftTv = (TextView) UIUtil.findViewById(this, R.id.common_left_tv);
        mLeftLL = (LinearLayout) UIUtil.findViewById(this, R.id.common_left_LL);
        mLeftTv.setText(id);
        mLeftLL.setVisibility(View.VISIBLE);
        // The back link hides the soft keyboard using the link's window token, then finishes the
        // activity.
        mLeftLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(mLeftLL);
                finish();
            }
        });
    }

    public void initLeftTv(String text) {
        mLeftTv = (TextView) UIUtil.findViewById(this, R.id.common_left_tv);
        mLeftLL = (LinearLayout) UIUtil.findViewById(this, R.id.common_left_LL);
        mLeftTv.setText(text);
        mLeftLL.setVisibility(View.VISIBLE);
        mLeftLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(mLeftLL);
                finish();
            }
        });
    }

    public abstract void setupView();

    public void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * When the dialog is cancelled, a new dialog with the same text replaces mDialog and every
     * pending request is cancelled, so the next showDialog uses a fresh instance.
     */
    public void initDialog(final int txtId) {
        mDialog = new ILoadingDialog.Builder(this)
                .setMessage(txtId)
                .create();

        mDialog.setCancelable(true);

        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                BaseActivity.this.initDialog(txtId);
                CallServer.getRequestInstance().cancelAll();// 取消全部请求。
            }
        });
    }

    /**
     * Same as the version above, but the dialog has no message.
     */
    public void initDialog() {
        mDialog = new ILoadingDialog.Builder(this)
                .create();

        mDialog.setCancelable(true);

        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                BaseActivity.this.initDialog();
                CallServer.getRequestInstance().cancelAll();// 取消全部请求。
            }
        });
    }

    @Override
    public void onClick(View v) {
        viewClick(v);
    }

    public abstract void viewClick(View v);

    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Both methods do nothing until an initDialog overload has run, and again after onDestroy has
     * cleared the dialog.
     */
    protected void hideDialog() {
        if (mDialog != null) {
            mDialog.hide();
        }
    }

    protected void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only when MyUtil.isRunningForeground returns false are the in-memory counts uploaded and
        // the socket destroyed; BDActivity.onResume reconnects it.
        if (!MyUtil.isRunningForeground(this)) {
            LogUtil.e("SocketManager", "backgound destroy socket");
            //此处销毁socket连接并且把统计内容发送给服务器
            sendStatisticData(1);
            SocketManager.getInstance(this).destroy();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is dismissed and dropped so its window does not outlive the activity.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Counts one use of a feature, keyed by device name plus the function name read from the
     * string resource id. Example: two calls with the same id on one device leave one entry with
     * num 2, while a different id adds a second entry with num 1.
     */
    public void statistic(int id) {
        //列表为空时直接add到list
        String functionName = getString(id);
        AddFunctionalStatistics.DetailBean bean = new AddFunctionalStatistics.DetailBean(Method.getDeviceName(BaseActivity.this), functionName, 1);
        List<AddFunctionalStatistics.DetailBean> detailList = MyApplication.getInstance().getDetailList();


        // An empty list needs no search, so the new bean with a count of 1 is appended at once.
        if (CommonUtil.isEmptyList(detailList)) {
            detailList.add(bean);
            return;
        }

        boolean exists = false;

        for (int i = 0; i < detailList.size(); i++) {
            AddFunctionalStatistics.DetailBean b = detailList.get(i);

            // The first entry whose getEnginecode and getFeatures both match is incremented, and
            // the loop stops there.
            if (b.getEnginecode().equals(bean.getEnginecode()) && b.getFeatures().equals(bean.getFeatures())) {
                int num = b.getNum();
                b.setNum(num + 1);
                exists = true;
                break;
            }
        }


        if (!exists) {
            detailList.add(bean);
        }

    }

    public AddFunctionalStatistics getData() {
        String telphone = PrefUtil.getString(this, "login_phone", "");
        //转换成秒
        long time = System.currentTimeMillis() / 1000;
        AddFunctionalStatistics data = new AddFunctionalStatistics(telphone, time, "车遥控", "示例车企", MyApplication.getInstance().getDetailList());

        return data;
    }


    /**
     * 发送统计数据
     */
    public void sendStatisticData(final int type) {
        // Type 1 uploads the live counts; any other type resends the JSON saved in preferences
        // under statistic_data.
        String statistic = null;

        if (type == 1) {
            statistic = GsonUtil.toJson(getData());
        } else {
            statistic = PrefUtil.getString(this, "statistic_data", "");
        }

        // Nothing is posted unless the JSON is non-empty and contains the text enginecode;
        // otherwise only a log line is written.
        if (!CommonUtil.isEmptyStr(statistic) && statistic.contains("enginecode")) {
            CallServerManager.PostServer2(1944, statistic, "AddFunctionalStatistics", new HttpCallback<String>() {
                @Override
                public <E> void onSuccess(int what, Response<E> response) {
                    LogUtil.e(response.get().toString());

                    StatisticResult result = GsonUtil.parseJson(response.get().toString(), StatisticResult.class);


                    // Only an error code of 0 clears the data that was sent, meaning the in-memory
                    // list for type 1 or the saved preference otherwise; after a failure or a
                    // non-zero code the data stays for a later attempt.
                    if (result.getErrCode() == 0) {
                        if (type == 1) {
                            MyApplication.getInstance().getDetailList().clear();
                        } else {
                            PrefUtil.removeKey(BaseActivity.this, "statistic_data");
                        }
                    }
                }

                @Override
                public void onFailed(int what) {

                }

                @Override
                public void onStart(int what) {

                }

                @Override
                public void onFinish(int what) {

                }
            });
        } else {
            LogUtil.e("statistic == null");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // When the new configuration has a non-default font scale, getResources is called to push
        // the scale back to the default before the superclass handles the change.
        if (newConfig.fontScale != 1) // 非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        // Each call replaces a configuration whose fontScale is not 1 with the defaults, which
        // sets fontScale back to 1, so text keeps its designed size whatever the system font
        // setting.
        Resources res = super.getResources();    //解决改变大小后 TextView中 字体大小的变化
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
