/*
 * Serializable holder for one product shown with an article: id, title, icon, original and
 * discounted price, rebate and order number, all kept as strings. Callers must parse prices and
 * rebate before doing arithmetic.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

public class ArticleShoppeEntity implements Serializable {
    private static final long serialVersionUID = -5209072010797717437L;

    private String sku;//商品id
    private String title;//标题
    private String product_icon;//图标
    /**
     * Both amounts are strings, so comparing them as text puts '10' before '9'.
     */
    private String original_amount;//原价格
    private String sale_amount;//优惠后的价格
    private String rebate;//返利
    private String order_id;//订单号

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProduct_icon() {
        return product_icon;
    }

    public void setProduct_icon(String product_icon) {
        this.product_icon = product_icon;
    }

    public String getOriginal_amount() {
        return original_amount;
    }

    public void setOriginal_amount(String original_amount) {
        this.original_amount = original_amount;
    }

    public String getSale_amount() {
        return sale_amount;
    }

    public void setSale_amount(String sale_amount) {
        this.sale_amount = sale_amount;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    /**
     * order_id has only a getter. No method of this class sets it, so it stays null unless filled
     * some other way.
     */
    public String getOrder_id() {
        return order_id;
    }

}
