/*
 * Shows the payment packages as cells that hold the price in whole yuan and the package name. Each
 * cell has a selected or normal background, taken from the item's checked flag. Taps go to a
 * PayClickListener, which gets the position from the cell's tag.
 */
package com.galvemex.car_treasure_750.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.model.TboxSp;
import com.galvemex.library.util.UIUtil;

import java.util.List;

public class PayOnlineAdapter extends BaseAdapter {
    private Context context;
    private PayClickListener listener;
    private List<TboxSp> list;

    /**
     * The list must be non-null, since getCount calls size on it directly.
     */
    public PayOnlineAdapter(Context context, List<TboxSp> list) {
        this.context = context;
        this.list = list;
    }

    public void setPayClickListener(PayClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; the listener receives only the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_pay_online_gv, null);
            holder.textView = (TextView) UIUtil.findViewById(view, R.id.pay_tv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The price is cut at its first ".". For "128.00" the dot is at 3, and the cell reads
        // "128元" with the name on a second line. A price with no "." gives -1, and substring then
        // throws.
        int dot = list.get(position).getPrice().indexOf(".");
        holder.textView.setText(list.get(position).getPrice().substring(0, dot) + "元" + "\n" + list.get(position).getSpmc());
        if (list.get(position).isChecked()) {
            holder.textView.setBackgroundResource(R.drawable.bg_paytime_select);
        } else {
            holder.textView.setBackgroundResource(R.drawable.bg_paytime_normal);
        }
        // Tag and listener are reset on every bind because cells are reused.
        holder.textView.setTag(position);
        holder.textView.setOnClickListener(listener);
        return view;
    }

    public abstract static class PayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            checkedChanged(v, pos);
        }

        public abstract void checkedChanged(View v, int position);
    }

    static class ViewHolder {
        TextView textView;
    }
}
