/*
 * Base for the app's fragments, giving subclasses a shared title bar, a loading dialog that
 * cancels every queued request when the user cancels it, per-page analytics and feature-use
 * counting. The subclasses shown inflate mRootView themselves, then call initView, which runs
 * setupView, initData and addListener. The title and dialog helpers look views up in mRootView, so
 * it must be set before they are used. Clicks on any view registered with this fragment go to
 * viewClick, and on destroy the view tree is unbound and emptied.
 */
package com.galvemex.car_treasure_750.fragment;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.application.MyApplication;
import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam.AddFunctionalStatistics;
import com.galvemex.library.nohttp.CallServer;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.library.widget.ILoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public View mRootView;
    public TextView mLeftTv;
    public TextView mTitleTv;
    public ImageView mRightIv;
    public ImageView mCenterIv;
    public ILoadingDialog mDialog;

    /**
     * Looks the four title bar views up again on every call, and each public initTitleBar variant
     * starts here.
     */
    private void initTitleBar() {
        mLeftTv = (TextView) UIUtil.findViewById(mRootView, R.id.common_titlebar_left_tv);
        mTitleTv = (TextView) UIUtil.findViewById(mRootView, R.id.common_titlebar_title_tv);
        mRightIv = (ImageView) UIUtil.findViewById(mRootView, R.id.common_titlebar_right_iv);
        mCenterIv = (ImageView) UIUtil.findViewById(mRootView, R.id.common_titlebar_center_iv);
    }

    /**
     * @param way
     *         为0时隐藏标题文字，显示中间图标
     * @param drawableId
     *         中间图标的资源id
     */
    public void initTitleBar(int way, int drawableId) {
        initTitleBar();

        // Any way other than 0 only binds the views and leaves the title as the layout defines it.
        if (way == 0) {
            mTitleTv.setVisibility(View.GONE);

            mCenterIv.setVisibility(View.VISIBLE);
            mCenterIv.setImageResource(drawableId);
        }

    }

    public void initTitleBar(int resId) {
        initTitleBar();

        mTitleTv.setText(resId);
    }
    /**
     * Binds and shows only the left view, without looking up the other title views.
     */
    public void initTitleLeft(){
        mLeftTv = (TextView) UIUtil.findViewById(mRootView, R.id.common_titlebar_left_tv);
        mLeftTv.setVisibility(View.VISIBLE);
    }

    public void initTitleBar(String str) {
        initTitleBar();

        mTitleTv.setText(str);
    }

    public void initTitleBar(String str, int sp) {
        initTitleBar();

        mTitleTv.setText(str);
        mTitleTv.setTextSize(sp);
    }

    public void initTitleBar(String str, int sp, int color) {
        initTitleBar();

        mTitleTv.setText(str);
        mTitleTv.setTextSize(sp);
        mTitleTv.setTextColor(color);
    }

    public void initTitleBarOfRefresh(int leftResId, int titleResId) {
        initTitleBar();
        mLeftTv.setVisibility(View.VISIBLE);
        mRightIv.setVisibility(View.VISIBLE);

        mLeftTv.setText(leftResId);
        mTitleTv.setText(titleResId);

        // Clears all four compound drawables so the left view shows only its text.
        mLeftTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mLeftTv.setCompoundDrawablePadding(0);
    }

    /**
     * Each initDialog variant replaces mDialog and wires its cancel to CallServer.cancelAll, so
     * cancelling the dialog stops every pending request. They differ only in cancelability and
     * message.
     */
    public void initDialog() {
        mDialog = new ILoadingDialog.Builder(getContext()).create();
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CallServer.getRequestInstance().cancelAll();
            }
        });
    }

    /**
     * With false, the user cannot cancel the dialog, so the cancel listener is not reached through
     * user action.
     */
    public void initDialog(boolean cancelable) {
        mDialog = new ILoadingDialog.Builder(getContext()).create();
        mDialog.setCancelable(cancelable);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CallServer.getRequestInstance().cancelAll();
            }
        });
    }

    public void initDialog(int resId) {
        mDialog = new ILoadingDialog.Builder(getContext()).setMessage(resId).create();
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CallServer.getRequestInstance().cancelAll();
            }
        });
    }

    /**
     * hide keeps the dialog for reuse. Once onDestroyView has nulled mDialog, both helpers do
     * nothing until initDialog runs again.
     */
    protected void hideDialog() {
        if (mDialog != null) {
            mDialog.hide();
        }
    }

    protected void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public abstract void initView();

    /**
     * 初始化控件
     */
    public abstract void setupView();

    /**
     * 加载,联网请求
     */
    public abstract void initData();

    public abstract void addListener();

    public abstract void viewClick(View v);

    @Override
    public void onClick(View v) {
        viewClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen"); //统计页面，"MainScreen"为页面名称，可自定义
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed and dropped before the view is torn down, and a recreated view
        // gets a fresh one from initDialog.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroyView();
    }

    /**
     * Counts one use of a feature in the application-wide detail list, keyed on engine code plus
     * the feature text from resid. A matching entry has its num raised by one; otherwise a new
     * entry starts at 1. For example, two calls with the same resid on one device leave one entry
     * with num 2.
     */
    public void statistic(int resid) {
        String features = getString(resid);
        AddFunctionalStatistics.DetailBean detailBean = new AddFunctionalStatistics.DetailBean(Method.getDeviceName(getContext()), features, 1);

        List<AddFunctionalStatistics.DetailBean> detailList = MyApplication.getInstance().getDetailList();

        if (!CommonUtil.isEmptyList(detailList)) {
            boolean isAdd = false;
            for (int i = 0; i < detailList.size(); i++) {
                AddFunctionalStatistics.DetailBean bean = detailList.get(i);
                if (bean.getEnginecode().equals(detailBean.getEnginecode())
                        && bean.getFeatures().equals(detailBean.getFeatures())) {
                    bean.setNum(bean.getNum() + 1);
                    isAdd = true;
                    break;
                }
            }
            if (!isAdd) {
                detailList.add(detailBean);
            }
        } else {
            // The list is added to directly here, so getDetailList must return a non-null list
            // even when it is empty.
            detailList.add(detailBean);
        }
    }

     /**
       * 解绑drawable的callback，防止内存泄漏
       */
       private void unbindDrawables(View view) {
           if (view == null)
               return;
           if (view.getBackground() != null) {
               view.getBackground().setCallback(null);
           }
           // AdapterView subclasses are skipped because they reject removeAllViews. Other groups
           // are walked depth-first, then emptied.
           if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
               ViewGroup group = (ViewGroup) view;
               for (int i = 0; i < group.getChildCount(); i++) {
                   unbindDrawables(group.getChildAt(i));
               }
               group.removeAllViews();
           }

      }

      @Override
       public void onDestroy() {
           // onDestroy comes after onDestroyView, but mRootView is a field, so the kept view tree
           // can still be unbound here.
           unbindDrawables(mRootView);
           super.onDestroy();
       }
}
