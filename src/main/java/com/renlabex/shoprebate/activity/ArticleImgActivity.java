/*
 * Full-screen viewer for one article image. initViews reads the URL from the "article_img" extra
 * and loads it into a ZoomImageView, and the top bar's left icon closes the screen. Analytics page
 * timing starts in onResume and ends in onPause.
 */
package com.renlabex.shoprebate.activity;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.util.ImageLoaderHelper;
import com.renlabex.shoprebate.view.TopBarLayout;
import com.renlabex.shoprebate.view.ZoomImageView;

/**
 * @description 大图文章界面
 */
public class ArticleImgActivity extends RebateActivity {

    @BindView(R.id.activity_article_img_top)
    TopBarLayout mActivityArticleImgTop;
    @BindView(R.id.iv_article)
    ZoomImageView mIvArticle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_img);
        // Must follow setContentView so that both bound views exist.
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        String url = getIntent().getStringExtra("article_img");
        mActivityArticleImgTop.getLeftImg().setOnClickListener((v) -> {
            finish();
        });
        // With no URL, the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, mIvArticle, ImageLoaderHelper.getLoadingOptions());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ArticleImgActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ArticleImgActivity");
        MobclickAgent.onPause(this);
    }
}
