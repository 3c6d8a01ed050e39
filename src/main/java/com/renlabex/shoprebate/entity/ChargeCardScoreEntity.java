/*
 * Serializable read-only view of one card: id, coin cost, face value, operator code, currency and
 * name, exposed through getters only.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

/**
 * 卡券详细，卡券ID、运营商
 */
@SuppressWarnings("unused")
public class ChargeCardScoreEntity implements Serializable {

    private static final long serialVersionUID = -8565206750794099130L;
    /**
     * No setters exist, so every field keeps its default, 0 or null, unless it is filled without
     * calling methods of this class.
     */
    private int card_id;
    private int credit; // 消耗玩币
    private int money; // 卡券面额
    private int operators; // 运营商
    private String currency; // 币种
    private String name; // 卡券名称

    public int getCard_id() {
        return card_id;
    }

    public int getCredit() {
        return credit;
    }

    public int getMoney() {
        return money;
    }

    public int getOperators() {
        return operators;
    }

    public String getCurrency() {
        return currency;
    }

    public String getName() {
        return name;
    }
}
