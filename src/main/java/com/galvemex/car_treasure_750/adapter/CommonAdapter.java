/*
 * Base list adapter that keeps a data list and a LayoutInflater, answers count and item lookups
 * from that list, and leaves row building to subclasses through createView. Until refreshData is
 * called the data is null and the count is 0.
 */
package com.galvemex.car_treasure_750.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器，子类只需实现createView
 *
 * @param <T> 列表数据类型
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected LayoutInflater inflater;
    protected List<T> data;

    public CommonAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 刷新数据
     */
    public void refreshData(List<T> data) {
        // Keeps the reference without copying it and notifies the attached list. Passing null
        // empties the list.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    /**
     * Implementations read the protected data and inflater fields, as AgencyAdapter does.
     */
    public abstract View createView(int position, View convertView, ViewGroup parent);
}
