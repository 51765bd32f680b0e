/*
 * Banner or jump target that BaseFragment.AppJumpAction opens, with gameid taking priority over
 * url. game_type is the only settable field, and onBannerItemClick fills it when it is empty.
 */
package com.quavizo.btgame.model.bean;

/**
 * 轮播图；有 gameid 时打开游戏详情，否则打开 url
 */
public class SliderInfoBean {

    private String pic;
    private String title;
    private String gameid;
    private String game_type;
    private String url;

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getGameid() {
        return gameid;
    }

    public String getGame_type() {
        return game_type;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // getSimpleName makes subclasses print their own class name.
        return getClass().getSimpleName() + "{pic=" + pic + ", title=" + title + ", gameid=" + gameid
                + ", game_type=" + game_type + ", url=" + url + "}";
    }
}
