/*
 * Serializable read-only entry in an exchange list. It pairs display strings (icon, detail,
 * mobile) and an int type with a nested card entity.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

/**
 * 玩币兑换各个券列表
 */
@SuppressWarnings("unused")
public class ChargeScoreListEntity implements Serializable {

    private static final long serialVersionUID = -8583801080279088726L;
    private String icon;
    private String detail;
    private String mobile;
    /**
     * The nested card can be null when none is present, so check it before calling its getters.
     */
    private ChargeCardScoreEntity card;
    private int type;

    public String getIcon() {
        return icon;
    }

    public String getDetail() {
        return detail;
    }

    public String getMobile() {
        return mobile;
    }

    public ChargeCardScoreEntity getCard() {
        return card;
    }

    public int getType() {
        return type;
    }

}
