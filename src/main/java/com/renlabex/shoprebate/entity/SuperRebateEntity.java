/*
 * Holds one super-rebate item as serializable data: identity and icon, a numeric type, price
 * texts, two pairs of rebate texts in coins and money, a link, a site id, a nested sign
 * description, a promotion text, a label and redirect fields, each with a getter and setter. As in
 * the shop record, numbers stay as strings, and nothing here validates or converts them.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

/**
 * 超级返利实体
 */

public class SuperRebateEntity implements Serializable {
    /**
     * Keeps the serialized form readable across field changes as long as this value stays the
     * same.
     */
    private static final long serialVersionUID = 217795158394655927L;
    private String id;
    private String name;
    private String icon;
    //1网站，2app
    private int type;
    //		下单原价
    private String sale_amount;
    //	店铺原价
    private String original_amount;
    /**
     * xx说明（现金币）
     */
    private String rebate_coin;
    /**
     * xx说明（元）
     */
    private String rebate_money;
    /**
     * xx说明（翻倍消费者）（现金币）
     */
    private String srebate_coin;
    /**
     * xx说明（翻倍消费者）（元）
     */
    private String srebate_money;
    /**
     * 网站连接
     */
    private String web_link;

    //站点ID
    private String site;
    //签到说明
    private DescEntity sign_desc;

    private String reduce;

    //商品标签
    private String label;

    private String redirect_icon;
    private String redirect_sign;

    public int getType() {
        return type;
    }

    /**
     * Takes any int. Only the values noted on the field, 1 and 2, have a stated meaning, and a
     * record where type was never set reads 0.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getReduce() {
        return reduce;
    }

    public void setReduce(String reduce) {
        this.reduce = reduce;
    }

    public String getWeb_link() {
        return web_link;
    }

    public void setWeb_link(String web_link) {
        this.web_link = web_link;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSale_amount() {
        return sale_amount;
    }

    public void setSale_amount(String sale_amount) {
        this.sale_amount = sale_amount;
    }

    public String getOriginal_amount() {
        return original_amount;
    }

    public void setOriginal_amount(String original_amount) {
        this.original_amount = original_amount;
    }

    public String getRebate_coin() {
        return rebate_coin;
    }

    public void setRebate_coin(String rebate_coin) {
        this.rebate_coin = rebate_coin;
    }

    public String getRebate_money() {
        return rebate_money;
    }

    public void setRebate_money(String rebate_money) {
        this.rebate_money = rebate_money;
    }

    public String getSrebate_coin() {
        return srebate_coin;
    }

    public void setSrebate_coin(String srebate_coin) {
        this.srebate_coin = srebate_coin;
    }

    public String getSrebate_money() {
        return srebate_money;
    }

    public void setSrebate_money(String srebate_money) {
        this.srebate_money = srebate_money;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    /**
     * Returns the nested DescEntity itself. Java serialization of this entity with a non-null
     * sign_desc succeeds only if DescEntity is serializable too; otherwise it throws
     * NotSerializableException.
     */
    public DescEntity getSign_desc() {
        return sign_desc;
    }

    public void setSign_desc(DescEntity sign_desc) {
        this.sign_desc = sign_desc;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getRedirect_icon() {
        return redirect_icon;
    }

    public void setRedirect_icon(String redirect_icon) {
        this.redirect_icon = redirect_icon;
    }

    public String getRedirect_sign() {
        return redirect_sign;
    }

    public void setRedirect_sign(String redirect_sign) {
        this.redirect_sign = redirect_sign;
    }
}
