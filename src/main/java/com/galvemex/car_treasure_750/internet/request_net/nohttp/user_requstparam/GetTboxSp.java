/*
 * Request body with only a brand name, fixed at construction.
 */
package com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam;

/**
 * 查询某品牌充值套餐的请求参数
 */
public class GetTboxSp {
    private String brandname;

    public GetTboxSp(String brandname) {
        this.brandname = brandname;
    }
}
