/*
 * Read-only dealer record holding id, name, address and phone number, all kept as strings exactly
 * as received, with no setters.
 */
package com.galvemex.car_treasure_750.model;

/**
 * <p>JAVA_BEAN>>>经销商信息（GetJxsInfo接口返回的列表项）</p>
 */
public class JxsInfo {

    private String jxsid;
    private String jxsname;
    private String address;
    private String tel;

    public String getJxsid() {
        return jxsid;
    }

    public String getJxsname() {
        return jxsname;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }
}
