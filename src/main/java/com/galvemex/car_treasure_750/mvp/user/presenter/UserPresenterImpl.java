/*
 * Connects the user screens to the user model: each action reads its inputs from the UserView,
 * starts one request on the UserModel under a caller-chosen request id, and turns the model's
 * start, success, failure and finish callbacks into loading, toast and navigation calls on the
 * same view. The model and the view are the only state, both set once in the constructor.
 * Registration is the one chained flow: a successful register response starts a login with the
 * same listener, and the request id tells the two responses apart.
 */
package com.galvemex.car_treasure_750.mvp.user.presenter;

import android.content.Context;

import com.galvemex.car_treasure_750.model.Add.User;
import com.galvemex.car_treasure_750.model.BaseModel;
import com.galvemex.car_treasure_750.mvp.BaseModelListener;
import com.galvemex.car_treasure_750.mvp.user.model.UserModel;
import com.galvemex.car_treasure_750.mvp.user.model.UserModelImpl;
import com.galvemex.car_treasure_750.mvp.user.view.UserView;

public class UserPresenterImpl implements UserPresenter {
    private UserModel userModel;
    private UserView userView;

    public UserPresenterImpl(Context context, UserView userView) {
        // The model gets the application context rather than the screen's, so whatever the model
        // keeps is not tied to one screen.
        this.userModel = new UserModelImpl(context.getApplicationContext());
        this.userView = userView;
    }

    @Override
    public void login(final int what) {
        // A flag of 1 runs quietly: no success toast, a server error clears the view instead of
        // showing its message, and a failure clears the view without a toast.
        UserModelImpl.LoginListener loginListener = new UserModelImpl.LoginListener() {
            @Override
            public void onSuccess(int flag, User user) {
                // A null user makes no view call here; only the finish callback still hides the
                // loading indicator.
                if (user != null) {
                    // An errcode of 0 is success; any other code comes with a message in getErrmsg
                    // that is shown to the user.
                    if (user.getErrcode() == 0) {
                        if (flag != 1) {
                            userView.showToastMsg("登录成功！");
                        }
                        userView.loginSuccess(user);
                    } else {
                        if (flag == 1) {
                            userView.clearView();
                        } else {
                            userView.showToastMsg(user.getErrmsg());
                        }
                    }
                }
            }

            @Override
            public void onFailed(int flag) {
                userView.clearView();
                if (flag != 1) {
                    userView.showToastMsg("登录失败，请稍后重新登录！");
                }
            }

            @Override
            public void onStart(int flag) {
                userView.showLoading();
            }

            @Override
            public void onFinish(int flag) {
                userView.hideLoading();
            }
        };
        // Mobile and password are read from the view at call time, so the view must already hold
        // them when login is called.
        userModel.login(what, userView.getMobile(), userView.getPassword(), loginListener);
    }

    @Override
    public void regist(final int registWhat, final int loginWhat) {
        // The two ids must differ, because these callbacks tell the register response from the
        // login response only by comparing ids.
        UserModelImpl.LoginListener loginListener = new UserModelImpl.LoginListener() {
            @Override
            public void onSuccess(int what, User user) {
                if (what == registWhat) { // 注册返回结果
                    if (user != null && user.getErrcode() == 0) { // 注册成功
                        // Passing this listener again makes the login response arrive here under
                        // loginWhat; mobile and password are read from the view a second time at
                        // this point.
                        userModel.login(loginWhat, userView.getMobile(), userView.getPassword(), this);
                    } else { // 注册失败
                        // Loading must be hidden here because onFinish only reacts to loginWhat,
                        // and no login request follows a failed registration.
                        userView.hideLoading();
                        if (user != null) {
                            userView.showToastMsg(user.getErrmsg());
                        }
                    }
                } else if (what == loginWhat) { // 登录返回结果
                    if (user != null && user.getErrcode() == 0) {
                        userView.loginSuccess(user);
                    } else if (user != null) {
                        userView.showToastMsg(user.getErrmsg());
                    }
                }
            }

            @Override
            public void onFailed(int what) {
                // Any failure clears the view, but the loading is hidden and the toast shown only
                // for these two ids.
                userView.clearView();
                if (what == loginWhat || what == registWhat) {
                    userView.hideLoading();
                    userView.showToastMsg("注册失败！");
                }
            }

            @Override
            public void onStart(int what) {
                // Loading appears at the register start and is hidden only at the login finish, so
                // one indicator covers both requests.
                if (what == registWhat) {
                    userView.showLoading();
                }
            }

            @Override
            public void onFinish(int what) {
                if (what == loginWhat) {
                    userView.hideLoading();
                }
            }
        };
        // Register sends five view fields; the verification code, real name and username are read
        // only here.
        userModel.regist(registWhat, userView.getMobile(), userView.getPassword(), userView.getCode(), userView.getTruename(), userView.getUsername(), loginListener);
    }

    @Override
    public void sendCheckCode(final int what) {
        BaseModelListener baseModelListener = new BaseModelListener() {
            @Override
            public void onSuccess(int flag, BaseModel baseModel) {
                // Only errcode 0 counts as sent; any other code and a network failure both end in
                // sendCheckCodeFailed.
                if (baseModel.getErrcode() == 0) {
                    userView.sendCheckCodeSuccess();
                } else {
                    userView.sendCheckCodeFailed();
                }
            }

            @Override
            public void onFailed(int flag) {
                userView.sendCheckCodeFailed();
            }

            // This request shows no loading indicator, so start and finish are left empty.
            @Override
            public void onStart(int flag) {

            }

            @Override
            public void onFinish(int flag) {

            }
        };
        userModel.sendCheckCode(what, userView.getMobile(), baseModelListener);
    }

    @Override
    public void changePassword(int what) {
        BaseModelListener baseModelListener = new BaseModelListener() {
            @Override
            public void onSuccess(int flag, BaseModel baseModel) {
                if (baseModel.getErrcode() == 0) {
                    userView.findPasswordSuccess();
                    userView.showToastMsg("新密码设置成功！");
                } else {
                    userView.showToastMsg(baseModel.getErrmsg());
                }
            }

            @Override
            public void onFailed(int flag) {
                userView.clearView();
                userView.showToastMsg("修改密码失败，请稍后重新尝试！");
            }

            @Override
            public void onStart(int flag) {
                userView.showLoading();
            }

            @Override
            public void onFinish(int flag) {
                userView.hideLoading();
            }
        };
        // The verification code from the view authorizes setting the new password to the view's
        // password field.
        userModel.changePassword(what, userView.getMobile(), userView.getCode(), userView.getPassword(), baseModelListener);
    }
}
