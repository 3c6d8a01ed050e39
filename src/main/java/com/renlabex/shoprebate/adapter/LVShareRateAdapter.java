/*
 * Shows an invite ranking, one row per InviteRateEntity, with its rank, nick, icon and the values
 * from getIncome and getTotalreward. The first three positions show a pair of image badges in
 * place of the rank text. Later positions hide both images and show the rank text instead. Rows
 * are recycled through a holder kept in the tag, so every branch sets all three visibilities.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.entity.InviteRateEntity;

import java.util.ArrayList;
import java.util.List;

public class LVShareRateAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list, so getCount follows that
     * list's size.
     */
    private List<InviteRateEntity> mEntities = new ArrayList<>();

    private Context mContext;

    public LVShareRateAdapter(Context context, List<InviteRateEntity> entities){
        this.mContext = context;
        this.mEntities = entities;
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
        // A recycled row keeps its ViewHolder in the tag, so inflation and binding happen only for
        // new rows.
        if (convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share_invite_ranking,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The badges are chosen by list position, not by entity.getRank(), so position 0 gets the
        // first-place images whatever its rank value says.
        if(position==0){
            holder.mIvRateNo.setImageResource(R.drawable.no11);
            holder.mIvHead.setImageResource(R.drawable.no1);
            holder.mIvRateNo.setVisibility(View.VISIBLE);
            holder.mIvHead.setVisibility(View.VISIBLE);
            holder.mTvRateNo.setVisibility(View.GONE);
        }else if (position==1){
            holder.mIvRateNo.setImageResource(R.drawable.no22);
            holder.mIvHead.setImageResource(R.drawable.no2);
            holder.mIvRateNo.setVisibility(View.VISIBLE);
            holder.mIvHead.setVisibility(View.VISIBLE);
            holder.mTvRateNo.setVisibility(View.GONE);
        }else if (position==2){
            holder.mIvRateNo.setImageResource(R.drawable.no33);
            holder.mIvHead.setImageResource(R.drawable.no3);
            holder.mIvRateNo.setVisibility(View.VISIBLE);
            holder.mIvHead.setVisibility(View.VISIBLE);
            holder.mTvRateNo.setVisibility(View.GONE);
        }else {
            holder.mIvRateNo.setVisibility(View.GONE);
            holder.mIvHead.setVisibility(View.GONE);
            holder.mTvRateNo.setVisibility(View.VISIBLE);
        }
        InviteRateEntity entity = mEntities.get(position);
        // The rank text is set on every row, even where it is hidden. A recycled row then never
        // shows a stale rank when it moves below the top three.
        holder.mTvRateNo.setText(entity.getRank());
        holder.mTvUserName.setText(entity.getNick());
        holder.mTvRateRef.setText(entity.getIncome());
        holder.mTvRateBonus.setText(entity.getTotalreward());
        holder.mIvUser.setImageURI(entity.getIcon());
        return convertView;
    }


    /**
     * Holds one ranking row's seven views, filled by ButterKnife.bind through the matching
     * ViewBinding class.
     */
    static class ViewHolder {
        @BindView(R.id.tv_rate_no)
        TextView mTvRateNo;
        @BindView(R.id.iv_rate_no)
        ImageView mIvRateNo;
        @BindView(R.id.iv_user)
        SimpleDraweeView mIvUser;
        @BindView(R.id.tv_user_name)
        TextView mTvUserName;
        @BindView(R.id.tv_rate_ref)
        TextView mTvRateRef;
        @BindView(R.id.tv_rate_bonus)
        TextView mTvRateBonus;
        @BindView(R.id.iv_head)
        ImageView mIvHead;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
