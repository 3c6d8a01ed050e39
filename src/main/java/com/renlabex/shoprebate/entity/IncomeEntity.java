/*
 * Serializable income entry: description, amount and time, all strings, each with a getter and
 * setter.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

public class IncomeEntity implements Serializable {
    private static final long serialVersionUID = -2213188568289589735L;
    private String client_desc;
    /**
     * money is a string, so sums need parsing first. Sorting the strings as text would put '10'
     * before '9'.
     */
    private String money;
    private String utime;
    public String getClient_desc() {
        return client_desc;
    }

    public void setClient_desc(String client_desc) {
        this.client_desc = client_desc;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }


    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
