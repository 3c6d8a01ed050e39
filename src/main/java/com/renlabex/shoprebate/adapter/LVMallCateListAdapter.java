/*
 * Shows each rate string as one text row, reusing recycled rows through a holder kept in the row's
 * tag. It holds the caller's list itself, which may be null.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlabex.shoprebate.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Category cashback rates of the mall detail screen, one line of text a row.
 */
public class LVMallCateListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the constructor's argument, which may be null.
     */
    private List<String> rates = new ArrayList<>();

    public LVMallCateListAdapter(Context context, List<String> rates) {
        this.context = context;
        this.rates = rates;
    }

    @Override
    public int getCount() {
        // A mall sent without a list shows no rows.
        return rates == null ? 0 : rates.size();
    }

    @Override
    public Object getItem(int position) {
        return rates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RateViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_cate_rate, null);
            holder = new RateViewHolder();
            holder.rate = convertView.findViewById(R.id.mall_cate_tv_rate);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its text view from the tag instead of looking it up again.
            holder = (RateViewHolder) convertView.getTag();
        }
        // The string is shown exactly as sent, with no formatting.
        holder.rate.setText(rates.get(position));
        return convertView;
    }

    private class RateViewHolder {
        TextView rate;
    }
}
