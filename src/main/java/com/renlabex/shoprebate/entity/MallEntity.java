/*
 * Read-only, Serializable holder of a mall's display strings and a string list. It has no setters,
 * so every value comes from deserialization and an absent key stays null.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家实体。Each list entry is one line of the category rates shown on the mall detail page.
 */
public class MallEntity implements Serializable {
    private static final long serialVersionUID = -3140943473400112088L;
    private String name;
    private String logo;
    private String desc;
    private String url;
    /**
     * rebate and reduce are strings, so any arithmetic on them is left to the caller.
     */
    private String rebate;
    private String reduce;
    private String title;
    private String redirect_sign;
    private String jump_image;
    private String apk_name;
    /**
     * ArrayList is Serializable, as Java serialization of this class requires, and the list stays
     * null when its key is missing.
     */
    private ArrayList<String> list;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getRebate() {
        return rebate;
    }

    public String getReduce() {
        return reduce;
    }

    public String getTitle() {
        return title;
    }

    public String getRedirect_sign() {
        return redirect_sign;
    }

    public String getJump_image() {
        return jump_image;
    }

    public String getApk_name() {
        return apk_name;
    }

    public ArrayList<String> getList() {
        return list;
    }
}
