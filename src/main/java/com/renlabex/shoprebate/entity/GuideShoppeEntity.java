/*
 * Serializable read-only pair: an image string and a click caption, exposed through getters only.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

public class GuideShoppeEntity implements Serializable {

    private static final long serialVersionUID = -2717637709551600027L;

    private String image;// 图片
    private String click; // 标题说明

    public String getImage() {
        return image;
    }

    public String getClick() {
        return click;
    }

}
