/*
 * Process-wide static settings with no synchronization; the ints stay 0 and the strings null until
 * assigned.
 */
package com.quavizo.btgame.ui;

/**
 * 首页UI配置（开屏时从服务器获取）
 */
public class HomeUiConfig {
    public static int bottomInfoSwitch;
    public static int headerInfoSwitch;
    public static int interstitialSwitch;
    public static int containerIconSwitch;
    public static int gameButtonColorSwitch;
    public static String containerIcon;
    public static String gameButtonColor;
}
