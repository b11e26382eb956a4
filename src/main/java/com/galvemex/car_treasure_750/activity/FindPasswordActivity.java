/*
 * Password reset screen that acts as the UserView for a UserPresenter. The presenter pulls the
 * phone, code and new password through the getters and reports back through showLoading,
 * hideLoading, showToastMsg and findPasswordSuccess. Requesting a code checks the phone format,
 * locks the button behind a 60-second countdown and asks the presenter to send the code.
 * Submitting checks the form with isInputError, stops the countdown, restores the button and asks
 * the presenter to change the password; success closes the screen.
 */
package com.galvemex.car_treasure_750.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.model.Add.User;
import com.galvemex.car_treasure_750.mvp.user.presenter.UserPresenter;
import com.galvemex.car_treasure_750.mvp.user.presenter.UserPresenterImpl;
import com.galvemex.car_treasure_750.mvp.user.view.UserView;
import com.galvemex.car_treasure_750.util.TimerUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.RegexUtil;
import com.galvemex.library.util.UIUtil;

/** 找回密码
 */

public class FindPasswordActivity extends BaseActivity implements UserView{

    private EditText mNewPassEt, mNewPassAgainEt, mPhoneEt, mCodeEt;
    private TextView mGetCodeTv, mFindPassTv;
    private UserPresenter mUserPresenter;

    @Override
    public void initView() {
        initDialog(R.string.loading_submit);
        setupView();
        initData();
        addListener();
    }

    @Override
    public void addListener() {
        mGetCodeTv.setOnClickListener(this);
        mFindPassTv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Created in initData, which runs before addListener, so the presenter exists before any
        // click can reach viewClick.
        mUserPresenter = new UserPresenterImpl(this, this);
    }

    @Override
    public void setupView() {
        mNewPassEt = (EditText) UIUtil.findViewById(this, R.id.findpass_newpass_et);
        mNewPassAgainEt = (EditText) UIUtil.findViewById(this, R.id.findpass_newpass_again_et);
        mPhoneEt = (EditText) UIUtil.findViewById(this, R.id.findpass_phone_et);
        mCodeEt = (EditText) UIUtil.findViewById(this, R.id.findpass_code_et);
        mGetCodeTv = (TextView) UIUtil.findViewById(this, R.id.findpass_getcode_tv);//获取验证码
        mFindPassTv = (TextView) UIUtil.findViewById(this, R.id.findpass_tv);//找回密码
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpass);
        initView();
    }

    /**
     * Shows a toast and returns true at the first failing check: an empty phone, new password or
     * code field; a new password under 6 characters after trimming (so "12345" fails); or a
     * confirmation that differs after trimming.
     */
    public boolean isInputError() {
        if(CommonUtil.isEmptyEt(mPhoneEt) || CommonUtil.isEmptyEt(mNewPassEt) || CommonUtil.isEmptyEt(mCodeEt)){
            CommonUtil.showToast(this, R.string.find_password_info_uncomplete);//信息输入不完整
            return true;
        } else if(mNewPassEt.getText().toString().trim().length() < 6){
            CommonUtil.showToast(this, R.string.password_min_length);;//密码长度过短
            return true;
        } else if(!(mNewPassEt.getText().toString().trim().equals(mNewPassAgainEt.getText().toString().trim()))){
            CommonUtil.showToast(this, R.string.password_not_same);//密码不一致
            return true;
        }

        return false;
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.findpass_getcode_tv:
                String phoneNumber = mPhoneEt.getText().toString().trim();
                if(CommonUtil.isEmptyStr(phoneNumber)){
                    CommonUtil.showToast(this, R.string.phone_can_not_null);//手机号码不能为空
                } else {
                    if(RegexUtil.checkPhone(phoneNumber)){
                        // The button is disabled before the timer starts so that a second tap
                        // can't request another code. TimerUtil is given 60000 ms in 1000 ms steps
                        // together with mGetCodeTv.
                        mGetCodeTv.setEnabled(false);
                        TimerUtil.createTimer(60000L,
                                1000L, mGetCodeTv, this);
                        mUserPresenter.sendCheckCode(R.id.findpass_getcode_tv);
                    } else {
                        CommonUtil.showToast(this, R.string.phone_incorrect_format);//手机号码格式不正确
                    }
                }
                break;

            case R.id.findpass_tv: //找回密码
                if (!isInputError()) {
                    // The countdown is cancelled and the button re-enabled before submitting, so a
                    // new code can be requested if the change fails.
                    TimerUtil.timerCancel();
                    mGetCodeTv.setText(R.string.get_identify_code);
                    mGetCodeTv.setEnabled(true);
                    mUserPresenter.changePassword(R.id.findpass_tv);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    public void clearView() {
        mPhoneEt.setText(null);
        mNewPassEt.setText(null);
        mCodeEt.setText(null);
    }

    @Override
    public void showLoading() {
        // mDialog is created by initDialog in initView, so these calls only work after onCreate.
        mDialog.show();
    }

    @Override
    public void hideLoading() {
        mDialog.dismiss();
    }

    @Override
    public String getMobile() {
        // Trimmed the same way isInputError checks the fields, so the presenter gets the values
        // that were validated.
        return mPhoneEt.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return mCodeEt.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return mNewPassEt.getText().toString().trim();
    }

    @Override
    public void showToastMsg(String msg) {
        CommonUtil.showToast(this, msg);
    }

    /**
     * The send results need no action here; the countdown keeps the button locked in both cases.
     */
    @Override
    public void sendCheckCodeSuccess() {
    }
    @Override
    public void sendCheckCodeFailed() {
    }
    @Override
    public void findPasswordSuccess() {
        finish();
    }

    @Override
    public String getTruename() {
        // This screen has no name fields, so these UserView getters return null.
        return null;
    }

    @Override
    public String getUsername() {
        return null;
    }

    @Override
    public void loginSuccess(User user) {
    }
}
