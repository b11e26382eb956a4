/*
 * Mutable row object for the notice table. tid is numeric here, unlike the text tid in NoticeBean.
 */
package com.galvemex.car_treasure_750.notice.data;

/**
 * 一行NOTICE表：公告内容、网页地址、读取标志(1已读，0未读)和请求时间
 */
public class TableContent {

    private int tid;

    private String title;

    /**
     * describe and requesttime can be set here but have no getters.
     */
    private String describe;

    private String picurl;

    private String html;

    /**
     * The setter accepts any int; nothing limits the flag to 0 or 1.
     */
    private int flag;

    /**
     * Request time kept as text in whatever format the caller supplies.
     */
    private String requesttime;

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setRequesttime(String requesttime) {
        this.requesttime = requesttime;
    }
}
