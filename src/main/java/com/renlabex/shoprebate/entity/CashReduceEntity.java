/*
 * Serializable holder for a cash-reduction result: a list of question entities, display text parts
 * h1 to h5, cash, rebate and amount strings, and two image strings. Every field is a plain getter
 * and setter pair, with nothing derived or checked between them. Numeric values such as cash,
 * sale_amount and rebate_money stay strings and need parsing before any arithmetic.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CashReduceEntity implements Serializable {
    private static final long serialVersionUID = -7664979591182142231L;
    /**
     * getQues returns the stored list itself, so edits through it change this entity. The list is
     * null until setQues is called.
     */
    private ArrayList<QuestionEntity> ques;
    private String cash;
    private String rebate;
    private String image;//购买商品图片
    /**
     * h1 through h5 are independent strings. Nothing here joins them or enforces an order, so the
     * caller must assemble them in sequence.
     */
    private String h1;//第一部分
    private String h2;//第二部分
    private String h3;//第三部分
    /**
     * shoprebate is a string even though it holds a coin amount, so parse it before comparing it
     * with numeric coin values.
     */
    private String shoprebate;//可以获得的玩币
    private String h4;//第四部分
    private String h5;//第五部分
    private String sale_amount;
    /**
     * rebate_money is separate from rebate. No relation between the two is computed here.
     */
    private String rebate_money;
    private String shop_image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<QuestionEntity> getQues() {
        return ques;
    }

    public void setQues(ArrayList<QuestionEntity> ques) {
        this.ques = ques;
    }

    public String getH1() {
        return h1;
    }

    public void setH1(String h1) {
        this.h1 = h1;
    }

    public String getH2() {
        return h2;
    }

    public void setH2(String h2) {
        this.h2 = h2;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getH3() {
        return h3;
    }

    public void setH3(String h3) {
        this.h3 = h3;
    }

    public String getH4() {
        return h4;
    }

    public void setH4(String h4) {
        this.h4 = h4;
    }

    public String getH5() {
        return h5;
    }

    public void setH5(String h5) {
        this.h5 = h5;
    }

    public String getShoprebate() {
        return shoprebate;
    }

    public void setShoprebate(String shoprebate) {
        this.shoprebate = shoprebate;
    }

    public String getSale_amount() {
        return sale_amount;
    }

    public void setSale_amount(String sale_amount) {
        this.sale_amount = sale_amount;
    }

    public String getRebate_money() {
        return rebate_money;
    }

    public void setRebate_money(String rebate_money) {
        this.rebate_money = rebate_money;
    }

    public String getShop_image() {
        return shop_image;
    }

    public void setShop_image(String shop_image) {
        this.shop_image = shop_image;
    }
}
