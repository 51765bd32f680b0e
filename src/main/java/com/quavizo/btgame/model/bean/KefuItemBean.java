/*
 * Help-center category read from assets/kefu.json: a title, an icon resource name and its question
 * items. Only ItemsBean is Serializable, so a single item can go into an Intent or Bundle while a
 * whole category cannot.
 */
package com.quavizo.btgame.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 帮助中心分类（assets/kefu.json），res 为 mipmap 图标名
 */
public class KefuItemBean {

    private String title;
    private String res;
    private List<ItemsBean> items;

    public String getTitle() {
        return title;
    }

    public String getRes() {
        return res;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean implements Serializable {
        private int id;
        private String title1;
        private String content;

        public int getId() {
            return id;
        }

        public String getTitle1() {
            return title1;
        }

        public String getContent() {
            return content;
        }
    }
}
