/*
 * Lists the trips returned by request 67 "list" in a ListView. The adapter is attached at once
 * over an empty list, and loadTrips runs once per onCreate, not on each resume. The answer is
 * parsed on the network thread and copied into the shared trips list on the UI thread, after which
 * the adapter is notified.
 */
package com.renlabex.shoprebate.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.adapter.LVTripListAdapter;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.entity.TripEntity;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 足迹: the store visits WebviewActivityNew reports with 67 "add", listed by 67 "list".
 */
public class TripActivity extends RebateActivity {

    private TopBarLayout mTripTop;
    private ListView mLvTrip;
    /**
     * The adapter holds this list object; it is refilled in place rather than replaced.
     */
    private List<TripEntity> trips = new ArrayList<>();
    private LVTripListAdapter tripAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip);
        mTripTop = findViewById(R.id.trip_top);
        mLvTrip = findViewById(R.id.trip_lv);
        mTripTop.getLeftImg().setOnClickListener(v -> finish());
        // The header row shows before the list arrives.
        refreshList();
        loadTrips();
    }

    private void loadTrips() {
        new ApiRequest(getBaseContext(), className, 67, "list", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged; the list stays as it was and the user gets no message.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String rs = response.body().string();
                    JSONObject responseObj = ApiRequest.parseResponse(getBaseContext(), rs);
                    if (responseObj != null) {
                        // A missing "list" makes getJSONArray throw a JSONException, caught below,
                        // so the old rows remain.
                        List<TripEntity> list = new Gson().fromJson(responseObj.getJSONArray("list").toString(),
                                new TypeToken<List<TripEntity>>() {
                                }.getType());
                        AppUtils.runOnUiThread(() -> {
                            // Cleared and refilled on the UI thread, where the adapter reads it.
                            trips.clear();
                            trips.addAll(list);
                            refreshList();
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void refreshList() {
        // Created on the first call; later calls only notify the adapter.
        if (tripAdapter == null) {
            tripAdapter = new LVTripListAdapter(TripActivity.this, trips);
            mLvTrip.setAdapter(tripAdapter);
        } else {
            tripAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TripActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TripActivity");
        MobclickAgent.onPause(this);
    }
}
