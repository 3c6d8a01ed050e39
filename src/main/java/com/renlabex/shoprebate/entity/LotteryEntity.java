/*
 * Serializable read-only winner entry: user id, icon and reward amount as strings, exposed through
 * getters only.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

/**
 * 抽奖中奖名单
 */
public class LotteryEntity implements Serializable {


    private static final long serialVersionUID = -6753508910945215804L;

    /**
     * uid：用户uid
     * icon：用户头像
     * reward：中奖金额
     */

    private String uid;
    private String icon;
    /**
     * reward is a string and must be parsed before any numeric use.
     */
    private String reward;


    public String getIcon() {
        return icon;
    }

    public String getUid() {
        return uid;
    }

    public String getReward() {
        return reward;
    }

}
