/*
 * Shows the user's score exchange records in a list. onCreate binds the top bar and the list with
 * ButterKnife, wires the top bar, and starts a single request. The response's "list" array is
 * parsed into entries on the callback thread, and refreshList then creates the adapter on first
 * use or notifies it afterwards. The top bar's left image closes the screen and its right text
 * opens ScoreProblemActivity.
 */
package com.renlabex.shoprebate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.adapter.LVScoreListAdapter;
import com.renlabex.shoprebate.entity.ScoreEntity;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreExchangeRecordActivity extends RebateActivity {


    @BindView(R.id.activity_score_exchange_top)
    TopBarLayout mActivityScoreExchangeTop;
    @BindView(R.id.lv_score_exchange_list)
    ListView mLvScoreExchangeList;
    /**
     * Backing list handed to the adapter on the first refresh; each load clears and refills it
     * instead of assigning a new list.
     */
    private List<ScoreEntity> entries = new ArrayList<>();
    private LVScoreListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_exchange);

        // Binding must follow setContentView so that the ids are found in the inflated layout.
        ButterKnife.bind(this);
        initTopBar();
        loadRecords();
    }

    private void initTopBar() {
        mActivityScoreExchangeTop.getLeftImg().setOnClickListener(view -> {
            finish();
        });
        mActivityScoreExchangeTop.getRightTextView().setOnClickListener(view -> {
            startActivity(new Intent(ScoreExchangeRecordActivity.this, ScoreProblemActivity.class));
        });
    }

    private void loadRecords() {
        new ApiRequest(getBaseContext(), className, 93,
                new Callback() {
                    // A failed request leaves the list as it is and shows no message.
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String jsonStr = response.body().string();
                        JSONObject dataObject = ApiRequest.parseResponse(getBaseContext(), jsonStr);
                        if (dataObject != null) {

                            // Without a "list" key, entries and the screen stay unchanged.
                            if (dataObject.has("list")) {
                                try {
                                    Gson gson = new Gson();
                                    ArrayList<ScoreEntity> scoreEntities = gson.fromJson(
                                            dataObject.getJSONArray("list").toString(),
                                            new TypeToken<ArrayList<ScoreEntity>>() {
                                            }.getType());
                                    // The list is changed on the callback thread; the adapter is
                                    // told about it afterwards on the UI thread.
                                    entries.clear();
                                    entries.addAll(scoreEntities);
                                    AppUtils.runOnUiThread(() -> {
                                        refreshList();
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    private void refreshList() {
        // The first call creates the adapter over entries; later calls only call
        // notifyDataSetChanged.
        if (adapter == null) {
            adapter = new LVScoreListAdapter(ScoreExchangeRecordActivity.this,
                    entries);
            mLvScoreExchangeList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page timing starts here and ends in onPause under the same page name.
        MobclickAgent.onPageStart("ScoreExchangeRecordActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ScoreExchangeRecordActivity");
        MobclickAgent.onPause(this);
    }
}
