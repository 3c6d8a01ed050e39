/*
 * Serializable read-only exchange list item: title, explanation, submit text, count and image as
 * strings, plus int card id, type and status, all through getters only.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

/**
 * 玩币兑换列表
 */
@SuppressWarnings("unused")
public class ScoreExchangeEntity implements Serializable {
    private static final long serialVersionUID = -5213758853063680351L;
    private String title; // 标题
    private String explain; // 说明
    private String submit;
    /**
     * count is a string while card_id, type and status are ints. Unset ints read 0 and unset
     * strings read null.
     */
    private String count; // 领取次数
    private int card_id; // 卡券ID
    private String image; // 图片
    private int type; // 类型
    private int status; // 状态

    public String getTitle() {
        return title;
    }

    public String getExplain() {
        return explain;
    }

    public String getSubmit() {
        return submit;
    }

    public String getCount() {
        return count;
    }

    public String getImage() {
        return image;
    }

    public int getCard_id() {
        return card_id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

}
