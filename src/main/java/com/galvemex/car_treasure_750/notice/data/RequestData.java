/*
 * Carries three string parameters fixed at construction. With no getters or setters, the fields
 * can be read only through reflection, for example by a JSON serializer.
 */
package com.galvemex.car_treasure_750.notice.data;

/**
 * GetHtml的请求参数：lasttime为上次请求的时间(秒)，"0"表示取全部公告
 */
public class RequestData {

    private String lasttime;

    private String second;

    private String appname;

    public RequestData(String lastTime, String second, String appName) {
        this.lasttime = lastTime;
        this.second = second;
        this.appname = appName;
    }
}
