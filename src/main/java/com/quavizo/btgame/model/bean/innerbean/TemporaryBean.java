package com.quavizo.btgame.model.bean.innerbean;

import com.quavizo.btgame.model.bean.GameInfoBean;

/**
 * 折扣首页的免费福利游戏
 */
public class TemporaryBean extends GameInfoBean {
}
