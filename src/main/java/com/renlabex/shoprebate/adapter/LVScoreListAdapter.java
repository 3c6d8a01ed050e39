/*
 * Shows a score history, one row per ScoreEntity, with its description, time and credit. The
 * credit text is yellow when type is above 0 and blue otherwise. Rows are recycled through a
 * holder kept in the view's tag.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.entity.ScoreEntity;

import java.util.ArrayList;
import java.util.List;

public class LVScoreListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list, and getCount reads that
     * list's size.
     */
    private List<ScoreEntity> mEntities = new ArrayList<>();

    public LVScoreListAdapter(Context context, List<ScoreEntity> entities) {
        this.mContext = context;
        mEntities = entities;
    }


    @Override
    public int getCount() {
        return mEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated; a recycled one brings its holder back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_score_exchange_record, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ScoreEntity entity = mEntities.get(position);
        holder.mTvExchangeDesc.setText(entity.getDesc());
        holder.mTvExchangeTime.setText(entity.getAtime());
        holder.mTvExchangeScore.setText(entity.getCredit());

        // Both branches set the colour, so a recycled row never keeps the previous row's colour.
        // For example, type 1 gives yellow, while type 0 or -1 gives blue.
        if(entity.getType()>0){
            holder.mTvExchangeScore.setTextColor(mContext.getResources().getColor(R.color.colorYellow1));
        }else {
            holder.mTvExchangeScore.setTextColor(mContext.getResources().getColor(R.color.colorBlue));
        }

        return convertView;
    }


    /**
     * Holds one row's three text views, filled by ButterKnife.bind through the matching
     * ViewBinding class.
     */
    static class ViewHolder {
        @BindView(R.id.tv_exchange_desc)
        TextView mTvExchangeDesc;
        @BindView(R.id.tv_exchange_time)
        TextView mTvExchangeTime;
        @BindView(R.id.tv_exchange_score)
        TextView mTvExchangeScore;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
