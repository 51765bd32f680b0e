/*
 * Singleton holding the home menu list taken from HideInfoBean. It extends Observable, but
 * setMenuData notifies no observers, so readers must fetch the list after it is set.
 */
package com.quavizo.btgame.model;

import com.quavizo.btgame.model.bean.HideInfoBean;

import java.util.List;
import java.util.Observable;

/**
 * 首页菜单数据
 */
public class GameDataManager extends Observable {

    private static GameDataManager instance;

    private List<HideInfoBean.MenuDataBean> menuData;

    public static synchronized GameDataManager getInstance() {
        if (instance == null) {
            instance = new GameDataManager();
        }
        return instance;
    }

    public List<HideInfoBean.MenuDataBean> getMenuData() {
        return menuData;
    }

    public void setMenuData(List<HideInfoBean.MenuDataBean> menuData) {
        this.menuData = menuData;
    }
}
