package com.galvemex.car_treasure_750.mvp.user.model;

import com.galvemex.car_treasure_750.mvp.BaseModelListener;

/**
 * login and regist both deliver a User through LoginListener. sendCheckCode and changePassword
 * deliver a BaseModel through BaseModelListener.
 */
public interface UserModel {

    /**
     * 登录
     *
     * @param what
     * @param account
     * @param password
     * @param listener
     */
    void login(int what, String account, String password, UserModelImpl.LoginListener listener);

    /**
     * 注册
     *
     * @param what
     * @param mobile
     * @param password
     * @param checkCode
     * @param truename
     * @param username
     * @param listener
     */
    void regist(int what, String mobile, String password, String checkCode, String truename, String username, UserModelImpl.LoginListener listener);

    /**
     * 发送验证码
     * @param what
     * @param mobile
     * @param listener
     */
    void sendCheckCode(int what, String mobile,BaseModelListener listener);

    /**
     * 修改密码
     * @param what
     * @param mobile
     * @param checkCode
     * @param password
     * @param listener
     */
    void changePassword(int what, String mobile, String checkCode, String password, BaseModelListener listener);
}
