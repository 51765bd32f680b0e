/*
 * Response bean for the home page's look: header background, bottom tab icons, a container icon, a
 * game button color and an interstitial slider. Each section has its own int switch field beside
 * it. The bean only carries these values and applies no rule linking a switch to its section.
 */
package com.quavizo.btgame.model;

import com.quavizo.btgame.model.bean.SliderInfoBean;

/**
 * 首页界面配置：顶部背景、底部导航图标、游戏按钮及插屏广告
 */
public class HomePageInfoBean {

    private AppHeaderInfo app_header_info;
    private AppBottomInfo app_bottom_info;
    private ContainerIcon container_icon;
    private GameButtonColor game_button_color;
    /**
     * Because this is a SliderInfoBean, the interstitial can use the same gameid-or-url jump as
     * banner items.
     */
    private SliderInfoBean interstitial;

    /**
     * Switch values are passed through exactly as received; the bean never checks them against
     * their sections.
     */
    private int app_bottom_info_switch;
    private int app_header_info_switch;
    private int interstitial_switch;
    private int container_icon_switch;
    private int game_button_color_switch;

    public AppHeaderInfo getApp_header_info() {
        return app_header_info;
    }

    public AppBottomInfo getApp_bottom_info() {
        return app_bottom_info;
    }

    public ContainerIcon getContainer_icon() {
        return container_icon;
    }

    public GameButtonColor getGame_button_color() {
        return game_button_color;
    }

    public SliderInfoBean getInterstitial() {
        return interstitial;
    }

    public int getApp_bottom_info_switch() {
        return app_bottom_info_switch;
    }

    public int getApp_header_info_switch() {
        return app_header_info_switch;
    }

    public int getInterstitial_switch() {
        return interstitial_switch;
    }

    public int getContainer_icon_switch() {
        return container_icon_switch;
    }

    public int getGame_button_color_switch() {
        return game_button_color_switch;
    }

    public static class AppHeaderInfo {
        private String header_bg;

        public String getHeader_bg() {
            return header_bg;
        }
    }

    /**
     * Default and selected icons for four bottom tabs plus one center icon; the index tab's
     * selected field is spelled selecte, unlike the others.
     */
    public static class AppBottomInfo {
        private String index_button_default_icon;
        private String index_button_selecte_icon;
        private String server_button_default_icon;
        private String server_button_selected_icon;
        private String message_button_default_icon;
        private String message_button_selected_icon;
        private String mine_button_default_icon;
        private String mine_button_selected_icon;
        private String center_button_icon;

        public String getIndex_button_default_icon() {
            return index_button_default_icon;
        }

        public String getIndex_button_selecte_icon() {
            return index_button_selecte_icon;
        }

        public String getServer_button_default_icon() {
            return server_button_default_icon;
        }

        public String getServer_button_selected_icon() {
            return server_button_selected_icon;
        }

        public String getMessage_button_default_icon() {
            return message_button_default_icon;
        }

        public String getMessage_button_selected_icon() {
            return message_button_selected_icon;
        }

        public String getMine_button_default_icon() {
            return mine_button_default_icon;
        }

        public String getMine_button_selected_icon() {
            return mine_button_selected_icon;
        }

        public String getCenter_button_icon() {
            return center_button_icon;
        }
    }

    public static class ContainerIcon {
        private String icon;

        public String getIcon() {
            return icon;
        }
    }

    /**
     * The color is kept as a string, and parsing it is left to the caller.
     */
    public static class GameButtonColor {
        private String color;

        public String getColor() {
            return color;
        }
    }
}
