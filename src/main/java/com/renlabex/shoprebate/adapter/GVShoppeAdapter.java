/*
 * Binds CardEntity items to grid cells with a view holder: a cell is inflated once, its four text
 * views are looked up and stored as its tag, and recycled cells reuse them. The adapter keeps the
 * caller's list itself, so the caller changes that list and then calls notifyDataSetChanged.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.entity.CardEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Card grid of the guide screen. Each cell shows a card's rate, title, description and expiry;
 * ShoppeGuideActivity handles the tap that claims it.
 */
public class GVShoppeAdapter extends BaseAdapter {
    private Context context;
    /**
     * The initial empty list is replaced by the constructor's argument.
     */
    private List<CardEntity> cards = new ArrayList<>();

    public GVShoppeAdapter(Context context, List<CardEntity> cards) {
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
        // Ids are positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;
        // Only a new cell is inflated; inflating with a null parent drops the root layout params
        // written in the XML.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guide_card, null);
            holder = new CardViewHolder();
            holder.rate = convertView.findViewById(R.id.guide_card_tv_rate);
            holder.title = convertView.findViewById(R.id.guide_card_tv_title);
            holder.desc = convertView.findViewById(R.id.guide_card_tv_desc);
            holder.expire = convertView.findViewById(R.id.guide_card_tv_expire);
            convertView.setTag(holder);
        } else {
            // A recycled cell brings its holder in the tag, so the lookups are not repeated.
            holder = (CardViewHolder) convertView.getTag();
        }
        CardEntity card = cards.get(position);
        holder.rate.setText(card.getRate());
        holder.title.setText(card.getTitle());
        holder.desc.setText(card.getDesc());
        holder.expire.setText(card.getExpire());
        return convertView;
    }

    private class CardViewHolder {
        TextView rate;
        TextView title;
        TextView desc;
        TextView expire;
    }
}
