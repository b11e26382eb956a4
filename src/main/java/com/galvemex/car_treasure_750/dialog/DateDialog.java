/*
 * Date picker dialog with year, month and day wheels, plus hour and minute wheels when type is 1.
 * The constructor parses the initial strings and falls back to the current time for any value that
 * is null or not a number. onCreate then sizes the window, finds the views, fills the wheels and
 * adds listeners, in that order. initData needs the views, and the day count needs the year and
 * month wheels already set. A change of year or month rebuilds the day wheel. OK passes the
 * selected strings and the CallBack to the listener, including hour and minute even when the time
 * row is hidden.
 */
package com.galvemex.car_treasure_750.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.adapter.StringArrayWheelAdapter;
import com.galvemex.car_treasure_750.widget.wheel.OnWheelChangedListener;
import com.galvemex.car_treasure_750.widget.wheel.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框：年、月、日（type为1时另有时、分）滚轮，
 * 点确定后把选中的值交给PriorityListener，并带上CallBack刷新界面。
 */
public class DateDialog extends Dialog implements View.OnClickListener {

    /**
     * 点确定时回调选中的日期时间
     */
    public interface PriorityListener {
        void refreshPriorityUI(String year, String month, String day, String hour, String minute, CallBack call);
    }

    /**
     * 刷新界面的回调
     */
    public interface CallBack {
        void execute();
    }

    /** 年份范围：初始年份前后各几年 */
    private static final int YEAR_RANGE = 5;
    /** 屏幕高度低于此值（dp）时滚轮只显示3行 */
    private static final int SMALL_SCREEN_DP = 480;

    private PriorityListener mListener;
    private CallBack mCallBack;
    /**
     * Initial values only: month and day are 1-based and hour is 0 to 23. The result on OK is read
     * from the wheels, not from these fields.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Caller-supplied screen size in pixels. A value of zero or less skips the width change, or
     * the small-screen check.
     */
    private int mWidth, mHeight;
    private String mTitle;
    private int mType;

    private TextView mTitleTv;
    private WheelView mYearWv, mMonthWv, mDayWv, mHourWv, mMinuteWv;
    private View mTimeLL;
    private TextView mOkTv, mCancelTv;

    private String[] mYears, mMonths, mDays, mHours, mMinutes;

    public DateDialog(Context context, PriorityListener listener, CallBack callBack, String year, String month,
                      String day, String hour, String minute, int width, int height, String title, int type) {
        super(context, R.style.Dialog);
        this.mListener = listener;
        this.mCallBack = callBack;
        Calendar now = Calendar.getInstance();
        this.mYear = parse(year, now.get(Calendar.YEAR));
        // Calendar months count from 0, hence the +1 to match the 01 to 12 wheel.
        this.mMonth = parse(month, now.get(Calendar.MONTH) + 1);
        this.mDay = parse(day, now.get(Calendar.DAY_OF_MONTH));
        this.mHour = parse(hour, now.get(Calendar.HOUR_OF_DAY));
        this.mMinute = parse(minute, now.get(Calendar.MINUTE));
        this.mWidth = width;
        this.mHeight = height;
        this.mTitle = title;
        this.mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_wheel);
        if (mWidth > 0) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Width is 90 percent of the given width; for example, 1080 gives 972.
            params.width = mWidth * 9 / 10;
            getWindow().setAttributes(params);
        }
        setupView();
        initData();
        addListener();
    }

    private void setupView() {
        mTitleTv = (TextView) findViewById(R.id.date_dialog_title_tv);
        mYearWv = (WheelView) findViewById(R.id.date_year_wv);
        mMonthWv = (WheelView) findViewById(R.id.date_month_wv);
        mDayWv = (WheelView) findViewById(R.id.date_day_wv);
        mHourWv = (WheelView) findViewById(R.id.date_hour_wv);
        mMinuteWv = (WheelView) findViewById(R.id.date_minute_wv);
        mTimeLL = findViewById(R.id.date_time_ll);
        mOkTv = (TextView) findViewById(R.id.date_dialog_ok_tv);
        mCancelTv = (TextView) findViewById(R.id.date_dialog_cancel_tv);
    }

    private void initData() {
        mTitleTv.setText(mTitle);
        //type 1 为日期和时间，其余只选日期
        mTimeLL.setVisibility(mType == 1 ? View.VISIBLE : View.GONE);

        float density = getContext().getResources().getDisplayMetrics().density;
        // Converts height to dp. For example, 800 px at density 2.0 is 400 dp and shows 3 rows,
        // while 1280 px is 640 dp and shows 5 rows.
        int visibleItems = mHeight > 0 && mHeight / density < SMALL_SCREEN_DP ? 3 : 5;

        // Eleven years centered on the initial one. For example, 2020 gives 2015 to 2025, with the
        // initial year at index 5.
        mYears = new String[YEAR_RANGE * 2 + 1];
        for (int i = 0; i < mYears.length; i++) {
            mYears[i] = String.valueOf(mYear - YEAR_RANGE + i);
        }
        mMonths = numbers(1, 12);
        mHours = numbers(0, 23);
        mMinutes = numbers(0, 59);

        initWheel(mYearWv, mYears, YEAR_RANGE, visibleItems);
        // Index 0 holds "01", so the month value is shifted down by one.
        initWheel(mMonthWv, mMonths, mMonth - 1, visibleItems);
        // Built only after the year and month wheels have their current items, since
        // getDaysOfMonth reads both.
        mDays = numbers(1, getDaysOfMonth());
        initWheel(mDayWv, mDays, mDay - 1, visibleItems);
        // Hour and minute arrays start at 00, so each value is its own index.
        initWheel(mHourWv, mHours, mHour, visibleItems);
        initWheel(mMinuteWv, mMinutes, mMinute, visibleItems);
    }

    private void initWheel(WheelView wheel, String[] items, int current, int visibleItems) {
        wheel.setVisibleItems(visibleItems);
        wheel.setViewAdapter(new StringArrayWheelAdapter(getContext(), items));
        wheel.setCurrentItem(current);
    }

    private void addListener() {
        // One shared listener on year and month only, because only those two change the number of
        // days.
        OnWheelChangedListener dateChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        mYearWv.addChangingListener(dateChanged);
        mMonthWv.addChangingListener(dateChanged);
        mOkTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
    }

    /**
     * 年或月改变后，按当月天数刷新日滚轮，超出的日取当月最后一天
     */
    private void updateDays() {
        int days = getDaysOfMonth();
        // The day wheel is rebuilt only when the length changes. For example, going from January
        // to February 2024 turns day index 30 into 28, which is "29".
        if (days != mDays.length) {
            int current = mDayWv.getCurrentItem();
            mDays = numbers(1, days);
            mDayWv.setViewAdapter(new StringArrayWheelAdapter(getContext(), mDays));
            mDayWv.setCurrentItem(Math.min(current, days - 1));
        }
    }

    private int getDaysOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // Clearing stops the current day and time from leaking in, so the maximum depends only on
        // the chosen year and month. The 0-based month wheel index matches Calendar.MONTH
        // directly.
        calendar.clear();
        calendar.set(Calendar.YEAR, Integer.parseInt(mYears[mYearWv.getCurrentItem()]));
        calendar.set(Calendar.MONTH, mMonthWv.getCurrentItem());
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.date_dialog_ok_tv) {
            if (mListener != null) {
                // A null listener just closes the dialog; otherwise the strings at each wheel
                // position are passed.
                mListener.refreshPriorityUI(mYears[mYearWv.getCurrentItem()],
                        mMonths[mMonthWv.getCurrentItem()],
                        mDays[mDayWv.getCurrentItem()],
                        mHours[mHourWv.getCurrentItem()],
                        mMinutes[mMinuteWv.getCurrentItem()], mCallBack);
            }
            dismiss();
        } else if (id == R.id.date_dialog_cancel_tv) {
            dismiss();
        }
    }

    /**
     * 两位数字的数组，如 01..12
     */
    private static String[] numbers(int from, int to) {
        // For example, numbers(1, 12) gives "01" to "12". Locale.US keeps the digits ASCII.
        String[] result = new String[to - from + 1];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.format(Locale.US, "%02d", from + i);
        }
        return result;
    }

    private static int parse(String value, int def) {
        try {
            // A null value throws NullPointerException, which the broad catch turns into the
            // default, just as it does for non-numeric text.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
