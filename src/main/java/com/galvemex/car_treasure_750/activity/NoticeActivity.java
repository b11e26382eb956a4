/*
 * Shows the locally stored notices in a list. Tapping one marks it read and opens its page.
 * setupView opens the notice database, loads every row once through DBOperation and binds the list
 * to an inline adapter. onDestroy closes the database. Because the list is loaded only at setup,
 * read-state changes are not re-queried while the activity lives.
 */
package com.galvemex.car_treasure_750.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.notice.data.NoticeDatabaseHelper;
import com.galvemex.car_treasure_750.notice.data.TableContent;
import com.galvemex.car_treasure_750.notice.logic.DBOperation;
import com.galvemex.library.util.UIUtil;

import java.util.List;

public class NoticeActivity extends BaseActivity {

	private ListView mNoticeLv;
	private List<TableContent> contents;
	private BaseAdapter mLvAdapter;
	private DBOperation operation;
	private SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		initView();
	}

	@Override
	protected void onResume() {
		// Records the screen statistic before the base onResume runs.
		statistic(R.string.notice);
		super.onResume();
	}

	@Override
	public void setupView() {
		mNoticeLv = (ListView) UIUtil.findViewById(this, R.id.notice_lv);
		NoticeDatabaseHelper helper = new NoticeDatabaseHelper(this);
		// The database handle is kept in a field so that onDestroy can close it; DBOperation uses
		// the same handle for queries and updates.
		db = helper.getReadableDatabase();
		operation = new DBOperation(db);
		// Loaded once; returning from the detail screen does not reload the list.
		contents = operation.queryNotice();
		mLvAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return contents.size();
			}
			@Override
			public Object getItem(int i) {
				return null;
			}
			@Override
			public long getItemId(int i) {
				return 0;
			}
			@Override
			public View getView(int i, View view, ViewGroup viewGroup) {
				ViewHolder holder;
				// Inflates and caches child views only for new rows; recycled rows reuse the
				// holder stored in the tag.
				if(view == null){
					view = View.inflate(NoticeActivity.this, R.layout.item_noitce_list, null);
					holder = new ViewHolder();
					holder.icon = (ImageView) UIUtil.findViewById(view, R.id.notice_item_iv);
					holder.title = (TextView) UIUtil.findViewById(view, R.id.notice_item_title);
					holder.line = (TextView) UIUtil.findViewById(view, R.id.line);
					view.setTag(holder);
				}else{
					holder = (ViewHolder) view.getTag();
				}
				holder.title.setText(contents.get(i).getTitle());

				// Shows the head icon placeholder until the notice picture loads.
				Glide.with(NoticeActivity.this).load(contents.get(i).getPicurl()).placeholder(R.drawable.headicon).crossFade().into(holder.icon);
				return view;
			}
		};
		mNoticeLv.setAdapter(mLvAdapter);
		mNoticeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Marks the row read before opening the page given by its html field.
				operation.updateItem(contents.get(i), true);

				String url = contents.get(i).getHtml();

				Intent intent = new Intent(NoticeActivity.this, DisplayNoticeActivity.class);
				intent.putExtra("URL", url);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initView() {
		initTitleBar(R.string.notice);
        initLeftTv(R.string.main);
		// setupView must precede the other steps because it creates the views and the database
		// handle.
		setupView();
		addListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Closes only a handle that was opened and is still open.
		if(db != null && db.isOpen()){
			db.close();
		}
		super.onDestroy();
	}

	static class  ViewHolder{
		TextView title;
		ImageView icon;
		TextView line;
	}

	@Override
	public void addListener() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void viewClick(View view) {

	}
}
