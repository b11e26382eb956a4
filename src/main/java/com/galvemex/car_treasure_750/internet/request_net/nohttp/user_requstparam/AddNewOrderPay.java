/*
 * Groups six strings (userid, amount, paycontent, brandname, tboxid and spid), all set together by
 * one constructor. Each can be read and replaced through its own getter and setter, and toString
 * lists all six.
 */
package com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam;

public class AddNewOrderPay {
    private String userid;

    /**
     * amount is kept as text, so a value such as "12.50" is stored exactly as given and nothing
     * here checks it as a number.
     */
    private String amount;

    private String paycontent;

    private String brandname;

    private String tboxid;

    private String spid;


    /**
     * Arguments map to the fields in declared order, and with no no-argument constructor every
     * instance starts with all six values supplied, possibly as null.
     */
    public AddNewOrderPay(String userid, String amount, String paycontent, String brandname, String tboxid, String spid) {
        this.userid = userid;
        this.amount = amount;
        this.paycontent = paycontent;
        this.brandname = brandname;
        this.tboxid = tboxid;
        this.spid = spid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaycontent() {
        return paycontent;
    }

    public void setPaycontent(String paycontent) {
        this.paycontent = paycontent;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getTboxid() {
        return tboxid;
    }

    public void setTboxid(String tboxid) {
        this.tboxid = tboxid;
    }

    public String getSpid() {
        return spid;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    /**
     * Prints AddNewOrderPay{userid='…', amount='…', …}, showing unset values as 'null'.
     */
    @Override
    public String toString() {
        return "AddNewOrderPay{" +
                "userid='" + userid + '\'' +
                ", amount='" + amount + '\'' +
                ", paycontent='" + paycontent + '\'' +
                ", brandname='" + brandname + '\'' +
                ", tboxid='" + tboxid + '\'' +
                ", spid='" + spid + '\'' +
                '}';
    }

}
