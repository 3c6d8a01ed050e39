/*
 * Holds one card's data as seven fields, each with a getter and a setter and no other logic, so
 * values are kept exactly as they were set or read.
 */
package com.renlabex.shoprebate.entity;

/**
 * 卡券。Filled by Gson and by fastjson, so it has setters.
 */
public class CardEntity {
    private String cardid;
    private String title;
    private String desc;
    private String expire;
    /**
     * rate and expire are kept as strings; nothing here parses them.
     */
    private String rate;
    /**
     * type and status are ints, so a key absent from the JSON leaves them at 0.
     */
    private int type;
    private int status;

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
