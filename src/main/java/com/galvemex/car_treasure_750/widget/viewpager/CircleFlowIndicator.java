/*
 * Draws one dot per page as reported by the linked ViewFlow, centred in the padded area; the dot
 * at mCurrent is filled and the rest are outlined. ViewFlow calls setViewFlow when linking and
 * onSwitched whenever the page changes. Scrolling only triggers a redraw, so the highlight jumps
 * from dot to dot instead of sliding.
 */
package com.galvemex.car_treasure_750.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow的圆点指示器：每张图片一个圆点，当前图片的圆点为实心，其余为空心
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private ViewFlow mViewFlow;
    private int mCurrent;
    private float mRadius;
    private Paint mActivePaint;
    private Paint mInactivePaint;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The radius is 4 dp in pixels; the spacing, stroke width and measured size all derive
        // from it.
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mActivePaint.setStyle(Paint.Style.FILL);
        mActivePaint.setColor(Color.WHITE);
        mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInactivePaint.setStyle(Paint.Style.STROKE);
        // The ring stroke is a third of the radius, e.g. an 8 px radius at density 2 gives a ring
        // about 2.7 px wide.
        mInactivePaint.setStrokeWidth(mRadius / 3);
        mInactivePaint.setColor(Color.WHITE);
    }

    @Override
    public void setViewFlow(ViewFlow viewFlow) {
        mViewFlow = viewFlow;
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        int count = getCount();
        // Modulo maps positions past the dot count back into range, e.g. position 5 with 3 dots
        // highlights dot 2; with no dots it resets to 0.
        mCurrent = count > 0 ? position % count : 0;
        invalidate();
    }

    private int getCount() {
        return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float spacing = mRadius * 3;
        // Dot centres are 3 radii apart; e.g. 3 dots of radius 8 span 2 × 24 + 16 = 64 px from
        // outer edge to outer edge.
        float totalWidth = (count - 1) * spacing + 2 * mRadius;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Starts at the first dot's centre, half the leftover width in from the left padding.
        float left = getPaddingLeft() + (contentWidth - totalWidth) / 2 + mRadius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * spacing;
            canvas.drawCircle(cx, cy, mRadius, i == mCurrent ? mActivePaint : mInactivePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Asks for 3 radii of width per dot plus one radius, and 3 radii of height, which leaves
        // room beyond the drawn circles.
        int desiredWidth = (int) (getPaddingLeft() + getPaddingRight() + count * mRadius * 3 + mRadius);
        int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2 + mRadius);
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }
}
