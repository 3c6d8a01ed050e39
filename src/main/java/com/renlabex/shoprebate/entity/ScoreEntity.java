/*
 * Serializable read-only coin history row: credit amount, description and time as strings plus an
 * int type, with getters and a toString.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

/**
 * 玩币列表
 */
@SuppressWarnings("unused")
public class ScoreEntity implements Serializable {

    private static final long serialVersionUID = -4847579540882981928L;
    private String credit;
    private String desc;
    private String atime;
    private int type; // 收支类型

    public String getCredit() {
        return credit;
    }

    public String getDesc() {
        return desc;
    }

    public String getAtime() {
        return atime;
    }

    public int getType() {
        return type;
    }

    /**
     * Quotes the string fields but prints type bare. For example: ScoreEntity{credit='5',
     * desc='x', atime='t', type=1}.
     */
    @Override
    public String toString() {
        return "ScoreEntity{" +
                "credit='" + credit + '\'' +
                ", desc='" + desc + '\'' +
                ", atime='" + atime + '\'' +
                ", type=" + type +
                '}';
    }
}
