/*
 * Action names the server exposes. CallServer.setUrl substitutes each one into the
 * NetConstant.BASE_URL pattern to select the endpoint, so ADDNEWORDERPAY gives a path ending in
 * api/AddNewOrderPay.aspx. A value must match the server's action spelling exactly.
 */
package com.galvemex.car_treasure_750.internet.request_net.constant;

/**
 * ActionName 常量类
 */
public class NetActionName {
    //我的订单
    public static final String ADDMESSAGE = "AddMessageNotDec";//提交短信信息
    /**
     * The two new-order actions differ only by payment channel, so the caller picks the channel by
     * choosing the action name.
     */
    public final static String ADDNEWORDERPAY = "AddNewOrderPay";//下新单 .支付宝
    public final static String ADDNEWORDERPAYWX = "AddNewOrderPayWx"; //下单 .微信
    /*************车辆相关*************/
    public final static String UNBINDUSER = "UnBindUser";//解绑车辆
    public final static String GETALERTID = "GetAlertID";//GetAlertId
    public final static String GETRATEPLANDATE = "GetRatePlanDate";
    public final static String GETJXSINFO = "GetJxsInfo";//获得经销商的相关信息
    public final static String READCURRENTLOCATION = "ReadCurrentLocation";//实时查询当前定位点
    public final static String GETTBOXSP = "GetTboxSp";//车辆动力电池电压温度数据
    public final static String ADDFUNCTIONALSTATISTICS = "AddFunctionalStatistics";//功能统计
    public final static String BINDJXSINFO = "BindJxsInfo";
    public final static String BINDUSER = "BindUser";
    public final static String GETHTML = "GetHtml";
    public final static String UPDATEUSERINFO = "UpdateUserInfo";
    public final static String UPDATETBOXINFO = "UpdateTboxInfo";

    //日志上传
    public final static String USERLOG = "UserLog1";
    public final static String UPLOADJPG = "UploadJpg";
}
