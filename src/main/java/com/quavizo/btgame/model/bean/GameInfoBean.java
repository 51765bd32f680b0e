/*
 * Game record shared by list and detail screens; every field is read-only except gameid, which has
 * a setter.
 */
package com.quavizo.btgame.model.bean;

/**
 * 游戏信息（列表、详情共用）
 */
public class GameInfoBean {

    /**
     * Ids are strings here, unlike the int max ids in HomeGameIndexBean.
     */
    private String gameid;
    private String gamename;
    private String gameicon;
    private String genre_name;
    private String genre_name_str;
    private String label;
    private String game_vip;
    private String discount;
    private String game_download;
    /**
     * game_type is a string here, while HideInfoBean.MenuDataBean keeps its game_type as an int,
     * so comparing the two needs a conversion.
     */
    private String game_type;
    //列表样式：1 图推，2 合集，3 其它
    private int tp_type;
    //首页推荐样式
    private int index_tutui;
    private int hide_discount_label;

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public String getGameicon() {
        return gameicon;
    }

    public String getGenre_name() {
        return genre_name;
    }

    public String getGenre_name_str() {
        return genre_name_str;
    }

    public String getLabel() {
        return label;
    }

    public String getGame_vip() {
        return game_vip;
    }

    public String getDiscount() {
        return discount;
    }

    public String getGame_download() {
        return game_download;
    }

    public String getGame_type() {
        return game_type;
    }

    public int getTp_type() {
        return tp_type;
    }

    public int getIndex_tutui() {
        return index_tutui;
    }

    public int getHide_discount_label() {
        return hide_discount_label;
    }
}
