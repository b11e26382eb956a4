/*
 * Plain holder for one notice as received. tid is text here, while TableContent stores tid as an
 * int, so copying between the two needs a numeric parse. toString lists all five fields.
 */
package com.galvemex.car_treasure_750.notice.data;

/**
 * GetHtml返回的一条公告，tid为数字文本
 */
public class NoticeBean {

    private String tid;

    private String title;

    private String describe;

    private String picurl;

    private boolean ifshow;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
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

    public boolean isIfshow() {
        return ifshow;
    }

    public void setIfshow(boolean ifshow) {
        this.ifshow = ifshow;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null field prints as the word null,
        // e.g. tid='null'.
        return "NoticeBean{" +
                "tid='" + tid + '\'' +
                ", title='" + title + '\'' +
                ", describe='" + describe + '\'' +
                ", picurl='" + picurl + '\'' +
                ", ifshow=" + ifshow +
                '}';
    }
}
