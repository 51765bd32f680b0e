/*
 * Game category with its id and display name, both kept as strings.
 */
package com.quavizo.btgame.model.bean;

/**
 * 游戏分类
 */
public class GameGenreBean {

    private String genre_id;
    private String genre_name;

    public String getGenre_id() {
        return genre_id;
    }

    public String getGenre_name() {
        return genre_name;
    }
}
