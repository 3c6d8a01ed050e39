/*
 * Lists recommended products from ArticleShoppeEntity items, one row each, showing the title, the
 * sale price, the struck-through original price, the rebate and the product image. Rows are
 * inflated from item_shoppe_list_recommend only when no recycled view is offered, and their views
 * are kept in a ViewHolder stored as the row's tag. Every bind then overwrites the texts and the
 * image from the item at that position.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.entity.ArticleShoppeEntity;

import java.util.ArrayList;

public class RecommendAdapter extends BaseAdapter {
    private Context context;
    /**
     * This holds the caller's list itself, and getCount reads its size directly, so it must not be
     * null.
     */
    private ArrayList<ArticleShoppeEntity> articles;

    public RecommendAdapter(Context context, ArrayList<ArticleShoppeEntity> articles) {
        this.context = context;
        this.articles = articles;

    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every row, so list callers get neither
        // the item nor a distinct id from the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A recycled row brings back its holder from the tag, so the view lookups happen only once
        // per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shoppe_list_recommend, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ArticleShoppeEntity article=articles.get(position);
        vh.mTvOrigPrice.setText(article.getOriginal_amount());
        vh.mTvOrigPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
        vh.mTvPrice.setText(article.getSale_amount());
        vh.mTvCash.setText(article.getRebate());
        vh.mTvTittle.setText(article.getTitle());
        // Uri.parse builds the image address from the product_icon string, and the
        // SimpleDraweeView loads the image from it.
        vh.mLvItemIvIcon.setImageURI(Uri.parse(article.getProduct_icon()));
        return convertView;
    }

    /**
     * ButterKnife.bind fills these fields through RecommendAdapter$ViewHolder_ViewBinding, and
     * each id must exist in item_shoppe_list_recommend.
     */
    static class ViewHolder {
        @BindView(R.id.lv_item_iv_icon)
        SimpleDraweeView mLvItemIvIcon;
        @BindView(R.id.tv_tittle)
        TextView mTvTittle;
        @BindView(R.id.tv_price)
        TextView mTvPrice;
        @BindView(R.id.tv_orig_price)
        TextView mTvOrigPrice;
        @BindView(R.id.lv_item_ll_price)
        LinearLayout mLvItemLlPrice;
        @BindView(R.id.tv_cb)
        TextView mTvCb;
        @BindView(R.id.tv_cash)
        TextView mTvCash;
        @BindView(R.id.lv_item_ll_refund)
        LinearLayout mLvItemLlRefund;
        @BindView(R.id.rl_info)
        RelativeLayout mRlInfo;
        @BindView(R.id.ll_tittle)
        LinearLayout mLlTittle;
        @BindView(R.id.lv_ll_background)
        LinearLayout mLvLlBackground;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
