/*
 * Binds a vehicle device to the logged-in user from a VIN, a device id and a plate number. The
 * plate is picked in InputCphActivity instead of being typed. Input is checked locally, then a
 * BindUser request is posted with this activity as its HttpCallback, and those callbacks show and
 * hide the progress dialog. On success the returned device is appended to the cached user's list
 * and made the selected one. The socket manager is then reset for it, its id is saved to
 * preferences, and the screen finishes with RESULT_OK.
 */
package com.galvemex.car_treasure_750.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam.BindUser;
import com.galvemex.car_treasure_750.manager.UserManager;
import com.galvemex.car_treasure_750.model.BaseModel;
import com.galvemex.car_treasure_750.model.TboxInfo;
import com.galvemex.car_treasure_750.socket.SocketManager;
import com.galvemex.car_treasure_750.util.GsonUtil;
import com.galvemex.car_treasure_750.util.LogUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.RegexUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.nohttp.Response;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**连接设备*/
public class ConnectEquipmentActivity extends BaseActivity implements HttpCallback<String>{
	private static final int REQUEST_INPUT_CPH = 1;
	private EditText mVinEt,mTboxidEt,mCphEt;
	private TextView mBindUserTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binduser);
		initView();
	}
	@Override
	protected void onResume(){
		statistic(R.string.binduser_title);
		super.onResume();
	}
	@Override
	public void setupView() {
		mVinEt = (EditText) UIUtil.findViewById(this, R.id.connect_vin_et);
		mTboxidEt = (EditText) UIUtil.findViewById(this, R.id.connect_tboxid_et);
		mCphEt = (EditText) UIUtil.findViewById(this, R.id.connect_cph_et);
		mBindUserTv = (TextView) UIUtil.findViewById(this, R.id.connect_tv);
	}

	@Override
	public void initData() {
		// Hides any open keyboard and makes the plate field non-typable and unfocusable, so a tap
		// on it only opens the picker.
		InputMethodManager imm = (InputMethodManager) 
				getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(mCphEt.getWindowToken(), 0);
		mCphEt.setInputType(InputType.TYPE_NULL);  
		mCphEt.setFocusable(false);
	}

	@Override
	public void addListener() {
		mBindUserTv.setOnClickListener(this);
		mCphEt.setOnClickListener(this);
	}

	@Override
	public void initView() {
		initTitleBar(R.string.binduser_title);
		initLeftTv(R.string.back);
		initDialog(R.string.loading_submit);
		setupView();
		initData();
		addListener();
	}

	@Override
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.connect_cph_et:
			// The picked plate comes back in onActivityResult as the "cph" extra.
			startActivityForResult(new Intent(this, InputCphActivity.class), REQUEST_INPUT_CPH);
			break;
		case R.id.connect_tv:// 连接设备
			bind_user();
			break;

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent   data) {
		if (requestCode==REQUEST_INPUT_CPH&&resultCode==RESULT_OK) {
			mCphEt.setText(data.getStringExtra("cph"));
		}
	}
	/**连接设备*/
	private void bind_user() {
		if (!isInputError()) {
			// Sends the phone saved as "login_phone" with the trimmed VIN, device id and plate;
			// replies come to this activity's callback methods.
			CallServerManager
					.PostServer(
							R.id.connect_tv,
							GsonUtil.toJson(new BindUser(PrefUtil.getString(this, "login_phone",""),
									mVinEt.getText().toString().trim(),
									mTboxidEt.getText().toString().trim(), mCphEt
											.getText().toString().trim())),
							"BindUser", this);
		}

	}
	@Override
	public <E> void onSuccess(int what, Response<E> response) {
		LogUtil.e(response.get().toString());
		try {
			// The reply is read as a JSON array of TboxInfo and its first element is taken. An
			// empty array or a non-array reply throws, and the catch then shows the errmsg parsed
			// as BaseModel.
			TboxInfo tboxInfo=(TboxInfo) GsonUtil.parseJsonArray(response.get().toString(), new TypeToken<List<TboxInfo>>(){}.getType()).get(0);
			UserManager.getInstance().getUser(this).getTboxinfo().add(tboxInfo);
			// Clears the socket manager's destroy flag before setBindTbox resets its server and
			// closes it.
			SocketManager.getInstance(ConnectEquipmentActivity.this).setDestroy(false);
			setBindTbox();
			hideDialog();
			setResult(RESULT_OK);
			finish();
		} catch (Exception mE) {
			BaseModel mModel = GsonUtil.parseJson(response.get().toString(), BaseModel.class);
			CommonUtil.showToast(this,mModel.getErrmsg());
		}
	}
	/**
	 * Marks only the last device, the one just appended, as checked. Example: with three devices,
	 * indexes 0 and 1 are unchecked, Method.setTboxIndex(2) is set and setServer runs once. The
	 * socket is then closed, and the id saved as "tboxid" is read through Method.getTboxId after
	 * the index has changed.
	 */
	private void setBindTbox(){
		List<TboxInfo> list = UserManager.getInstance()
				.getUser(this).getTboxinfo();
		
		for (int i = 0; i < list.size(); i++) {
			if (i == list.size() - 1) {
				Method.setTboxIndex(i);
				list.get(i).setChecked(true);
				SocketManager.getInstance(this).setServer();
			} else {
				list.get(i).setChecked(false);
			}
		}
		SocketManager.getInstance(this).close();
		PrefUtil.putString(this, "tboxid", Method.getTboxId(this));
	}
	@Override
	public void onFailed(int what) {
		hideDialog();
		CommonUtil.showToast(this, "连接设备失败!");
	}

	@Override
	public void onStart(int what) {
		showDialog();
	}

	@Override
	public void onFinish(int what) {
		hideDialog();
	}
	/**
	 * Checks run in order: empty fields, plate format, duplicate device id. The first failure
	 * shows a toast and returns true, which blocks the request.
	 */
	private boolean isInputError() {
		if (CommonUtil.isEmptyEt(mVinEt)||CommonUtil.isEmptyEt(mTboxidEt)||CommonUtil.isEmptyEt(mCphEt)){
			CommonUtil.showToast(this, "请您将信息填写完整后再连接设备");
			return true;
		}
		if(!RegexUtil.checkLicenseno(mCphEt.getText().toString().trim())) {
			CommonUtil.showToast(this, "请输入正确车牌号");
			return true;
		}
		if (hasBind()) {
			CommonUtil.showToast(this, "imei已存在");
			return true;
		}
		return false;
	}
	private boolean hasBind(){
		List<TboxInfo> list = UserManager.getInstance().getUser(getApplicationContext()).getTboxinfo();
		// Collects the ids of every device already bound to the cached user; a duplicate id in the
		// list collapses into one entry.
		Set<String> set=new HashSet<String>();
		for (TboxInfo tbox : list) {
			set.add(tbox.getTboxid());
		}
		// The box id is matched trimmed, as the request sends it.
		if (set.contains(mTboxidEt.getText().toString().trim())) {
			return true;
		}else{
			return false;
		}
	}
}
