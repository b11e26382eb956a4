/*
 * Shows an endlessly looping, self-advancing carousel of four images, with a caption TextView and
 * a row of indicator dots, all inflated from one layout. The adapter reports Integer.MAX_VALUE
 * pages and maps each position to mListViews by modulo, so the pager starts near the middle and
 * can be swiped either way. A Handler message chain moves one page forward every delayTime ms
 * while isRunning is true, and a drag pauses it. onPageSelected keeps the caption and the enabled
 * dot in step through lastPosition. notifyData and notifyData750 rebuild the page views and force
 * every live page to be recreated.
 */
package com.galvemex.car_treasure_750.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.common.Method;

import java.util.ArrayList;
import java.util.List;

public class PlayViewPager extends RelativeLayout {
	private ViewPager mVp;
	private TextView mText;
	private LinearLayout mPoint;
	private PagerAdapter mAdapter;
	private List<View> mListViews;
	private int[] picture_vp = { R.mipmap.car750_a, R.mipmap.car750_b,
			R.mipmap.car750_c, R.mipmap.car750_d };
	private int[] picture_vp_750 = { R.mipmap.car750_a, R.mipmap.car750_b,
			R.mipmap.car750_c, R.mipmap.car750_d };
	private String[] text_vp = { "1", "1", "1", "1"};
	private int lastPosition;
	private boolean isRunning = false;
	private boolean isChange = false;
	private boolean isFirst = true;
	private long delayTime = 2000;
	/**
	 * Each message advances one page and, while isRunning, queues the next after delayTime, so a
	 * single chain of what=0 messages drives auto-scroll; removeMessages(0) breaks the chain.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mVp.setCurrentItem(mVp.getCurrentItem() + 1);
			if (isRunning) {
				handler.sendEmptyMessageDelayed(0, delayTime);
			}
		}
	};

	public PlayViewPager(Context context) {
		super(context);
		initView(context);
	}

	public PlayViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		inflate(context, R.layout.play_viewpager, this);
		setupView(context);
	}

	private void setupView(final Context context) {
		mVp = (ViewPager) findViewById(R.id.vp);
		mText = (TextView) findViewById(R.id.vp_tv);
		mPoint = (LinearLayout) findViewById(R.id.vp_point);

		mListViews = new ArrayList<View>();
		mText.setText(text_vp[0]);
		int[] picture;
		// Both arrays hold the same resources in the shown code, so either branch yields the same
		// four images.
		if (Method.getDeviceName(context).contains("750")) {
			picture = new int[picture_vp_750.length];
			for (int i = 0; i < picture_vp_750.length; i++) {
				picture[i] = picture_vp_750[i];
			}

		} else {
			picture = new int[picture_vp.length];
			for (int i = 0; i < picture_vp.length; i++) {
				picture[i] = picture_vp[i];
			}

		}
		for (int i = 0; i < picture.length; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(picture[i]);
			mListViews.add(imageView);
		}

		// One dot per image; only dot 0 starts enabled, and lastPosition records it as the
		// selected one.
		for (int i = 0; i < picture.length; i++) {
			ImageView point = new ImageView(context);
			point.setBackgroundResource(R.drawable.point_selector);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 15;
			point.setLayoutParams(layoutParams);
			mPoint.addView(point);
			if (i == 0) {
				lastPosition = i;
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}
			isFirst = false;
		}
		mAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return Integer.MAX_VALUE;
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every live
				// page, so a refill of mListViews actually reaches the screen.
				return POSITION_NONE;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
                                    Object object) {
				// Positions i and i + size share one View instance. This holds only while fewer
				// than size pages are alive at once, because a View cannot be added to a second
				// parent. The page's own view is removed: after a refill it is no longer in
				// mListViews.
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mListViews.get(position % mListViews.size()));
				return mListViews.get(position % mListViews.size());
			}

		};
		mVp.setAdapter(mAdapter);
		// With 4 views, halfValue is 1073741823 and the remainder is 3, so the pager starts at
		// 1073741820, which is 0 mod 4, matching text_vp[0] and the enabled dot 0.
		int halfValue = Integer.MAX_VALUE / 2;// 中间数
		int remainder = halfValue % mListViews.size();
		mVp.setCurrentItem(halfValue - remainder);

		listener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Reduced to 0..size-1 to index text_vp and the dots, so both must have at least
				// as many entries as mListViews.
				position %= mListViews.size();
				String text = text_vp[position];
				mText.setText(text);
				mPoint.getChildAt(position).setEnabled(true);
				mPoint.getChildAt(lastPosition).setEnabled(false);
				lastPosition = position;
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
				// State 1 is ViewPager.SCROLL_STATE_DRAGGING: pending advances are dropped. The
				// first later state (settling or idle) queues exactly one new message, and
				// clearing isChange stops a second state change from starting a duplicate chain.
				if (state == 1) {
					isChange = true;
					handler.removeMessages(0);
				} else if (isChange) {
					handler.sendEmptyMessageDelayed(0, delayTime);
					isChange = false;
				}
			}

		};
		mVp.addOnPageChangeListener(listener);
		isRunning = true;
		// A delay of 0 makes the first advance happen right after setup; later ones follow every
		// delayTime.
		handler.sendEmptyMessageDelayed(0, 0);// 发送延时，自动滚动
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// isRunning is already true after setupView, so nothing is sent on the first attach; this
		// only restarts the chain after a detach.
		if (!isRunning) {
			isRunning = true;
			handler.sendEmptyMessageDelayed(0, delayTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the auto-scroll while off screen; it restarts when the view is attached again.
		isRunning = false;
		handler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	public void notifyData750(Context context) {
		// Only the page views are rebuilt; the dots and captions stay as they are, so the list
		// must keep the same count as the dot row.
		if (mListViews == null)
			mListViews = new ArrayList<View>();
		else
			mListViews.clear();

		for (int i = 0; i < picture_vp_750.length; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(picture_vp_750[i]);
			mListViews.add(imageView);
		}

		mAdapter.notifyDataSetChanged();
	}

	public void notifyData(Context context) {
		if (mListViews == null)
			mListViews = new ArrayList<View>();
		else
			mListViews.clear();

		for (int i = 0; i < picture_vp.length; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(picture_vp[i]);
			mListViews.add(imageView);
		}

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Kept so the same listener instance stays reachable after it is registered in setupView.
	 */
	ViewPager.OnPageChangeListener listener;
}
