/*
 * Holds the startup switch data statically; each check is false until hideInfo is set, and true
 * only when its flag equals 1.
 */
package com.quavizo.btgame;

import com.quavizo.btgame.model.bean.HideInfoBean;

/**
 * 应用启动时获取的开关信息
 */
public class AppState {

    public static HideInfoBean hideInfo;

    public static boolean isSplashJumpBlocked() {
        return hideInfo != null && hideInfo.getHide_splash_jump() == 1;
    }

    public static boolean isSplashActionBlocked() {
        return hideInfo != null && hideInfo.getHide_splash_action() == 1;
    }
}
