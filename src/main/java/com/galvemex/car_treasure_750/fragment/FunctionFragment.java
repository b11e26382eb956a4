/*
 * Menu page with three entries: feedback opens the Pgyer feedback dialog, car guide opens its
 * activity, and online payment opens the payment screen for a result. The root view is inflated
 * once and kept, and each onCreateView reruns initView, which sets the title and rebinds views and
 * listeners. Each resume records one use of this page through statistic.
 */
package com.galvemex.car_treasure_750.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.activity.CarGuideActivity;
import com.galvemex.car_treasure_750.activity.PayOnlineActivity;
import com.galvemex.car_treasure_750.wxapi.WXPayEntryActivity;
import com.galvemex.library.util.UIUtil;
import com.pgyersdk.feedback.PgyFeedback;
import com.pgyersdk.views.PgyerDialog;

public class FunctionFragment extends BaseFragment {

    private TextView mUserFeedbackTv;//用户反馈
    private TextView mPayOnlieTv;//在线支付
    private TextView mCarGuideTv;//车辆指南

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            // With a null parent, the layout's root layout parameters are not applied against the
            // container.
            mRootView = inflater.inflate(R.layout.fragment_function, null);
        }
        initView();
        return mRootView;
    }

    @Override
    public void onResume() {
        // statistic runs before super.onResume, so the count is added before the analytics page
        // start.
        statistic(R.string.function_title);
        super.onResume();
    }

    @Override
    public void initView() {
        initTitleBar(R.string.function_title);

        setupView();
        initData();
        addListener();
    }

    @Override
    public void setupView() {
        mUserFeedbackTv = (TextView) UIUtil.findViewById(mRootView, R.id.function_user_feedback_tv);
        mPayOnlieTv = (TextView) UIUtil.findViewById(mRootView, R.id.function_pay_online_tv);
        mCarGuideTv = (TextView) UIUtil.findViewById(mRootView, R.id.function_car_guide_tv);
    }

    @Override
    public void initData() {
    }

    @Override
    public void addListener() {
        mUserFeedbackTv.setOnClickListener(this);
        mPayOnlieTv.setOnClickListener(this);
        mCarGuideTv.setOnClickListener(this);
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.function_user_feedback_tv://用户反馈
                // The title colours are set on PgyerDialog before the dialog is shown, so this
                // dialog uses them.
                PgyerDialog.setDialogTitleBackgroundColor("#01d2a2");
                PgyerDialog.setDialogTitleTextColor("#ffffff");
                PgyFeedback.getInstance().showDialog(getContext());

                break;
            case R.id.function_car_guide_tv://车辆指南
                Intent carGuideIntent = new Intent(getContext(), CarGuideActivity.class);
                startActivity(carGuideIntent);

                break;

            case R.id.function_pay_online_tv://在线缴费
                Intent payOnlineIntent = new Intent();
                payOnlineIntent.setClass(getContext(), PayOnlineActivity.class);
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(payOnlineIntent, 1);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Whatever the result code, returning from request 1 resets the static payment
                // flag on WXPayEntryActivity, so a later check does not see an old success.
                if (WXPayEntryActivity.paySuccess) {
                    WXPayEntryActivity.paySuccess = false;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
