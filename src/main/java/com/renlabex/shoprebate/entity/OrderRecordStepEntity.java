/*
 * Read-only, Serializable step of an order record: an int status and its time string, both set
 * only by deserialization.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

/**
 * 订单记录的一步：status 1..3 and the time it was reached.
 */
public class OrderRecordStepEntity implements Serializable {
    private static final long serialVersionUID = 919765573471587493L;
    private int status;
    private String time;

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
