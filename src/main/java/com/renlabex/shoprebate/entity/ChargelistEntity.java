/*
 * Read-only holder of one redeem item together with its list of ChargeCardEntity cards, serialized
 * along with that list.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 兑换项目。coin is shown as text when type is 3.
 */
public class ChargelistEntity implements Serializable {
    private static final long serialVersionUID = 2138549491138843699L;
    private String icon;
    private String name;
    private int type;
    private String coin;
    private String detail;
    /**
     * ChargeCardEntity is Serializable too, which Java serialization needs for every non-transient
     * field; a missing list stays null.
     */
    private ArrayList<ChargeCardEntity> card;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getCoin() {
        return coin;
    }

    public String getDetail() {
        return detail;
    }

    public ArrayList<ChargeCardEntity> getCard() {
        return card;
    }
}
