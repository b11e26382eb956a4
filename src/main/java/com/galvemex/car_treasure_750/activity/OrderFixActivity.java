/*
 * Collects a repair booking and sends it as a message to the bound dealer. Name, phone and plate
 * are prefilled from stored data. Five toggle buttons pick repair items, and a dialog picks the
 * date, which is kept as separate string fields. On confirm, it checks that a dealer is bound and
 * that the required fields are filled, then posts an AddMessage as JSON to "AddMessageNotDec". A
 * reply containing "OK" returns a summary to the caller through setResult and finishes.
 */
package com.galvemex.car_treasure_750.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.dialog.DateDialog;
import com.galvemex.car_treasure_750.interfaces.CheckedListener;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam.AddMessage;
import com.galvemex.car_treasure_750.util.GsonUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.nohttp.Response;

import java.util.Calendar;

public class OrderFixActivity extends BaseActivity {

	private EditText nameEt, telEt, cphEt, distanceEt, otherRequireEt;
	private TextView orderDateTv, okTv;
	private Button mBtn1, mBtn2, mBtn3, mBtn4, mBtn5;
	/**
	 * Filled by getMessage while the request is built; formatMessageReply reads it later, so the
	 * reply text matches what was sent.
	 */
	private String message;
	/**
	 * Date parts are unpadded strings, so a picked time of 8:05 is shown as "8:5".
	 */
	private String year;
	private String month;
	private String day;
	private String hour;
	private String minute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_fix);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		statistic(R.string.order_fix);
	}

	@Override
	public void setupView() {
		nameEt = (EditText) UIUtil.findViewById(this, R.id.name);
		telEt = (EditText) UIUtil.findViewById(this, R.id.tel);
		cphEt = (EditText) UIUtil.findViewById(this, R.id.car_num);
		distanceEt = (EditText) UIUtil.findViewById(this, R.id.drive_dis);
		orderDateTv = (TextView) UIUtil.findViewById(this, R.id.order_date);
		otherRequireEt = (EditText) UIUtil.findViewById(this, R.id.other_require);
		okTv = (TextView) UIUtil.findViewById(this, R.id.ok_tv);

		mBtn1 = (Button) UIUtil.findViewById(this, R.id.btn1);
		mBtn2 = (Button) UIUtil.findViewById(this, R.id.btn2);
		mBtn3 = (Button) UIUtil.findViewById(this, R.id.btn3);
		mBtn4 = (Button) UIUtil.findViewById(this, R.id.btn4);
		mBtn5 = (Button) UIUtil.findViewById(this, R.id.btn5);
	}

	@Override
	public void initData() {
		nameEt.setText(PrefUtil.getString(this, "username", null));
		telEt.setText(PrefUtil.getString(this, "login_phone", null));
		cphEt.setText(Method.getCph(this));
	}

	@Override
	public void addListener() {
		orderDateTv.setOnClickListener(this);
		okTv.setOnClickListener(this);

		mBtn1.setOnClickListener(listener);
		mBtn2.setOnClickListener(listener);
		mBtn3.setOnClickListener(listener);
		mBtn4.setOnClickListener(listener);
		mBtn5.setOnClickListener(listener);
	}

	/**
	 * A button counts as selected when its tag's text is "true". This listener swaps the
	 * background to match, and getMessage reads the same tag.
	 */
	private CheckedListener listener  = new CheckedListener(false) {
		@Override
		public void checkedChange(View view) {
			if(view.getTag().toString().equals("true")){
				view.setBackgroundResource(R.drawable.bg_fix_btn_select);
			}else{
				view.setBackgroundResource(R.drawable.bg_fix_btn_normal);
			}
		}
	};

	@Override
	public void initView() {
		initTitleBar(R.string.car_service);
		initLeftTv(R.string.back);
		setupView();
		initData();
		addListener();
	}

	@Override
	public void viewClick(View view) {
		switch (view.getId()) {
			case R.id.order_date:
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				int width = metric.widthPixels;
				int height = metric.heightPixels;
				Calendar cal = Calendar.getInstance();
				// Seeds the dialog with the current time; Calendar.MONTH starts at 0, hence the
				// +1.
				year = cal.get(Calendar.YEAR) + "";
				month = (cal.get(Calendar.MONTH) + 1) + "";
				day = cal.get(Calendar.DAY_OF_MONTH) + "";
				hour = cal.get(Calendar.HOUR_OF_DAY) + "";
				minute = cal.get(Calendar.MINUTE) + "";


				// On confirm, the chosen parts are stored in the fields first, then the callback
				// writes them into the date text.
				DateDialog dialog = new DateDialog(this, new DateDialog.PriorityListener() {  //选择时间的Dialog点确定实现的接口
					@Override
					public void refreshPriorityUI(String year, String month, String day, String hour, String minute, DateDialog.CallBack callBack) {
						OrderFixActivity.this.year = year;
						OrderFixActivity.this.month = month;
						OrderFixActivity.this.day = day;
						OrderFixActivity.this.hour = hour;
						OrderFixActivity.this.minute = minute;
						callBack.execute();
					}
				}, new DateDialog.CallBack(){  //刷新时间的接口
					@Override
					public void execute() {
						orderDateTv.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
					}
				}, year, month, day, hour, minute, width, height, "选择日期", 1);
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.setCancelable(true);
				dialog.show();
				break;
			case R.id.ok_tv:
				// A bound dealer is checked before the form, because the message is addressed to
				// that dealer id.
				if(CommonUtil.isEmptyStr(Method.getJxsId(this))){
					CommonUtil.showToast(this, "未绑定经销商");
					return;
				}
				String jxsid = Method.getJxsId(this);
				// Name, phone, plate, mileage and date are required; the other-requirements field
				// is optional.
				if(CommonUtil.isEmptyEt(nameEt)
						|| CommonUtil.isEmptyEt(telEt)
						|| CommonUtil.isEmptyEt(cphEt)
						|| CommonUtil.isEmptyEt(distanceEt)
						|| orderDateTv.getText().toString().isEmpty()){
					CommonUtil.showToast(this, "请将信息输入完整");
					return;
				}

				// The summary joins plate, name and phone with labels but no separators between
				// the entries.
				String content = "车牌号：" + cphEt.getText().toString()
						+ "姓名：" + nameEt.getText().toString()
						+ "联系电话：" + telEt.getText();

				CallServerManager.PostServer(R.id.ok_tv, GsonUtil.toJson(new AddMessage(Method.getTboxId(this), content, "", "预约维修", getMessage(),
						Method.getPhone(this), jxsid)), "AddMessageNotDec", new HttpCallback<String>() {
					@Override
					public void onStart(int what) {
					}
					@Override
					public void onFinish(int what) {
					}
					@Override
					public <E> void onSuccess(int what, Response<E> response) {
						// Success is judged only by the reply text containing "OK"; any other
						// reply leaves the screen open without a message.
						if(response.toString().contains("OK")){
							CommonUtil.showToast(OrderFixActivity.this, "预约成功");

							Intent intent = new Intent(OrderFixActivity.this, CarServiceActivity.class);
							intent.putExtra("message", formatMessageReply());
							setResult(RESULT_OK, intent);
							finish();
						}
					}
					@Override
					public void onFailed(int what) {
						CommonUtil.showToast(OrderFixActivity.this, "预约失败");
					}
				});
				break;
		}
	}

	/**
	 * Joins the texts of the selected buttons in order 1 to 5 without separators, then appends
	 * mileage, date and, if filled in, other requirements. Example: with buttons 1 and 3 labelled
	 * "A" and "C" and a mileage of 5000, the result starts "AC", then the mileage label and 5000.
	 * Buttons with a null tag count as unselected.
	 */
	private String getMessage() {
		message = "";
		if(mBtn1.getTag() != null && mBtn1.getTag().toString().equals("true")){
			message = mBtn1.getText().toString();
		}if(mBtn2.getTag() != null && mBtn2.getTag().toString().equals("true")){
			message = message + mBtn2.getText().toString();
		}if(mBtn3.getTag() != null && mBtn3.getTag().toString().equals("true")){
			message = message + mBtn3.getText().toString();
		}if(mBtn4.getTag() != null && mBtn4.getTag().toString().equals("true")){
			message = message + mBtn4.getText().toString();
		}if(mBtn5.getTag() != null && mBtn5.getTag().toString().equals("true")){
			message = message + mBtn5.getText().toString();
		}
		message = message + ",行驶里程：" + distanceEt.getText().toString() + ",预约日期：" + orderDateTv.getText().toString();
		if(!otherRequireEt.getText().toString().equals("")){
			message = message + ",其他需求：" +otherRequireEt.getText().toString();
		}

		return message;
	}

	private String formatMessageReply() {
		// Uses the cached message rather than rebuilding it, so it needs getMessage to have run
		// for this submission.
		return nameEt.getText().toString() + ",联系电话：" + telEt.getText().toString() + "。维修项目：" + message;
	}
}
