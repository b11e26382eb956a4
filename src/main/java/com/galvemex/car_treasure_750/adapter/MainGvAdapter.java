/*
 * Feeds the main grid six fixed cells. Each cell's icon and label come from two parallel arrays at
 * the same index, and getItem returns the label's string resource id. The badges read shared
 * static state, DBOperation.count and EfenceActivity.isAlert, at the moment a cell is built. A
 * change in that state therefore appears only after the grid redraws its cells.
 */
package com.galvemex.car_treasure_750.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.activity.EfenceActivity;
import com.galvemex.car_treasure_750.notice.logic.DBOperation;
import com.galvemex.library.util.UIUtil;

/**
 * 主页功能宫格适配器，顺序与MainFragment的点击处理一致：
 * 行车轨迹、车辆位置、电子围栏、公告、车辆管理、车辆服务。
 * 公告格显示未读个数，电子围栏格在报警时显示标记。
 */
public class MainGvAdapter extends BaseAdapter {
    /**
     * Indexes into the arrays below: 2 is the fence cell and 3 is the notice cell. They must move
     * with any reordering of those arrays.
     */
    private static final int POSITION_EFENCE = 2;
    private static final int POSITION_NOTICE = 3;

    private Context mContext;
    /**
     * mIcons and mLabels must keep the same length and order. getCount uses mIcons.length to size
     * both.
     */
    private int[] mIcons = {R.drawable.main_gv_trail, R.drawable.main_gv_position,
            R.drawable.main_gv_efence, R.drawable.main_gv_notice,
            R.drawable.main_gv_manage, R.drawable.main_gv_service};
    private int[] mLabels = {R.string.car_trail, R.string.car_position,
            R.string.efence, R.string.notice,
            R.string.car_manage, R.string.car_service};

    public MainGvAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mIcons.length;
    }

    @Override
    public Integer getItem(int position) {
        return mLabels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_main_gv, null);
            holder = new ViewHolder();
            holder.icon = UIUtil.findViewById(convertView, R.id.main_gv_iv);
            holder.label = UIUtil.findViewById(convertView, R.id.main_gv_tv);
            holder.badge = UIUtil.findViewById(convertView, R.id.main_gv_badge_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(mIcons[position]);
        holder.label.setText(mLabels[position]);

        String badge = null;
        // Each cell checks only its own condition. For example, a count of 4 on position 3 shows
        // "4", and a count of 0 shows no badge.
        if (position == POSITION_NOTICE && DBOperation.count > 0) {
            //未读公告个数
            badge = String.valueOf(DBOperation.count);
        } else if (position == POSITION_EFENCE && EfenceActivity.isAlert) {
            //电子围栏报警
            badge = "!";
        }
        // The badge is set and hidden on every call because a recycled cell may carry another
        // position's badge.
        holder.badge.setText(badge);
        holder.badge.setVisibility(badge == null ? View.GONE : View.VISIBLE);
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView label;
        TextView badge;
    }
}
