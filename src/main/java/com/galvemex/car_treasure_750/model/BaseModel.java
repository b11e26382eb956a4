/*
 * Shared reply head for the models that extend it; it has only getters and no setters.
 */
package com.galvemex.car_treasure_750.model;

/**
 * <p>JAVA_BEAN>>>接口返回的公共部分：errcode为0表示成功，errmsg为错误信息</p>
 */
public class BaseModel {

    private int errcode;

    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
