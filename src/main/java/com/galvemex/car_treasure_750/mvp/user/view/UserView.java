package com.galvemex.car_treasure_750.mvp.user.view;

import com.galvemex.car_treasure_750.model.Add.User;
import com.galvemex.car_treasure_750.mvp.BaseView;

/**
 * View side of the user screens. The presenter reads the form fields from it on each request and
 * reports results back through it.
 */
public interface UserView extends BaseView {
    /**
     * 获取手机号码
     * @return
     */
    String getMobile();

    /**
     * 获取验证码
     * @return
     */
    String getCode();

    /**
     * 获取密码
     * @return
     */
    String getPassword();

    /**
     * 获取真实姓名
     * @return
     */
    String getTruename();

    /**
     * 获取用户名
     * @return
     */
    String getUsername();

    /**
     * 清空视图
     */
    void clearView();

    /**
     * 登录成功
     * @param user
     */
    void loginSuccess(User user);

    /**
     * 发送验证码成功
     */
    void sendCheckCodeSuccess();

    /**
     * 发送验证码失败
     */
    void sendCheckCodeFailed();

    /**
     * 设置新密码成功
     */
    void findPasswordSuccess();
}
