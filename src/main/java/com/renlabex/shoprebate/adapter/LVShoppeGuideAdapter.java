/*
 * Binds GuideShoppeEntity items to rows inflated from item_guide_banner. The entity's image goes
 * into a Fresco SimpleDraweeView by URI, and its click text goes into a TextView. A
 * GuideViewHolder stored as the row's tag saves the view lookups when a row is reused.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.entity.GuideShoppeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner list of the guide screen: each row is a banner image with its caption below it.
 */
public class LVShoppeGuideAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with its argument, and getCount reads the size
     * without a null check, so the list passed in must not be null.
     */
    private List<GuideShoppeEntity> guides = new ArrayList<>();

    public LVShoppeGuideAdapter(Context context, List<GuideShoppeEntity> guides) {
        this.context = context;
        this.guides = guides;
    }

    @Override
    public int getCount() {
        return guides.size();
    }

    @Override
    public Object getItem(int position) {
        return guides.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuideViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout_ attributes in item_guide_banner
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guide_banner, null);
            holder = new GuideViewHolder();
            holder.image = convertView.findViewById(R.id.guide_banner_iv_image);
            holder.click = convertView.findViewById(R.id.guide_banner_tv_click);
            convertView.setTag(holder);
        } else {
            holder = (GuideViewHolder) convertView.getTag();
        }
        GuideShoppeEntity guide = guides.get(position);
        holder.image.setImageURI(guide.getImage());
        // The caption line is hidden when the banner has none.
        if (TextUtils.isEmpty(guide.getClick())) {
            holder.click.setVisibility(View.GONE);
        } else {
            holder.click.setText(guide.getClick());
            // Visibility is set in both branches because a reused row may still be GONE from a
            // banner that had no caption.
            holder.click.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class GuideViewHolder {
        SimpleDraweeView image;
        TextView click;
    }
}
