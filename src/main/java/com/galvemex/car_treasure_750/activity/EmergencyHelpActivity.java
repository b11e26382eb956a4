/*
 * Collects a roadside help request: the user toggles up to six problem buttons, may add a
 * description, and confirms name, phone and plate, and the request is then posted with the map
 * position. initView wires the screen in order: first the views, then the map and prefilled
 * fields, then the listeners. A click on help_tv validates the form and builds bz. sendHelp then
 * reads bz, getMessage and mLL and posts asynchronously. The callback closes the loading dialog
 * and either shows the server's message or returns a summary to the caller and finishes. Each
 * button keeps its selection state in its own tag, which CheckedListener toggles.
 */
package com.galvemex.car_treasure_750.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam.AddMessage;
import com.galvemex.car_treasure_750.model.BaseModel;
import com.galvemex.car_treasure_750.model.Locations;
import com.galvemex.car_treasure_750.util.CoordConverter;
import com.galvemex.car_treasure_750.util.GsonUtil;
import com.galvemex.car_treasure_750.util.LogUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.nohttp.Response;

import java.util.List;

public class EmergencyHelpActivity extends BDActivity {

    private EditText detailDescEt;
    private EditText nameEt, telEt, cphEt;
    private TextView helpTv;
    private Button mBtn1, mBtn2, mBtn3, mBtn4,
            mBtn5, mBtn6;
    /**
     * Last text built by getMessage; formatMessageReply reads it again after the post, so sendHelp
     * must have set it first.
     */
    private String message;
    /**
     * Contact summary of plate, name and phone, set on each valid help click just before sendHelp
     * puts it in the request.
     */
    private String bz = "";
    private LinearLayout leftLL;
    private TextView leftTv;
    private List<Locations> list;
    /**
     * Shared by all six buttons: CheckedListener writes the new state here, then stores it in the
     * clicked button's tag.
     */
    private boolean checked;
    /**
     * Repaints a clicked button from its freshly toggled tag: the selected background when the tag
     * reads true, the normal one otherwise.
     */
    private CheckedListener listener = new CheckedListener() {

        @Override
        public void checkedChange(View v) {
            if (v.getTag().toString() == "true") {
                v.setBackgroundResource(R.drawable.bg_fix_btn_select);
            } else {
                v.setBackgroundResource(R.drawable.bg_fix_btn_normal);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_help);
        initMapLocation();
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        statistic(R.string.imergency_help);
    }
    @Override
    public void setupView() {
        mMapView = (MapView) UIUtil.findViewById(this, R.id.help_mv);
        detailDescEt = (EditText) UIUtil.findViewById(this, R.id.detail_desc);
        nameEt = (EditText) UIUtil.findViewById(this, R.id.name);
        telEt = (EditText) UIUtil.findViewById(this, R.id.tel);
        cphEt = (EditText) UIUtil.findViewById(this, R.id.cph);
        helpTv = (TextView) UIUtil.findViewById(this, R.id.help_tv);
        mBtn1 = (Button) UIUtil.findViewById(this, R.id.btn1);
        mBtn2 = (Button) UIUtil.findViewById(this, R.id.btn2);
        mBtn3 = (Button) UIUtil.findViewById(this, R.id.btn3);
        mBtn4 = (Button) UIUtil.findViewById(this, R.id.btn4);
        mBtn5 = (Button) UIUtil.findViewById(this, R.id.btn5);
        mBtn6 = (Button) UIUtil.findViewById(this, R.id.btn6);
    }

    @Override
    public void initData() {
        // Runs after setupView because it needs mMapView and the edit texts. The location layer is
        // enabled in NORMAL mode with no custom marker.
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mMapView.showZoomControls(false);
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mBaiduMap.setMyLocationConfigeration(config);
        // Name and phone are prefilled from stored preferences with a null default, and the plate
        // from Method.getCph; viewClick still rejects any that stay empty.
        nameEt.setText(PrefUtil.getString(this, "username", null));
        telEt.setText(PrefUtil.getString(this, "login_phone", null));
        cphEt.setText(Method.getCph(this));
    }

    @Override
    public void addListener() {
        // help_tv is matched in viewClick, while the six item buttons only toggle through the
        // shared listener.
        helpTv.setOnClickListener(this);
        mBtn1.setOnClickListener(listener);
        mBtn2.setOnClickListener(listener);
        mBtn3.setOnClickListener(listener);
        mBtn4.setOnClickListener(listener);
        mBtn5.setOnClickListener(listener);
        mBtn6.setOnClickListener(listener);
    }

    @Override
    public void initView() {
        initDialog(R.string.send_help);//发送救援提示
        initTitleBar(R.string.imergency_help);
        initLeftTv(R.string.back);
        setupView();
        initData();
        addListener();
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.help_tv:
                // Checks run in order: a non-empty Method.getJxsId value, then non-empty name,
                // phone and plate, then a location fix in mLL. The first failure shows a toast and
                // nothing is sent.
                if(CommonUtil.isEmptyStr(Method.getJxsId(this))){
                    CommonUtil.showToast(this, "未绑定经销商");
                } else {
                    if(CommonUtil.isEmptyEt(nameEt) || CommonUtil.isEmptyEt(telEt) || CommonUtil.isEmptyEt(cphEt)){
                        CommonUtil.showToast(this, "请将信息输入完整");
                        return;
                    } else if (mLL == null) {
                        // sendHelp sends the owner's position, so nothing goes out before a fix.
                        CommonUtil.showToast(this, "定位失败,请稍后再试");
                        return;
                    } else {
                        // bz must be built before sendHelp, which puts it in the request. The
                        // dialog opens after the post starts, and the callbacks close it.
                        bz = "车牌号：" + cphEt.getText().toString() + "姓名：" + nameEt.getText().toString() + "联系电话：" + telEt.getText();
                        sendHelp();
                        mDialog.show();
                    }
                }
                break;

            default:
                break;
        }
    }
    /**
     * Joins the text of each selected button from 1 to 6, adding 、 after each of buttons 1 to 5,
     * then appends the description if there is one. Example: buttons 2 and 6 selected with
     * description x give "<btn2>、<btn6>，详细描述：x"; only button 1 selected gives "<btn1>、". A button
     * that was never clicked has a null tag and is skipped.
     */
    private String getMessage(){
        // Reset on each call so repeated sends don't carry over earlier selections.
        message = "";
        if(mBtn1.getTag() != null && mBtn1.getTag().toString().equals("true")){
            message = mBtn1.getText().toString() + "、";
        }
        if(mBtn2.getTag() != null && mBtn2.getTag().toString().equals("true")){
            message = message + mBtn2.getText().toString() + "、";
        }
        if(mBtn3.getTag() != null && mBtn3.getTag().toString().equals("true")){
            message = message + mBtn3.getText().toString() + "、";
        }
        if(mBtn4.getTag() != null && mBtn4.getTag().toString().equals("true")){
            message = message + mBtn4.getText().toString() + "、";
        }
        if(mBtn5.getTag() != null && mBtn5.getTag().toString().equals("true")){
            message = message + mBtn5.getText().toString() + "、";
        }
        if(mBtn6.getTag() != null && mBtn6.getTag().toString().equals("true")){
            message = message + mBtn6.getText().toString();
        }
        if(!detailDescEt.getText().toString().equals("")){
            message = message + "，详细描述：" + detailDescEt.getText().toString();
        }
        return message;
    }

    private void sendHelp() {
        // mLL is non-null here because viewClick returns early without a location fix. Its
        // coordinates pass through CoordConverter and are sent as strings.
        CoordConverter.MapPoint point = CoordConverter.bd_google_encrypt(mLL.latitude, mLL.longitude);
        // AddMessage carries the tbox id, bz, the service type 救援服务, the selected items from
        // getMessage, the user's phone, the Method.getJxsId value and the converted latitude and
        // longitude.
        CallServerManager.PostServer(R.id.help_tv, GsonUtil.toJson(new AddMessage(Method.getTboxId(this),
                bz, "", "救援服务", getMessage(), Method.getPhone(this),
                Method.getJxsId(this), String.valueOf(point.getLat()),
                String.valueOf(point.getLng()))), "AddMessageNotDec", new HttpCallback<String>() {
            @Override
            public void onStart(int what) {
            }
            @Override
            public <E> void onSuccess(int what, Response<E> response) {
                LogUtil.e(response.get().toString());
                // Guarded so that a dialog which is not showing is left alone.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                try {
                    // If the reply parses as a BaseModel, its errmsg is shown and the screen stays
                    // open. If parsing throws, the catch branch shows 发送成功, returns
                    // formatMessageReply's summary as RESULT_OK and finishes.
                    BaseModel mBaseModel = GsonUtil.parseJson(response.get().toString(), BaseModel.class);
                    CommonUtil.showToast(EmergencyHelpActivity.this, mBaseModel.getErrmsg());
                }catch (Exception e){
                    CommonUtil.showToast(EmergencyHelpActivity.this, "发送成功");//发送成功
                    Intent intent = new Intent(EmergencyHelpActivity.this, CarServiceActivity.class);
                    intent.putExtra("message", formatMessageReply());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFailed(int what) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                CommonUtil.showToast(EmergencyHelpActivity.this, "发送失败");//发送失败
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Relies on message from the getMessage call made in sendHelp; the three fields are read again
     * at reply time.
     */
    private String formatMessageReply() {
        return "救援服务发送成功！车牌号：" + cphEt.getText().toString() + ",姓名：" + nameEt.getText().toString() +
                ",联系电话：" + telEt.getText().toString() + "。救援项目：" + message;
    }

    @Override
    protected void onDestroy() {
        if (list != null) {
            list = null;
        }
        super.onDestroy();
    }
    /**
     * Toggles on click: a null tag (never clicked) or a false tag becomes true, and anything else
     * becomes false. The result is stored as a Boolean in the view's tag, and checkedChange reacts
     * to it. Example: the first click gives true, the second false.
     */
    public abstract class CheckedListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if (v.getTag() == null || v.getTag().toString() == "false") {
                checked = true;
            } else {
                checked = false;
            }
            v.setTag(checked);
            checkedChange(v);
        }

        public abstract void checkedChange(View view);
    }
}
