/*
 * Holds one reply to a comment as the replier's nick and text, each with a plain getter and
 * setter.
 */
package com.renlabex.shoprebate.entity;

/**
 * 评论的回复。
 */
public class CommentReplyEntity {
    private String nick;
    private String comment;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
