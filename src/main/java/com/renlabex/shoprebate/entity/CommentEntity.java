/*
 * Holds one comment on an article and the replies under it. Each field has a plain getter and
 * setter, so the values are stored as given.
 */
package com.renlabex.shoprebate.entity;

import java.util.ArrayList;

/**
 * 文章评论。fastjson fills it, so it has setters; reply holds the replies to it.
 */
public class CommentEntity {
    private String id;
    private String article_id;
    private String nick;
    private String icon;
    private String comment;
    /**
     * utime is a string; nothing here parses or formats it.
     */
    private String utime;
    /**
     * Null when the JSON has no reply list, so readers must allow for null as well as for an empty
     * list.
     */
    private ArrayList<CommentReplyEntity> reply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public ArrayList<CommentReplyEntity> getReply() {
        return reply;
    }

    public void setReply(ArrayList<CommentReplyEntity> reply) {
        this.reply = reply;
    }
}
