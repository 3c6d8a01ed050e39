/*
 * Steps through three guide images one tap at a time, then opens MainActivity. Each tap hides the
 * tapped image and shows the next one.
 */
package com.renlabex.shoprebate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;

public class NewUserGuideActivity extends RebateActivity {
    @BindView(R.id.iv_guide1)
    ImageView mIvGuide1;
    @BindView(R.id.iv_guide2)
    ImageView mIvGuide2;
    @BindView(R.id.iv_guide3)
    ImageView mIvGuide3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_guide);
        ButterKnife.bind(this);

        setListeners();
    }

    private void setListeners() {
        // A tap on the first image leaves only the second visible, and a tap on the second leaves
        // only the third; which image shows at start comes from the layout.
        mIvGuide1.setOnClickListener(view -> {
            mIvGuide1.setVisibility(View.GONE);
            mIvGuide2.setVisibility(View.VISIBLE);
            mIvGuide3.setVisibility(View.GONE);
        });
        mIvGuide2.setOnClickListener(view -> {
            mIvGuide1.setVisibility(View.GONE);
            mIvGuide2.setVisibility(View.GONE);
            mIvGuide3.setVisibility(View.VISIBLE);

        });
        mIvGuide3.setOnClickListener(view -> {
            // finish after starting MainActivity takes the guide off the back stack, so pressing
            // back does not return to it.
            startActivity(new Intent(NewUserGuideActivity.this, MainActivity.class));
            finish();
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewUserGuideActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewUserGuideActivity");
        MobclickAgent.onPause(this);
    }
}
