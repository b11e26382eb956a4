/*
 * Runs the vehicle service-center chat screen. Stored messages come from a bound DBService and are
 * shown in a ListView, and a toggle switches the bottom bar between shortcut texts and a message
 * input. The first load binds the service, and the connection callback then runs the query.
 * Results arrive in onLoadFinish and go into the adapter. A ContentObserver on
 * DBContants.SERVICE_URI calls loadData again whenever that data changes. Sent messages and
 * messages returned by the repair or rescue screens are inserted through the service. The binding
 * and the observer are both released in onDestroy.
 */
package com.galvemex.car_treasure_750.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.adapter.ServiceMessageAdapter;
import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.interfaces.IQueryFinished;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam.AddMessage;
import com.galvemex.car_treasure_750.model.BaseModel;
import com.galvemex.car_treasure_750.model.ServiceMsgEntity;
import com.galvemex.car_treasure_750.service.DBService;
import com.galvemex.car_treasure_750.util.DBContants;
import com.galvemex.car_treasure_750.util.GsonUtil;
import com.galvemex.car_treasure_750.util.LogUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.library.widget.CheckImageView;
import com.galvemex.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆服务中心界面
 */
public class CarServiceActivity extends BaseActivity implements IQueryFinished {
	private static final int REQUEST_CODE = 1;
	private TextView mText1, mText2, mText3;
	private CheckImageView mKeyCiv;// 切换底部栏
	private LinearLayout mLLEnd, mLLEnd1;
	private EditText mEdit; //消息输入框
	private TextView sendTv;
	private ListView mMessageLv;//消息列表
	private ServiceMessageAdapter mAdapter;
	/**
	 * Initial backing list handed to the adapter in initData; later query results reach the
	 * adapter through onLoadFinish instead.
	 */
	private List<ServiceMsgEntity> list = new ArrayList<ServiceMsgEntity>();
	/**
	 * True shows mLLEnd and hides mLLEnd1; each click on mKeyCiv inverts it.
	 */
	private boolean mFlag1 = true;//是否显示第一个底部栏

	/** 绑定服务 */
	private DBService mService = null;
	/**
	 * Connecting stores the service and immediately runs the first query, so the bindService call
	 * in loadData is what produces the first load; a disconnect leaves mService unchanged.
	 */
	private ServiceConnection mCon = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires the binder returned by DBService to be a DataBaseBind.
			mService = ((DBService.DataBaseBind) service).getService();
			mService.queryDatas(CarServiceActivity.this);
		}
	};
	/** 消息数据库改变感应 */
	private ContentObserver observer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_service);
		// Binding is asynchronous and the connection callback runs on the main thread after
		// onCreate returns, so mAdapter is already built by initView when onLoadFinish first runs.
		loadData();//加载数据库
		initView();
		regDataBaseChangeListener();
	}

	@Override
	protected void onResume() {
		statistic(R.string.car_service);
		super.onResume();
	}

	@Override
	public void setupView() {
		mKeyCiv = (CheckImageView) UIUtil.findViewById(this, R.id.key_civ);
		mLLEnd = (LinearLayout) UIUtil.findViewById(this, R.id.ll_bottom);
		mLLEnd1 = (LinearLayout) UIUtil.findViewById(this, R.id.ll_bottom1);
		mText1 = (TextView) UIUtil.findViewById(this, R.id.text1);
		mText2 = (TextView) UIUtil.findViewById(this, R.id.text2);
		mText3 = (TextView) UIUtil.findViewById(this, R.id.text3);
		mEdit = (EditText) UIUtil.findViewById(this, R.id.service_et);
		sendTv = (TextView) UIUtil.findViewById(this, R.id.service_send);
		mMessageLv = (ListView) UIUtil.findViewById(this, R.id.message_lv);
	}

	@Override
	public void initData() {
		// Syncs the toggle icon with the initial mFlag1 before any click.
		mKeyCiv.setChecked2(mFlag1);
		mAdapter = new ServiceMessageAdapter(this, list);
		mMessageLv.setAdapter(mAdapter);
	}

	@Override
	public void addListener() {
		mKeyCiv.setOnClickListener(this);
		mText1.setOnClickListener(this);
		mText2.setOnClickListener(this);
		mText3.setOnClickListener(this);
		sendTv.setOnClickListener(this);
	}

	@Override
	public void initView() {
		initTitleBar(R.string.car_service);
		initLeftTv(R.string.main);
		setupView();
		addListener();
		initData();
	}

	@Override
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.key_civ:// 切换底部栏
			// Example: with mFlag1 true, a click makes it false, hides mLLEnd and shows mLLEnd1;
			// INVISIBLE keeps the hidden bar's layout space.
			mFlag1 = !mFlag1;
			mKeyCiv.setChecked2(mFlag1);
			mLLEnd.setVisibility(mFlag1 ? View.VISIBLE : View.INVISIBLE);
			mLLEnd1.setVisibility(mFlag1 ? View.INVISIBLE : View.VISIBLE);
			break;
		case R.id.text1:// 显示经销商列表
			startActivity(new Intent(CarServiceActivity.this, ChooseAgencyActivity.class));
			break;
		case R.id.text2:// 预约维修
			// Repair and rescue share REQUEST_CODE, so onActivityResult treats a returned result
			// from either one the same way.
			startActivityForResult(new Intent(CarServiceActivity.this, OrderFixActivity.class), REQUEST_CODE);
			break;
		case R.id.text3:// 紧急救援
			startActivityForResult(new Intent(CarServiceActivity.this, EmergencyHelpActivity.class), REQUEST_CODE);
			break;
		case R.id.service_send:// 发送消息
			// When CommonUtil.isEmptyEt reports the input empty, nothing is sent.
			if (CommonUtil.isEmptyEt(mEdit)) {
				return;
			}
			// Sending requires a stored dealer id; an empty id stops here with a toast.
			if ("".equals(Method.getJxsId(this))) {
				CommonUtil.showToast(this, "未绑定经销商");
				return;
			}
			// Posts an AddMessage as JSON to "AddMessageNotDec" with the trimmed input text, the
			// device id, the phone and the dealer id, tagged with the send button's id.
			CallServerManager
					.PostServer(
							R.id.service_send,GsonUtil.toJson(new AddMessage(Method.getTboxId(CarServiceActivity.this), "", "", "文字消息",mEdit.getText().toString().trim(), Method.getPhone(this), Method.getJxsId(this))), "AddMessageNotDec", new HttpCallback<String>() {

						@Override
						public void onStart(int what) {

						}

						@Override
						public void onFailed(int what) {
							CommonUtil.showToast(CarServiceActivity.this, "发送失败");
						}

						@Override
						public <E> void onSuccess(int what, Response<E> response) {
							LogUtil.e(response.get().toString());
							// A reply that parses as BaseModel only shows its errmsg and stores
							// nothing. Only when that parse throws is the message stored, the
							// input cleared and success shown.
							try {
								BaseModel mModel = GsonUtil.parseJson(response.get()
										.toString(), BaseModel.class);
								CommonUtil.showToast(CarServiceActivity.this,mModel.getErrmsg());
							} catch (Exception mE) {
								// Must run before the input is cleared, because insertService
								// reads the message text from mEdit.
								insertService();
								mEdit.setText("");
								mMessageLv.setSelection(list.size()-1);
								CommonUtil.showToast(CarServiceActivity.this,"发送成功");
							}
						}

						@Override
						public void onFinish(int what) {

						}
					});
			break;
		}
	}

	/** 注册消息,数据库改变监听 */
	private void regDataBaseChangeListener() {
		// The Handler is created on the main thread, so onChange runs there and may touch the
		// views.
		observer = new ContentObserver(new Handler()) {
			@Override
			public boolean deliverSelfNotifications() {
				return super.deliverSelfNotifications();
			}

			@Override
			public void onChange(boolean selfChange, android.net.Uri uri) {
				// Reloads through loadData, which queries the bound service or binds it first.
				loadData();
				super.onChange(selfChange);
			}
		};
		// Passing true also reports changes to URIs below SERVICE_URI.
		getContentResolver().registerContentObserver(DBContants.SERVICE_URI,
				true, observer);
	}

	/** 加载消息数据 */
	private void loadData() {
		// The first call binds the service and lets onServiceConnected run the query. Later calls
		// query directly. Either way, results come back through onLoadFinish.
		if (mService == null) {
			bindService(new Intent(CarServiceActivity.this, DBService.class),
					mCon, BIND_AUTO_CREATE);
		} else {
			mService.queryDatas(CarServiceActivity.this);
		}
	}

	/** 插入发送消息 */
	private void insertService() {
		// Without a bound service this call only starts the binding and returns, so this message
		// is not inserted.
		if (mService == null) {
			bindService(new Intent(CarServiceActivity.this, DBService.class),
					mCon, BIND_AUTO_CREATE);
			return;
		}
		ServiceMsgEntity entity = new ServiceMsgEntity();
		entity.setDefualt(CarServiceActivity.this);
		// True marks the entry as the user's own outgoing message.
		entity.setIsSelf(true);
		entity.setContent(mEdit.getText().toString());
		mService.insertDatas(entity.toContentValues());
	}

	@Override
	public void onLoadFinish(List<ServiceMsgEntity> list) {
		// Replaces the adapter's data with the freshly queried list and scrolls to its last row.
		mAdapter.setDataChange(list);
		mMessageLv.setSelection(list.size()-1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent   intent) {
		// Only an RESULT_OK reply to REQUEST_CODE is handled; the "message" extra is stored as an
		// incoming entry (isSelf false).
		if (requestCode==REQUEST_CODE&&resultCode==RESULT_OK) {
			ServiceMsgEntity entity = new ServiceMsgEntity();
			entity.setDefualt(CarServiceActivity.this);
			entity.setContent(intent.getStringExtra("message"));
			entity.setIsSelf(false);
			mService.insertDatas(entity.toContentValues());
			mMessageLv.setSelection(list.size()-1);
		}

	}

	/**
	 * Unbinds the service and unregisters the observer so neither outlives the activity.
	 */
	@Override
	protected void onDestroy() {
		if (mCon!=null) {
			unbindService(mCon);
		}
		if (observer!=null) {
			getContentResolver().unregisterContentObserver(observer);
		}
		super.onDestroy();
	}
}
