/*
 * Read-only carrier for one card's id, money, currency and coin cost. With no setters, the values
 * come only from deserialization or stay null and 0.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

/**
 * 兑换项目下的一张充值卡。
 */
public class ChargeCardEntity implements Serializable {
    private static final long serialVersionUID = -2298802710971225154L;
    private String id;
    private String money;
    private String currency;
    private int coin;

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public String getCurrency() {
        return currency;
    }

    public int getCoin() {
        return coin;
    }
}
