/*
 * Server-opening entry tying a game's id, name and icon to a server name and a start time.
 * begintime stays a string, so formatting it is left to callers.
 */
package com.quavizo.btgame.model.bean;

/**
 * 开服信息
 */
public class ServerInfoBean {

    private String gameid;
    private String gamename;
    private String gameicon;
    private String servername;
    private String begintime;

    public String getGameid() {
        return gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public String getGameicon() {
        return gameicon;
    }

    public String getServername() {
        return servername;
    }

    public String getBegintime() {
        return begintime;
    }
}
