/*
 * Login screen acting as the view for the user presenter. It restores the saved phone, password
 * and checkbox states, validates input when the login button is pressed, and hands the login to
 * the presenter, exposing phone and password through the getters. On success it stores the
 * credentials and checkbox choices, selects the saved tbox entry, connects the socket and fetches
 * the avatar if it is not cached. It then starts the notice service and moves on to the main
 * screen.
 */
package com.galvemex.car_treasure_750.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.activity.FindPasswordActivity;
import com.galvemex.car_treasure_750.activity.MainActivity;
import com.galvemex.car_treasure_750.common.Constant;
import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.manager.UserManager;
import com.galvemex.car_treasure_750.model.Add.User;
import com.galvemex.car_treasure_750.mvp.user.presenter.UserPresenter;
import com.galvemex.car_treasure_750.mvp.user.presenter.UserPresenterImpl;
import com.galvemex.car_treasure_750.mvp.user.view.UserView;
import com.galvemex.car_treasure_750.notice.logic.DBOperation;
import com.galvemex.car_treasure_750.service.NoticeIntentService;
import com.galvemex.car_treasure_750.socket.SocketManager;
import com.galvemex.car_treasure_750.util.LogUtil;
import com.galvemex.car_treasure_750.util.MyUtil;
import com.galvemex.library.util.CommonUtil;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.library.util.UIUtil;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class LoginFragment extends BaseFragment implements UserView {

    private TextView mLoginTv;//登录
    private EditText mPhoneEt;//用户名/手机号
    private EditText mPasswordEt;//密码
    private CheckBox mPasswordCb;//保存密码
    private CheckBox mAutoCb; //自动登录
    private TextView mFindPassTv;

    private UserPresenter mUserPresenter;

    /**
     * Never changed in this class, so every validation failure shows a toast.
     */
    private boolean isToast = true;

    @Override
    public void initView() {
        initDialog(R.string.loading_login);
        setupView();
        initFindpassText();
        initData();
        addListener();
    }

    @Override
    public void setupView() {
        mLoginTv = (TextView) UIUtil.findViewById(mRootView, R.id.login_tv);
        mPhoneEt = (EditText) UIUtil.findViewById(mRootView, R.id.login_phone_et);
        mPasswordEt = (EditText) UIUtil.findViewById(mRootView, R.id.login_pass_et);
        mPasswordCb = (CheckBox) UIUtil.findViewById(mRootView, R.id.login_pass_cb);
        mAutoCb = (CheckBox) UIUtil.findViewById(mRootView, R.id.login_auto_cb);
        mFindPassTv = (TextView) UIUtil.findViewById(mRootView, R.id.login_findpass_tv);
    }

    @Override
    public void initData() {
        mUserPresenter = new UserPresenterImpl(getActivity(), this);

        mPhoneEt.setText(PrefUtil.getString(getActivity(), "login_phone", null));
        // Both flags default to true, so a first launch shows both boxes checked.
        boolean isAuto = PrefUtil.getBoolean(getActivity(), "login_is_auto", true);
        boolean isSave = PrefUtil.getBoolean(getActivity(), "login_save_pass", true);

        mAutoCb.setChecked(isAuto);
        mPasswordCb.setChecked(isSave);
        // The password field is filled only when saving was chosen, although loginSuccess stores
        // the password either way.
        if (isSave) {
            mPasswordEt.setText(PrefUtil.getString(getActivity(), "login_password", null));
        }
    }

    @Override
    public void addListener() {
        mLoginTv.setOnClickListener(this);
        mAutoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking auto-login also checks save-password, but unchecking it leaves
                // save-password as it is.
                if (isChecked) {
                    mPasswordCb.setChecked(true);
                }
            }
        });
    }

    /**
     * Returns true when input is unusable: first an empty phone or password, then a password
     * shorter than 6 characters, such as "12345". The length check uses the untrimmed text, while
     * getPassword trims.
     */
    private boolean isInputError() {
        if (CommonUtil.isEmptyEt(mPhoneEt) || CommonUtil.isEmptyEt(mPasswordEt)) {
            if (isToast) {
                CommonUtil.showToast(getActivity(), R.string.login_info_uncomplete);
            }
            return true;
        }

        if (mPasswordEt.getText().toString().length() < 6) {
            if (isToast) {
                CommonUtil.showToast(getActivity(), R.string.password_min_length);
            }
            return true;
        }

        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached, so returning to this fragment reuses it, and initView
        // rebinds views, the dialog and listeners each time.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_login, container, false);
        }
        initView();
        return mRootView;
    }

    private void initFindpassText() {

        SpannableString text = new SpannableString(getResources().getString(R.string.forget_password));
        ColorStateList colorStateList = getResources().getColorStateList(R.color.app_blue);
        ColorStateList textColor = getResources().getColorStateList(R.color.app_blue);
        TextAppearanceSpan aspan = new
                TextAppearanceSpan("monospace", Typeface.NORMAL,
                UIUtil.sp2px(getContext(), 14.0F), //字体大小
                textColor,//字体颜色
                colorStateList);//链接颜色
        // Both spans cover the whole string, so all of it is styled and clickable.
        text.setSpan(aspan, 0, getResources().getString(R.string.forget_password).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommonUtil.openActivity(getActivity(), FindPasswordActivity.class);
            }
        }, 0, getResources().getString(R.string.forget_password).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mFindPassTv.setText(text);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        mFindPassTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.login_tv://登录
                if (isInputError()) {
                    return;
                }
                // Only the button id is passed. The phone and password are available to the
                // presenter through getMobile and getPassword.
                mUserPresenter.login(R.id.login_tv);
                break;
        }
    }

    /********************************************************************************
     * UserView
     ********************************************************************************/
    @Override
    public void showLoading() {
        showDialog();
    }

    @Override
    public void hideLoading() {
        hideDialog();

    }

    @Override
    public void clearView() {

    }

    @Override
    public String getMobile() {
        return mPhoneEt.getText().toString().trim();
    }

    @Override
    public String getUsername() {
        // This screen has no username, code or real-name fields, so these return null.
        return null;
    }

    @Override
    public String getCode() {
        return null;
    }

    @Override
    public String getTruename() {
        return null;
    }

    @Override
    public String getPassword() {
        return mPasswordEt.getText().toString().trim();
    }

    @Override
    public void loginSuccess(final User user) {

        // A user name different from the stored one sets DBOperation.UPDATEUSERNAME.
        if (!user.getUsername().equals(PrefUtil.getString(getActivity(), "username", ""))) {
            DBOperation.UPDATEUSERNAME = true;
        }

        UserManager.getInstance().setUser(user);
        PrefUtil.putString(getActivity(), "username", user.getUsername());
        PrefUtil.putString(getActivity(), "truename", user.getTruename());
        // Phone and password are saved on every success, and the checkbox states decide what
        // initData restores next time.
        PrefUtil.putString(getActivity(), "login_password", getPassword());
        PrefUtil.putString(getActivity(), "login_phone", getMobile());
        PrefUtil.putBoolean(getActivity(), "login_save_pass", mPasswordCb.isChecked());
        PrefUtil.putBoolean(getActivity(), "login_is_auto", mAutoCb.isChecked());

        // Starts at the first tbox. The loop below moves the index to the entry whose id matches
        // the saved tboxid, and the last match wins. With entries A and B and saved id B, the
        // index becomes 1.
        Method.setTboxIndex(0);

        SocketManager.getInstance(getContext()).setPhoneAndPassword();

        // The socket is configured and connected only when the user has at least one tbox.
        // Otherwise the saved tboxid is left unchanged.
        if (!CommonUtil.isEmptyList(user.getTboxinfo())) {
            for (int i = 0; i < user.getTboxinfo().size(); i++) {
                if (user.getTboxinfo().get(i).getTboxid()
                        .equals(PrefUtil.getString(getContext(), "tboxid", ""))) {
                    Method.setTboxIndex(i);
                }
            }
            SocketManager.getInstance(getContext()).setServer();
            SocketManager.getInstance(getContext()).connect();

            PrefUtil.putString(getActivity(), "tboxid", Method.getTboxId(getContext()));
        }

        final String imgUrl = user.getImgurl();
        // The avatar is fetched only when a URL is given and the file that imgExists checks is
        // absent.
        if (!CommonUtil.isEmptyStr(imgUrl) && !imgExists(imgUrl)) {
            downLoadImg(imgUrl);
        }

        CommonUtil.openService(getActivity(), NoticeIntentService.class);

        CommonUtil.openActivity(getActivity(), MainActivity.class);
        getActivity().finish();
    }

    /**
     * Looks for the cached avatar in HEADER_IMG_PATH plus the phone as folder, using the second
     * slash-separated part of the URL as the file name, so "head/a.png" gives a.png. A URL without
     * a slash has no such part, and the index throws ArrayIndexOutOfBoundsException.
     */
    private boolean imgExists(String url) {
        String naming = url.split("/")[1];  //名字
        LogUtil.e("img name-->" + naming);
        String path = Constant.HEADER_IMG_PATH + getMobile(); //目录

        File file = new File(path, naming);
        return file.exists();
    }

    private void downLoadImg(final String url) {
        // Taken now: the fragment is detached once the login screen finishes.
        final Context appContext = getContext().getApplicationContext();
        // A separate thread is used because Glide's get() blocks until the image is loaded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The base address comes from the api.base system property, with a built-in
                    // default, and the server's relative URL is appended to it.
                    String finalUrl = System.getProperty("api.base", "http://api.example/") + url;
                    // Integer.MIN_VALUE for both sides asks Glide for the image at its original
                    // size.
                    Bitmap bitmap = Glide.with(appContext)
                            .load(finalUrl)
                            .asBitmap()
                            .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();

                    if (bitmap != null) {
                        // The name and folder are built exactly as in imgExists, so the saved file
                        // is the one that check finds on the next login.
                        String naming = url.split("/")[1];  //名字
                        String path = Constant.HEADER_IMG_PATH + getMobile(); //目录
                        MyUtil.saveBmpToFile(bitmap, naming, path, true);
                    }
                } catch (InterruptedException e) {
                    // Load errors are only logged and never retried.
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    @Override
    public void findPasswordSuccess() {
    }

    @Override
    public void sendCheckCodeSuccess() {

    }

    @Override
    public void sendCheckCodeFailed() {

    }

    @Override
    public void showToastMsg(String msg) {
        // The toast uses the application context, and null or empty messages are ignored.
        if (!CommonUtil.isEmptyStr(msg)) {
            CommonUtil.showToast(getActivity().getApplicationContext(), msg);
        }
    }

}
