/*
 * Extends the parent's six order-payment fields with appname, which is set after the parent
 * constructor has filled the rest.
 */
package com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam;

/**
 * 微信支付下单的请求参数：AddNewOrderPay的六个字段加appname
 */
public class AddNewOrderPayWx extends AddNewOrderPay {

    private String appname;

    public AddNewOrderPayWx(String userid, String amount, String paycontent, String brandname, String tboxid, String spid, String appname) {
        super(userid, amount, paycontent, brandname, tboxid, spid);
        this.appname = appname;
    }
}
