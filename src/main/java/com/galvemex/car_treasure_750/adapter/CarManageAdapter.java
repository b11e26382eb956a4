/*
 * Binds a user's devices to rows that show a plate number, a bound or unbound icon and a display
 * name for the device type. The empty-plate and checked tests read the list held here, but the
 * plate and equipment text come from the user cached in UserManager at the same position, so both
 * lists must line up by index. Taps on the bind area and on the manage button both go to one
 * ManageClickListener, which gets the row from the view's tag.
 */
package com.galvemex.car_treasure_750.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.manager.UserManager;
import com.galvemex.car_treasure_750.model.TboxInfo;
import com.galvemex.car_treasure_750.util.MyUtil;
import com.galvemex.library.util.UIUtil;

import java.util.List;

public class CarManageAdapter extends BaseAdapter {
    private Context context;
    private ManageClickListener listener;
    private List<TboxInfo> tboxInfos;

    public CarManageAdapter(Context context, List<TboxInfo> tboxInfos) {
        this.context = context;
        this.tboxInfos = tboxInfos;
    }
    /**
     * Rows take whatever listener is current when they are bound, so set it before the list is
     * shown.
     */
    public void setManageClickListener(ManageClickListener listener){
        this.listener = listener;
    }
    @Override
    public int getCount() {
        // A null list counts as empty.
        return tboxInfos == null ? 0:tboxInfos.size();
    }

    @Override
    public TboxInfo getItem(int position) {
        return tboxInfos == null ? null:tboxInfos.get(position);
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
            view = View.inflate(context, R.layout.item_manage, null);
            holder = new ViewHolder();
            holder.brand = UIUtil.findViewById(view, R.id.manage_car_brand);
            holder.cph = UIUtil.findViewById(view, R.id.manage_cph);
            holder.bindTv = UIUtil.findViewById(view, R.id.manage_bind_tv);
            holder.manage = UIUtil.findViewById(view, R.id.manage_btn);
            holder.bindLL = UIUtil.findViewById(view,R.id.bind_ll);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        TboxInfo tboxInfo = tboxInfos.get(position);
        if (tboxInfo.getCph().equals("")) {
            holder.cph.setText("暂无车牌号");
        } else {
            holder.cph.setText(UserManager.getInstance().getUser(context).getTboxinfo().get(position).getCph());
        }
        if (tboxInfo.isChecked()) {
            MyUtil.setDrawableTop(context, holder.bindTv, R.drawable.manage_bind);
        } else {
            MyUtil.setDrawableTop(context, holder.bindTv, R.drawable.manage_no_bind);
        }
        String s = UserManager.getInstance().getUser(context).getTboxinfo().get(position).getEquipment();
        // The checks run in order and the first match wins. An equipment string "X-Y201" gets the
        // third fixed label, and a string that matches none is shown unchanged.
        if (s.contains("750")) {
            s = "华晨金杯750";
        } else if (s.contains("Y101")) {
            s = "斯威X7";
        } else if (s.contains("Y201")) {
            s = "斯威X3";
        }
        holder.brand.setText(s);

        // The position is stored as an Integer tag so that the shared listener can tell rows
        // apart. It is reset on every bind because rows are recycled.
        holder.bindLL.setTag(position);
        holder.bindLL.setOnClickListener(listener);
        holder.manage.setTag(position);
        holder.manage.setOnClickListener(listener);
        return view;
    }

    /**
     * Reloads from the user held by UserManager, replacing the list given to the constructor.
     */
    public void refreshData(){
        tboxInfos = UserManager.getInstance().getUser(context).getTboxinfo();
        notifyDataSetChanged();
    }

    public abstract static class ManageClickListener implements View.OnClickListener{
        public abstract void checkedChanged(View v, int position);
        @Override
        public void onClick(View v) {
            // The tag must be the Integer set in getView; it is unboxed to the row position.
            int pos = (int)v.getTag();
            checkedChanged(v,pos);
        }
    }

    static class ViewHolder {
        TextView brand;
        TextView cph;
        TextView bindTv;
        Button manage;
        LinearLayout bindLL;
    }
}
