/*
 * Runs the registration form: it checks the typed fields locally and hands the actual requests to
 * a UserPresenter, which reads the form through the getters and calls back through the UserView
 * methods here. The get-code button validates the phone, disables itself and starts a 60-second
 * countdown before asking for a code; a failed send cancels the countdown and re-enables the
 * button. The register button submits only when isInputError finds nothing wrong. On success the
 * credentials are saved, the notice service started, the main screen opened and the host activity
 * finished.
 */
package com.galvemex.car_treasure_750.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.activity.MainActivity;
import com.galvemex.car_treasure_750.model.Add.User;
import com.galvemex.car_treasure_750.mvp.user.presenter.UserPresenter;
import com.galvemex.car_treasure_750.mvp.user.presenter.UserPresenterImpl;
import com.galvemex.car_treasure_750.mvp.user.view.UserView;
import com.galvemex.car_treasure_750.notice.logic.DBOperation;
import com.galvemex.car_treasure_750.service.NoticeIntentService;
import com.galvemex.car_treasure_750.util.TimerUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.RegexUtil;
import com.galvemex.library.util.UIUtil;

/**
 * 注册
 *
 */
public class RegisterFragment extends BaseFragment implements UserView {
    private EditText mPhoneEt;
    private TextView mGetCodeTv;
    private EditText mCodeEt;
    private EditText mPasswordEt;
    private EditText mPassAgainEt;
    private EditText mTrueNameEt;
    private EditText mUserNameEt;
    private TextView mRegisterTv;

    private UserPresenter mUserPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mRootView==null){
            mRootView = inflater.inflate(R.layout.fragment_register,null);
        }
        initView();
        return mRootView;

    }

    @Override
    public void setupView() {
        mPhoneEt = (EditText) UIUtil.findViewById(mRootView, R.id.regiester_phone_et);
        mCodeEt = (EditText) UIUtil.findViewById(mRootView, R.id.register_code_et);
        mGetCodeTv = (TextView) UIUtil.findViewById(mRootView,R.id.register_getcode_tv);
        mPasswordEt = (EditText) UIUtil.findViewById(mRootView, R.id.register_pass_et);
        mPassAgainEt = (EditText) UIUtil.findViewById(mRootView, R.id.register_passagain_et);
        mRegisterTv = (TextView) UIUtil.findViewById(mRootView, R.id.register_tv);
        mTrueNameEt = (EditText) UIUtil.findViewById(mRootView, R.id.register_truemane_et);
        mUserNameEt = (EditText) UIUtil.findViewById(mRootView,R.id.register_username_et);
    }

    @Override
    public void clearView() {
        mPhoneEt.setText(null);
        mPasswordEt.setText(null);
        mCodeEt.setText(null);
        mPassAgainEt.setText(null);
        mTrueNameEt.setText(null);
        mUserNameEt.setText(null);
    }

    @Override
    public void sendCheckCodeSuccess() {

    }

    @Override
    public void sendCheckCodeFailed() {
        //发送验证码失败的话，就取消所有定时Timer的任务
        TimerUtil.timerCancel();
        mGetCodeTv.setText(R.string.get_identify_code);
        mGetCodeTv.setTextColor(getResources().getColor(R.color.control_seven_click));
        mGetCodeTv.setEnabled(true);//发送失败，就重新打开发送短信功能
    }

    @Override
    public void findPasswordSuccess() {

    }

    /**
     * 判断输入是错误的
     *
     * @return true:错误，false:正确
     */
    public boolean isInputError() {
        // Checks run in order and stop at the first failure, each showing its own toast. The
        // confirmation field is not in this emptiness check, but an empty confirmation against a
        // filled password fails the equality check below.
        if (CommonUtil.isEmptyEt(mPhoneEt) || CommonUtil.isEmptyEt(mPasswordEt) || CommonUtil.isEmptyEt(mCodeEt)) {
            CommonUtil.showToast(getContext(), R.string.register_info_uncomplete);
            return true;
        }
        if (!RegexUtil.checkPhone(mPhoneEt.getText().toString().trim())) {//判断手机号码的输入格式是否正确
            CommonUtil.showToast(getContext(), R.string.phone_incorrect_format);
            return true;
        }
        // Length is measured after trimming, so a password of "abc12" (5 characters) fails while "
        // abc123 " counts as 6 and passes.
        if (mPasswordEt.getText().toString().trim().length() < 6) {//密码长度至少6位
            CommonUtil.showToast(getContext(), R.string.password_min_length);
            return true;
        }
        if (!mPasswordEt.getText().toString().trim().equals(mPassAgainEt.getText().toString().trim())) {
            CommonUtil.showToast(getContext(), R.string.password_not_same);//判断两次输入的密码是否一致
            mPassAgainEt.setText(null);
            return true;
        }
        return false;
    }

    @Override
    public void initData() {
        mUserPresenter = new UserPresenterImpl(getContext(),this);
    }

    @Override
    public void addListener() {
        mGetCodeTv.setOnClickListener(this);
        mRegisterTv.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // The dialog is prepared first so showLoading has one to show. setupView must run before
        // initData and addListener because the listeners and the presenter-facing getters use the
        // found views.
        initDialog(R.string.loading_submit);
        setupView();
        initData();
        addListener();
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()){
            case R.id.register_getcode_tv://获取手机验证码
                String phone = mPhoneEt.getText().toString().trim();
                if (CommonUtil.isEmptyStr(phone)) {
                    CommonUtil.showToast(getContext(), R.string.phone_can_not_null);//手机号码不能为空
                } else if (RegexUtil.checkPhone(phone)) {
                    //手机号码正确
                    mGetCodeTv.setEnabled(false);
                    //Timer定时器:60秒倒计时
                    TimerUtil.createTimer(60000, 1000, mGetCodeTv,getContext());
                    // The button is disabled and the countdown started before the request is sent,
                    // so repeated taps cannot send a second code while the first is pending;
                    // sendCheckCodeFailed undoes both.
                    mUserPresenter.sendCheckCode(R.id.register_getcode_tv);
                } else {
                    CommonUtil.showToast(getContext(), R.string.phone_incorrect_format);
                }
                break;
            case R.id.register_tv://注册
                if (!isInputError()) {//没有错误，就发送注册信息
                    // Runs the same reset as a failed code send, cancelling any countdown and
                    // re-enabling the get-code button, before the registration request goes out.
                    sendCheckCodeFailed();
                    mUserPresenter.regist(R.id.register_tv, R.id.login_tv);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the countdown, which was given mGetCodeTv, so it stops updating that view once
        // the view hierarchy is destroyed.
        TimerUtil.timerCancel();
        super.onDestroyView();
    }

    @Override
    public void showLoading() {
        showDialog();
    }

    @Override
    public void hideLoading() {
        hideDialog();
    }

    @Override
    public String getMobile() {
        return mPhoneEt.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return mCodeEt.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return mPasswordEt.getText().toString().trim();
    }

    @Override
    public String getTruename() {
        // Unlike the mobile, code and password getters, the name getters return the text
        // untrimmed, so leading or trailing spaces reach the presenter.
        return  mTrueNameEt.getText().toString();
    }

    @Override
    public String getUsername() {
        return mUserNameEt.getText().toString();
    }

    @Override
    public void loginSuccess(User user) {
        //本地保存手机号码和用户名
        if (!user.getUsername().equals(PrefUtil.getString(getContext(), "username", ""))) {
            DBOperation.UPDATEUSERNAME = true;
        }
        PrefUtil.putString(getContext(), "username", user.getUsername());//用户名
        PrefUtil.putString(getContext(), "login_phone",getMobile());//手机号码
        PrefUtil.putString(getContext(), "login_password",getPassword());//密码
        CommonUtil.openService(getContext(), NoticeIntentService.class);//才能接收中奖通知
        CommonUtil.openActivity(getContext(), MainActivity.class);
        // Finishing the host activity after opening the main screen keeps the registration screen
        // out of the back stack.
        getActivity().finish();
    }

    @Override
    public void showToastMsg(String s) {
        CommonUtil.showToast(getContext(),s);
    }
}
