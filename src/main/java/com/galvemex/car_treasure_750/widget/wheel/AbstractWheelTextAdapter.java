/*
 * Base adapter for the wheel that turns each index into a centered, single-line TextView whose
 * text comes from a subclass's getItemText. getItem checks the index against getItemsCount, then
 * reuses convertView when it is already a TextView, or else builds a new styled one. getEmptyItem
 * returns the same kind of view with blank text, for wheel slots before the first or after the
 * last item. Observers registered by the wheel are kept in a list that is created on the first
 * registration.
 */
package com.galvemex.car_treasure_750.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮适配器的基类：每个item是一个居中的TextView，文字由getItemText提供
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** 默认文字颜色 */
    public static final int DEFAULT_TEXT_COLOR = 0xFF333333;
    /** 默认文字大小（sp） */
    public static final int DEFAULT_TEXT_SIZE = 18;

    /**
     * Used to create new TextViews and to read the display density for padding.
     */
    protected Context context;
    /**
     * Stays null until the first registerDataSetObserver, so unregister has to handle null.
     */
    private List<DataSetObserver> observers;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * 返回index对应的文字
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index returns null, and WheelView then falls back to getEmptyItem for
        // that slot.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView textView = getTextView(convertView);
        CharSequence text = getItemText(index);
        // A null text is shown as an empty row rather than passed to setText.
        textView.setText(text == null ? "" : text);
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = getTextView(convertView);
        textView.setText("");
        return textView;
    }

    private TextView getTextView(View convertView) {
        // A reused view keeps the styling given when it was built, so only the text changes.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(DEFAULT_TEXT_COLOR);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
        // The 8dp padding is converted to pixels; for example, density 2.0 gives 16px on every
        // side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // One line per row keeps the rows the same height, which WheelView relies on when it
        // divides the layout height by the child count.
        textView.setSingleLine();
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new ArrayList<DataSetObserver>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }
}
