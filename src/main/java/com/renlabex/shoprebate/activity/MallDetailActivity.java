/*
 * Shows one store's details from the intent's mallEntity extra and its optional headEntity extra:
 * name in the top bar, rate text, logo image and a list of per-category rates. Both extras are
 * read once in onCreate and kept in fields for the buy button. A click on that button opens the
 * store's URL through the system when the package named by the entity is installed, and otherwise
 * opens WebviewActivityNew with the same extras.
 */
package com.renlabex.shoprebate.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.MyApplication;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.adapter.LVMallCateListAdapter;
import com.renlabex.shoprebate.entity.MallEntity;
import com.renlabex.shoprebate.entity.StoreHeadEntity;
import com.renlabex.shoprebate.util.ImageLoaderHelper;
import com.renlabex.shoprebate.view.TopBarLayout;

/**
 *   商家详情
 */
public class MallDetailActivity extends RebateActivity {

    @BindView(R.id.activity_mall_detail_top)
    TopBarLayout mActivityMallDetailTop;
    @BindView(R.id.tv_cash_rate)
    TextView mTvCashRate;
    @BindView(R.id.lv_cashback_cate_rate)
    ListView mLvCashbackCateRate;
    @BindView(R.id.tv_buy)
    TextView mTvBuy;
    @BindView(R.id.iv_mall_logo)
    ImageView mIvMallLogo;
    private MallEntity mallEntity;
    private StoreHeadEntity headEntity;
    private LVMallCateListAdapter cateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_detail);
        ButterKnife.bind(this);
        showMallInfo();
        initClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics resume and page start here pair with the page end and pause in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MallDetailActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("MallDetailActivity");
    }

    private void showMallInfo() {
        // A missing extra comes back null. Without mallEntity nothing is filled in, and the views
        // keep their layout defaults.
        mallEntity = (MallEntity) getIntent().getSerializableExtra("mallEntity");
        headEntity = (StoreHeadEntity) getIntent().getSerializableExtra("headEntity");
        if (mallEntity != null) {
            mActivityMallDetailTop.getCenterTextView().setText(mallEntity.getName());
            mTvCashRate.setText(mallEntity.getReduce());
            ImageLoader.getInstance().displayImage(mallEntity.getJump_image(), mIvMallLogo, ImageLoaderHelper.getLoadingOptions());
            // On the first call the adapter is built around the entity's list. The notify branch
            // runs only if this method is called again, and it refreshes from the list the adapter
            // already holds.
            if (cateAdapter == null) {
                cateAdapter = new LVMallCateListAdapter(getBaseContext(), mallEntity.getList());
                mLvCashbackCateRate.setAdapter(cateAdapter);
            } else {
                cateAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initClickListeners() {
        mActivityMallDetailTop.getLeftImg().setOnClickListener(v -> finish());
        mTvBuy.setOnClickListener(v -> {

            // 判断APP是否安装
            Intent intent;
            // The installed check picks the route. ACTION_VIEW on the URL lets the system choose
            // the app that handles it.
            if (MyApplication.isInstalledPackage(mallEntity.getApk_name())) {
                Uri uri = Uri.parse(mallEntity.getUrl());
                intent = new Intent(Intent.ACTION_VIEW, uri);
            } else {
                intent = new Intent(MallDetailActivity.this, WebviewActivityNew.class);
                // headEntity is attached only when this screen received one.
                if (headEntity != null) {
                    intent.putExtra("headEntity", headEntity);
                }
                intent.putExtra("mallEntity", mallEntity);
            }
            startActivity(intent);
        });
    }

}
