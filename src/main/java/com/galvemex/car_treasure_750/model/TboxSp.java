/*
 * Describes one purchasable package for a device: id, name, original and current price, validity,
 * end date, brand and description, all as strings, plus a checked flag. toString prints all nine
 * fields, including checked.
 */
package com.galvemex.car_treasure_750.model;

/**
 * <p>JAVA_BEAN>>>Tbox 的Sp信息</p>
 */

public class TboxSp extends BaseModel {

    private String tid;//套餐id

    private String spmc;//套餐名称

    private String originprice;//原价

    /**
     * Prices are stored as text, so any arithmetic or comparison between originprice and price,
     * such as showing a saving, needs both parsed to numbers first.
     */
    private String price;//折合现价

    private String valid;//有效期

    private String ttime;//截止日期

    private String brandname;//品牌名称

    private String describe;

    /**
     * Defaults to false and is changed only through setChecked; it appears in toString alongside
     * the package fields.
     */
    private boolean checked;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getSpmc() {
        return spmc;
    }

    public void setSpmc(String spmc) {
        this.spmc = spmc;
    }

    public String getOriginprice() {
        return originprice;
    }

    public void setOriginprice(String originprice) {
        this.originprice = originprice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getTtime() {
        return ttime;
    }

    public void setTtime(String ttime) {
        this.ttime = ttime;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * String fields that were never set print as null.
     */
    @Override
    public String toString() {
        return "TboxSp{" +
                "tid='" + tid + '\'' +
                ", spmc='" + spmc + '\'' +
                ", originprice='" + originprice + '\'' +
                ", price='" + price + '\'' +
                ", valid='" + valid + '\'' +
                ", ttime='" + ttime + '\'' +
                ", brandname='" + brandname + '\'' +
                ", describe='" + describe + '\'' +
                ", checked=" + checked +
                '}';
    }
}
