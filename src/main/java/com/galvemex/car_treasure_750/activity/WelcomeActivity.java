/*
 * Shows the launch screen for three seconds, then sends the user either to the login screen or
 * through an automatic login that uses the stored phone number and password. The branch is chosen
 * by a delayed runnable from a preference read in initData. On the automatic path a user presenter
 * reports back to this activity. On success the user is cached, the saved device choice is
 * restored, the socket is configured and connected, and a missing avatar is fetched in the
 * background before the main screen replaces this one.
 */
package com.galvemex.car_treasure_750.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.galvemex.car_treasure_750.R;
import com.galvemex.car_treasure_750.common.Constant;
import com.galvemex.car_treasure_750.common.Method;
import com.galvemex.car_treasure_750.manager.UserManager;
import com.galvemex.car_treasure_750.model.Add.User;
import com.galvemex.car_treasure_750.model.TboxInfo;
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

import java.io.File;
import java.util.concurrent.ExecutionException;

public class WelcomeActivity extends BaseActivity implements UserView {
    private boolean isAutoLogin;

    /**
     * Kept in a field so that onDestroy can remove the same instance that initData posted.
     */
    private Runnable openRunnable = new Runnable() {
        @Override
        public void run() {
            openActivity();
        }
    };
    private UserPresenter mUserPresenter;
    private Handler handler = new Handler();

    private void openActivity() {
        // isAutoLogin holds the "login_is_auto" preference read in initData. When it is true, the
        // login result comes back through loginSuccess or clearView.
        if (isAutoLogin) {//自动登录
            mUserPresenter = new UserPresenterImpl(this, this);
            mUserPresenter.login(1);
        } else {
            CommonUtil.openActivity(this, LoginActivity.class);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public void initView() {
        setupView();
        initData();
        addListener();
        // This runs synchronously on the main thread, so it always finishes before the posted
        // runnable can fire.
        removeOrignData();
    }

    @Override
    public void setupView() {

    }


    @Override
    public void viewClick(View v) {

    }

    @Override
    public void initData() {
        isAutoLogin = PrefUtil.getBoolean(this, "login_is_auto", false);
        // Runs openActivity once, 3000 ms (3 s) after the screen is set up, on the thread that
        // created the Handler, unless the screen is destroyed first.
        handler.postDelayed(openRunnable, 3000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(openRunnable);
        super.onDestroy();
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
    public String getUsername() {
        return null;
    }


    @Override
    public void addListener() {

    }

    @Override
    public void showToastMsg(String msg) {

    }


    /**
     * Drops the stored "statistic_data" value unless it contains "enginecode". A missing key reads
     * as "", which never contains it, so the remove call also runs when nothing is stored.
     */
    private void removeOrignData() {
        String statisticData = PrefUtil.getString(this, "statistic_data", "");
        if (!statisticData.contains("enginecode")) {
            PrefUtil.removeKey(this, "statistic_data");
            LogUtil.e("remove statistic data");
        }
    }

    /**
     * The stored number is also appended to Constant.HEADER_IMG_PATH to form the avatar directory
     * used by imgExists and downLoadImg.
     */
    @Override
    public String getMobile() {
        return PrefUtil.getString(this, "login_phone", "");
    }

    @Override
    public String getPassword() {
        return PrefUtil.getString(this, "login_password", "");
    }

    @Override
    public void loginSuccess(User user) {
        // Compare with the stored username before it is overwritten below. Otherwise a change of
        // account would never set UPDATEUSERNAME.
        if (!user.getUsername().equals(PrefUtil.getString(WelcomeActivity.this, "username", ""))) {
            DBOperation.UPDATEUSERNAME = true;
        }
        //用户信息保存到内存当中
        UserManager.getInstance().setUser(user);
        PrefUtil.putString(WelcomeActivity.this, "username", user.getUsername());
        PrefUtil.putString(WelcomeActivity.this, "truename", user.getTruename().trim());
        // Resetting to 0 first means that a user whose device list lacks the saved "tboxid" ends
        // up on the first entry.
        Method.setTboxIndex(0);
        //设置socket的登录信息
        SocketManager.getInstance(this).setPhoneAndPassword();
        if (!CommonUtil.isEmptyList(user.getTboxinfo())) {//有设备信息
            // Every entry is compared, so a saved id that appears twice, at positions 1 and 3,
            // gives index 3.
            for (int i = 0; i < user.getTboxinfo().size(); i++) {
                //找出上次保存的设备
                if (user.getTboxinfo().get(i).getTboxid().equals(PrefUtil.getString(WelcomeActivity.this, "tboxid", ""))) {
                    Method.setTboxIndex(i);
                }
            }
            // The socket is only configured and connected when the user has at least one device.
            // The index is settled before setServer, connect and getTboxId run, and that id is
            // written back for the next launch.
            SocketManager.getInstance(this).setServer();
            //启动socket
            SocketManager.getInstance(this).connect();
            PrefUtil.putString(this, "tboxid", Method.getTboxId(this));
        }
        String imgurl = user.getImgurl();
        // The download runs only for a non-empty URL whose file is not saved yet. It uses its own
        // thread, so this screen finishes without waiting.
        if (!CommonUtil.isEmptyStr(imgurl) && !imgExists(imgurl)) {
            downLoadImg(imgurl);
        }
        CommonUtil.openService(this, NoticeIntentService.class);
        CommonUtil.openActivity(this, MainActivity.class);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void clearView() {
        CommonUtil.openActivity(this, LoginActivity.class);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void sendCheckCodeSuccess() {

    }

    @Override
    public void findPasswordSuccess() {

    }

    @Override
    public void sendCheckCodeFailed() {

    }

    /**
     * 判断头像是否存在
     */
    private boolean imgExists(String imgurl) {
        // The file name is the second "/"-separated segment, so "avatar/u1.png" gives "u1.png".
        String imgName = imgurl.split("/")[1];
        LogUtil.e("img name-->" + imgName);
        String strDir = Constant.HEADER_IMG_PATH + getMobile();
        File saveImgFile = new File(strDir, imgName);
        return saveImgFile.exists();
    }

    private void downLoadImg(final String imgUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The relative imgUrl is appended to a base URL from the "api.base" system
                    // property, with a built-in default when the property is unset.
                    String url = System.getProperty("api.base", "http://api.example/") + imgUrl;//拼接出网络连接地址
                    // Glide's blocking get() must not run on the main thread, which is why this
                    // code has its own Thread. The application context keeps the request apart
                    // from this finishing activity, and Integer.MIN_VALUE for both sizes asks for
                    // the original size.
                    Bitmap bitmap = Glide.with(getApplicationContext())
                            .load(url)
                            .asBitmap()
                            .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    if (bitmap != null) {
                        MyUtil.saveBmpToFile(bitmap, imgUrl.split("/")[1], Constant.HEADER_IMG_PATH + getMobile(), true);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }
        ).start();
    }

}
