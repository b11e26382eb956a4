/*
 * Wraps the map returned by the payment SDK, keeping only the status and the result text.
 */
package com.galvemex.car_treasure_750.model;

import java.util.Map;

/**
 * <p>支付宝支付结果：resultStatus为"9000"表示支付成功</p>
 */
public class PayResult {

    private String resultStatus;

    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, so getResultStatus() then returns null instead of a
        // status code.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
