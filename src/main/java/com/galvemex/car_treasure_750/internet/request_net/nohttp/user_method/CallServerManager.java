package com.galvemex.car_treasure_750.internet.request_net.nohttp.user_method;

import com.galvemex.car_treasure_750.internet.request_net.nohttp.base_layer.CallServer;
import com.galvemex.car_treasure_750.internet.request_net.nohttp.user_interface.HttpCallback;

public class CallServerManager {
    /**
     * 发送加密的请求，URL由API名拼接
     *
     * @param what     请求返回的相应码
     * @param data     请求包
     * @param url      拼接URL用的API名
     * @param listener 回调监听
     */
    public static void PostServer(int what, String data, String url, HttpCallback<String> listener) {
       //拼接的地址
        CallServer.getInstance().setUrl(url);
        CallServer.getInstance().post(what, data, listener);
    }



    /**
     * <p>发送请求的Request</p>
     * 发送不加密的请求，URL由API名拼接
     *
     * @param what     请求返回的相应码
     * @param data     请求包
     * @param URLName  拼接URL用的API名
     * @param listener 回调监听
     */
    public static void PostServer2(int what, String data, String URLName, HttpCallback<String> listener) {
        CallServer.getInstance().setUrl(URLName);
        CallServer.getInstance().post2(what, data, listener);
    }



}
