/*
 * Serializable row of an invite ranking: nickname, avatar, rank, total reward and current income.
 * All are strings with getters and setters, and no checks are made on them.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

/**
 * 邀请排行榜
 */
public class InviteRateEntity implements Serializable {
    private static final long serialVersionUID = -5436527305543664790L;
    private String nick;//昵称
    private String icon;//头像
    /**
     * rank is a string, so sorting rows by it as text puts '10' before '2'. Parse it to an int for
     * numeric order.
     */
    private String rank;//当前排名
    /**
     * totalreward and income are set independently. Nothing here keeps totalreward at or above
     * income.
     */
    private String totalreward;//累计收入
    private String income; // 当前收入

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getTotalreward() {
        return totalreward;
    }

    public void setTotalreward(String totalreward) {
        this.totalreward = totalreward;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }


}
