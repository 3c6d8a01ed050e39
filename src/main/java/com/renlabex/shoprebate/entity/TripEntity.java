/*
 * Read-only record of time, uid and site strings, set only by deserialization.
 */
package com.renlabex.shoprebate.entity;

/**
 * 足迹：时间、用户id和商家。
 */
public class TripEntity {
    private String time;
    private String uid;
    private String site;

    public String getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public String getSite() {
        return site;
    }
}
