/*
 * Logged-in user's data held by UserDataManager. Only the real-name fields have setters, so they
 * can be updated in place without replacing the whole object.
 */
package com.quavizo.btgame.model.bean;

/**
 * 登录用户信息
 */
public class UserInfoBean {

    private String uid;
    private String username;
    private String token;
    private String auth;
    //实名认证
    private String sfzname;
    private String sfzid;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getAuth() {
        return auth;
    }

    public String getSfzname() {
        return sfzname;
    }

    public void setSfzname(String sfzname) {
        this.sfzname = sfzname;
    }

    public String getSfzid() {
        return sfzid;
    }

    public void setSfzid(String sfzid) {
        this.sfzid = sfzid;
    }
}
