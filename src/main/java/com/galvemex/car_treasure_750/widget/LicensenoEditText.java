/*
 * Provides an AutoCompleteTextView that turns off keyboard suggestions and, on each press, moves
 * the cursor to the touched character before normal touch handling runs.
 */
package com.galvemex.car_treasure_750.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * 给车牌号输入框的特殊处理
 */
public class LicensenoEditText extends AutoCompleteTextView {

    @SuppressLint("InlinedApi")
    public LicensenoEditText(Context context) {
        super(context);
        // Each constructor sets the same input type after super, replacing any inputType given in
        // XML.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    @SuppressLint("InlinedApi")
    public LicensenoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    @SuppressLint("InlinedApi")
    public LicensenoEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clears any pending long-press on release before the superclass handles the UP.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            cancelLongPress();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // getOffsetForPosition needs API 14, which the annotations acknowledge; the cursor is
            // placed before super runs so the press starts from the touched offset.
            int offSet = getOffsetForPosition(event.getX(), event.getY());
            Selection.setSelection(getText(), offSet);
        }

        return super.onTouchEvent(event);
    }

}
