/*
 * Read-only record of one redemption. Its name, time, topupcode, status and account are all kept
 * as strings, so any number conversion is up to the caller.
 */
package com.renlabex.shoprebate.entity;

/**
 * 兑换记录。time is unix seconds and status "0"/"1"/"2", both as strings.
 */
public class RedeemRecordEntity {
    private String name;
    private String time;
    private String topupcode;
    private String status;
    private String account;

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getTopupcode() {
        return topupcode;
    }

    public String getStatus() {
        return status;
    }

    public String getAccount() {
        return account;
    }
}
