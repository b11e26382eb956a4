/*
 * Login screen that pages between a login fragment and a registration fragment in a ViewPager with
 * a tab indicator. initFragment must run before initData because the adapter is built over the
 * fragments list. onDestroy tears the pages down through the adapter before releasing the list.
 */
package com.galvemex.car_treasure_750.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.adapter.FragmentAdapter;
import com.galvemex.car_treasure_750.fragment.LoginFragment;
import com.galvemex.car_treasure_750.fragment.RegisterFragment;

import java.util.ArrayList;
import java.util.List;

import net.hks360.viewpagerindicator.TabPageIndicator;

/** 登录界面
 */

public class LoginActivity extends BaseActivity {

    private List<Fragment> fragments;
    private ViewPager mLoginPager;
    private TabPageIndicator mLoginIndicator;
    private FragmentAdapter mLoginAdapter;

    @Override
    public void setupView() {
        mLoginPager = (ViewPager) findViewById(R.id.login_viewpager);
        mLoginIndicator = (TabPageIndicator) findViewById(R.id.login_tab_indicator);
    }

    @Override
    public void initData() {
        // Page 0 is LoginFragment and page 1 is RegisterFragment, in the order initFragment added
        // them. The indicator is attached only after the pager has its adapter.
        mLoginAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        mLoginPager.setAdapter(mLoginAdapter);
        mLoginIndicator.setViewPager(mLoginPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    public void initView() {
        initFragment();
        setupView();
        initData();
        addListener();
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        LoginFragment loginFragment = new LoginFragment();
        fragments.add(loginFragment);
        RegisterFragment registerFragment = new RegisterFragment();
        fragments.add(registerFragment);
    }

    @Override
    public void viewClick(View v) {

    }

    @Override
    protected void onDestroy() {
        if (fragments != null) {
            // Each page is removed through the adapter, and finishUpdate ends that batch before
            // the adapter is destroyed and the list is cleared.
            for (int i = 0; i < fragments.size(); i++) {
                mLoginAdapter.destroyItem(mLoginPager, i, fragments.get(i));
            }
            mLoginAdapter.finishUpdate(mLoginPager);
            mLoginAdapter.destroy();
            fragments.clear();
            fragments = null;
        }
        super.onDestroy();
    }

    @Override
    public void addListener() {

    }
}
