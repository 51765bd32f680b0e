/*
 * Singleton for the logged-in user. setUserInfo notifies observers with the new value, including
 * null, and isLoggedIn is simply a non-null check.
 */
package com.quavizo.btgame.model;

import com.quavizo.btgame.model.bean.UserInfoBean;

import java.util.Observable;

/**
 * 当前登录用户；变更时通知观察者
 */
public class UserDataManager extends Observable {

    private static UserDataManager instance;

    private UserInfoBean userInfo;

    public static synchronized UserDataManager getInstance() {
        if (instance == null) {
            instance = new UserDataManager();
        }
        return instance;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
        // Without setChanged, notifyObservers sends nothing.
        setChanged();
        notifyObservers(userInfo);
    }

    public boolean isLoggedIn() {
        return userInfo != null;
    }
}
