/*
 * Read-only user profile with no setters. Values come only from deserialization, so an absent
 * string stays null and an absent int stays 0.
 */
package com.renlabex.shoprebate.entity;

/**
 * 用户信息。Gson fills it from the "userinfo" object of the login answers.
 */
public class UserInfoEntity {
    /**
     * uid, coin, gender, sid and isFirst are ints and read 0 when their key is absent; the other
     * fields are strings.
     */
    private int uid;
    private String nick;
    private String icon;
    private int coin;
    private int gender;
    private String birthday;
    private String email;
    private String facebook;
    private String paypal;
    private String mobile;
    private int sid;
    private int isFirst;

    public int getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getIcon() {
        return icon;
    }

    public int getCoin() {
        return coin;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getPaypal() {
        return paypal;
    }

    public String getMobile() {
        return mobile;
    }

    public int getSid() {
        return sid;
    }

    public int getIsFirst() {
        return isFirst;
    }
}
