/*
 * Lists the user's bound devices and marks the selected one as checked. Choosing another row
 * changes the selection and restarts the socket, the manage button opens CarDetailActivity, and
 * the add button opens ConnectEquipmentActivity. Any RESULT_OK coming back, and every resume,
 * refreshes the adapter.
 */
package com.galvemex.car_treasure_750.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.adapter.CarManageAdapter;
import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.manager.UserManager;
import com.galvemex.car_treasure_750.model.TboxInfo;
import com.galvemex.car_treasure_750.socket.SocketManager;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;

import java.util.List;

/**
 * Lists the bound devices. The selected one is the position stored through Method.getTboxIndex()/setTboxIndex().
 */
public class CarManageActivity extends BaseActivity {

	private ListView mManageCarLv;
	private Button mAddCarBtn;

	private CarManageAdapter mCarManagerAdapter;
	private List<TboxInfo> mTboxInfos;

	/**
	 * Request codes for the detail and add screens. onActivityResult switches on the result code,
	 * so both get the same refresh.
	 */
	private final int CAR_MANAGER = 1;
	private final int ADD_CAR = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_manage);
		initView();
	}

	@Override
	protected void onResume() {
		statistic(R.string.car_manage);
		// Refreshes on every resume, so changes made on other screens to the shared list appear
		// here.
		refreshData();
		super.onResume();
	}

	private void refreshData() {
		if (mCarManagerAdapter != null) {
			mCarManagerAdapter.refreshData();
		}
	}

	@Override
	public void initView() {
		initTitleBar(R.string.car_manage);
		initLeftTv(R.string.main);
		setupView();
		addListener();
		initData();
	}

	@Override
	public void setupView() {
		mAddCarBtn = UIUtil.findViewById(this, R.id.btn_add);
		mManageCarLv = UIUtil.findViewById(this, R.id.manage_lv);
	}

	@Override
	public void initData() {
		mTboxInfos = UserManager.getInstance().getUser(this).getTboxinfo();
		if(!CommonUtil.isEmptyList(mTboxInfos)){
			// Clamps a stale selection. For example, index 2 with two devices becomes 0.
			if(Method.getTboxIndex() >= mTboxInfos.size()){
				Method.setTboxIndex(0);
			}
			for (int i = 0; i < mTboxInfos.size(); i++) {
				if (i == Method.getTboxIndex()) {
					mTboxInfos.get(i).setChecked(true);
				} else {
					mTboxInfos.get(i).setChecked(false);
				}
			}
		}
		// The adapter is built even when the list is empty or null.
		mCarManagerAdapter = new CarManageAdapter(this, mTboxInfos);
		mCarManagerAdapter.setManageClickListener(listener);
		mManageCarLv.setAdapter(mCarManagerAdapter);
	}

	@Override
	public void addListener() {
		mAddCarBtn.setOnClickListener(this);
	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			Intent intent = new Intent(this, ConnectEquipmentActivity.class);
			startActivityForResult(intent, ADD_CAR);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK refreshes the list, whatever the request code was.
		switch (resultCode) {
		case RESULT_OK:
			refreshData();
			break;
		}
	}

	private CarManageAdapter.ManageClickListener listener = new CarManageAdapter.ManageClickListener() {

		@Override
		public void checkedChanged(View v, int position) {
			switch (v.getId()) {
			case R.id.bind_ll:
				// Tapping the row that is already selected does nothing.
				if (position != Method.getTboxIndex()) {
					for (int i = 0; i < mTboxInfos.size(); i++) {
						if (i == position) {
							mTboxInfos.get(i).setChecked(true);
							Method.setTboxIndex(i);
							// 设置连接服务器
							SocketManager.getInstance(CarManageActivity.this).setServer();
							// 手机配置，断线重连
							SocketManager.getInstance(CarManageActivity.this).close();
							// Saves the result of Method.getTboxId under the "tboxid" preference.
							// This runs after setTboxIndex has stored the new position.
							PrefUtil.putString(CarManageActivity.this, "tboxid", Method.getTboxId(CarManageActivity.this));
						} else {
							mTboxInfos.get(i).setChecked(false);
						}
					}
					mCarManagerAdapter.refreshData();
				}
				break;
			case R.id.manage_btn:
				// Only the row at position matches. It opens the detail screen for a result, with
				// that position as "index".
				for (int i = 0; i < mTboxInfos.size(); i++) {
					if (i == position) {
						Intent intent = new Intent(CarManageActivity.this, CarDetailActivity.class);
						intent.putExtra("index", i);
						startActivityForResult(intent, CAR_MANAGER);
					}
				}
				break;
			}
		}
	};
}
