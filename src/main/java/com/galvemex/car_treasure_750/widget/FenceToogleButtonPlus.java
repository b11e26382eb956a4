/*
 * Shows the same bitmap switch as a gesture-driven control: a horizontal drag reports on or off
 * once it passes a threshold, and a tap turns the switch towards the half of the view that was
 * touched. isDeal arms one report per gesture: DOWN sets it and a drag report clears it, so later
 * MOVE and UP events of that gesture are ignored. Drags only notify the listener and leave isOn
 * unchanged, so the image follows only when the listener calls setOpen; taps set isOn and redraw
 * themselves.
 */
package com.galvemex.car_treasure_750.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galvemex.car_treasure_750.R;

public class FenceToogleButtonPlus extends View {
    private boolean isOn = false;
    private Paint paint;
    private Bitmap bgClose;
    private Bitmap bgOpen;
    private Bitmap slideBitmap;
    private OnToogleListener listener;//设置滑动监听

    /**
     * X of the DOWN event; every threshold and the tap side are measured from it.
     */
    private float startPot;//滑动的起始位置
    private float endPot;//滑动的终点位置
    /**
     * Armed on DOWN and cleared after a drag reports, so each gesture reports at most once.
     */
    private boolean isDeal;//决定是否对滑动事件做相应的处理

    public FenceToogleButtonPlus(Context context) {
        super(context);
        initView();
    }

    public FenceToogleButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);//避免边缘锯齿
        bgClose = BitmapFactory.decodeResource(getResources(), R.drawable.close_bg_plus);
        bgOpen = BitmapFactory.decodeResource(getResources(), R.drawable.open_bg_plus);
        slideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slide_pot_plus);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sized to the closed background regardless of the measure specs.
        setMeasuredDimension(bgClose.getWidth(), bgClose.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isOn) {
            canvas.drawBitmap(bgOpen, 0, 0, paint);
            canvas.drawBitmap(slideBitmap, bgOpen.getWidth() - slideBitmap.getWidth() - 2, (bgOpen.getHeight() - slideBitmap.getHeight()) / 2, paint);
        } else {
            canvas.drawBitmap(bgClose, 0, 0, paint);
            canvas.drawBitmap(slideBitmap, 2, (bgClose.getHeight() - slideBitmap.getHeight()) / 2, paint);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDeal = true;
                startPot = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // Without an armed DOWN, or once a MOVE has reported, release does nothing. The
                // listener is called without a null check, so it must be set before the user
                // touches the view.
                if (isDeal == false) {
                    return true;
                }
                endPot = event.getX();
                // UP uses a smaller 3 px threshold than MOVE's 5 px, so a short drag still counts
                // on release; DOWN at 40 and UP at 44 reports on.
                if (endPot - startPot >= 3) {
                    isDeal = false;
                    listener.onToogleChanged(true);
                } else if (endPot - startPot <= -3) {
                    isDeal = false;
                    listener.onToogleChanged(false);
                } else {
                    //在点击时，判断当前离左边近还是右边近
                    if (startPot > bgClose.getWidth() / 2) {
                        //说明靠近右边
                        isOn = true;
                    } else if (startPot <= bgClose.getWidth() / 2) {
                        isOn = false;
                    }
                    // A tap compares the DOWN x with half the closed width in integer division:
                    // with width 120 a tap at 70 turns it on, a tap at 60 turns it off.
                    listener.onToogleChanged(isOn);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDeal == false) {
                    return true;
                }
                endPot = event.getX();
                // The first MOVE 5 px or more from the start reports and disarms; DOWN at 10 and
                // MOVE to 16 reports on, and the rest of the gesture is ignored.
                if (endPot - startPot >= 5) {
                    isDeal = false;
                    listener.onToogleChanged(true);
                } else if (endPot - startPot <= -5) {
                    isDeal = false;
                    listener.onToogleChanged(false);
                }
                break;
            // CANCEL leaves isDeal as it is; the next DOWN re-arms it anyway.
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Returning true keeps the gesture's MOVE and UP events coming.
        return true;
    }

    /**
     * 设置开关的监听
     */
    public void setOnToggleListener(OnToogleListener listener) {
        this.listener = listener;
    }


    /**
     * 是否打开开关
     */
    public void setOpen(boolean isOpen) {
        // Sets the drawn state without notifying the listener.
        this.isOn = isOpen;
        invalidate();
    }

    /**
     * 开关的改变的监听
     */
    public interface OnToogleListener {
        void onToogleChanged(boolean isOn);
    }


}
