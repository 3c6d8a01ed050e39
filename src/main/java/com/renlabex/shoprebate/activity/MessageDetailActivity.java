/*
 * Shows one message passed as the "message" extra: its title, its content and a list of its slide
 * images through LVMessageImgListAdapter. The top bar's left image closes the screen. Analytics
 * page tracking is paired across onResume and onPause.
 */
package com.renlabex.shoprebate.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.adapter.LVMessageImgListAdapter;
import com.renlabex.shoprebate.entity.MessageEntity;
import com.renlabex.shoprebate.view.MyListView;
import com.renlabex.shoprebate.view.TopBarLayout;

/**
 *   消息详情
 */

public class MessageDetailActivity extends RebateActivity {
    @BindView(R.id.message_detail_top)
    TopBarLayout mMessageDetailTop;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_detail)
    SimpleDraweeView mIvDetail;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    private LVMessageImgListAdapter adapter;
    @BindView(R.id.lv_message_list)
    MyListView mLvMessageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        ButterKnife.bind(this);
        showMessage();
    }

    private void showMessage() {
        mMessageDetailTop.getLeftImg().setOnClickListener(v -> finish());
        // Without the extra only the back listener is set; the texts and the list stay as the
        // layout defines them.
        MessageEntity messageEntity = (MessageEntity) getIntent().getSerializableExtra("message");
        if (messageEntity != null) {
            mTvTitle.setText(messageEntity.getTitle());
            mTvContent.setText(messageEntity.getContent());
            // adapter is null on the first call, so it is built around the slides. The notify
            // branch only refreshes when this method runs again.
            if (adapter==null){
                adapter=new LVMessageImgListAdapter(getBaseContext(),messageEntity.getSlide());
                mLvMessageList.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here matches the page end in onPause, under the same name.
        MobclickAgent.onPageStart("MessageDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageDetailActivity");
        MobclickAgent.onPause(this);
    }


}
