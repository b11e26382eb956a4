/*
 * Binds a caller-supplied list of TableContent items to rows that show a title and a picture.
 * Glide loads the picture from picurl and shows headicon until the image arrives. The adapter
 * stores the list reference it was given, so it reads whatever the caller's list holds when rows
 * are drawn.
 */
package com.galvemex.car_treasure_750.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.notice.data.TableContent;
import com.galvemex.library.util.UIUtil;

import java.util.List;

/**
 * 车厂活动列表适配器：图片和标题
 */
public class CarFactoryAdapter extends BaseAdapter {
    private List<TableContent> contents;
    private Context context;

    public CarFactoryAdapter(List<TableContent> contents, Context context) {
        this.contents = contents;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing in getCount.
        return contents == null ? 0 : contents.size();
    }

    @Override
    public TableContent getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, and its two views are cached in a ViewHolder
            // tag for reuse.
            convertView = View.inflate(context, R.layout.item_noitce_list, null);
            holder = new ViewHolder();
            holder.icon = UIUtil.findViewById(convertView, R.id.notice_item_iv);
            holder.title = UIUtil.findViewById(convertView, R.id.notice_item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TableContent content = contents.get(position);
        holder.title.setText(content.getTitle());
        // Each call starts a load for this row's url into the icon, so a recycled row gets the
        // picture of its new position.
        Glide.with(context).load(content.getPicurl()).placeholder(R.drawable.headicon).crossFade().into(holder.icon);
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
