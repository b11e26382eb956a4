/*
 * Shows a fixed guide layout with a title and a back label, and records a car_guide statistic on
 * every resume. Its setup, data and listener hooks are empty.
 */
package com.galvemex.car_treasure_750.activity;

import android.os.Bundle;
import android.view.View;

import com.galvemex.car_treasure_750.R;

public class CarGuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_guide);
		initView();
	}

	@Override
	protected void onResume() {
		statistic(R.string.car_guide);
		super.onResume();
	}

	@Override
	public void initView() {
		initTitleBar(R.string.car_guide);
		initLeftTv(R.string.function_title);
		setupView();
		initData();
		addListener();
	}

	@Override
	public void addListener() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void setupView() {
	}

	@Override
	public void viewClick(View v) {
	}

}
