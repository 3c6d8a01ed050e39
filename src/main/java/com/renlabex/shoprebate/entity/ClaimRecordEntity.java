/*
 * Read-only record of one claim: time, order id and reply as strings, and status as an int that is
 * 0 when its key is absent.
 */
package com.renlabex.shoprebate.entity;

/**
 * 申诉记录。status: 0 claiming, 1 success, 2 fail.
 */
public class ClaimRecordEntity {
    private String time;
    private String order_id;
    private String reply;
    private int status;

    public String getTime() {
        return time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getReply() {
        return reply;
    }

    public int getStatus() {
        return status;
    }
}
