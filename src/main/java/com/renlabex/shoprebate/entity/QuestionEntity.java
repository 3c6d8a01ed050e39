/*
 * Read-only, Serializable pair of question and answer strings, read by LVQuestionAdapter to fill
 * one row each.
 */
package com.renlabex.shoprebate.entity;

import java.io.Serializable;

/**
 * 常见问题：问题和回答。
 */
public class QuestionEntity implements Serializable {
    private static final long serialVersionUID = -4005889786185288252L;
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
