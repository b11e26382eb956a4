/*
 * Feeds a conversation list in which messages the user sent and messages the user received use
 * different row layouts. With two view types the list recycles a row only into a row of the same
 * kind, so getView can reuse a convertView without checking its layout. setDataChange swaps in a
 * new list and redraws.
 */
package com.galvemex.car_treasure_750.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.model.ServiceMsgEntity;
import com.galvemex.library.util.UIUtil;

import java.util.List;

/**
 * Desc 消息列表的适配器，区分自己发出的和收到的消息
 */

public class ServiceMessageAdapter extends BaseAdapter {
    /**
     * Must equal the number of distinct values getItemViewType returns.
     */
    private static final int ITEM_COUNT = 2;

    public interface MessageType {
        /**
         * View type values must lie in 0 to ITEM_COUNT - 1, as the list widget requires.
         */
        int SELF_MESSAGE = 1; // 该条消息是自己发出的
        int RECIEVED_MESSAGE = 0; // 自己收到的消息
    }

    private List<ServiceMsgEntity> list;
    private LayoutInflater mInflater;

    public ServiceMessageAdapter(Context context, List<ServiceMsgEntity> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    public void setDataChange(List<ServiceMsgEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        ServiceMsgEntity msg = list.get(position);
        return msg.isSelf() ? MessageType.SELF_MESSAGE : MessageType.RECIEVED_MESSAGE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceMsgEntity msg = list.get(position);
        boolean isMessagedSelf = msg.isSelf();
        ViewHolder holder;
        if (convertView == null) {
            // The layout is chosen only on first inflation; a recycled view already matches,
            // because its view type was the same.
            if (!isMessagedSelf) {
                convertView = mInflater.inflate(R.layout.item_service_msg_left, null);
            } else {
                convertView = mInflater.inflate(R.layout.item_service_msg_right, null);
            }
            holder = new ViewHolder();
            holder.tvContent = UIUtil.findViewById(convertView, R.id.content);
            holder.tvSendTime = UIUtil.findViewById(convertView, R.id.date);
            holder.isSelfMessage = isMessagedSelf;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvContent.setText(msg.getContent());
        holder.tvSendTime.setText(msg.getDate());
        return convertView;
    }

    static class ViewHolder {
        public TextView tvSendTime;  //时间
        public TextView tvContent;   //内容
        public boolean isSelfMessage;  //是否是自己发出的
    }
}
