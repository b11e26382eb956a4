/*
 * Lists the rows returned by DBOperation.queryActivity from the notice database. CarFactoryAdapter
 * shows them in a ListView, and the only listener is on the title bar's left item.
 */
package com.galvemex.car_treasure_750.activity;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.adapter.CarFactoryAdapter;
import com.galvemex.car_treasure_750.notice.data.NoticeDatabaseHelper;
import com.galvemex.car_treasure_750.notice.data.TableContent;
import com.galvemex.car_treasure_750.notice.logic.DBOperation;
import com.galvemex.library.util.UIUtil;

import java.util.List;

public class CarFactoryActivity extends BaseActivity {

	private List<TableContent> contents;
	private ListView mListView;

	private CarFactoryAdapter mAdapter;

	private DBOperation operation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_factory);
		initView();
	}

	@Override
	public void setupView() {
		mListView = UIUtil.findViewById(this, R.id.car_factory_lv);
	}

	@Override
	public void initData() {
		// A readable database is opened here and kept by DBOperation. The query runs on the main
		// thread while the activity is created.
		NoticeDatabaseHelper sqLiteHelper = new NoticeDatabaseHelper(this);
		SQLiteDatabase db = sqLiteHelper.getReadableDatabase();
		operation = new DBOperation(db);
		contents = operation.queryActivity();
		mAdapter = new CarFactoryAdapter(contents, this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void addListener() {
		// mLeftLL comes from BaseActivity, and its clicks go to this activity's listener.
		mLeftLL.setOnClickListener(this);
	}

	@Override
	public void initView() {
		initTitleBar(R.string.car_factory);
		initLeftTv(R.string.function_title);
		setupView();
		initData();
		addListener();
	}

	@Override
	public void viewClick(View v) {
		// The switch has no cases, so no view id is handled here.
		switch (v.getId()) {
		}
	}
}
