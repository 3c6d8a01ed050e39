/*
 * Supplies article cells to a grid, each showing an image, a title, body text, and comment and
 * like counts from one ArticleEntity. getView reuses cells through a ViewHolder kept in the view's
 * tag. On every call it rewrites the image and four texts; the other views in the holder are bound
 * but left as the layout defines them.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.entity.ArticleEntity;

import java.util.ArrayList;

public class GVArticleAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ArticleEntity> articles;

    public GVArticleAdapter(Context context, ArrayList<ArticleEntity> articles) {
        this.context = context;
        this.articles = articles;
    }

    @Override public int getCount() {
        return articles.size();
    }

    /**
     * Items are not exposed: getItem gives null and getItemId gives 0 for every position.
     */
    @Override public Object getItem(int i) {
        return null;
    }

    @Override public long getItemId(int i) {
        return 0;
    }

    @Override public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_article_list_gv,null);
            // The holder is created once per inflated cell and kept as its tag, so it can be
            // reused when the grid recycles the view.
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ArticleEntity entity = articles.get(i);
        // The title text comes from getComment and the comment count from getLeaves, so these
        // setters follow the entity's fields rather than the view names.
        holder.mLvItemIvIcon.setImageURI(entity.getImage());
        holder.mTvTittle.setText(entity.getComment());
        holder.mTvContent.setText(entity.getContents());
        holder.mTvComment.setText(entity.getLeaves());
        holder.mTvZan.setText(entity.getLikes());
        return view;
    }

     static class ViewHolder {
         @BindView(R.id.lv_item_iv_icon)
         SimpleDraweeView mLvItemIvIcon;
         @BindView(R.id.tv_tittle)
         TextView mTvTittle;
         @BindView(R.id.tv_content)
         TextView mTvContent;
         @BindView(R.id.iv_comment)
         ImageView mIvComment;
         @BindView(R.id.tv_comment)
         TextView mTvComment;
         @BindView(R.id.ll_comment)
         LinearLayout mLlComment;
         @BindView(R.id.iv_zan)
         ImageView mIvZan;
         @BindView(R.id.tv_zan)
         TextView mTvZan;
         @BindView(R.id.ll_zan)
         LinearLayout mLlZan;
         @BindView(R.id.iv_user)
         ImageView mIvUser;
         @BindView(R.id.tv_user_name)
         TextView mTvUserName;

         ViewHolder(View view) {
             ButterKnife.bind(this,view);
         }
    }
}
