/*
 * Holds the fields of a usage statistics request: phone, time, app and brand names, and a list of
 * per-feature counts. Only DetailBean has accessors, plus a setter for its count, so a caller can
 * increase an existing entry with setNum(getNum() + 1).
 */
package com.galvemex.car_treasure_750.internet.request_net.nohttp.user_requstparam;

import java.util.List;

/**
 * 功能使用统计：time为秒，detail为每个设备型号(enginecode)下每个功能的使用次数
 */
public class AddFunctionalStatistics {
    private String telphone;
    private long time;
    private String appname;
    private String brandname;
    private List<DetailBean> detail;

    public AddFunctionalStatistics(String telphone, long time, String appname, String brandname, List<DetailBean> detail) {
        this.telphone = telphone;
        this.time = time;
        this.appname = appname;
        this.brandname = brandname;
        this.detail = detail;
    }

    /**
     * One entry per enginecode and features pair. Only num can change after construction.
     */
    public static class DetailBean {
        private String enginecode;
        private String features;
        private int num;

        public DetailBean(String enginecode, String features, int num) {
            this.enginecode = enginecode;
            this.features = features;
            this.num = num;
        }

        public String getEnginecode() {
            return enginecode;
        }

        public String getFeatures() {
            return features;
        }

        public int getNum() {
            return num;
        }

        /**
         * The count can be raised in place instead of adding a second entry for the same pair.
         */
        public void setNum(int num) {
            this.num = num;
        }
    }
}
