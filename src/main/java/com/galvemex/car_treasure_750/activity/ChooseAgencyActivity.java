/*
 * Shows the car's current dealer and a dealer list loaded from the server, and binds the car to a
 * dealer when a row is tapped. onCreate calls initView, which finds the views before initData
 * runs, because initData writes to mCurrentTv and mAgencyLv straight away. initData posts the
 * stored tbox id and hands the parsed list to AgencyAdapter. A tap posts a bind request; on
 * success the dealer id and name are saved through Method, then the header text and the list are
 * redrawn so the bound marker moves. Both requests show the loading dialog from start to finish.
 */
package com.galvemex.car_treasure_750.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.adapter.CommonAdapter;
import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.internet.request_net.constant.NetActionName;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_interface.HttpCallback;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_method.CallServerManager;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam.BindJxsInfo;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam.TboxId;
import com.galvemex.car_treasure_750.model.BaseModel;
import com.galvemex.car_treasure_750.model.JxsInfo;
import com.galvemex.car_treasure_750.util.GsonUtil;
import com.galvemex.car_treasure_750.util.LogUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.nohttp.Response;

import java.util.List;

/**
 * 选择经销商界面：列出经销商，点击一项后把当前车辆绑定到该经销商
 */
public class ChooseAgencyActivity extends BaseActivity {

    private TextView mCurrentTv;//当前绑定的经销商
    private ListView mAgencyLv;//经销商列表
    /**
     * Created in initData before any request, so the click handler always has an adapter; its data
     * stays null, and the list empty, until a fetch succeeds.
     */
    private AgencyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_agency);
        initView();
    }

    @Override
    public void initView() {
        initTitleBar(R.string.choose_agency);
        initLeftTv(R.string.car_service);
        // Must run before initData, whose request callbacks call showDialog and hideDialog.
        initDialog(R.string.loading_data);
        // Views must be found before initData, which uses both of them.
        setupView();
        initData();
        addListener();
    }

    @Override
    public void setupView() {
        mCurrentTv = UIUtil.findViewById(this, R.id.agency_current_tv);
        mAgencyLv = UIUtil.findViewById(this, R.id.agency_lv);
    }

    @Override
    public void initData() {
        showCurrentAgency();
        // The adapter is attached even when there is no tbox id, so the list is shown empty with a
        // count of 0 instead of having no adapter.
        mAdapter = new AgencyAdapter();
        mAgencyLv.setAdapter(mAdapter);
        // With no stored tbox id, no fetch is made and the list stays empty, so no row can be
        // tapped to bind.
        if (CommonUtil.isEmptyStr(Method.getTboxId(this))) {
            CommonUtil.showToast(this, "请先绑定车辆");
            return;
        }
        //获取经销商列表
        CallServerManager.PostServer(R.id.agency_lv, GsonUtil.toJson(new TboxId(Method.getTboxId(this))), NetActionName.GETJXSINFO, new HttpCallback<String>() {
            @Override
            public <E> void onSuccess(int what, Response<E> response) {
                LogUtil.e(response.get().toString());
                List<JxsInfo> list = GsonUtil.parseJsonArray(response.get().toString(),
                        new TypeToken<List<JxsInfo>>() {
                        }.getType());
                // A null or empty result leaves any earlier data in the adapter untouched.
                if (CommonUtil.isEmptyList(list)) {
                    CommonUtil.showToast(ChooseAgencyActivity.this, "暂无经销商");
                    return;
                }
                // refreshData swaps the list reference and notifies, so the rows redraw.
                mAdapter.refreshData(list);
            }

            @Override
            public void onFailed(int what) {
                CommonUtil.showToast(ChooseAgencyActivity.this, "获取经销商失败");
            }

            @Override
            public void onStart(int what) {
                showDialog();
            }

            @Override
            public void onFinish(int what) {
                hideDialog();
            }
        });
    }

    @Override
    public void addListener() {
        mAgencyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from a visible row, so it is within the adapter's current
                // data.
                bindAgency(mAdapter.getItem(position));
            }
        });
    }

    /**
     * 绑定经销商，成功后保存到当前车辆
     */
    private void bindAgency(final JxsInfo info) {
        // The request body pairs the stored tbox id with the tapped dealer's id.
        CallServerManager.PostServer(R.id.agency_current_tv, GsonUtil.toJson(new BindJxsInfo(Method.getTboxId(this), info.getJxsid())), NetActionName.BINDJXSINFO, new HttpCallback<String>() {
            @Override
            public <E> void onSuccess(int what, Response<E> response) {
                LogUtil.e(response.get().toString());
                BaseModel model = GsonUtil.parseJson(response.get().toString(), BaseModel.class);
                // A response that doesn't parse, or a nonzero errcode, counts as failure. The
                // server's errmsg is shown when present, otherwise a generic failure text.
                if (model == null || model.getErrcode() != 0) {
                    CommonUtil.showToast(ChooseAgencyActivity.this, model == null || CommonUtil.isEmptyStr(model.getErrmsg()) ? "绑定失败" : model.getErrmsg());
                    return;
                }
                // The id and name are saved only after success. showCurrentAgency reads the name
                // back, and createView compares each row against the saved id.
                Method.setJxsId(info.getJxsid(), ChooseAgencyActivity.this);
                Method.setJxsName(info.getJxsname(), ChooseAgencyActivity.this);
                CommonUtil.showToast(ChooseAgencyActivity.this, "绑定成功");
                showCurrentAgency();
                // Redraws every row so the bound marker leaves the old dealer and appears on the
                // new one.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int what) {
                CommonUtil.showToast(ChooseAgencyActivity.this, "绑定失败");
            }

            @Override
            public void onStart(int what) {
                showDialog();
            }

            @Override
            public void onFinish(int what) {
                hideDialog();
            }
        });
    }

    /**
     * Fills the current_agency format string with the saved dealer name, or with the unbound text
     * when no name has been saved.
     */
    private void showCurrentAgency() {
        String name = Method.getJxsName(this);
        mCurrentTv.setText(getString(R.string.current_agency, CommonUtil.isEmptyStr(name) ? "未绑定" : name));
    }

    @Override
    public void viewClick(View v) {

    }

    /**
     * 经销商列表适配器，已绑定的经销商显示“已绑定”
     */
    private class AgencyAdapter extends CommonAdapter<JxsInfo> {

        AgencyAdapter() {
            super(ChooseAgencyActivity.this);
        }

        @Override
        public View createView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated once and its four TextViews are cached in a ViewHolder tag.
            // Recycled rows reuse the tag instead of looking the views up again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_choose_agency, parent, false);
                holder = new ViewHolder();
                holder.name = UIUtil.findViewById(convertView, R.id.agency_name_tv);
                holder.address = UIUtil.findViewById(convertView, R.id.agency_address_tv);
                holder.tel = UIUtil.findViewById(convertView, R.id.agency_tel_tv);
                holder.bound = UIUtil.findViewById(convertView, R.id.agency_bound_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            JxsInfo info = data.get(position);
            holder.name.setText(info.getJxsname());
            holder.address.setText(info.getAddress());
            holder.tel.setText(info.getTel());
            // A row with a null id never matches. Visibility is set in both branches because a
            // recycled view may still show the previous row's marker.
            boolean bound = info.getJxsid() != null && info.getJxsid().equals(Method.getJxsId(ChooseAgencyActivity.this));
            holder.bound.setVisibility(bound ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    static class ViewHolder {
        TextView name;
        TextView address;
        TextView tel;
        TextView bound;
    }
}
