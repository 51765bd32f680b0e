/*
 * Startup data that AppState checks: the home menu entries and two splash flags, where only 1
 * counts as blocked and any other value as allowed. toString lists every field, including each
 * menu entry through its own toString.
 */
package com.quavizo.btgame.model.bean;

import java.util.List;

/**
 * 应用启动信息：首页菜单与开屏开关（1 为屏蔽）
 */
public class HideInfoBean {

    private List<MenuDataBean> menu_data;
    private int hide_splash_jump;
    private int hide_splash_action;

    public List<MenuDataBean> getMenu_data() {
        return menu_data;
    }

    public int getHide_splash_jump() {
        return hide_splash_jump;
    }

    public int getHide_splash_action() {
        return hide_splash_action;
    }

    @Override
    public String toString() {
        return "HideInfoBean{menu_data=" + menu_data + ", hide_splash_jump=" + hide_splash_jump
                + ", hide_splash_action=" + hide_splash_action + "}";
    }

    /**
     * One home menu tab: an int type code and its display name.
     */
    public static class MenuDataBean {
        //0 精品，1 BT，2 折扣，3 H5，4 单机
        private int game_type;
        private String name;

        public int getGame_type() {
            return game_type;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "MenuDataBean{game_type=" + game_type + ", name=" + name + "}";
        }
    }
}
