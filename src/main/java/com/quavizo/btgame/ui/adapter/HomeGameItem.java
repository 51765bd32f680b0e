/*
 * Immutable pair of a view type and its untyped data; the single-argument constructor, with null
 * data, suits rows such as the footer that bind nothing.
 */
package com.quavizo.btgame.ui.adapter;

/**
 * 首页列表的一项：type 决定条目样式，data 是该样式要显示的数据
 */
public class HomeGameItem {

    private int type;
    private Object data;

    public HomeGameItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public HomeGameItem(int type) {
        this(type, null);
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
