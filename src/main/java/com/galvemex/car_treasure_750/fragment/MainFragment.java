/*
 * Builds the home screen: a grid of feature tiles and an auto-scrolling advertisement banner with
 * a dot indicator. onCreateView inflates the layout once into mRootView and then runs initView,
 * which sets up the views, checks the stored box id, attaches the tile click handler and starts
 * the banner. The steps run in that order because the later ones use the views found by setupView.
 * Tapping a tile opens the matching screen; the car management screen is opened for a result, and
 * a successful return rebuilds the banner. onResume redraws the grid when a static refresh flag or
 * the fence alert flag is raised.
 */
package com.galvemex.car_treasure_750.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.activity.CarManageActivity;
import com.galvemex.car_treasure_750.activity.CarServiceActivity;
import com.galvemex.car_treasure_750.activity.EfenceActivity;
import com.galvemex.car_treasure_750.activity.NoticeActivity;
import com.galvemex.car_treasure_750.activity.PayOnlineActivity;
import com.galvemex.car_treasure_750.activity.TrackActivity;
import com.galvemex.car_treasure_750.activity.TrailActivity;
import com.galvemex.car_treasure_750.adapter.MainGvAdapter;
import com.galvemex.car_treasure_750.adapter.ViewPagerImgAdapter;
import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.socket.SocketManager;
import com.galvemex.car_treasure_750.widget.viewpager.CircleFlowIndicator;
import com.galvemex.car_treasure_750.widget.viewpager.ViewFlow;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;
import com.galvemex.library.widget.CustomDialog;
import com.galvemex.library.widget.MyGridView;

/**
 * 主页fragment
 * 
 */
public class MainFragment extends BaseFragment {
    private MyGridView myGridView;//主页图标
    private ViewFlow viewFlow;//广告图片
    private MainGvAdapter mainGvAdapter;
    private ViewPagerImgAdapter imgAdapter;
    /**
     * Static, so any code can ask the home grid to redraw on the next onResume; onResume clears it
     * after redrawing.
     */
    public static  boolean REFRESH_DATA;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in mRootView and reused when the fragment's view is created
        // again, so the layout is inflated only once per instance.
        if(mRootView == null){
            mRootView = inflater.inflate(R.layout.fragment_main, container ,false);
        }
        initView();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        statistic(R.string.main);
        // Either flag triggers a redraw of the grid, but only REFRESH_DATA is cleared here;
        // EfenceActivity.isAlert keeps whatever value other code gave it, so while it stays true
        // every resume redraws the grid.
        if (REFRESH_DATA||EfenceActivity.isAlert) {
            mainGvAdapter.notifyDataSetChanged();
            REFRESH_DATA = false;
        }
    }

    @Override
    public void initView() {
        initTitleBar(0, R.drawable.goldcup_logo);
        setupView();
        initData();
        addListener();
        initViewPager();
    }

    private void showCustomDialog(int messageId) {
        new CustomDialog.Builder(getActivity()).setTitle(R.string.tip).setMessage(messageId).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonUtil.openActivityForResult(getActivity(), PayOnlineActivity.class,1);
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();

    }

    /**
     * 初始化广告ViewPager
     */
    private void initViewPager() {
        imgAdapter = new ViewPagerImgAdapter(getContext());//填充广告的适配器
        viewFlow.setAdapter(imgAdapter);
        viewFlow.setSideBuffer(4);// 实际图片数量
        CircleFlowIndicator indic = (CircleFlowIndicator)UIUtil.findViewById(mRootView,R.id.viewflowindic);
        //将圆点指示器与ViewFlow互相绑定
        indic.setViewFlow(viewFlow);
        viewFlow.setFlowIndicator(indic);
        //设置每隔1500毫秒主页viewpager切换一次广告
        viewFlow.setTimeSpan(1500);
        viewFlow.setSelection(1000); // 设置初始位置
        //设置自动切换
        viewFlow.startAutoFlowTimer(); // 启动自动播放
    }

    @Override
    public void setupView() {
        viewFlow = (ViewFlow)UIUtil.findViewById(mRootView,R.id.viewflow);
        myGridView = (MyGridView)UIUtil.findViewById(mRootView,R.id.main_gv);
        mainGvAdapter = new MainGvAdapter(getActivity());
        myGridView.setAdapter(mainGvAdapter);
    }

    @Override
    public void initData() {
        // Reconnects the socket only when the box id from Method differs from the one saved under
        // "tboxid". The new id is saved afterwards, so later calls with the same id skip the
        // reconnect.
        if(!Method.getTboxId(getContext()).equals(PrefUtil.getString(getContext(),"tboxid",""))){
            SocketManager.getInstance(getContext()).setServer();
            SocketManager.getInstance(getContext()).connect();
            PrefUtil.putString(getContext(), "tboxid", Method.getTboxId(getContext()));
        }
    }

    @Override
    public void addListener() {
        myGridView .setAdapter(mainGvAdapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are fixed indexes into the grid, so these cases must stay in step with
                // the order in which the grid lists its tiles; positions outside 0 to 5 do
                // nothing.
                switch (position) {
                    case 0:
                        //发起试车
                        CommonUtil.openActivity(getContext(), TrailActivity.class);
                        break;
                    case 1:
                        //行车轨迹
                        CommonUtil.openActivity(getContext(), TrackActivity.class);
                        break;
                    case 2:
                        //电子围栏
                        CommonUtil.openActivity(getContext(), EfenceActivity.class);
                        break;
                    case 3:
                        //中奖公告
                        CommonUtil.openActivity(getContext(), NoticeActivity.class);
                        break;
                    case 4:
                        //车辆管理
                        Intent intent = new Intent(getContext(), CarManageActivity.class);
                        // Started from the fragment with request code 1, so the result is
                        // delivered to this fragment's onActivityResult, unlike the other tiles,
                        // which are opened without expecting a result.
                        startActivityForResult(intent, 1);
                        break;
                    case 5:
                        //车队服务
                        CommonUtil.openActivity(getContext(), CarServiceActivity.class);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK, as from the car management screen, rebuilds the banner
        // through initViewPager, which creates a fresh image adapter and restarts the auto-scroll
        // timer.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            initViewPager();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void viewClick(View view) {

    }
}
