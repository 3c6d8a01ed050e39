/*
 * Serializable holder for one card-exchange option: an image, plus int counts for the cards needed
 * and the user's current coins, a status and a site, each with a getter and setter.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

public class CardChangeEntity implements Serializable {

    private static final long serialVersionUID = 2118960388822942529L;
    private String image;//图片
    /**
     * Every int field defaults to 0 until set, so an unset cardnum or status cannot be told apart
     * from an explicit 0.
     */
    private int cardnum;//兑换所需卡券数
    private int usercoin;//当前的玩币
    private int status;//能否兑换
    private int site;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getCardnum() {
        return cardnum;
    }

    public void setCardnum(int cardnum) {
        this.cardnum = cardnum;
    }

    public int getUsercoin() {
        return usercoin;
    }

    public void setUsercoin(int usercoin) {
        this.usercoin = usercoin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }


}
