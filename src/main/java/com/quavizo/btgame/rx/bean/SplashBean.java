package com.quavizo.btgame.rx.bean;

import com.quavizo.btgame.model.bean.SliderInfoBean;

/**
 * 开屏图片，跳转字段与轮播图相同
 */
public class SplashBean extends SliderInfoBean {
}
