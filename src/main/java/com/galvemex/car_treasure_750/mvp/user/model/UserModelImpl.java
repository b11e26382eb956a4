/*
 * Implements the user requests (login, registration, check-code sending and password change). Each
 * one goes to the CommonDataManager singleton with an HttpCallback adapter that passes start,
 * failure and finish through unchanged and parses the body on success. Login and registration
 * parse into a User and report through LoginListener; the other two parse into a BaseModel for a
 * BaseModelListener. Only login also stores the raw response string under the "user" preference
 * key before parsing it.
 */
package com.galvemex.car_treasure_750.mvp.user.model;

import android.content.Context;

import com.galvemex.car_treasure_750.manager.CommonDataManager;
import com.galvemex.car_treasure_750.model.Add.User;
import com.galvemex.car_treasure_750.model.BaseModel;
import com.galvemex.car_treasure_750.mvp.BaseModelListener;
import com.galvemex.car_treasure_750.util.GsonParseUtil;
import com.galvemex.car_treasure_750.util.GsonUtil;
import com.galvemex.library.nohttp.HttpCallback;
import com.galvemex.library.util.PrefUtil;
import com.galvemex.nohttp.Response;

public class UserModelImpl implements UserModel {

    private Context context;

    public UserModelImpl(Context context) {
        // Storing the application context instead of the one passed in keeps this model from
        // referencing a short-lived Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void login(int what, String mobile, String password, final LoginListener listener) {
        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onSuccess(int what, Response<String> response) {
                // Saving before parsing means the preference holds the body even when parseUser
                // throws; the catch then reports failure instead.
                try {
                    // 存储用户信息
                    PrefUtil.putString(UserModelImpl.this.context, "user", response.get());
                    User user = GsonParseUtil.parseUser(response.get());
                    listener.onSuccess(what, user);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from storing or parsing turns a transport success into
                    // onFailed, so in that case the listener never receives a User.
                    listener.onFailed(what);
                }

            }

            @Override
            public void onFailed(int what) {
                listener.onFailed(what);
            }

            @Override
            public void onStart(int what) {
                listener.onStart(what);
            }

            @Override
            public void onFinish(int what) {
                listener.onFinish(what);
            }
        };

        CommonDataManager.getInstance(context).userLog(what, mobile, password, callback);
    }

    @Override
    public void regist(int what, String mobile, String password, String checkCode, String truename, String username, LoginListener listener) {
        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onSuccess(int what, Response<String> response) {
                // Unlike login, registration does not store the body in preferences, and the
                // parsed User goes straight to the listener.
                User user = GsonParseUtil.parseUser(response.get());
                listener.onSuccess(what, user);
            }

            @Override
            public void onFailed(int what) {
                listener.onFailed(what);
            }

            @Override
            public void onStart(int what) {
                listener.onStart(what);
            }

            @Override
            public void onFinish(int what) {
                listener.onFinish(what);
            }
        };
        // Forwards all five registration fields unchanged.
        CommonDataManager.getInstance(context).userRegister(what, mobile, password, checkCode, truename, username, callback);
    }



    @Override
    public void sendCheckCode(int what, String mobile, BaseModelListener listener) {
        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onSuccess(int what, Response<String> response) {
                // Parsed with GsonUtil.parseJson into BaseModel.class, whereas changePassword uses
                // GsonParseUtil.parseBase for the same type.
                BaseModel baseModel = GsonUtil.parseJson(response.get(), BaseModel.class);
                listener.onSuccess(what, baseModel);

            }

            @Override
            public void onFailed(int what) {
                listener.onFailed(what);
            }

            @Override
            public void onStart(int what) {
                listener.onStart(what);
            }

            @Override
            public void onFinish(int what) {
                listener.onFinish(what);
            }
        };
        CommonDataManager.getInstance(context).sendCheckCode(what, mobile, callback);
    }

    @Override
    public void changePassword(int what, String mobile, String checkCode, String password, BaseModelListener listener) {
        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onSuccess(int what, Response<String> response) {
                // The BaseModel's errcode and errmsg are left for the caller to interpret.
                BaseModel baseModel = GsonParseUtil.parseBase(response.get());
                listener.onSuccess(what, baseModel);
            }

            @Override
            public void onFailed(int what) {
                listener.onFailed(what);
            }

            @Override
            public void onStart(int what) {
                listener.onStart(what);
            }

            @Override
            public void onFinish(int what) {
                listener.onFinish(what);
            }
        };
        // The mobile number, check code and new password are forwarded unchanged, and the caller
        // alone judges the result.
        CommonDataManager.getInstance(context).userChangePasswordCheckCode(what, mobile, checkCode, password, callback);
    }


    /**
     * 登录和注册
     */
    public interface LoginListener {
        void onStart(int what);

        /**
         * Shared by login and registration; receives the User parsed from the response body.
         */
        void onSuccess(int what, User loginBean);

        void onFailed(int what);

        void onFinish(int what);
    }


}
