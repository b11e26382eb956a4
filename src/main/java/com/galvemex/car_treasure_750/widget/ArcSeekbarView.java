/*
 * Draws a value picker as the upper arc of the circle centred at (350,250) with radius 200, with
 * endpoint circles for min and max, and lets the user drag or tap a knob along it. Touch code
 * writes a candidate position into clickX/clickY, sets isDrawCircle (arc band) or isDrawLR
 * (endpoint) and calls invalidate(). onDraw consumes that flag, draws knob and progress arc, and
 * records the position as the last legal one for rejected moves to fall back to. The listener
 * hears values only from onClick. All coordinates are raw pixels.
 */
package com.galvemex.car_treasure_750.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;

public class ArcSeekbarView extends View implements OnClickListener {

    /**
     * Bounding box of the circle centred at (350,250) with radius 200; the white base arc and the
     * progress arc are both drawn on it.
     */
    private RectF arcBounds;
    /**
     * Touch band for the arc, x 150..550 and y 20..190; a point counts only if it also lies 100 to
     * 250 px from circlePoint.
     */
    private RectF arcHitArea;
    private Paint paint;
    private Point leftcirclePoint;//左边点坐标
    private Point rightcirclePoint;//右边点坐标
    private Boolean isDrawCircle = false;//是否画圈。
    private Boolean isDrawLR = false;//是否画左右圆圈
    private float clickX;//要点击的x
    private float clickY;
    /**
     * Last MOVE position; isLegal reads it together with newPoint, which holds the same values as
     * ints.
     */
    private float newX, newY;
    private Point newPoint;
    /**
     * Set once to min in init and read only by atDegreeSetX.
     */
    private int degree;//要转的度数。
    private int min = 16;//最小开关度数
    private int max = 30;//最大开关度数
    private Point circlePoint;
    /**
     * Notified only from onClick, with the value from getTextFromX.
     */
    private OnProgressChangedListener listener;
    /**
     * Copied from isDrawLR, and legalDrawCircle from isDrawCircle, each time that kind of knob is
     * drawn; onTouchEvent restores them when a move is rejected.
     */
    private Boolean legalLR = false;//合法位置记录左右点
    private Boolean legalDrawCircle = false;//合法位置记录线上那个大点
    private float legalX;//合法x
    private float legalY;//合法y
    private static final String DEFAULT_COLOR = "#F96040";

    public ArcSeekbarView(Context context) {
        this(context, null);
    }

    public ArcSeekbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    private void init(Context context, AttributeSet attrs) {
        // These attribute defaults replace the field initializers, so without attrs the range is
        // 10 to 30; max must differ from min because getTextFromX divides by max - min.
        min = attrs == null ? 10 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "min", 10);
        max = attrs == null ? 30 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "max", 30);
        degree = min;//进度
        paint = new Paint();
        arcBounds = new RectF(150, 50, 550, 450);
        arcHitArea = new RectF(150, 20, 550, 190);
        circlePoint = new Point(350, 250);
        leftcirclePoint = new Point();
        rightcirclePoint = new Point();
        newPoint = new Point();
        clickPoint = new Point();
        //抗锯齿
        paint.setAntiAlias(true);
        clickX = 150;
        clickY = 200;
        // With degree equal to min this puts clickX at 150 and sets isDrawCircle, so the first
        // draw snaps the knob onto the left endpoint.
        atDegreeSetX();
        // Registering the listener makes the view clickable, so super.onTouchEvent turns a tap
        // into onClick.
        setOnClickListener(this);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        //画白色弧线
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        // Start -25 with sweep -130 runs counter-clockwise from 25° above the right horizontal
        // round to 205°, giving the upper arc; progress arcs start at 205 and sweep clockwise.
        canvas.drawArc(arcBounds, -25, -130, false, paint);
        //画左点
        canvas.drawCircle(150, 200, 40, paint);
        // Endpoint centres are written here on every draw; isLegal and onClick test touches
        // against them, so before the first draw both are (0,0).
        leftcirclePoint.x = 150;
        leftcirclePoint.y = 200;
        //画右点
        canvas.drawCircle(550, 200, 40, paint);
        rightcirclePoint.x = 550;
        rightcirclePoint.y = 200;
        //写左边的字
        paint.setTextSize(40);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        canvas.drawText(min + "°", 125, 215, paint);
        //写右边字
        canvas.drawText(max + "°", 525, 215, paint);
        //画线上大点
        if (isDrawCircle) {//如果进入这个花圈则表示在线上
            // An x within about 10 to 15 px of an endpoint snaps onto it; for example clickX 158
            // becomes (150,200) and is drawn by drawLR.
            if (clickX > 140 && clickX < 165) {//如果在左点上
                clickX = leftcirclePoint.x;
                clickY = leftcirclePoint.y;
                isDrawCircle = false;
                isDrawLR = true;
                drawLR(canvas);
            } else if (clickX < 565 && clickX > 540) {//如果在右点上
                clickX = rightcirclePoint.x;
                clickY = rightcirclePoint.y;
                isDrawCircle = false;
                isDrawLR = true;
                drawLR(canvas);
            } else {
                paint.setStrokeWidth(3);
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(arcBounds, -25, -130, false, paint);//画白色弧线
                //画线上大点
                paint.setStrokeWidth(3);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor(DEFAULT_COLOR));
                // Only clickX matters for the knob: getY puts it back on the circle, so clickX 350
                // draws the knob at (350,50).
                canvas.drawCircle(clickX, getY(clickX), 40, paint);

                //记录当前合法位置
                legalX = clickX;
                legalY = getY(clickX);
                // isDrawCircle is still true here, so this records that the last legal knob was on
                // the arc before the flag is consumed.
                legalDrawCircle = isDrawCircle;
                isDrawCircle = false;

                //画进度弧线
                paint.setStrokeWidth(4);
                paint.setColor(Color.parseColor(DEFAULT_COLOR));
                paint.setStyle(Paint.Style.STROKE);
                // The sweep comes from the displayed value, so the progress arc moves in whole
                // steps; with range 10..30 and clickX 350 it sweeps 65°.
                canvas.drawArc(arcBounds, 205, getDegreeFromX(clickX), false, paint);
                //写大点里的字
                paint.setTextSize(40);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(1);
                paint.setColor(Color.WHITE);
                canvas.drawText(getTextFromX(clickX) + "°", clickX - 30, getY(clickX) + 10, paint);
            }
        } else if (isDrawLR) {
            //画线上圆点
            drawLR(canvas);
        }

    }

    /**
     * Draws the knob at an endpoint from clickX/clickY directly rather than getY, so it sits on
     * the endpoint circle at y 200, and consumes isDrawLR.
     */
    private void drawLR(Canvas canvas) {
        //画白色弧线
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(arcBounds, -25, -130, false, paint);
        //画线上大点
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(DEFAULT_COLOR));
        canvas.drawCircle(clickX, clickY, 40, paint);
        //记录当前合法位置
        legalX = clickX;
        legalY = clickY;
        legalLR = isDrawLR;
        isDrawLR = false;
        //画进度弧线
        paint.setStrokeWidth(4);
        paint.setColor(Color.parseColor(DEFAULT_COLOR));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(arcBounds, 205, getDegreeFromX(clickX), false, paint);
        //写大点里的字
        paint.setTextSize(40);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setColor(Color.WHITE);
        canvas.drawText(getTextFromX(clickX) + "°", clickX - 25, getY(clickX) - 35, paint);
    }

    /**
     * 根据设置的角度来移动x
     */
    public void atDegreeSetX() {
        // Each step above min moves x by (max - min) px; degree 11 with range 10..30 gives x 170,
        // while degree == min gives the left end.
        clickX = 150 + ((degree - min) * (max - min));
        isDrawCircle = true;
    }

    /**
     * 根据点击的x或者滑动的x获取其相应的文字
     */
    public int getTextFromX(float x) {
        // 400 / (max - min) is integer division giving px per step; with range 10..30 that is 20,
        // so x 350 gives 200 / 20 = 10, plus min, 20, and x 550 gives 30. The result is truncated,
        // so x 369 still reads 20.
        return (int) ((x - 150) / (400 / (max - min))) + min;
    }

    /**
     * 根据点击的x返回要画的相应的弧线扇
     */
    public int getDegreeFromX(float x) {
        // Maps the value to a share of the arc's 130°: (value - min) * 130 / (max - min); value 20
        // in 10..30 gives 65.
        return (int) ((getTextFromX(x) - min) * (130d / (max - min)));
    }

    /**
     * 是否在合法区间内
     */
    public Boolean isLegal() {
        // Legal means inside arcHitArea and between 100 and 250 px from (350,250), or within 40 px of
        // either endpoint.
        if (arcHitArea.contains(newX, newY)) {//在弧线所在的矩形区域内
            // Despite its name this mutates state: success sets isDrawCircle, or for an endpoint
            // moves clickX/clickY onto it and sets isDrawLR, telling the next draw what to show.
            // Example: (350,120) is in the band and 130 px from the centre, so it is legal.
            if (!isContainCircle(newPoint, circlePoint, 100)) {
                // 如果不在圆圈上则放行
                if (isContainCircle(newPoint, circlePoint, 250)) {
                    //在矩形区域则合法画线
                    isDrawCircle = true;
                    return true;
                }
            }
        }
        // Endpoint checks come after the band test, so a point passing both is treated as on the
        // arc and snapped later by onDraw if close enough.
        if (isContainCircle(newPoint, leftcirclePoint, 40)) {
            clickX = leftcirclePoint.x;
            clickY = leftcirclePoint.y;
            isDrawLR = true;
            return true;
        } else if (isContainCircle(newPoint, rightcirclePoint, 40)) {
            clickX = rightcirclePoint.x;
            clickY = rightcirclePoint.y;
            isDrawLR = true;
            return true;
        }
        return false;
    }

    /**
     * Reused by onClick to test the tap position as integer coordinates.
     */
    private Point clickPoint;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Calling super first lets View detect the tap and run onClick on release; onClick then
        // reads clickX/clickY as left by the last DOWN or MOVE.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                //滑动时获得x值并保存在newX中，并且更改原x值
                newX = clickX = event.getX();
                newY = clickY = event.getY();
                newPoint.x = (int) newX;
                newPoint.y = (int) newY;
                // A rejected move puts clickX/clickY back on the last drawn position and restores
                // the flag that drew it, so the redraw repeats that knob.
                if (!isLegal()) {//如果不在合法区域内则变回上一个地方。
                    clickX = legalX;
                    clickY = legalY;
                    //上一个合法位置在左右点上时另加判断
                    if (clickX == 150 || clickX == 550) {
                        // A last legal x of exactly 150 or 550 is an endpoint, so it is redrawn
                        // through drawLR whatever flags were recorded.
                        isDrawLR = true;
                        isDrawCircle = false;
                    } else {
                        isDrawCircle = legalDrawCircle;
                        isDrawLR = legalLR;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                // No break: DOWN falls through to UP's break, and the stored point is what onClick
                // tests if no MOVE follows.
                clickX = event.getX();
                clickY = event.getY();
            case MotionEvent.ACTION_UP:
                break;
        }
        // Returning true keeps MOVE and UP events coming for the gesture.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Tests run in priority order: left endpoint, right endpoint, then the arc band.
        clickPoint.x = (int) clickX;
        clickPoint.y = (int) clickY;
        if (isContainCircle(clickPoint, leftcirclePoint, 40)) {
            clickX = leftcirclePoint.x;
            clickY = leftcirclePoint.y;
            isDrawLR = true;
            invalidate();
        } else if (isContainCircle(clickPoint, rightcirclePoint, 40)) {
            clickX = rightcirclePoint.x;
            clickY = rightcirclePoint.y;
            isDrawLR = true;
            invalidate();
        } else if (arcHitArea.contains(clickX, clickY)) {
            // Same 100..250 px ring test as isLegal; a tap in the band but outside the ring sets
            // no flag and does not redraw.
            if (!isContainCircle(clickPoint, circlePoint, 100)) {
                if (isContainCircle(clickPoint, circlePoint, 250)) {
                    isDrawCircle = true;
                    invalidate();
                }
            }
        } else {
            // A tap outside the arc's band and both circles keeps the last legal position.
            clickX = legalX;
            clickY = legalY;
        }
        // Reports the value on every tap; a listener must be set before the first click.
        listener.onProgressChanged(getTextFromX(clickX));
    }

    /**
     * 返回相应圆上的点的y值。
     */
    public float getY(float x) {
        // Upper half of the circle: y = 250 - sqrt(200² - (350 - x)²); x 350 gives 50, x 150 or
        // 550 gives 250, and x outside 150..550 gives NaN.
        float valueX = 350 - x;
        return 250 - (float) Math.sqrt(40000 - valueX * valueX);
    }

    /**
     * 同心圆判断
     */
    public Boolean isContainCircle(Point p1, Point p2, float distance) {
        // Strictly less than, so a point exactly distance px away is outside.
        if (getDistance(p1, p2) < distance) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获得两点间距离
     */
    public float getDistance(Point p1, Point p2) {
        // Squares are taken in int before the root; for on-screen coordinates they stay far below
        // int overflow.
        return (float) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }

}
