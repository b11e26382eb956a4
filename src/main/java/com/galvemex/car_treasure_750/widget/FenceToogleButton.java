/*
 * Shows an on/off switch drawn from two background bitmaps and a slider bitmap, sized to the
 * closed background. Each touch event it receives flips isOn, tells the optional listener and
 * redraws, while setOpen changes the state without notifying anyone.
 */
package com.galvemex.car_treasure_750.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galvemex.car_treasure_750.R;

/**
 * 电子围栏界面自定义开关Button
 */
public class FenceToogleButton extends View {
    /**
     * Drives onDraw: true draws the open background with the slider at the right.
     */
    private boolean isOn = false;
    private Paint paint;
    private Bitmap bgClose;
    private Bitmap bgOpen;
    private Bitmap slideBitmap;
    private OnToogleListener listener;

    public FenceToogleButton(Context context) {
        super(context);
        initView();
    }

    public FenceToogleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(35);
        bgClose = BitmapFactory.decodeResource(getResources(), R.drawable.close_bg);
        bgOpen = BitmapFactory.decodeResource(getResources(), R.drawable.open_bg);
        slideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slide_pot);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view always asks for exactly the closed bitmap's
        // size.
        setMeasuredDimension(bgClose.getWidth(), bgClose.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isOn) {
            canvas.drawBitmap(bgOpen, 0, 0, paint);
            // The slider keeps a 2 px margin from the right edge and is centred vertically; the
            // closed state mirrors this at x 2.
            canvas.drawBitmap(slideBitmap, bgOpen.getWidth() - slideBitmap.getWidth() - 2, (bgOpen.getHeight() - slideBitmap.getHeight()) / 2, paint);
        } else {
            canvas.drawBitmap(bgClose, 0, 0, paint);
            canvas.drawBitmap(slideBitmap, 2, (bgClose.getHeight() - slideBitmap.getHeight()) / 2, paint);
        }
    }

    public void setOnToggleListener(OnToogleListener listener) {
        this.listener = listener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Toggles before looking at the action; because false is returned for DOWN, the view gets
        // no later events of that gesture, so one press flips the state once.
        isOn = !isOn;
        if (listener != null) {
            listener.onToogleChanged(isOn);
        }
        invalidate();
        return false;
    }

    /**
     * Updates the state and redraws without calling the listener, so code can set the switch
     * without triggering a change report.
     */
    public void setOpen(boolean isOpen) {
        this.isOn = isOpen;
        invalidate();
    }

    public boolean getOpen() {
        return this.isOn;
    }

    public interface OnToogleListener {
        void onToogleChanged(boolean isOn);
    }
}
