/*
 * Result screen shown after a WeChat payment: it receives the payment result through the WeChat
 * API handler, asks the server for the new service end date and lets the user return. Both
 * onCreate and onNewIntent pass the current intent to the API, which then calls onResp. A
 * cancelled or failed payment closes the screen, while a successful one sets the static paySuccess
 * flag. The back button reads that flag to decide whether to report RESULT_OK and post two
 * EventBus string events. The end-date request runs on its own and updates both the shown text and
 * the cached first Tbox record of the stored user.
 */
package com.galvemex.car_treasure_750.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure_750.manager.UserManager;
import com.galvemex.car_treasure_750.model.TboxInfo;
import com.galvemex.car_treasure_750.util.CommonUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.nohttp.Response;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付结果回调
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private TextView back, tvNewDate;
    private IWXAPI api;

    /**
     * Static, so the flag survives across instances and later payments. Nothing in this class sets
     * it back to false once onResp has set it.
     */
    public static boolean paySuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        // The API object must exist before handleIntent runs here, and before onNewIntent, which
        // reuses it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);

        // The query starts before tvNewDate is looked up. Its callback writes to that view when
        // the reply arrives.
        getServiceStopTime(Method.getTboxId(0, getApplicationContext()));

        back = (TextView) UIUtil.findViewById(this, R.id.back_main);
        tvNewDate = (TextView) UIUtil.findViewById(this, R.id.tv_new_date);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a confirmed payment reports RESULT_OK and posts the hostChange and paystate
                // events. Otherwise the screen just closes with the default result.
                if (paySuccess) {
                    setResult(RESULT_OK);
                    EventBus.getDefault().post("hostChange");
                    EventBus.getDefault().post("paystate");
                }
                finish();
            }
        });
    }

    /**
     * 查询服务截止日期
     *
     * @param tboxid
     */
    private void getServiceStopTime(String tboxid) {
        //请求网络
        CallServerManager.PostServer2(
                R.id.tv_new_date,
                "{\"tboxid\":\"" + tboxid + "\"}",
                "GetRatePlanDate",
                new HttpCallback<String>() {
                    @Override
                    public void onStart(int what) {

                    }

                    @Override
                    public <E> void onSuccess(int what, com.galvemex.nohttp.Response<E> response) {
                        JSONObject jObject;
                        try {
                            // The response body is parsed as a JSON object. A missing RatePlanDate
                            // key throws JSONException, which is only printed, so the text and the
                            // cached date stay unchanged.
                            jObject = new JSONObject(response.get().toString());
                            String stopTime = jObject.getString("RatePlanDate");
                            if (TextUtils.isEmpty(stopTime)) {
                                stopTime = "暂无服务截止日期";
                            }
                            // Dashes become slashes for the cached expiry, so a yyyy-MM-dd value
                            // is stored as yyyy/MM/dd followed by 00:00:00. The placeholder text
                            // is stored the same way when no date came back, while the screen
                            // shows the unconverted stopTime. The cache step assumes the user has
                            // at least one Tbox entry.
                            final String time = stopTime.replaceAll("-", "/");
                            ((TboxInfo) UserManager.getInstance().getUser(WXPayEntryActivity.this).getTboxinfo().get(0)).setExpire_date(time + " 00:00:00");
                            tvNewDate.setText("服务截止日期：" + stopTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int what) {
                        // A failure only shows a toast, and the date text is left as it was.
                        CommonUtil.showToast("查询服务截止日期失败");
                    }

                    @Override
                    public void onFinish(int what) {

                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest payment intent, which handleIntent then
        // dispatches to onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: 微信支付结果
        if (resp.getType() == 5) {
            // An errCode of -2 (cancelled) or -1 (failed) shows a toast and closes the screen. An
            // errCode of 0 only sets paySuccess and leaves the screen open for the back button.
            // Any other code is ignored.
            if (resp.errCode == -2) {
                CommonUtil.showToast(getApplicationContext(), "支付取消");
                finish();
            } else if (resp.errCode == -1) {
                CommonUtil.showToast(getApplicationContext(), "支付失败");
                finish();
            } else if (resp.errCode == 0) {
                paySuccess = true;
            }
        }
    }
}
