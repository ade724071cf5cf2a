package com.talvizo.fdjs.aeight.ads;

/**
 * Ad and store settings. adClosed and vacation are decided by LauncherActivity from the remote config.
 */
public final class AppConfig {
    /**
     * Mutable statics: every reader sees the last value assigned, and until then ads are on and
     * vacation is 0.
     */
    public static boolean adClosed = false;
    public static int vacation = 0;

    // Keys of this app at the config server and the ad SDK; an empty code id turns ads off.
    static String appKey = "fdjs_app_key";
    /**
     * Package-private, so classes in this package can change them; getCodeId feeds the ad slot
     * built in BaseActivity.loadAd.
     */
    static String appId = "5400001";
    static String codeId = "887000001";

    private static String appName;
    private static String huawei;
    private static String vivo;
    private static String xiaomi;
    private static String oppo;

    private AppConfig() {
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getCodeId() {
        return codeId;
    }

    public static void setAppName(String value) {
        appName = value;
    }

    public static void setHuawei(String value) {
        huawei = value;
    }

    public static void setVivo(String value) {
        vivo = value;
    }

    public static void setXiaomi(String value) {
        xiaomi = value;
    }

    public static void setOppo(String value) {
        oppo = value;
    }
}
