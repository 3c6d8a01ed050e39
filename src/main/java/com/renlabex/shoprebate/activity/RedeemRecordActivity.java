/*
 * Shows the user's coin balance and two record lists, income and redeemed, switched by a radio
 * group. Each onResume reloads the balance with request 8 and reloads the list of the checked tab.
 * Checking a tab also loads that tab's list with request 25 or 15. Each list lives in an ArrayList
 * owned by this activity, refilled on the UI thread and given to its adapter, which is created on
 * the first load and only notified afterwards. Balance values are parsed on the network thread and
 * passed to the main thread through a Handler message.
 */
package com.renlabex.shoprebate.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.adapter.IncomeRecordAdapter;
import com.renlabex.shoprebate.adapter.RedeemRecordAdapter;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.entity.IncomeEntity;
import com.renlabex.shoprebate.entity.RedeemRecordEntity;
import com.renlabex.shoprebate.util.LogUtils;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * @description: 兑换
 */
public class RedeemRecordActivity extends RebateActivity {

    /**
     * Both lists share the screen; onTabChanged keeps exactly one visible.
     */
    private ListView recordListView, incomeListView;
    private TextView moneyText, coinText, purposeText;
    /**
     * Written by loadUserCoin's callback on the network thread and read by messageHandler on the
     * main thread.
     */
    private String moneyValue, rateValue, purposeValue;
    private int coinValue;

    private RadioGroup tabGroup;

    private RedeemRecordAdapter recordAdapter;
    private IncomeRecordAdapter incomeAdapter;
    /**
     * The adapters hold these same list objects, so clearing, refilling and notifying updates the
     * display without a new adapter.
     */
    private ArrayList<RedeemRecordEntity> records = new ArrayList<RedeemRecordEntity>();
    private ArrayList<IncomeEntity> incomes = new ArrayList<IncomeEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_record);

        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RedeemRecordActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Runs every time the screen returns to the front, so the balance and the open tab refresh,
     * for example after a redeem elsewhere. tabGroup is already set by initViews in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadUserCoin();
        // If no radio button is checked, the id is -1, it matches neither case, and no list loads.
        onTabChanged(tabGroup.getCheckedRadioButtonId());
        MobclickAgent.onPageStart("RedeemRecordActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * 切换项
     * @param checkedId
     */
    private void onTabChanged(int checkedId) {
        // Each case hides the other list, shows its own and then requests its data; visibility
        // changes only when it differs.
        switch (checkedId) {
            case R.id.redeem_record_rb_in :
                if (recordListView.getVisibility() != View.GONE) {
                    recordListView.setVisibility(View.GONE);
                }
                if (incomeListView.getVisibility() != View.VISIBLE) {
                    incomeListView.setVisibility(View.VISIBLE);
                }
                loadIncomeList();
                break;
            case R.id.redeem_record_rb_out :
                if (incomeListView.getVisibility() != View.GONE) {
                    incomeListView.setVisibility(View.GONE);
                }
                if (recordListView.getVisibility() != View.VISIBLE) {
                    recordListView.setVisibility(View.VISIBLE);
                }
                loadRecordList();
                break;
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        TopBarLayout topBarLayout = findViewById(R.id.redeem_record_top);
        topBarLayout.getLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recordListView = findViewById(R.id.redeem_record_lv);
        incomeListView = findViewById(R.id.redeem_record_lv_income);

        moneyText = findViewById(R.id.redeem_record_tv_money);
        coinText = findViewById(R.id.redeem_record_tv_coin);
        purposeText = findViewById(R.id.redeem_record_tv_purpose);

        tabGroup = findViewById(R.id.redeem_record_rg);
        // Fires on every checked change, so each tab switch sends a fresh request.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onTabChanged(checkedId);
            }
        });
    }

    /**
     * 加载用户收取
     */
    private void loadIncomeList() {

        // Request 25 loads income entries. A failure shows a network toast and leaves the current
        // list in place.
        new ApiRequest(this, className, 25, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RedeemRecordActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseStr = response.body().string();
                    JSONObject jo = ApiRequest.parseResponse(RedeemRecordActivity.this, responseStr);
                    if (jo == null) {
                        return;
                    }
                    // Income entries come from the "result" array. The shared list is refilled on
                    // the UI thread, where the adapter is then created or notified.
                    ArrayList<IncomeEntity> list = new Gson().fromJson(jo.getJSONArray("result").toString(), new TypeToken<List<IncomeEntity>>() {}.getType());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            incomes.clear();
                            incomes.addAll(list);
                            if (incomeAdapter == null) {
                                incomeAdapter = new IncomeRecordAdapter(RedeemRecordActivity.this, incomes);
                                incomeListView.setAdapter(incomeAdapter);
                            } else {
                                incomeAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 列表
     */
    private void loadRecordList() {

        // Request 15 loads redeem records from the "record" array, and the results are applied in
        // the same way as the income list.
        new ApiRequest(this, className, 15, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RedeemRecordActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseStr = response.body().string();
                    LogUtils.logLong(responseStr);
                    JSONObject jo = ApiRequest.parseResponse(RedeemRecordActivity.this, responseStr);
                    if (jo == null) {
                        return;
                    }
                    // The array is parsed on the network thread. The resulting list is captured by
                    // the Runnable, which swaps it in on the UI thread.
                    ArrayList<RedeemRecordEntity> list = new Gson().fromJson(jo.getJSONArray("record").toString(), new TypeToken<List<RedeemRecordEntity>>() {}.getType());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing and refilling keeps the list object the adapter already
                            // holds.
                            records.clear();
                            records.addAll(list);
                            if (recordAdapter == null) {
                                recordAdapter = new RedeemRecordAdapter(RedeemRecordActivity.this, records);
                                recordListView.setAdapter(recordAdapter);
                            } else {
                                recordAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A compile-time constant, so it can serve as a case label; it is the only message code
     * handled.
     */
    private final int defaultWhat = 0;
    /**
     * Created without a Looper during construction, which happens on the main thread, so
     * handleMessage runs there and may touch views.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case defaultWhat:
                    // Money and rate are joined by a space, and the purpose is wrapped in
                    // parentheses.
                    moneyText.setText(moneyValue + " " + rateValue);
                    coinText.setText(coinValue + "");
                    purposeText.setText("(" + purposeValue + ")");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 加载用户金币数
     */
    private void loadUserCoin() {
        // Request 8 loads the balance. A failure is only printed, and the balance texts keep what
        // they showed before.
        new ApiRequest(this, className, 8, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    String responseStr = response.body().string();
                    System.out.println("responseStr --------->>>>>"+responseStr);
                    JSONObject jo = ApiRequest.parseResponse(RedeemRecordActivity.this, responseStr);
                    if (jo == null) return;

                    // Reads coin, money and rate from the "user_coin" object and "coin_purpose"
                    // from the top level. A missing key throws, is caught, and no message is sent.
                    // Fields assigned before that key keep their new values but are not shown
                    // until a later message.
                    JSONObject result = jo.getJSONObject("user_coin");

                    coinValue = result.getInt("coin");
                    moneyValue = result.getString("money");
                    rateValue = result.getString("rate");
                    purposeValue = jo.getString("coin_purpose");

                    // Sent only after all four fields are set, so the handler shows a complete set
                    // from one response.
                    messageHandler.sendEmptyMessage(defaultWhat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
