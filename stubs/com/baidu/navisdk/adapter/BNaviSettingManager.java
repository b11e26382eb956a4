// Stand-in for the Baidu navigation SDK: the guidance settings (kept, nothing is spoken or drawn).
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {

    private static int sDayNightMode;
    private static int sShowTotalRoadConditionBar;
    private static int sVoiceMode;
    private static int sPowerSaveMode;
    private static int sRealRoadCondition;

    public static void setDayNightMode(int mode) {
        sDayNightMode = mode;
    }

    public static void setShowTotalRoadConditionBar(int mode) {
        sShowTotalRoadConditionBar = mode;
    }

    public static void setVoiceMode(int mode) {
        sVoiceMode = mode;
    }

    public static void setPowerSaveMode(int mode) {
        sPowerSaveMode = mode;
    }

    public static void setRealRoadCondition(int mode) {
        sRealRoadCondition = mode;
    }
}
