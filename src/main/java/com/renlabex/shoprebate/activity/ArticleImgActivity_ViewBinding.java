/*
 * Assigns ArticleImgActivity's top bar and zoomable image from the layout by id, failing if either
 * is missing or of another type. unbind nulls both fields, and a second unbind throws because the
 * stored target is cleared first.
 */
package com.renlabex.shoprebate.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.TopBarLayout;
import com.renlabex.shoprebate.view.ZoomImageView;

public class ArticleImgActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private ArticleImgActivity target;

    public ArticleImgActivity_ViewBinding(ArticleImgActivity target, View source) {
        this.target = target;

        target.mActivityArticleImgTop = Utils.findRequiredViewAsType(source, R.id.activity_article_img_top, "field 'mActivityArticleImgTop'", TopBarLayout.class);
        target.mIvArticle = Utils.findRequiredViewAsType(source, R.id.iv_article, "field 'mIvArticle'", ZoomImageView.class);
    }

    @Override
    public void unbind() {
        ArticleImgActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActivityArticleImgTop = null;
        target.mIvArticle = null;
    }
}
