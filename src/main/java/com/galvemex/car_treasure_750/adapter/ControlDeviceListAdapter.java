/*
 * Lists the user's devices on the control screen, one row each with the plate number and IMEI. A
 * row is drawn in a highlight color when its entry is marked clicked and in white otherwise. The
 * list starts empty and is set through refreshData, while the row text is read from the user
 * cached in UserManager at the same position.
 */
package com.galvemex.car_treasure_750.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.manager.UserManager;
import com.galvemex.car_treasure_750.model.TboxInfo;
import com.galvemex.library.util.UIUtil;

import java.util.List;

/**
 * Desc 控车中 多个设备的列表显示的布局设置
 */

public class ControlDeviceListAdapter extends BaseAdapter {
    private List<TboxInfo> data;
    private Context mContext;
    public ControlDeviceListAdapter(Context context){
        this.mContext = context;
    }

    /**
     * Replaces the whole list and redraws; null empties the view.
     */
    public void refreshData(List<TboxInfo> data){
        this.data = data;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return data==null?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        return data==null?null:data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return data==null?0:position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = View.inflate(mContext, R.layout.item_control_list,null);
            holder = new ViewHolder();
            holder.cphTv = UIUtil.findViewById(convertView,R.id.list_item_cph);
            holder.imeiTv = UIUtil.findViewById(convertView,R.id.list_item_imei);
            convertView.setTag(holder);
        }else {
            holder  = (ViewHolder)convertView.getTag();
        }
        TboxInfo tboxInfo = data.get(position);
        // Putting "" first means a null plate does not throw here; it falls through to the else
        // branch.
        if ("".equals(tboxInfo.getCph())){
            holder.cphTv.setText("车牌号:"+"暂无");
        }else {
            holder.cphTv.setText("车牌号:"+UserManager.getInstance().getUser(mContext).getTboxinfo().get(position).getCph());
        }
        holder.imeiTv.setText("IMEI:"+UserManager.getInstance().getUser(mContext).getTboxinfo().get(position).getTboxid());

        // Both colors are set on every bind, since a recycled row may still carry the highlight
        // from an earlier entry.
        if (tboxInfo.isClicked()){
            holder.cphTv.setTextColor(mContext.getResources().getColor(R.color.control_seven_click));
            holder.imeiTv.setTextColor(mContext.getResources().getColor(R.color.control_seven_click));
        }else {
            holder.cphTv.setTextColor(Color.WHITE);
            holder.imeiTv.setTextColor(Color.WHITE);
        }
        return convertView;
    }

    private static class ViewHolder{
        TextView cphTv;
        TextView imeiTv;
        TextView line;
    }
}
