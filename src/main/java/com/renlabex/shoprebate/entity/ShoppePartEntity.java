/*
 * Read-only, Serializable block with an image, a name and five ints: type, pid, cid1, locate and
 * categoryid. Values come only from deserialization, so any int key missing from the JSON reads as
 * 0.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

/**
 * 首页品牌块。type 2 opens the product list of its category.
 */
public class ShoppePartEntity implements Serializable {
    private static final long serialVersionUID = -4374490816726426636L;
    private String image;
    private String name;
    private int type;
    private int pid;
    private int cid1;
    private int locate;
    private int categoryid;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getPid() {
        return pid;
    }

    public int getCid1() {
        return cid1;
    }

    public int getLocate() {
        return locate;
    }

    public int getCategoryid() {
        return categoryid;
    }
}
