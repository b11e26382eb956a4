/*
 * Lets the user pick one renewal plan for the bound vehicle and pay for it with Alipay or WeChat
 * Pay, while showing the plate number and the service end date. On start it fetches the plan list
 * into a grid and the end date from the server. The grid's listener keeps at most one plan
 * checked, and the confirm click stores that plan's index in checkedId. The chosen method then
 * creates a server order and hands it to the payment SDK. Alipay's result returns through mHandler
 * on the main thread; WeChat Pay is launched by api.sendReq and reports nothing back here
 * directly. Success is shared through the static WXPayEntryActivity.paySuccess flag, which
 * onResume and onActivityResult read to close the screen.
 */
package com.galvemex.car_treasure_750.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.adapter.PayOnlineAdapter;
import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam.AddNewOrderPay;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam.AddNewOrderPayWx;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam.GetTboxSp;
import com.galvemex.car_treasure_750.model.AlipayOrderNo;
import com.galvemex.car_treasure_750.model.PayResult;
import com.galvemex.car_treasure_750.model.TboxSp;
import com.galvemex.car_treasure_750.util.GsonUtil;
import com.galvemex.car_treasure_750.util.LogUtil;
import com.galvemex.car_treasure_750.util.MyUtil;
import com.galvemex.car_treasure_750.util.OrderInfoUtil2_0;
import com.galvemex.car_treasure_750.widget.PayOnlineButton;
import com.galvemex.car_treasure_750.wxapi.WXPayEntryActivity;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.library.widget.MyGridView;
import com.galvemex.nohttp.Response;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class PayOnlineActivity extends BaseActivity{
    private MyGridView mPayGv;
    /**
     * Plans from the GetTboxSp reply; each item carries its own checked state, which the grid
     * listener and the confirm click both read. It stays null until that request succeeds.
     */
    private List<TboxSp> payList;
    private PayOnlineAdapter payAdapter;
    private PayOnlineButton mWxPayBtn;
    private PayOnlineButton mAlipayBtn;
    private TextView mPayOK;

    private TextView mCph;
    /**
     * Index into payList of the plan found checked on the last confirm click; both order methods
     * and the Alipay callback read it.
     */
    private int checkedId;
    /**
     * Set only while scanning for a checked plan, so false means no plan was selected.
     */
    private boolean clicked;
    //停机时间
    private TextView mStopTime;

    //微信支付
    private IWXAPI api;
    /**
     * These five are filled from tags of the XML order reply in addNewOrderPayWx and then copied
     * into the PayReq.
     */
    private String prepayId;
    private String appid;
    private String sign;
    private String nonceStr;
    private String mchId;

    /**
     * Request code for opening the result screen after an Alipay success, matched in
     * onActivityResult.
     */
    private static final int REQUEST_FOR_PAY = 2;

    //支付宝
    private final static int SDK_PAY_FLAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_online);
        // The WeChat API object is created and registered before initView, so it is ready before
        // any pay click can reach the version check.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        initView();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupView() {
        mCph = (TextView) UIUtil.findViewById(this, R.id.online_pay_cph);
        mPayGv = (MyGridView) UIUtil.findViewById(this,R.id.pay_gv);
        mWxPayBtn = (PayOnlineButton) UIUtil.findViewById(this,R.id.wx_pay_btn);
        mAlipayBtn = (PayOnlineButton) UIUtil.findViewById(this,R.id.alipay_btn);
        mPayOK = (TextView) UIUtil.findViewById(this,R.id.pay_ok);
        mStopTime = (TextView) UIUtil.findViewById(this,R.id.tv_stop_time);

        // Falls back to the placeholder text when no plate number is stored, whether it is null or
        // empty.
        if (Method.getCph(this) != null && !Method.getCph(this).isEmpty()) {
            mCph.setText(Method.getCph(this));
        } else {
            mCph.setText("暂无");
        }
    }

    @Override
    public void initData() {
        // Both requests below share this dialog: each shows it on start and hides it on finish.
        initDialog();
        getServiceStopTime(Method.getTboxId(0,getApplicationContext()));
        CallServerManager.PostServer(R.id.pay_gv, GsonUtil.toJson(new GetTboxSp("华晨鑫源")), "GetTboxSp", new HttpCallback<String>() {
            @Override
            public <E> void onSuccess(int what, Response<E> response) {
                payList = GsonUtil.parseJsonArray(response.get().toString(),
                        new TypeToken<List<TboxSp>>(){}.getType());
                // An empty or missing list leaves the grid without an adapter, so no plan can be
                // checked and confirming asks the user to choose one.
                if(!CommonUtil.isEmptyList(payList)){
                    payAdapter = new PayOnlineAdapter(PayOnlineActivity.this,payList);
                    payAdapter.setPayClickListener(listener);
                    mPayGv.setAdapter(payAdapter);
                }
            }

            @Override
            public void onFailed(int what) {
                CommonUtil.showToast(PayOnlineActivity.this,"获取充值订单失败");
                // The screen is useless without plans, so a failed fetch closes it after the
                // toast.
                finish();
            }

            @Override
            public void onStart(int what) {
                showDialog();
            }

            @Override
            public void onFinish(int what) {
                hideDialog();
            }
        });
    }

    //停机时间
    private void getServiceStopTime(String tboxId) {
        // The body is built by string concatenation, so the tboxId is inserted as-is between
        // quotes.
        CallServerManager.PostServer2(R.id.tv_stop_time, "{\"tboxid\":\"" + tboxId + "\"}",
                "GetRatePlanDate", new HttpCallback<String>() {
                    @Override
                    public <E> void onSuccess(int what,
                                              Response<E> response) {
                        try {
                            JSONObject json = new JSONObject(response.get().toString());
                            // getString throws when the key is absent; that lands in the catch
                            // below and leaves the text unchanged.
                            String ratePlanDate = json.getString("RatePlanDate");
                            // An empty end date is replaced with a message instead of leaving the
                            // field blank.
                            if (TextUtils.isEmpty(ratePlanDate)) {
                                ratePlanDate = "暂无服务截止日期";
                            }
                            mStopTime.setText(ratePlanDate);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int what) {
                        CommonUtil.showToast(PayOnlineActivity.this,
                                "查询服务截止日期失败");
                    }

                    @Override
                    public void onStart(int what) {
                        showDialog();
                    }

                    @Override
                    public void onFinish(int what) {
                        hideDialog();
                    }
                });
    }

    @Override
    public void addListener() {
        mWxPayBtn.setOnClickListener(this);
        mAlipayBtn.setOnClickListener(this);
        mPayOK.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Views must be looked up before initData writes into them and before addListener attaches
        // handlers, hence this order.
        initTitleBar(R.string.pay_online);
        initLeftTv(R.string.function_title);
        initDialog(R.string.get_order);
        setupView();
        initData();
        addListener();
    }

    @Override
    public void viewClick(View v) {
        int id = v.getId();
        // The two method buttons act as a radio pair: checking one always unchecks the other.
        if(id == R.id.wx_pay_btn){
            mWxPayBtn.setChecked(true);
            mAlipayBtn.setChecked(false);
        }else if(id == R.id.alipay_btn){
            mAlipayBtn.setChecked(true);
            mWxPayBtn.setChecked(false);
        }else if(id == R.id.pay_ok){
            // Paying needs a bound vehicle id, because both order requests send it.
            if(TextUtils.isEmpty(Method.getTboxId(this))){
                CommonUtil.showToast(this,"请先绑定车辆");
                return;
            }
            clicked = false;
            // Takes the first checked plan; the grid listener lets at most one be checked at a
            // time.
            for(int i = 0; i < payList.size(); i++){
                if(payList.get(i).isChecked()){
                    LogUtil.e("checkedId: " + i);
                    clicked = true;
                    checkedId = i;
                    break;
                }
            }

            if(!clicked){
                CommonUtil.showToast(this,"请选择续费项目");
                return;
            }

            if (mWxPayBtn.getChecked()) {  //微信支付
                // WeChat Pay is only started when the installed WeChat reports an API level at or
                // above this threshold.
                if(api.getWXAppSupportAPI() >= 570425345){
                    addNewOrderPayWx();
                }else{
                    CommonUtil.showToast(this,"当前微信版本不支持在线支付");
                }
            }
            else if (mAlipayBtn.getChecked()) { //支付宝支付
                addNewOrderPayAli();
            }
            else {
                CommonUtil.showToast(this,"请选择付款方式");
            }
        }
    }

    //支付宝
    private void addNewOrderPayAli() {
        String sellerId = "华晨鑫源";
        String price;

        //orderinfo
        int end = payList.get(checkedId).getPrice().indexOf(".");
        String tid = payList.get(checkedId).getTid();
        LogUtil.e("tid: "+ tid);
        price = payList.get(checkedId).getPrice().substring(0, end);
        LogUtil.e("price: "+ price);
        CallServerManager.PostServer(R.id.pay_ok,
                GsonUtil.toJson(new AddNewOrderPay(PrefUtil.getString(PayOnlineActivity.this,
                        "login_phone", ""),price + "00",
                        payList.get(checkedId).getSpmc(),sellerId,
                        Method.getTboxId(PayOnlineActivity.this), tid)),
                "AddNewOrderPay", new HttpCallback<String>() {
                    @Override
                    public <E> void onSuccess(int what, Response<E> response) {
                        LogUtil.e( response.get().toString());

                        AlipayOrderNo newOrder = GsonUtil.parseJson(response.get().toString(),AlipayOrderNo.class);
                        LogUtil.e(newOrder.getOrderNo());

                        // The order number created by the server ties the Alipay order to the
                        // server record.
                        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("YOUR_ALIPAY_APP_ID", price,
                                payList.get(checkedId).getSpmc(), newOrder.getOrderNo());
                        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
                        String sign = "YOUR_RSA_PRIVATE_KEY";
                        String sign2 = OrderInfoUtil2_0.getSign(params, sign);
                        // The signed Alipay order string is the encoded params joined by '&' to
                        // the signature part.
                        final String orderInfo = orderParam + "&" + sign2;
                        LogUtil.e("oderinfo", orderInfo);

                        // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and
                        // its result map is passed back to the main thread through mHandler.
                        final Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(PayOnlineActivity.this);
                                LogUtil.e("vesion: " + alipay.getVersion());
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                LogUtil.e("msp: " + result.toString());

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        // 在子线程中发起支付
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }

                    @Override
                    public void onFailed(int what) {
                        CommonUtil.showToast(PayOnlineActivity.this, "获取订单失败");
                    }

                    @Override
                    public void onStart(int what) {
                        showDialog();
                    }

                    @Override
                    public void onFinish(int what) {
                        hideDialog();
                    }
                });
    }

    //微信
    private void addNewOrderPayWx() {
        String sellerId = "华晨鑫源";
        String price;

        //orderinfo
        int end = payList.get(checkedId).getPrice().indexOf(".");
        String tid = payList.get(checkedId).getTid();
        LogUtil.e("tid: " + tid);
        // Unlike the Alipay path, "00" is appended here once, so the same "3000" goes to the
        // server; for example "30.00" becomes "3000".
        price = payList.get(checkedId).getPrice().substring(0, end) + "00";
        LogUtil.e("price==>" + price);
        CallServerManager.PostServer(R.id.pay_ok,
                GsonUtil.toJson(new AddNewOrderPayWx(PrefUtil.getString(PayOnlineActivity.this,
                        "login_phone", ""), price,
                        payList.get(checkedId).getSpmc(), sellerId,
                        Method.getTboxId(PayOnlineActivity.this), tid, "车遥控")),
                "AddNewOrderPayWx", new HttpCallback<String>() {
                    @Override
                    public <E> void onSuccess(int what, Response<E> response) {
                        LogUtil.e(response.get().toString());
                        hideDialog();
                        XmlPullParser pullParser = Xml.newPullParser();
                        try {
                            // The reply body is read as raw XML bytes. Each listed tag's text is
                            // kept in the matching field, and any other tag is skipped.
                            pullParser.setInput(new ByteArrayInputStream(response.getByteArray()), "UTF-8");
                            int eventType = pullParser.getEventType();
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                switch (eventType) {
                                    case XmlPullParser.START_DOCUMENT:
                                        break;
                                    case XmlPullParser.START_TAG:
                                        String nodeName = pullParser.getName();
                                        if ("appid".equals(nodeName)) {
                                            appid = pullParser.nextText();
                                            LogUtil.e("appid:" + appid);
                                        } else if ("mch_id".equals(nodeName)){
                                            mchId = pullParser.nextText();
                                            LogUtil.e("mch_id:" + mchId);
                                        }else if("nonce_str".equals(nodeName)){
                                            nonceStr = pullParser.nextText();
                                            LogUtil.e("nonce_str:" + nonceStr);
                                        }else if("sign".equals(nodeName)){
                                            sign = pullParser.nextText();
                                            LogUtil.e("sign:" + sign);
                                        }else if ("prepay_id".equals(nodeName)){
                                            prepayId = pullParser.nextText();
                                            LogUtil.e("prepay_id:" + prepayId);
                                        }
                                        break;
                                }
                                // nextText already moved the parser to the matching end tag, so
                                // next() moves on from there.
                                eventType = pullParser.next();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //生成签名sign
                        String currentTimeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                        PayReq payRequest = new PayReq();
                        payRequest.appId = appid;
                        payRequest.partnerId = mchId;
                        payRequest.prepayId= prepayId;
                        payRequest.nonceStr = nonceStr;
                        payRequest.timeStamp = currentTimeStamp;
                        payRequest.packageValue = "Sign=WXPay";
                        // The client signs the request itself from the parsed values, the fixed
                        // package value and the timestamp above.
                        payRequest.sign = MyUtil.getSign(appid,nonceStr,
                                "Sign=WXPay",mchId,prepayId,currentTimeStamp);
                        api.sendReq(payRequest);
                    }

                    @Override
                    public void onFailed(int what) {
                        hideDialog();
                        CommonUtil.showToast(PayOnlineActivity.this, "获取订单失败");
                    }

                    @Override
                    public void onStart(int what) {
                        showDialog();
                    }

                    @Override
                    public void onFinish(int what) {
                        hideDialog();
                    }
                });
    }

    /**
     * Receives Alipay results posted from the pay thread; since it handles them on the main
     * thread, it can start activities and show toasts.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // Only result status "9000" counts as success. It sets the shared flag and
                    // opens the result screen, and any other status just shows a failure toast.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        WXPayEntryActivity.paySuccess = true;
                        Intent intent = new Intent(PayOnlineActivity.this, WXPayEntryActivity.class);
                        PayOnlineActivity.this.startActivityForResult(intent, REQUEST_FOR_PAY);
                        finish();
                    }
                    else{
                        CommonUtil.showToast(PayOnlineActivity.this, "支付失败");
                    }
                    break;
            }
        }
    };

    private PayOnlineAdapter.PayClickListener listener = new PayOnlineAdapter.PayClickListener() {
        @Override
        public void checkedChanged(View view, int position) { //单选框
            int id = view.getId();
            if(id == R.id.pay_tv){  //充值选项
                for(int i = 0; i < payList.size(); i++){
                    if(i == position){
                        if(payList.get(i).isChecked()){
                            payList.get(i).setChecked(false);
                        }else{
                            payList.get(i).setChecked(true);
                        }
                    }else{
                        payList.get(i).setChecked(false);
                    }
                }
                payAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The flag can be set by the Alipay path above; when it is set, a "hostChange" event is
        // posted and the screen closes.
        if(WXPayEntryActivity.paySuccess == true){
            LogUtil.e("-----jump to home", "----");
            EventBus.getDefault().post("hostChange"); //跳转

            finish();
        }
        // Refreshed on each resume, so the end date shown reflects any renewal that has just been
        // paid.
        getServiceStopTime(Method.getTboxId(0,getApplicationContext()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付结果页返回
        if (REQUEST_FOR_PAY == requestCode && resultCode == -1) {
            WXPayEntryActivity.paySuccess = false;
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
