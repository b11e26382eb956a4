/*
 * Holds one order number string, set by the constructor or the setter and printed by toString; the
 * field is named orderno while its accessors use OrderNo.
 */
package com.galvemex.car_treasure_750.model;

/**
 * <p>JAVA_BEAN
 */
public class AlipayOrderNo extends BaseModel {

    private String orderno;

    public AlipayOrderNo(String orderno) {
        this.orderno = orderno;
    }

    public String getOrderNo() {
        return orderno;
    }

    public void setOrderNo(String orderNo) {
        this.orderno = orderNo;
    }

    @Override
    public String toString() {
        return "AlipayOrderNo{" +
                "orderNo='" + orderno + '\'' +
                '}';
    }
}
