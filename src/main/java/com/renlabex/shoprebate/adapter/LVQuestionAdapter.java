/*
 * Binds QuestionEntity items to rows inflated from item_question_list, with the question text
 * above its answer. A QuestionViewHolder kept as the row's tag caches the two TextViews. A reused
 * row therefore skips the view lookups and only has its texts replaced.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.entity.QuestionEntity;

import java.util.List;

/**
 * Common questions: each row shows a question with its answer below.
 */
public class LVQuestionAdapter extends BaseAdapter {
    private Context context;
    private List<QuestionEntity> questions;

    public LVQuestionAdapter(Context context, List<QuestionEntity> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        // WebviewActivityNew passes null when its sender gave no questions; that shows no rows.
        return questions == null ? 0 : questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout_ attributes on the layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_list, null);
            holder = new QuestionViewHolder();
            holder.question = convertView.findViewById(R.id.question_tv_question);
            holder.answer = convertView.findViewById(R.id.question_tv_answer);
            convertView.setTag(holder);
        } else {
            // The tag is always a QuestionViewHolder because every row handed back here was built
            // by the branch above.
            holder = (QuestionViewHolder) convertView.getTag();
        }
        QuestionEntity question = questions.get(position);
        // Both texts are set on every bind, so a reused row never keeps the previous question or
        // answer.
        holder.question.setText(question.getQuestion());
        holder.answer.setText(question.getAnswer());
        return convertView;
    }

    private class QuestionViewHolder {
        TextView question;
        TextView answer;
    }
}
