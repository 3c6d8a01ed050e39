/*
 * Read-only, Serializable category entry holding three int ids (pid, cid1, cid2), an image string
 * and a name. An absent id reads as 0, so a 0 cannot be told apart from a missing key.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

/**
 * 商品分类。
 */
public class ShoppeItemCategoryEntity implements Serializable {
    private static final long serialVersionUID = 3057468061777488505L;
    private int pid;
    private int cid1;
    private int cid2;
    private String image;
    private String name;

    public int getPid() {
        return pid;
    }

    public int getCid1() {
        return cid1;
    }

    public int getCid2() {
        return cid2;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
