/*
 * Vertical picker that draws a window of adapter rows with the current item in the middle row. The
 * rows live in an off-screen LinearLayout that rebuildItems fills with one extra row above and one
 * below the visible ones. layoutItems measures that layout and derives the row height, and onDraw
 * translates the layout by the drag offset. Touch input drags the offset, and doScroll changes the
 * current item each time the offset passes half a row; on release a fling or a tap moves the
 * current item further. Each change of the current item rebuilds the rows and notifies the
 * registered listeners.
 */
package com.galvemex.car_treasure_750.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件：显示WheelViewAdapter的若干个item，中间一行为当前item。
 * 上下拖动或快速滑动改变当前item，点击其他行滚动到该行。
 */
public class WheelView extends View {

    /** 默认可见的item个数 */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /** 快速滑动时按速度多滚动的时间（秒） */
    private static final float FLING_TIME = 0.25f;
    /**
     * Colour of the two lines above and below the current row.
     */
    private static final int CENTER_LINE_COLOR = 0xFF1E88E5;
    /**
     * Same RGB as the lines, with alpha 0x22, for the current row's translucent fill.
     */
    private static final int CENTER_BG_COLOR = 0x221E88E5;

    private WheelViewAdapter mViewAdapter;
    private int mCurrentItem = 0;
    private int mVisibleItems = DEF_VISIBLE_ITEMS;
    /** 拖动偏移（像素），正数表示内容向下移动 */
    private int mOffset;

    /** 存放可见item的布局，不添加到窗口，只用来测量和绘制 */
    private LinearLayout mItemsLayout;
    /**
     * Average height of one row in pixels, derived in layoutItems; while it is 0, drawing and
     * touch handling do nothing.
     */
    private int mItemHeight;

    private Paint mLinePaint;
    private Paint mCenterPaint;

    private VelocityTracker mVelocityTracker;
    /**
     * Touch slop and minimum fling velocity come from ViewConfiguration, scaled for the screen
     * density.
     */
    private int mTouchSlop;
    private int mMinFlingVelocity;
    private float mDownY;
    private float mLastY;
    /**
     * True once a drag has passed the touch slop; on ACTION_UP it chooses between fling handling
     * and tap handling.
     */
    private boolean mScrolling;

    /**
     * Listeners are called on every change of the current item, whether it comes from code, a
     * drag, a fling or a tap.
     */
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    /**
     * Any change or invalidation of the adapter's data re-clamps the current item and rebuilds the
     * rows.
     */
    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }

        @Override
        public void onInvalidated() {
            dataChanged();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        // ViewConfiguration gives density-scaled touch thresholds for this context.
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mLinePaint = new Paint();
        mLinePaint.setColor(CENTER_LINE_COLOR);
        // The stroke width is 2dp converted to pixels.
        mLinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mCenterPaint = new Paint();
        mCenterPaint.setColor(CENTER_BG_COLOR);
    }

    /**
     * 设置适配器，当前item超出范围时移到最后一个
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The old adapter is unregistered so its data changes no longer rebuild this wheel.
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = viewAdapter;
        if (mViewAdapter != null) {
            mViewAdapter.registerDataSetObserver(mDataObserver);
        }
        // Called even for a null adapter, so the old rows are cleared and the size is measured
        // again.
        dataChanged();
    }

    private void dataChanged() {
        int count = getItemsCount();
        // With an empty adapter the current index is left as it is; otherwise an index past the
        // end moves to the last item and notifies listeners.
        if (count > 0 && mCurrentItem >= count) {
            setCurrentItem(count - 1);
        }
        // The drag offset is dropped because the rows are rebuilt around the current item.
        mOffset = 0;
        rebuildItems();
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    /**
     * 设置可见item个数，偶数时加一使当前item居中
     */
    public void setVisibleItems(int count) {
        // An even count is raised by one, for example 4 becomes 5, so the same number of rows sits
        // above and below the middle.
        mVisibleItems = count % 2 == 0 ? count + 1 : count;
        rebuildItems();
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * 设置当前item，超出范围时取最近的一端
     */
    public void setCurrentItem(int index) {
        // An empty or missing adapter leaves the current item unchanged and notifies no one.
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // For example, with 10 items an index of 12 becomes 9 and an index of -3 becomes 0.
        index = Math.max(0, Math.min(count - 1, index));
        // Rows are rebuilt before the listeners run, and setting the same index does nothing.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            rebuildItems();
            invalidate();
            notifyChangingListeners(old, mCurrentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy, so a listener may add listeners during the callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    /**
     * 重新生成可见的item，上下各多一个以便拖动时显示
     */
    private void rebuildItems() {
        // Example: with 5 visible rows and current item 7, half is 2, first is 4 and total is 7,
        // so indexes 4 to 10 are built and child 3 holds item 7.
        int half = mVisibleItems / 2;
        int first = mCurrentItem - half - 1;
        int total = mVisibleItems + 2;
        // Old children are passed back by position as convertView, so the adapter can reuse them
        // instead of creating new views.
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
            old.add(mItemsLayout.getChildAt(i));
        }
        mItemsLayout.removeAllViews();
        if (mViewAdapter == null) {
            return;
        }
        int count = getItemsCount();
        for (int i = 0; i < total; i++) {
            int index = first + i;
            View convertView = i < old.size() ? old.get(i) : null;
            View view = null;
            // Slots before 0 or past the end, and any null returned by getItem, become empty rows,
            // so the current item stays at child half+1.
            if (index >= 0 && index < count) {
                view = mViewAdapter.getItem(index, convertView, mItemsLayout);
            }
            if (view == null) {
                view = mViewAdapter.getEmptyItem(convertView, mItemsLayout);
            }
            if (view != null) {
                mItemsLayout.addView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        // Before the first layout getWidth is 0, so the rows are measured at their natural width
        // until onSizeChanged gives a real width.
        layoutItems(getWidth());
    }

    /**
     * 测量并布局item，返回内容宽度
     */
    private int layoutItems(int width) {
        // Padding is removed from the width; a width of zero or less measures the rows
        // unconstrained, which onMeasure uses to find their natural width.
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int widthSpec = contentWidth > 0
                ? MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // The height is unspecified, so each row takes its wrap_content height.
        mItemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int childCount = mItemsLayout.getChildCount();
        // Example: 7 rows measuring 420px in total give a row height of 60px.
        mItemHeight = childCount == 0 ? 0 : mItemsLayout.getMeasuredHeight() / childCount;
        // The layout is placed at the origin; onDraw moves it into position with a translate.
        mItemsLayout.layout(0, 0, mItemsLayout.getMeasuredWidth(), mItemsLayout.getMeasuredHeight());
        return mItemsLayout.getMeasuredWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width;
        // An exact width is kept; otherwise the natural row width plus padding is used, capped by
        // an AT_MOST limit.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = layoutItems(0) + getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        // The rows are measured again at the final width so mItemHeight matches what is drawn.
        layoutItems(width);
        // Example: 5 rows of 60px plus padding; resolveSize then applies the parent's height
        // limit.
        int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rows are measured again whenever the view's width changes.
        layoutItems(w);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewAdapter == null || mItemHeight == 0) {
            return;
        }
        // Top of the middle row; for example, a height of 300 and a row height of 60 give 120.
        int centerTop = getHeight() / 2 - mItemHeight / 2;
        // 当前行的背景
        canvas.drawRect(0, centerTop, getWidth(), centerTop + mItemHeight, mCenterPaint);

        canvas.save();
        // The clip keeps the extra rows above and below from drawing over the padding.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        int half = mVisibleItems / 2;
        // 布局中第half+1个为当前item
        int top = centerTop + mOffset - (half + 1) * mItemHeight;
        canvas.translate(getPaddingLeft(), top);
        mItemsLayout.draw(canvas);
        canvas.restore();

        // 当前行上下的分隔线
        canvas.drawLine(0, centerTop, getWidth(), centerTop, mLinePaint);
        canvas.drawLine(0, centerTop + mItemHeight, getWidth(), centerTop + mItemHeight, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the events go to other handlers when there is nothing to scroll.
        if (!isEnabled() || mViewAdapter == null || mItemHeight == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = y;
                mScrolling = false;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture while the wheel is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement only counts as a drag after it passes the touch slop; smaller movements
                // end as a tap.
                if (!mScrolling && Math.abs(y - mDownY) > mTouchSlop) {
                    mScrolling = true;
                }
                if (mScrolling) {
                    // 只取整数部分，余下的留到下一次移动
                    int delta = (int) (y - mLastY);
                    mLastY += delta;
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mScrolling) {
                    // The velocity is measured in pixels per second.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocityY = mVelocityTracker.getYVelocity();
                    int items = 0;
                    // Example: 1200px/s with 60px rows gives round(1200 × 0.25 / 60) = 5 extra
                    // items.
                    if (Math.abs(velocityY) > mMinFlingVelocity) {
                        // 快速滑动：按速度多滚动几个item
                        items = Math.round(velocityY * FLING_TIME / mItemHeight);
                    }
                    mOffset = 0;
                    // A downward fling has positive velocity and moves to lower indexes; without a
                    // fling the drag offset is simply dropped, since doScroll has already moved to
                    // the nearest row.
                    setCurrentItem(mCurrentItem - items);
                    invalidate();
                    mScrolling = false;
                } else {
                    // 点击：其他行滚动到该行
                    int row = (int) Math.floor((y - (getHeight() / 2f - mItemHeight / 2f)) / mItemHeight);
                    setCurrentItem(mCurrentItem + row);
                }
                // The tracker is released after each gesture, and the next ACTION_DOWN obtains a
                // new one.
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mScrolling) {
                    // A cancelled drag keeps whatever item changes doScroll already made and only
                    // drops the partial offset.
                    mOffset = 0;
                    invalidate();
                    mScrolling = false;
                }
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 拖动：偏移超过半个item时切换当前item，两端不能再拖出
     */
    private void doScroll(int delta) {
        // Example: with 60px rows an offset of 25 plus a delta of 10 gives 35, which is above 30,
        // so the offset becomes -25 and the current item moves back by one.
        mOffset += delta;
        int count = getItemsCount();
        while (mOffset > mItemHeight / 2 && mCurrentItem > 0) {
            mOffset -= mItemHeight;
            setCurrentItem(mCurrentItem - 1);
        }
        while (mOffset < -mItemHeight / 2 && mCurrentItem < count - 1) {
            mOffset += mItemHeight;
            setCurrentItem(mCurrentItem + 1);
        }
        // At the first and last items the offset is held at 0, so the content cannot be dragged
        // past either end.
        if (mCurrentItem == 0 && mOffset > 0) {
            mOffset = 0;
        }
        if (mCurrentItem == count - 1 && mOffset < 0) {
            mOffset = 0;
        }
        invalidate();
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
