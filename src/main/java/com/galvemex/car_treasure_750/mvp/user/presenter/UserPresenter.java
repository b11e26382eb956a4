package com.galvemex.car_treasure_750.mvp.user.presenter;

/**
 * Presenter for login, registration, verification codes and password reset; each what tag is
 * passed through to the model to tell replies apart.
 */
public interface UserPresenter {
    /**
     * 登录
     * @param what
     */
    void login(int what);

    /**
     * 注册
     * @param registWhat
     * @param loginWhat
     */
    void regist(int registWhat, int loginWhat);

    /**
     * 发送验证码
     * @param what
     */
    void sendCheckCode(int what);

    /**
     * 忘记密码
     * @param what
     */
    void changePassword(int what);
}
