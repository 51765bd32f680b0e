/*
 * Home page payload: banners, several game lists, play history and welfare games, plus three max
 * game ids. fuli_list holds TemporaryBean, a GameInfoBean subtype, so its items read like any
 * other game.
 */
package com.quavizo.btgame.model.bean.innerbean;

import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.model.bean.SliderInfoBean;

import java.util.List;

/**
 * 首页数据；除 jingxuan_list 外只在第一页返回
 */
public class HomeGameIndexBean {

    private List<SliderInfoBean> lunbotu;
    private List<GameInfoBean> jingpin;
    private List<GameInfoBean> jingxuan_list;
    private List<GameInfoBean> remen_list;
    private List<GameInfoBean> zuixin_list;
    private List<GameInfoBean> paihangbang;
    private List<GameInfoBean> game_history;
    private List<TemporaryBean> fuli_list;
    /**
     * The three max ids are ints, while GameInfoBean ids are strings, so comparing them needs
     * parsing.
     */
    private int max_gameid;
    private int zk_max_gameid;
    private int h5_max_gameid;

    public List<SliderInfoBean> getLunbotu() {
        return lunbotu;
    }

    public List<GameInfoBean> getJingpin() {
        return jingpin;
    }

    public List<GameInfoBean> getJingxuan_list() {
        return jingxuan_list;
    }

    public List<GameInfoBean> getRemen_list() {
        return remen_list;
    }

    public List<GameInfoBean> getZuixin_list() {
        return zuixin_list;
    }

    public List<GameInfoBean> getPaihangbang() {
        return paihangbang;
    }

    public List<GameInfoBean> getGame_history() {
        return game_history;
    }

    public List<TemporaryBean> getFuli_list() {
        return fuli_list;
    }

    public int getMax_gameid() {
        return max_gameid;
    }

    public int getZk_max_gameid() {
        return zk_max_gameid;
    }

    public int getH5_max_gameid() {
        return h5_max_gameid;
    }
}
