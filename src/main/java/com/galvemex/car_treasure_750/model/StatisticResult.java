/*
 * Holds an error code and a message for a statistics call; the code is an int, so an unset result
 * reads 0.
 */
package com.galvemex.car_treasure_750.model;

/**
 * <p>JAVA_BEAN
 */
public class StatisticResult {

    private int ErrCode;

    public int getErrCode() {
        return ErrCode;
    }

    public void setErrCode(int errCode) {
        ErrCode = errCode;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    private String Message;
}
