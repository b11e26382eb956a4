/*
 * Pages over a caller-supplied list of fragments in a ViewPager. Titles come from a fixed pair, so
 * position 0 is login and position 1 is register.
 */
package com.galvemex.car_treasure_750.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 登录/注册页面的ViewPager适配器，页标题由指示器显示
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"登录", "注册"};
    private List<Fragment> mFragments;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position past the two titles gets an empty title instead of an index error.
        return position < TITLES.length ? TITLES[position] : "";
    }

    /**
     * 释放页面列表
     */
    public void destroy() {
        // After this call getCount reports 0 pages.
        mFragments = null;
    }
}
