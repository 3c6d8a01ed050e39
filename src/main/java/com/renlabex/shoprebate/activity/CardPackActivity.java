/*
 * Lists the user's cards. On creation it requests the card list once, parses the "card" array into
 * CardEntity objects with fastjson on the network thread, and then refreshes the list on the UI
 * thread. The refresh builds the adapter on its first call and shows the empty-state layout when
 * there are no cards. The check-in label opens SignInActivity.
 */
package com.renlabex.shoprebate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.adapter.CardListAdapter;
import com.renlabex.shoprebate.entity.CardEntity;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardPackActivity extends RebateActivity {


    @BindView(R.id.card_top)
    TopBarLayout mCardTop;
    @BindView(R.id.card_lv)
    ListView mCardLv;
    @BindView(R.id.tv_check_in)
    TextView mTvCheckIn;
    @BindView(R.id.iv_nocard)
    ImageView mIvNocard;
    @BindView(R.id.ll_no_card)
    LinearLayout mLlNoCard;
    private CardListAdapter cardAdapter;

    /**
     * Replaced by a new list on each successful load.
     */
    private List<CardEntity> cards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        ButterKnife.bind(this);
        initListeners();
        loadCards();
    }

    private void initListeners() {
        mCardTop.getLeftImg().setOnClickListener(v -> finish());
        mTvCheckIn.setOnClickListener(v -> startActivity(new Intent(CardPackActivity.this, SignInActivity.class)));
    }

    private void loadCards() {
        // Request id 64; onFailure does nothing, so the list stays empty and the empty-state
        // layout keeps the visibility its layout gives it.
        new ApiRequest(this.getBaseContext(), className, 64, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                JSONObject responseObj = ApiRequest.parseResponse(CardPackActivity.this.getBaseContext(), responseStr);
                // A null parse result leaves the screen unchanged.
                if (responseObj == null) return;
                JSONArray cardArray;
                try {
                    cardArray = responseObj.getJSONArray("card");
                    // Assigned before refreshCards runs, so the adapter built there receives this
                    // list.
                    cards = JSON.parseArray(cardArray.toString(), CardEntity.class);
                    // The OkHttp callback runs off the UI thread, so the views are updated through
                    // the UI thread.
                    AppUtils.runOnUiThread(() -> refreshCards());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void refreshCards() {
        // The adapter keeps the list it was built with, so later calls only redraw changes made to
        // that same list object.
        if (cardAdapter == null) {
            cardAdapter = new CardListAdapter(this.getBaseContext(), cards);
            mCardLv.setAdapter(cardAdapter);

        } else {
            cardAdapter.notifyDataSetChanged();
        }

        // An empty list shows the no-card layout; any card hides it.
        if (cards.size() == 0) {
            mLlNoCard.setVisibility(View.VISIBLE);
        } else {
            mLlNoCard.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd and onPause in onPause for analytics.
        MobclickAgent.onPageStart("CardPackActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CardPackActivity");
        MobclickAgent.onPause(this);
    }
}
