/*
 * Read-only, Serializable store detail: strings h1 to h4, shop_image and rebate, plus a list of
 * QuestionEntity items.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家说明：四段文字、保障图片、返利和问答。
 */
public class StoreDetailEntity implements Serializable {
    private static final long serialVersionUID = -2881240960942527831L;
    private String h1;
    private String h2;
    private String h3;
    private String h4;
    private String shop_image;
    private String rebate;
    /**
     * QuestionEntity is Serializable, so this list can be serialized with the rest of the object;
     * it stays null when the JSON has no ques key.
     */
    private ArrayList<QuestionEntity> ques;

    public String getH1() {
        return h1;
    }

    public String getH2() {
        return h2;
    }

    public String getH3() {
        return h3;
    }

    public String getH4() {
        return h4;
    }

    public String getShop_image() {
        return shop_image;
    }

    public String getRebate() {
        return rebate;
    }

    public ArrayList<QuestionEntity> getQues() {
        return ques;
    }
}
