/*
 * Settings screen: a row opens the password reset screen and a toggle controls sound. The toggle
 * starts from the "sound_open" preference (true if unset), and onStop saves its state back to that
 * preference and passes it to Sound.setOpen.
 */
package com.galvemex.car_treasure_750.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.multimedia.Sound;
import com.galvemex.car_treasure_750.widget.FenceToogleButton;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;

public class SettingsActivity extends BaseActivity{
    private LinearLayout mChangePwdLL;
    private FenceToogleButton mToogleBtn;
    /**
     * The stored sound setting read in initData; it only sets up the toggle and is not updated
     * afterwards.
     */
    private boolean open;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
    }

    @Override
    protected void onResume() {
        // The screen is reported by its title string on each resume, before the base class resume
        // runs.
        statistic(R.string.setting);
        super.onResume();
    }

    @Override
    public void viewClick(View v) {
        int id = v.getId();
        if(id == R.id.change_pwd){ //修改密码
            CommonUtil.openActivity(SettingsActivity.this, FindPasswordActivity.class);
        }
    }

    @Override
    public void setupView() {
        mChangePwdLL = (LinearLayout) UIUtil.findViewById(this,R.id.change_pwd);
        mToogleBtn = (FenceToogleButton) UIUtil.findViewById(this,R.id.toogle_btn);
    }

    @Override
    public void initData() {
        open = PrefUtil.getBoolean(this,"sound_open",true);
        mToogleBtn.setOpen(open);
    }

    @Override
    public void addListener() {
        mChangePwdLL.setOnClickListener(this);
        // The toggle gets this listener too, but viewClick only handles the password row.
        mToogleBtn.setOnClickListener(this);
    }

    @Override
    public void initView() {
        initTitleBar(R.string.setting);
        initLeftTv(R.string.title_info);
        setupView();
        initData();
        addListener();
    }

    @Override
    protected void onStop() { //触发这里保存
        // Saved whenever the screen stops, so leaving after a toggle keeps the new state and
        // applies it to Sound at the same moment.
        PrefUtil.putBoolean(this,"sound_open",mToogleBtn.getOpen());
        if(mToogleBtn.getOpen()){
            Sound.setOpen(true);
        }else{
            Sound.setOpen(false);
        }
        super.onStop();
    }
}
