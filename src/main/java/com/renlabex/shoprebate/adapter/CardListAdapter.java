/*
 * Supplies the rows of an Android list of cards, one row per CardEntity in a list held by
 * reference. getView inflates item_card_type only when no recycled row is offered and keeps its
 * views in a CardViewHolder stored as the row's tag. Each bind first picks the backgrounds and the
 * rate badge from the card's type, then lets the card's status override the colors, the
 * backgrounds and the corner sign.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.entity.CardEntity;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy, so later
     * changes to that list show once the list view is refreshed.
     */
    private List<CardEntity> cards=new ArrayList<CardEntity>();

    public CardListAdapter(Context context, List<CardEntity> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    /**
     * The holder is built by hand. Each field type must match the view type in item_card_type, or
     * the first inflate throws ClassCastException.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder = null;
        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // only once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_card_type, null);
            holder = new CardViewHolder();
            holder.leftBg = convertView.findViewById(R.id.item_card_left_bg);
            holder.fastBg = convertView.findViewById(R.id.rl_fast);
            holder.rightBg = convertView.findViewById(R.id.item_card_right_bg);
            holder.rate = convertView.findViewById(R.id.item_card_tv_rate);
            holder.name = convertView.findViewById(R.id.item_card_tv_name);
            holder.info = convertView.findViewById(R.id.item_card_tv_info);
            holder.date = convertView.findViewById(R.id.item_card_tv_date);
            holder.sign = convertView.findViewById(R.id.item_card_iv_sign);
            holder.fastIcon = convertView.findViewById(R.id.iv_fast);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }
        CardEntity card = cards.get(position);
        holder.name.setText(card.getTitle());
        holder.info.setText(card.getDesc());
        holder.date.setText(card.getExpire());

        // Each branch sets the badge and the fast icon both ways because a recycled row still
        // shows the last card's settings. Type 1 shows the rate in a white oval; type 2 clears the
        // rate text, uses a gold oval and shows the fast icon.
        if (card.getType()==1) {
            holder.leftBg.setBackgroundResource(R.drawable.cardbg_01);
            holder.rightBg.setBackgroundResource(R.drawable.cardbg_02);
            holder.rate.setBackgroundResource(R.drawable.oval_white);
            holder.rate.setText(card.getRate());
            holder.fastIcon.setVisibility(View.GONE);
        }else if (card.getType()==2){
            holder.leftBg.setBackgroundResource(R.drawable.cardbg_01);
            holder.rightBg.setBackgroundResource(R.drawable.cardbg_02);
            holder.rate.setBackgroundResource(R.drawable.oval_gold);
            holder.rate.setText(null);
            holder.fastIcon.setVisibility(View.VISIBLE);
        }

        // This block must follow the type block: for any status other than 0 it replaces the
        // type's backgrounds with the greyed cardbg2 pair.
        if (card.getStatus() == 0) {
            //未使用
            holder.rate.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.date.setTextColor(context.getResources().getColor(R.color.colorBlue));
            // Clearing the sign removes a used or overdue mark left on a recycled row.
            holder.sign.setImageBitmap(null);
        } else {
            holder.leftBg.setBackgroundResource(R.drawable.cardbg2_01);
            holder.rightBg.setBackgroundResource(R.drawable.cardbg2_02);
            holder.rate.setTextColor(context.getResources().getColor(R.color.color_grey));
            holder.date.setTextColor(context.getResources().getColor(R.color.color_grey2));
            // Both statuses take the grey colors above; status 1 adds the card_used sign and
            // status 2 the card_overdue sign.
            if (card.getStatus() == 1) {
                holder.sign.setImageResource(R.drawable.card_used);
            } else if (card.getStatus() == 2) {
                holder.sign.setImageResource(R.drawable.card_overdue);
            }
        }
        return convertView;
    }

    private class CardViewHolder {
        RelativeLayout leftBg;
        RelativeLayout fastBg;
        LinearLayout rightBg;
        TextView rate;
        TextView name;
        TextView info;
        TextView date;
        ImageView sign;
        ImageView fastIcon;
    }
}
