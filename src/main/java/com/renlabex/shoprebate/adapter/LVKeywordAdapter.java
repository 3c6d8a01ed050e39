/*
 * Shows the keyword of each KeywordEntity in a one-text row, reusing recycled rows through a
 * holder stored as the row's tag. It keeps the caller's list itself, so changes made there show
 * after notifyDataSetChanged.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.entity.KeywordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot keyword list of the search screen, one keyword a row.
 */
public class LVKeywordAdapter extends BaseAdapter {
    private Context context;
    private List<KeywordEntity> keywords = new ArrayList<>();

    public LVKeywordAdapter(Context context, List<KeywordEntity> keywords) {
        this.context = context;
        this.keywords = keywords;
    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeywordViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_keyword, null);
            holder = new KeywordViewHolder();
            holder.keyword = convertView.findViewById(R.id.search_keyword_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its text view from the tag instead of looking it up again.
            holder = (KeywordViewHolder) convertView.getTag();
        }
        holder.keyword.setText(keywords.get(position).getKeyword());
        return convertView;
    }

    private class KeywordViewHolder {
        TextView keyword;
    }
}
