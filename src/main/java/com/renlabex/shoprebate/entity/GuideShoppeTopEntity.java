/*
 * Read-only holder of five strings: background, st1, st2, st3 and logo. Values come only from
 * deserialization, and an absent key stays null.
 */
package com.renlabex.shoprebate.entity;

/**
 * 导购页头部图片和商家logo。
 */
public class GuideShoppeTopEntity {
    private String background;
    private String st1;
    private String st2;
    private String st3;
    private String logo;

    public String getBackground() {
        return background;
    }

    public String getSt1() {
        return st1;
    }

    public String getSt2() {
        return st2;
    }

    public String getSt3() {
        return st3;
    }

    public String getLogo() {
        return logo;
    }
}
