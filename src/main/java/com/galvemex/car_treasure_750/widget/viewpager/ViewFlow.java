/*
 * Pages through an adapter's views horizontally, with at most three children attached: the
 * previous, current and next positions, laid out at -width, 0 and +width. Dragging and animation
 * move only the scroll offset; when a snap ends, setSelection moves to the new index, reloads the
 * three children and resets the scroll to 0. Touch, snap frames and auto-advance all run on one
 * main-thread Handler, and a linked FlowIndicator hears about scrolls and page switches. A change
 * in the adapter's data reloads the same index.
 */
package com.galvemex.car_treasure_750.widget.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 横向滑动的广告控件：每次显示适配器的一个View，可手指左右滑动切换，
 * 也可按设定的时间间隔自动切换到下一张（到末尾后回到第一张）。
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * Snap animation length in ms. The velocity threshold is in pixels per second, matching
     * computeCurrentVelocity(1000), and one animation frame is posted about every 16 ms.
     */
    private static final int SNAP_DURATION = 400;
    private static final int SNAP_VELOCITY = 600;
    private static final int FRAME_DELAY = 16;

    /**
     * 切换监听
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private Adapter mAdapter;
    private DataSetObserver mDataSetObserver;
    private FlowIndicator mIndicator;
    /** 实际图片数量（指示器圆点个数），0表示用适配器的数量 */
    private int mSideBuffer;
    /**
     * Adapter position shown in the middle slot; setSelection keeps it within 0 to count - 1, or
     * at 0 when the adapter is empty.
     */
    private int mCurrentAdapterIndex;
    /** 当前位置左、中、右三个View */
    private View[] mLoadedViews = new View[3];

    /**
     * Auto-advance interval in ms, 3 seconds unless setTimeSpan changes it; a new value takes
     * effect from the next scheduled run.
     */
    private long mTimeSpan = 3000;
    private boolean mAutoFlow;
    /**
     * A main-looper Handler, so every posted runnable touches the views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Scroller mScroller;
    /**
     * Direction the running snap will commit when it ends: -1, 0 or 1.
     */
    private int mSnapTarget;
    private boolean mSnapping;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private float mLastMotionX;
    private float mDownX;
    private boolean mDragging;

    /** 自动切换 */
    private final Runnable mAutoFlowRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mAutoFlow) {
                return;
            }
            int count = getCount();
            // Skips the move while the user is dragging but still reschedules, so auto-advance
            // resumes afterwards.
            if (count > 1 && !mDragging) {
                int next = mCurrentAdapterIndex + 1;
                if (next >= count) {
                    // The last page jumps straight to the first without animation; e.g. with 4
                    // pages, index 3 goes to 0.
                    setSelection(0);
                } else {
                    snapToScreen(1);
                }
            }
            // Reschedules itself on every run, so a single post keeps the cycle going until the
            // callback is removed.
            mHandler.postDelayed(this, mTimeSpan);
        }
    };

    /** 滑动动画，每帧由Handler驱动 */
    private final Runnable mSnapRunnable = new Runnable() {
        @Override
        public void run() {
            // Drives the Scroller by hand, posting a frame every FRAME_DELAY ms until the scroll
            // is done.
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                mHandler.postDelayed(this, FRAME_DELAY);
            } else {
                finishSnap();
            }
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        // Distance in pixels a finger must move before onInterceptTouchEvent takes over the
        // gesture.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter's observer is removed, so changes in that adapter no longer reset this
        // view.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        //旧适配器的View不能给新适配器复用
        mLoadedViews = new View[3];
        if (mAdapter != null) {
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Selecting the same index again reloads the three views; setSelection clamps
                    // the index if the data shrank.
                    setSelection(mCurrentAdapterIndex);
                }

                @Override
                public void onInvalidated() {
                    setSelection(mCurrentAdapterIndex);
                }
            };
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // Always starts at index 0, even when the adapter is null.
        setSelection(0);
    }

    /**
     * 设置实际图片数量
     */
    public void setSideBuffer(int sideBuffer) {
        this.mSideBuffer = sideBuffer;
    }

    /**
     * 圆点指示器个数
     */
    public int getViewsCount() {
        // E.g. setSideBuffer(3) gives three dots whatever the adapter reports; 0 or less falls
        // back to getCount().
        return mSideBuffer > 0 ? mSideBuffer : getCount();
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        mIndicator = indicator;
        // The indicator is linked and told the current page at once; passing null fails here with
        // NullPointerException.
        mIndicator.setViewFlow(this);
        mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
    }

    /**
     * 设置自动切换的时间间隔（毫秒）
     */
    public void setTimeSpan(long timeSpan) {
        this.mTimeSpan = timeSpan;
    }

    /**
     * 开始自动切换
     */
    public void startAutoFlowTimer() {
        mAutoFlow = true;
        // Removing the callback first leaves only one pending tick, so repeated calls restart the
        // countdown instead of stacking timers.
        mHandler.removeCallbacks(mAutoFlowRunnable);
        mHandler.postDelayed(mAutoFlowRunnable, mTimeSpan);
    }

    @Override
    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    public View getSelectedView() {
        return mLoadedViews[1];
    }

    @Override
    public void setSelection(int position) {
        // Cancels any running snap so it can't commit an outdated direction after the jump.
        mHandler.removeCallbacks(mSnapRunnable);
        mScroller.forceFinished(true);
        mSnapping = false;
        mSnapTarget = 0;
        int count = getCount();
        // On an empty adapter count - 1 is -1, and the next check raises it to 0.
        if (position >= count) {
            position = count - 1;
        }
        if (position < 0) {
            position = 0;
        }
        mCurrentAdapterIndex = position;
        // Children are rebuilt before the scroll resets, so the new current view lies at offset 0.
        loadViews();
        scrollTo(0, 0);
        if (mIndicator != null) {
            mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
        }
    }

    /**
     * 重新加载当前位置及左右的View，尽量复用原来的View
     */
    private void loadViews() {
        // Old views are offered as convertView for the same slot, e.g. the old current view for
        // the new current position; the adapter decides whether to reuse them.
        View[] old = mLoadedViews;
        mLoadedViews = new View[3];
        removeAllViewsInLayout();
        int count = getCount();
        for (int i = 0; i < 3; i++) {
            int position = mCurrentAdapterIndex - 1 + i;
            // At the edges a slot stays null, e.g. index 0 has no left view; the touch code reads
            // these nulls to stop dragging past the ends.
            if (position < 0 || position >= count) {
                continue;
            }
            View child = mAdapter.getView(position, old[i], this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            // Adding in layout avoids a layout request per child; a single requestLayout follows
            // the loop.
            addViewInLayout(child, -1, params, true);
            mLoadedViews[i] = child;
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Every child is exactly as wide as this view, so each page fills one view width.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Without an exact height the tallest child decides, capped by the AT_MOST limit.
        if (heightMode != MeasureSpec.EXACTLY) {
            int maxHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(childWidthSpec, heightMode == MeasureSpec.AT_MOST
                        ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(maxHeight, height) : maxHeight;
        }
        // A second pass forces every child to the final height.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (int i = 0; i < 3; i++) {
            View child = mLoadedViews[i];
            if (child != null) {
                //左边的View在负方向，当前View在0
                int childLeft = (i - 1) * width;
                // Each child is placed at its measured size from the top; e.g. with width 1080 the
                // next view spans 1080 to 2160.
                child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            // Turns the local offset into a position across all pages for the indicator, e.g.
            // index 2 of 3 at width 1080 adds 2160.
            int base = getViewsCount() > 0 ? (mCurrentAdapterIndex % getViewsCount()) * getWidth() : 0;
            mIndicator.onScrolled(base + h, v, base + oldh, oldv);
        }
    }

    /**
     * 滑动到相邻的View
     *
     * @param direction 1 下一个，-1 上一个，0 回到当前
     */
    private void snapToScreen(int direction) {
        int count = getCount();
        int target = mCurrentAdapterIndex + direction;
        // An out-of-range target becomes a snap back, e.g. direction 1 on the last page.
        if (target < 0 || target >= count) {
            direction = 0;
        }
        mSnapTarget = direction;
        int width = getWidth();
        if (width == 0) {
            //尚未布局，直接切换
            finishSnap();
            return;
        }
        // Distance from the current offset to the target page; e.g. at scrollX 300 and width 1080
        // it is 780 for next and -300 for a snap back.
        int dx = direction * width - getScrollX();
        mHandler.removeCallbacks(mSnapRunnable);
        mScroller.forceFinished(true);
        mScroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
        mSnapping = true;
        // The animation starts on the next Handler turn; mSnapping marks it as running for the
        // touch and detach code.
        mHandler.post(mSnapRunnable);
    }

    private void finishSnap() {
        mSnapping = false;
        // The target is cleared before setSelection, which also resets it.
        int direction = mSnapTarget;
        mSnapTarget = 0;
        if (direction == 0) {
            scrollTo(0, 0);
        } else {
            setSelection(mCurrentAdapterIndex + direction);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastMotionX = ev.getX();
                // A touch that lands during an animation is intercepted at once, so the page can
                // be caught mid-scroll.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastMotionX = ev.getX();
                    // Stops ancestors, such as a vertical list, from taking over the horizontal
                    // drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages the event is not consumed.
        if (getCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSnapping) {
                    //按下时停止动画，从当前位置继续拖动
                    mHandler.removeCallbacks(mSnapRunnable);
                    mScroller.forceFinished(true);
                    mSnapping = false;
                    mSnapTarget = 0;
                }
                mDownX = mLastMotionX = x;
                mDragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaX means the finger moved left, scrolling toward the next page;
                // subtracting the int delta keeps the fractional remainder in mLastMotionX for the
                // next move.
                int deltaX = (int) (mLastMotionX - x);
                mLastMotionX -= deltaX;
                int scrollX = getScrollX() + deltaX;
                int width = getWidth();
                //两端不能再往外拉
                int min = mLoadedViews[0] == null ? 0 : -width;
                int max = mLoadedViews[2] == null ? 0 : width;
                // E.g. on the first page min is 0, so dragging right stays at 0.
                scrollTo(Math.max(min, Math.min(max, scrollX)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                // The tracker is recycled on every up or cancel and obtained again on the next
                // event.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                // A fast fling, or a drag past half a page, picks a side; e.g. at width 1080 a
                // slow drag to scrollX 600 snaps to the next page.
                int half = getWidth() / 2;
                // A positive velocity is a rightward fling, which goes back to the previous page.
                if (velocityX > SNAP_VELOCITY || getScrollX() < -half) {
                    snapToScreen(-1);
                } else if (velocityX < -SNAP_VELOCITY || getScrollX() > half) {
                    snapToScreen(1);
                } else {
                    snapToScreen(0);
                }
                if (mAutoFlow) {
                    //手指离开后重新计时
                    startAutoFlowTimer();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer after reattaching, because detaching removed the pending tick.
        if (mAutoFlow) {
            startAutoFlowTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Posted runnables hold this view through the Handler until they are removed.
        mHandler.removeCallbacks(mAutoFlowRunnable);
        if (mSnapping) {
            //未完成的滑动直接结束
            mHandler.removeCallbacks(mSnapRunnable);
            mScroller.abortAnimation();
            // Commits the pending direction at once, so the index matches the page the user was
            // moving to.
            finishSnap();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without layout params fill the whole view.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
