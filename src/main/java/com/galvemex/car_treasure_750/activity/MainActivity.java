/*
 * Hosts the app's four main screens as tabs, one fragment per tab, and keeps background services
 * in step with the activity's lifecycle. On creation it builds the tabs, registers the push alias
 * and tag from the stored login phone, starts a network watcher and runs an update check. The
 * watcher and onResume both reconnect the SocketManager connection, and mNetState remembers the
 * last reported network state between callbacks. EventBus registration opens in onStart and closes
 * in onDestroy. A payment result (request code 1) becomes a "paystate" event. A double back press
 * within two seconds saves statistics and kills the process.
 */
package com.galvemex.car_treasure_750.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.common.Constant;
import com.galvemex.car_treasure_750.fragment.FunctionFragment;
import com.galvemex.car_treasure_750.fragment.InfoFragment;
import com.galvemex.car_treasure_750.fragment.MainFragment;
import com.galvemex.car_treasure_750.fragment.control.ControlFragment;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam.AddFunctionalStatistics;
import com.galvemex.car_treasure_750.socket.Network;
import com.galvemex.car_treasure_750.socket.SocketManager;
import com.galvemex.car_treasure_750.util.GsonUtil;
import com.galvemex.car_treasure_750.util.LogUtil;
import com.galvemex.car_treasure_750.wxapi.WXPayEntryActivity;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.library.widget.CustomDialog;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
	private FragmentTabHost mTabHost;
	/**
	 * Index i here pairs with tab_text_list[i] and Constant.TAB_IMAGE_ARRAY[i]; initData loops
	 * over the string array's length, so that array must not be longer than this one.
	 */
	private static Class<?>[] FRAGMENT_CLASSES = {MainFragment.class, ControlFragment.class, FunctionFragment.class, InfoFragment.class};
	private String[] mTextArray;
	private long firstClickTime = 0;
	private long secondClickTime = 0;
	private Network mNetWork;
	/**
	 * -1 means no network change has been reported yet; see the listener in initNetWork.
	 */
	private int mNetState = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// Reconnects whenever the activity returns to the foreground without a live socket.
		if(!SocketManager.getInstance(this).mSocketConnected()){
			SocketManager.getInstance(this).connect();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	public void initView() {
		// setupView must come first because initData uses mTabHost.
		setupView();
		initData();
		initNetWork();
		checkVersion();
		sendStatisticData(2);

	}

	@Override
	public void setupView() {
		mTabHost = (FragmentTabHost) UIUtil.findViewById(this, R.id.main_tabhost);
	}

	@Override
	public void addListener() {

	}

	@Override
	public void initData() {
		//初始化tab条内容
		mTextArray = getResources().getStringArray(R.array.tab_text_list);
		//设置内容页面分布
		mTabHost.setup(this, getSupportFragmentManager(), R.id.main_real_content);
		for (int i = 0; i < mTextArray.length; i++) {
			//创建TabSpec
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextArray[i]).setIndicator(getTabItemView(i));
			//把TabSpec放入到TabHost中
			mTabHost.addTab(tabSpec, FRAGMENT_CLASSES[i], null);
		}
		mTabHost.getTabWidget().setDividerDrawable(null);

		// The same stored phone number is used as both the push alias and the only tag; the
		// callback ignores the result.
		String phone_num = PrefUtil.getString(MainActivity.this, "login_phone", "");
		Set<String> tags = new  HashSet<>();
		tags.add(phone_num);
		JPushInterface.setAliasAndTags(this, phone_num, tags, new TagAliasCallback() {
			@Override
			public void gotResult(int i, String s, Set<String> set) {
			}
		});
	}

	private void initNetWork() {
		// Guarded so that repeated calls never create a second watcher.
		if(mNetWork == null ){
			mNetWork = new Network(this);
			mNetWork.setOnNetChangedListener(new Network.OnNetChangedListener() {
				@Override
				public void onNetChanged(int netState) {
					// The first report only records the state; later reports reset the socket.
					if(mNetState == -1){  //第一次切换
						mNetState = netState;
						return;
					}
					// Each change after the first closes the socket. If the new state is not
					// NETWORN_NONE, it waits 500 ms on the callback thread and reconnects. If
					// there is no network, it only shows a toast.
					SocketManager.getInstance(MainActivity.this).close();
					mNetState = netState;
					if(mNetState != Network.NETWORN_NONE){
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						SocketManager.getInstance(MainActivity.this).connect();
					}else{
						CommonUtil.showToast(MainActivity.this, "请检查网络");
					}
				}
			});
		}
	}

	private void checkVersion() {
		PgyUpdateManager.register(this, getString(R.string.file_provider), new UpdateManagerListener() {

			@Override
			public void onUpdateAvailable(final String result) {
				//将新版本信息封装到AppBean中
				final AppBean appBean = getAppBeanFromString(result);
				// Only a strictly newer build opens the dialog: a remote code "12" against an
				// installed 11 shows it, while an equal code does nothing. A non-numeric code
				// makes parseInt throw.
				if(Integer.parseInt(appBean.getVersionCode()) > CommonUtil.getVersionCode(MainActivity.this, getPackageName())){
					CustomDialog.Builder builder = new CustomDialog.Builder(MainActivity.this);
					builder.setTitle("更新提醒");
					builder.setMessage(appBean.getReleaseNote());
					// This button dismisses the dialog and starts downloading from the bean's URL.
					// The other button only dismisses.
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startDownloadTask(MainActivity.this, appBean.getDownloadURL());
						}
					});
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}

			@Override
			public void onNoUpdateAvailable(){
			}
		});
	}

	/**
	 * 获取Tab条内View
	 */
	private View getTabItemView(int index) {
		// index selects both the icon and the label, so it must be valid for both arrays.
		View view = View.inflate(this, R.layout.item_main_tab, null);
		ImageView image = (ImageView) UIUtil.findViewById(view, R.id.tab_imageview);
		TextView text = (TextView) UIUtil.findViewById(view, R.id.tab_textview);
		image.setImageResource(Constant.TAB_IMAGE_ARRAY[index]);
		text.setText(mTextArray[index]);
		return view;
	}

	@Override
	public void viewClick(View v) {

	}

	@Override
	public void onBackPressed() {
		// Example: a press at 1000 ms stores the time and shows a toast. A press at 2500 ms (1500
		// ms later) exits. A press at 4000 ms instead clears the time, so the next press starts a
		// new cycle.
		if(firstClickTime > 0 ){
			secondClickTime = SystemClock.uptimeMillis();
			if(secondClickTime - firstClickTime <2000){
				// Analytics and statistics are flushed first, because killProcess ends the process
				// without running onDestroy.
				MobclickAgent.onKillProcess(this);
				saveStatisticData();
				android.os.Process.killProcess(android.os.Process.myPid());   //杀死该应用进程
			}
			firstClickTime = 0;
		}else{
			firstClickTime = SystemClock.uptimeMillis();
			CommonUtil.showToast(this, "再次点击退出程序");
		}
	}

	/**
	 * Persists the collected statistics as JSON under "statistic_data", and does nothing when
	 * getData returns null.
	 */
	private void saveStatisticData() {
		AddFunctionalStatistics statistics = getData();
		if(statistics == null){
			return;
		}
		PrefUtil.putString(MainActivity.this, "statistic_data", GsonUtil.toJson(statistics));
	}

	@Override
	protected void onDestroy() {
		sendStatisticData(1);
		//关闭蒲公英
		PgyUpdateManager.unregister();
		if(mNetWork != null){
			mNetWork.onDestroy();
			mNetWork = null;
		}
		mTabHost.clearAllTabs();
		// Pairs with the registration in onStart.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The static flag is cleared before posting, so one successful payment produces only one
		// event.
		if(requestCode == 1){
			if(WXPayEntryActivity.paySuccess){
				WXPayEntryActivity.paySuccess = false;
				EventBus.getDefault().post("paystate");
			}
		}
	}


	@Override
	public void onStart() {
		super.onStart();
		// The check avoids a duplicate registration when onStart runs again without an onDestroy
		// in between.
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}

	/**
	 * Receives every String posted on the default bus, including the "paystate" this activity
	 * posts itself. Only "hostChange" acts, and it clears the payment flag.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onHost(String hostChange){
		LogUtil.e("--------Home--收到EventBus","-----------------Bus-Main");
		if(hostChange.equals("hostChange")){
			LogUtil.e("--------Home--收到change?","-----------------1-Main");
			if(WXPayEntryActivity.paySuccess){
				WXPayEntryActivity.paySuccess = false;
			}
		}
	}
}
