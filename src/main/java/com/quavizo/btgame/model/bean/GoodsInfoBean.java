/*
 * Points-mall item: id, name, picture and an int integral points value.
 */
package com.quavizo.btgame.model.bean;

/**
 * 积分商城商品
 */
public class GoodsInfoBean {

    private String id;
    private String name;
    private int integral;
    private String pic;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIntegral() {
        return integral;
    }

    public String getPic() {
        return pic;
    }
}
