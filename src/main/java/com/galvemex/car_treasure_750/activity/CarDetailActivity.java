/*
 * Shows one bound device's details, taken from the cached user's device list at the position given
 * by the "index" extra. From here the user can change the plate, open the track or alert screens,
 * or unbind the device. Unbinding asks for the password in a dialog and checks it against the
 * stored login password. It then posts an UnBindUser request, and on success removes the entry
 * from the shared list, moves the selected index held by Method, resets the checked flags,
 * restarts the socket and finishes with RESULT_OK.
 */
package com.galvemex.car_treasure_750.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam.UnBindUser;
import com.galvemex.car_treasure_750.manager.UserManager;
import com.galvemex.car_treasure_750.model.TboxInfo;
import com.galvemex.car_treasure_750.socket.SocketManager;
import com.galvemex.car_treasure_750.util.GsonUtil;
import com.galvemex.car_treasure_750.widget.alertview.AlertView;
import com.galvemex.car_treasure_750.widget.alertview.OnAlertItemClickListener;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.DateUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.nohttp.Response;

import java.util.List;

@SuppressWarnings("unchecked")
public class CarDetailActivity extends BaseActivity {

	/**
	 * Detail labels, filled once in initData from tboxInfo. mCph is refilled when a plate change
	 * returns.
	 */
	private TextView mCph;
	private TextView mImei;
	private TextView mVersion;
	private TextView mCreateTime;
	private TextView mEquipment;
	private TextView mVIN;

	private TextView mChangeCphTv;
	private TextView mDeleteCarTv;
	private TextView mSearchTrackTv;

	private LinearLayout mCarWarnLL;

	private AlertView mRemoveCarAlertView;
	private EditText mPasswordEt;
	private InputMethodManager imm;

	/**
	 * Position of tboxInfo inside tboxInfos. It picks the entry to remove on unbind, and
	 * setFirstTbox compares it with the globally selected index.
	 */
	private int index;

	/**
	 * The list object held by the cached user. Edits made to it, or to tboxInfo inside it, are
	 * saved back through setTboxinfo.
	 */
	private List<TboxInfo> tboxInfos;
	private TboxInfo tboxInfo;

	/**
	 * Request code for InputCphActivity, matched in onActivityResult.
	 */
	public static final int REQUEST_CHANGE_CPH = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_detail);
		initView();
	}

	@Override
	protected void onResume() {
		statistic(R.string.car_detail);
		super.onResume();
	}

	@Override
	public void setupView() {
		mCph = UIUtil.findViewById(this, R.id.cph);
		mImei = UIUtil.findViewById(this, R.id.imei);
		mVersion = UIUtil.findViewById(this, R.id.softversion);
		mCreateTime = UIUtil.findViewById(this, R.id.create_time);
		mEquipment = UIUtil.findViewById(this, R.id.equipment);
		mVIN = UIUtil.findViewById(this, R.id.vin);

		mChangeCphTv = UIUtil.findViewById(this, R.id.change_cph);
		mDeleteCarTv = UIUtil.findViewById(this, R.id.delete_car);
		mSearchTrackTv = UIUtil.findViewById(this, R.id.search_track);

		mCarWarnLL = UIUtil.findViewById(this, R.id.car_warn_ll);
	}

	@Override
	public void initData() {
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// A missing "index" extra gives 0, so the list must have at least index + 1 entries or get
		// throws.
		tboxInfos = UserManager.getInstance().getUser(this).getTboxinfo();
		index = getIntent().getIntExtra("index", 0);
		tboxInfo = tboxInfos.get(index);
		// An empty plate shows the no_string placeholder instead of putting an empty value into
		// the cph template.
		if (CommonUtil.isEmptyStr(tboxInfo.getCph())) {
			mCph.setText(R.string.no_string);
		} else {
			mCph.setText(getString(R.string.cph, tboxInfo.getCph()));
		}
		mImei.setText(getString(R.string.imei, tboxInfo.getTboxid()));
		mVersion.setText(tboxInfo.getSoftversion());
		mCreateTime.setText(DateUtil.parseSecond2Str(tboxInfo.getTboxtime()));
		mEquipment.setText(tboxInfo.getEquipment());
		mVIN.setText(tboxInfo.getVin());
	}

	@Override
	public void addListener() {
		mChangeCphTv.setOnClickListener(this);
		mSearchTrackTv.setOnClickListener(this);
		mDeleteCarTv.setOnClickListener(this);
		mCarWarnLL.setOnClickListener(this);
	}

	@Override
	public void initView() {
		// setupView must run before initData, because initData writes into the views it finds.
		// Listeners are attached last.
		initDialog(R.string.efence_tip);
		initTitleBar(R.string.car_detail);
		initLeftTv(R.string.back);
		setupView();
		initData();
		addListener();
	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.change_cph:
			// Started for a result so onActivityResult can write the new plate into tboxInfo and
			// the label.
			Intent intent_cph = new Intent(this, InputCphActivity.class);
			intent_cph.putExtra("tboxid", tboxInfo.getTboxid());
			intent_cph.putExtra("changeCPH", true);
			startActivityForResult(intent_cph, REQUEST_CHANGE_CPH);
			break;
		case R.id.delete_car:
			showRemoveCarAlertView();
			break;
		case R.id.search_track:
			Intent intent_track = new Intent(this, TrailActivity.class);
			intent_track.putExtra("tboxid", tboxInfo.getTboxid());
			startActivity(intent_track);
			break;
		case R.id.car_warn_ll:
			Intent intent_alert = new Intent(this, AlertActivity.class);
			intent_alert.putExtra("tboxId", tboxInfo.getTboxid());
			startActivity(intent_alert);
			break;
		}
	}

	/**
	 * The dialog and its password field are built on the first tap only. Later taps reuse the same
	 * instance, field and listener.
	 */
	private void showRemoveCarAlertView() {
		if (mRemoveCarAlertView == null) {
			mRemoveCarAlertView = new AlertView("移除爱车", null, "取消", null, new String[] { "完成" }, this, AlertView.Style.Alert, new OnAlertItemClickListener() {

				@Override
				public void onItemClick(AlertView o, int position) {
					// Runs for every button. It hides the keyboard and drops the bottom margin
					// raised by the focus listener before the position is checked.
					imm.hideSoftInputFromWindow(mPasswordEt.getWindowToken(), 0);
					mRemoveCarAlertView.setMarginBottom(0);
					// -1 is the cancel button
					if (position != -1) {
						String password = mPasswordEt.getText().toString().trim();
						if (CommonUtil.isEmptyStr(password)) {
							CommonUtil.showToast(CarDetailActivity.this, "密码不能为空！");
						} else if (!password.equals(PrefUtil.getString(CarDetailActivity.this, "login_password", ""))) {
							CommonUtil.showToast(CarDetailActivity.this, "密码错误");
							mPasswordEt.setText("");
						} else {
							removeCar(password);
						}
					}
				}
			});
			View view = LayoutInflater.from(this).inflate(R.layout.alertview_change_name_et, null);
			mPasswordEt = UIUtil.findViewById(view, R.id.name_et);
			// TYPE_CLASS_TEXT combined with the password variation masks the typed characters.
			mPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			mPasswordEt.setHint(R.string.hint_input_password);
			mPasswordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// isActive() with no argument reports whether any view is taking input. The
					// dialog is lifted by 120 only while that is true and this field has focus.
					boolean isOpen = imm.isActive();
					mRemoveCarAlertView.setMarginBottom(isOpen && hasFocus ? 120 : 0);
				}
			});
			mRemoveCarAlertView.addExtView(view);
		}
		mRemoveCarAlertView.show();
	}

	private void removeCar(String password) {
		String phone = PrefUtil.getString(this, "login_phone", "");
		// The request id is R.id.delete_car. The JSON body carries the stored login phone, the
		// entered password and this device's id. onStart and onFinish show and hide the progress
		// dialog around the call.
		CallServerManager.PostServer(R.id.delete_car, GsonUtil.toJson(new UnBindUser(phone, password, tboxInfo.getTboxid())), "UnBindUser", new HttpCallback<String>() {

			@Override
			public <E> void onSuccess(int what, Response<E> response) {
				// The entry is removed before setFirstTbox runs, so that method sees the shortened
				// list while this.index still holds the old position.
				tboxInfos.remove(index);
				UserManager.getInstance().getUser(CarDetailActivity.this).setTboxinfo(tboxInfos);
				setFirstTbox(); // 在删除比当前车辆靠前的车辆时，改变当前索引值
				// CarManageActivity refreshes its list when it receives RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailed(int what) {
				CommonUtil.showToast(CarDetailActivity.this, "解绑失败");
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
	 * 当删除选中车辆后，若存在其它车，则选中第一辆
	 */
	private void setFirstTbox() {
		// Example with selected index 3: removing position 3 selects 0, removing position 1 shifts
		// the selection to 2, and removing position 5 leaves it at 3.
		int index = Method.getTboxIndex();
		if (this.index == index) {
			Method.setTboxIndex(0);
		} else if (this.index < index) {
			Method.setTboxIndex(index - 1);
		}
		// socket重新连接
		SocketManager.getInstance(this).setServer();

		// 修改缓存数据
		if (CommonUtil.isEmptyList(tboxInfos)) {
			// With no devices left, the socket's destroy flag is set before close() runs below.
			SocketManager.getInstance(this).setDestroy(true);
		} else {
			// Only the entry at the new selected index stays checked. The list is then saved back
			// to the cached user.
			for (int i = 0; i < tboxInfos.size(); i++) {
				if (i == Method.getTboxIndex()) {
					tboxInfos.get(i).setChecked(true);
				} else {
					tboxInfos.get(i).setChecked(false);
				}
			}
			UserManager.getInstance().getUser(this).setTboxinfo(tboxInfos);
		}
		// 真正开始断线重连
		SocketManager.getInstance(this).close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the plate request is handled. The new plate comes from the "cph" extra, and
		// tboxInfo is an element of tboxInfos, so saving the list stores it.
		switch (requestCode) {
		case REQUEST_CHANGE_CPH:
			if (resultCode == RESULT_OK) {
				String cph = data.getStringExtra("cph");
				tboxInfo.setCph(cph);
				UserManager.getInstance().getUser(this).setTboxinfo(tboxInfos);
				mCph.setText(getString(R.string.cph, cph));
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the lazily built dialog and clears the reference before the activity goes
		// away.
		if (mRemoveCarAlertView != null) {
			mRemoveCarAlertView.dismiss();
			mRemoveCarAlertView = null;
		}
		super.onDestroy();
	}

}
