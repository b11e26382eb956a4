/*
 * Draws a seven-step slider with flag values -3 to 3 on a cool/warm scale. The frame bitmap is
 * centred horizontally, with a circle marker whose x offset depends on flag. Cool and warm icons
 * sit on either side, and the one matching the sign of flag is drawn selected. A row of labels
 * sits under the frame, and the label for the current flag is redrawn in a highlight colour. A
 * touch records the ACTION_DOWN x, and the following click maps that x to one of seven bands
 * across the frame width, then reports the new flag to the listener. On a click the view redraws
 * only if changeSuccess was set to true before that redraw check, and it then resets
 * changeSuccess; setFlag always redraws.
 */
package com.galvemex.car_treasure_750.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.galvemex.car_treasure_750.R;
import com.galvemex.library.util.UIUtil;

public class SevenClickView extends View implements
		android.view.View.OnClickListener {

	private Display display;
	private Paint paint;
	private Bitmap frame;
	private Bitmap circle;
	private Bitmap warm;
	private Bitmap cool;
	private Bitmap cool_select;
	private Bitmap warm_select;
	private float dx;
	private float dy = 30;

	private float screenWidth;
	private float clickx;
	private int flag;
	private boolean changeSuccess = false;

	private onFlagChangeListener listener;
	

	public SevenClickView(Context context) {
		super(context);
		init(context);
	}

	public SevenClickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setChangeSuccess(boolean changeSuccess) {
		this.changeSuccess = changeSuccess;
	}

	public void setFlag(int flag) {
		this.flag = flag;
		invalidate();
	}

	public void setListener(onFlagChangeListener listener) {
		this.listener = listener;
	}

	private void init(Context context) {
		// The context must be an Activity, or this cast throws ClassCastException.
		display = ((Activity) context).getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		paint = new Paint();
		paint.setAntiAlias(true);

		frame = BitmapFactory.decodeResource(getResources(),
				R.drawable.control_frame);
		circle = BitmapFactory.decodeResource(getResources(),
				R.drawable.control_circle);
		warm = BitmapFactory.decodeResource(getResources(),
				R.drawable.control_warm);
		cool = BitmapFactory.decodeResource(getResources(),
				R.drawable.control_cool);
		cool_select = BitmapFactory.decodeResource(getResources(),
				R.drawable.control_cool_select);
		warm_select = BitmapFactory.decodeResource(getResources(),
				R.drawable.control_wram_select);
		// Centres the frame: a 1080 px screen with a 720 px frame gives dx = 180.
		dx = (screenWidth - frame.getWidth()) / 2;

		setOnClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs: the width is the full screen, and the height covers the dy
		// top gap, the frame, and the label row drawn at frame bottom + 50.
		setMeasuredDimension((int) screenWidth, (int) (dy + frame.getHeight() + 60));
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// The marker is drawn before the frame so the frame paints over it. Offsets use int
		// arithmetic: with a 720 px frame, flag 1 gives 720*61/100 = 439. A flag outside -3..3
		// draws no marker.
		switch (flag) {
		case -3:
			canvas.drawBitmap(circle, dx, dy + 1, paint);
			break;
		case -2:
			canvas.drawBitmap(circle, dx + frame.getWidth() * 2 / 15, dy + 1,
					paint);
			break;
		case -1:
			canvas.drawBitmap(circle, dx + frame.getWidth() * 3 / 10, dy + 1,
					paint);
			break;
		case 0:
			canvas.drawBitmap(circle, dx + frame.getWidth() * 9 / 20, dy + 1,
					paint);
			break;
		case 1:
			canvas.drawBitmap(circle, dx + frame.getWidth() * 61 / 100, dy + 1,
					paint);
			break;
		case 2:
			canvas.drawBitmap(circle, dx + frame.getWidth() * 9 / 12, dy + 1,
					paint);
			break;
		case 3:
			canvas.drawBitmap(circle, dx + frame.getWidth() * 10 / 11, dy + 1,
					paint);
			break;

		}
		canvas.drawBitmap(frame, dx, dy, paint);

		// A negative flag selects the cool icon, a positive one selects the warm icon, and 0
		// selects neither.
		switch (flag) {
		case -3:
		case -2:
		case -1:
			canvas.drawBitmap(cool_select, dx * 3 / 8, dy - 8, paint);
			canvas.drawBitmap(warm, dx * 4 / 3 + frame.getWidth(), dy - 15, paint);
			break;
		case 0:
			canvas.drawBitmap(cool, dx * 3 / 8, dy - 8, paint);
			canvas.drawBitmap(warm, dx * 4 / 3 + frame.getWidth(), dy - 15, paint);
			break;
		case 1:
		case 2:
		case 3:
			canvas.drawBitmap(cool, dx * 3 / 8, dy - 8, paint);
			canvas.drawBitmap(warm_select, dx * 4 / 3 + frame.getWidth(), dy - 15,
					paint);
			break;
		}
		// The colour and style are set again on every draw because the same Paint ends up in the
		// highlight colour at the end of the previous onDraw.
		paint.setColor(Color.rgb(190, 190, 190));
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(UIUtil.sp2px(getContext(), 14));

		canvas.drawText("冷风", dx / 3, dy + frame.getHeight() + 50, paint);
		canvas.drawText("暖风", dx * 4 / 3 + frame.getWidth(), dy + frame.getHeight()
				+ 50, paint);
		canvas.drawText("高", dx, dy + frame.getHeight() + 50, paint);
		canvas.drawText("中", dx + frame.getWidth() * 2 / 13, dy + frame.getHeight()
				+ 50, paint);
		canvas.drawText("低", dx + frame.getWidth() * 4 / 13, dy + frame.getHeight()
				+ 50, paint);
		canvas.drawText("关", dx + frame.getWidth() * 6 / 13, dy + frame.getHeight()
				+ 50, paint);
		canvas.drawText("低", dx + frame.getWidth() * 8 / 13, dy + frame.getHeight()
				+ 50, paint);
		canvas.drawText("中", dx + frame.getWidth() * 10 / 13, dy + frame.getHeight()
				+ 50, paint);
		canvas.drawText("高", dx + frame.getWidth() * 12 / 13, dy + frame.getHeight()
				+ 50, paint);

		// The highlight pass redraws the one label for flag at the same position as in the grey
		// pass, so it covers it exactly.
		paint.setColor(getContext().getResources().getColor(
				R.color.control_seven_click));

		switch (flag) {
		case -3:
			canvas.drawText("高", dx, dy + frame.getHeight() + 50, paint);
			break;
		case -2:
			canvas.drawText("中", dx + frame.getWidth() * 2 / 13, dy + frame.getHeight()
					+ 50, paint);
			break;
		case -1:
			canvas.drawText("低", dx + frame.getWidth() * 4 / 13, dy + frame.getHeight()
					+ 50, paint);
			break;
		case 0:
			canvas.drawText("关", dx + frame.getWidth() * 6 / 13, dy + frame.getHeight()
					+ 50, paint);
			break;
		case 1:
			canvas.drawText("低", dx + frame.getWidth() * 8 / 13, dy + frame.getHeight()
					+ 50, paint);
			break;
		case 2:
			canvas.drawText("中", dx + frame.getWidth() * 10 / 13, dy + frame.getHeight()
					+ 50, paint);
			break;
		case 3:
			canvas.drawText("高", dx + frame.getWidth() * 12 / 13, dy + frame.getHeight()
					+ 50, paint);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The down position is saved because onClick gets no coordinates. Passing the event to
		// super is what makes the click fire after ACTION_UP.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			clickx = event.getX();
		}
		return super.onTouchEvent(event);
	}
	@Override
	public void onClick(final View v) {
		// Taps more than 10 px left or right of the frame are ignored. A tap at exactly dx - 10
		// passes this check but matches no band, so flag keeps its old value.
		if (clickx < dx - 10 || clickx > dx + frame.getWidth() + 10) {
			return;
		}
		// The bands are twelfths of the frame width. With dx 180 and a 720 px frame, x = 500 gives
		// an offset of 320, which lies between 300 (5/12) and 420 (7/12), so flag becomes 0.
		if (clickx > dx - 10 && clickx <= dx + frame.getWidth() / 12) {
			flag = -3;
		} else if (clickx > dx + frame.getWidth() / 12 && clickx <= dx + frame.getWidth() / 4) {
			flag = -2;
		} else if (clickx > dx + frame.getWidth() / 4
				&& clickx <= dx + frame.getWidth() * 5 / 12) {
			flag = -1;
		} else if (clickx > dx + frame.getWidth() * 5 / 12
				&& clickx <= dx + frame.getWidth() * 7 / 12) {
			flag = 0;
		} else if (clickx > dx + frame.getWidth() * 7 / 12
				&& clickx <= dx + frame.getWidth() * 3 / 4) {
			flag = 1;
		} else if (clickx > dx + frame.getWidth() * 3 / 4
				&& clickx <= dx + frame.getWidth() * 11 / 12) {
			flag = 2;
		} else if (clickx > dx + frame.getWidth() * 11 / 12
				&& clickx <= dx + frame.getWidth() + 10) {
			flag = 3;
		}
		// flag is already updated here, and a listener must be set before any tap inside the
		// frame. The listener can call setChangeSuccess(true) inside onChange to have the new
		// position drawn; otherwise the view keeps showing the old state until something else
		// invalidates it.
		listener.onChange(flag);
		if (changeSuccess) {
			invalidate();
			changeSuccess = false;
		}
	}

	public interface onFlagChangeListener {
		void onChange(int flag);
	}
	
	
	
	
}
