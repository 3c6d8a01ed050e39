/*
 * Serializable read-only income summary: a rate and a money amount as strings, and a coin count as
 * an int, all reachable through getters only.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

public class IncomeHomeEntity implements Serializable {

    private static final long serialVersionUID = -5093160076149853404L;
    private String rate; // 距离上个档位百分比
    private String money; // 人民币
    /**
     * coin is an int and defaults to 0, unlike the string fields, which default to null.
     */
    private int coin; // 玩币

    public String getRate() {
        return rate;
    }

    public String getMoney() {
        return money;
    }

    public int getCoin() {
        return coin;
    }

}
