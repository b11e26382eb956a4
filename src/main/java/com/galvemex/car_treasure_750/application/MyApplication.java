/*
 * Application subclass that stores itself in a static field when created, then initialises the
 * HTTP library, the map SDK, push, crash reporting and analytics, and starts DBService.
 * getInstance returns null until onCreate has run. It also keeps one in-memory list of statistics
 * detail beans, replaced wholesale by setDetailList.
 */
package com.galvemex.car_treasure_750.application;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.galvemex.car_treasure_750.common.AppConfig;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam.AddFunctionalStatistics;
import com.galvemex.car_treasure_750.service.DBService;
import com.galvemex.nohttp.Logger;
import com.galvemex.nohttp.NoHttp;
import com.pgyersdk.crash.PgyCrashManager;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	private static MyApplication instance;
	/**
	 * Starts as an empty list, not null; setDetailList stores whatever reference it is given, so
	 * callers share that list.
	 */
	private List<AddFunctionalStatistics.DetailBean> detailList = new ArrayList<>() ;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		NoHttp.init(this);//NoHttp初始化
		SDKInitializer.initialize(this);
		JPushInterface.init(this);
		Intent intent = new Intent(this, DBService.class);
		startService(intent);
		Logger.setTagAndDebug(AppConfig.TAG, AppConfig.IS_DEBUG);
		JPushInterface.setDebugMode(AppConfig.IS_DEBUG);
		PgyCrashManager.register(this);
		AnalyticsConfig.enableEncrypt(true);
		MobclickAgent.openActivityDurationTrack(false);
	}

	public List<AddFunctionalStatistics.DetailBean> getDetailList() {
		return detailList;
	}

	public void setDetailList(List<AddFunctionalStatistics.DetailBean> detailList) {
		this.detailList = detailList;
	}

	public static MyApplication getInstance(){
		return instance;
	}
}
