/*
 * Runs a prize draw screen. On creation it asks the server for the number of draws left, the prize
 * weights and a banner text, and stores them in lotteryTimes and prizeWeights. A click on the
 * action button works only when draws remain and weights have arrived. It then starts the panel,
 * picks a prize index by a weighted roll, tells the panel where to stop and reports the index plus
 * one to the server. After a 4.5 second wait it shows a result dialog. Server replies arrive on
 * OkHttp callback threads, write the shared fields there and post their view updates back to the
 * UI thread.
 */
package com.renlabex.shoprebate.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.entity.LotteryEntity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.util.LogUtils;
import com.renlabex.shoprebate.util.ThreadUtils;
import com.renlabex.shoprebate.view.LuckyMonkeyPanelView;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 抽奖的活动
 */

public class LotteryActivity extends AppCompatActivity {
    @BindView(R.id.tv_times)
    TextView mTvTimes;
    @BindView(R.id.lucky_panel)
    LuckyMonkeyPanelView mLuckyPanel;
    @BindView(R.id.btn_action)
    Button mBtnAction;
    @BindView(R.id.view_container)
    LinearLayout mViewContainer;
    @BindView(R.id.activity_lottery_top)
    TopBarLayout mActivityLotteryTop;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    /**
     * Draws left, as last reported by the server. It starts at 0, so until the first reply arrives
     * a click shows the no-draws dialog. It is never decremented here; only server counts replace
     * it.
     */
    private int lotteryTimes;
    private AlertDialog resultDialog;
    private List<LotteryEntity> lotteryEntities = new ArrayList<>();
    /**
     * Percentages from the server's prod array, where entry i weights the prize index later passed
     * to stopAt. The list is empty until a reply arrives, and each reply replaces its contents.
     */
    private ArrayList<Integer> prizeWeights = new ArrayList<>();// 各奖项对应的比例
    /**
     * Passed to both ApiRequest calls made by this screen.
     */
    public String className;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        ButterKnife.bind(this);
        initClickListeners();
        // Set here too, so the first request carries it.
        className = this.getClass().getName();
        // Starts the initial request; its callback fills lotteryTimes and prizeWeights later, off
        // the UI thread.
        fetchLotteryInfo();
    }

    private void initClickListeners() {
        // A click anywhere on the top bar closes the screen.
        mActivityLotteryTop.setOnClickListener(view -> finish());

        mBtnAction.setOnClickListener(v -> {
            if (lotteryTimes > 0) {
                // The isRunning check stops a second click from restarting the panel while it
                // spins. The size check ignores clicks made before the weights have arrived.
                if (!mLuckyPanel.isRunning() && prizeWeights.size() > 0) {
                    mLuckyPanel.start();
                    // The prize is chosen here after start() and before stopAt(), so the panel
                    // lands on the same index that the dialog later shows.
                    int type = pickPrizeIndex();
                    Log.v("ian", "type:" + type);
                    mLuckyPanel.stopAt(type);
                    // Reports the result to the server as 1..8. Its reply replaces the count and
                    // the weights.
                    refreshLotteryState(type + 1);
                    // The wait runs on a plain thread so the UI thread is not blocked. An
                    // interruption is only logged, and the dialog still follows.
                    new Thread(() -> {
                        try {
                            Thread.sleep(4500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // A screen left during the wait, finished or destroyed, shows no dialog.
                        ThreadUtils.runOnUiThread(() -> {
                            if (!isFinishing() && !isDestroyed()) {
                                showResultDialog(type);
                            }
                        });
                    }).start();

                }
            } else {
                // No draws left: index -1 picks the message-only layout, which has no prize image.
                showResultDialog(-1);
            }
        });
    }

    /**
     * Builds a new dialog on each call and closes any earlier one first, so two never stack. type
     * is -1 for no draws or 0..7 from pickPrizeIndex; any other value leaves the layout's default
     * text. It must run on the UI thread.
     */
    private void showResultDialog(int type) {
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
        resultDialog = new AlertDialog.Builder(this).create();
        // The title has to be removed before show(), because window features cannot be requested
        // once content has been added.
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.show();
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = resultDialog.getWindow().getAttributes();
        // Sized after show() to 40% of the display height and 60% of its width. For example, a
        // 1080x1920 display gives a 648x768 window; the int cast truncates any fraction.
        lp.height = (int) (display.getHeight() * 0.4);
        lp.width = (int) (display.getWidth() * 0.6);
        resultDialog.getWindow().setAttributes(lp);
        View resultView = LayoutInflater.from(this).inflate(R.layout.dialog_lottery_result, null);
        TextView tvPrize = resultView.findViewById(R.id.tv_prize);
        TextView tvInfo = resultView.findViewById(R.id.tv_prize_info);
        TextView tvGo = resultView.findViewById(R.id.tv_go_shopping);
        ImageView iv = resultView.findViewById(R.id.iv_reward);
        switch (type) {
            case -1:
                tvPrize.setText("สิทธิการจับรางวัลวันนี้ใช้หมดแล้ว");
                iv.setVisibility(View.GONE);
                break;
            case 0:
                tvPrize.setText("ขอแสดงความยินดีคุณได้รับ 5 THB");
                iv.setImageResource(R.drawable.c_5th);
                break;
            case 1:
                tvPrize.setText("ขอแสดงความยินดีคุณได้รับ 10 score");
                iv.setImageResource(R.drawable.c_10jf);
                break;
            case 2:
                tvPrize.setText("ขอแสดงความยินดีคุณได้รับ 2 THB");
                iv.setImageResource(R.drawable.c_2th);
                break;
            case 3:
                tvPrize.setText("ขอบคุณที่เข้าร่วม");
                iv.setImageResource(R.drawable.c_no);
                break;
            case 4:
                tvPrize.setText("ขอแสดงความยินดีคุณได้รับ 2 score");
                iv.setImageResource(R.drawable.c_2jf);
                break;
            case 5:
                tvPrize.setText(Html.fromHtml("ยินดีด้วยคุณได้รับบัตรเพิ่มมูลค่าเงินคืนคูณ <font color='#FF0000'><big>1.2</big></font>เท่า"));
                iv.setImageResource(R.drawable.c_12x);
                break;
            case 6:
                tvPrize.setText("ขอแสดงความยินดีคุณได้รับ 5 score");
                iv.setImageResource(R.drawable.c_5jf);
                break;
            case 7:
                tvPrize.setText("ขอแสดงความยินดีคุณได้รับ 8 score");
                iv.setImageResource(R.drawable.c_8jf);
                break;
        }

        // The go button only closes the dialog.
        tvGo.setOnClickListener(view -> resultDialog.dismiss());

        // Setting the content after show() replaces the AlertDialog's own layout with the inflated
        // result view.
        resultDialog.setContentView(resultView);
    }

    /**
     * Sends index 0 and reads the count, the weights and pop from the reply. A failure is only
     * logged, so lotteryTimes and prizeWeights keep their current values.
     */
    private void fetchLotteryInfo() {//获取抽奖的信息
        new ApiRequest(this, className, 87, 0, new
                Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            String result = response.body().string();
                            LogUtils.logLong(result);
                            // When parseResponse yields null, no field and no view changes.
                            JSONObject jsonObject = ApiRequest.parseResponse(LotteryActivity.this, result);
                            if (jsonObject != null) {
                                Gson gson = new Gson();
                                if (jsonObject.has("counttimes")) {//抽奖的次数
                                    // The field is written on the callback thread, and showTimes
                                    // is posted so the view is touched only on the UI thread.
                                    lotteryTimes = jsonObject.getInt("counttimes");

                                    ThreadUtils.runOnUiThread(() -> showTimes());
                                }
                                if (jsonObject.has("prod")) {//比例
                                    // fastjson re-parses the org.json array into Integers. clear()
                                    // followed by addAll() keeps the same list object that the
                                    // click handler reads.
                                    List<Integer> integers = JSON.parseArray(jsonObject.getJSONArray
                                            ("prod").toString(), Integer.class);
                                    prizeWeights.clear();
                                    prizeWeights.addAll(integers);
                                    Log.v("ian", "prod:" + prizeWeights.toString());
                                }
                                // Only this first request reads pop; refreshLotteryState ignores
                                // it.
                                if (jsonObject.has("pop")) {
                                    String pop = jsonObject.getString("pop");
                                    ThreadUtils.runOnUiThread(() -> mTvConfirm.setText(pop));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Shows the count in red and in large type through HTML; for example, 3 renders as
     * <big>3</big>. It reads lotteryTimes, so it has to run after that field is set.
     */
    private void showTimes() {
        String format = "วันนี้ยังเหลือ <font color='#FF0000'><big>" + lotteryTimes + "</big></font> สิทธิในการจับรางวัล";
        mTvTimes.setText(Html.fromHtml(format));
    }

    /**
     * Sends the drawn prize as 1..8 and applies the returned count and weights the same way
     * fetchLotteryInfo does. The click handler calls it right after stopAt.
     */
    private void refreshLotteryState(int index) {//index加1

        new ApiRequest(this, className, 87, index, new
                Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            String result = response.body().string();
                            LogUtils.logLong(result);
                            JSONObject jsonObject = ApiRequest.parseResponse(LotteryActivity.this, result);
                            if (jsonObject != null) {
                                if (jsonObject.has("counttimes")) {
                                    lotteryTimes = jsonObject.getInt("counttimes");

                                    ThreadUtils.runOnUiThread(() -> showTimes());

                                }
                                if (jsonObject.has("prod")) {
                                    List<Integer> integers = JSON.parseArray(jsonObject.getJSONArray
                                            ("prod").toString(), Integer.class);
                                    prizeWeights.clear();
                                    prizeWeights.addAll(integers);
                                    Log.v("ian", "prod:" + prizeWeights.toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    // 按比例累加，随机数落在哪个区间就是哪个奖项
    private int pickPrizeIndex() {
        Random random = new Random();
        // roll is uniform over 1..100, and each branch compares it with a running sum of weights.
        // For example, with weights 10, 20, 30 a roll of 25 fails 25<=10 but passes 25<=30, which
        // gives index 1. A weight of 0 leaves an empty range, so that index is never picked. The
        // first seven weights are read, so the list needs at least seven entries. Any roll above
        // their sum falls to index 7, so index 7 gets whatever remains of 100 and an eighth weight
        // is never read.
        int roll = random.nextInt(100) + 1;
        int type;
        if (roll <= prizeWeights.get(0)) {
            type = 0;
        } else if (roll <= prizeWeights.get(0) + prizeWeights.get(1)) {
            type = 1;
        } else if (roll <= prizeWeights.get(0) + prizeWeights.get(1) + prizeWeights.get(2)) {
            type = 2;
        } else if (roll <= prizeWeights.get(0) + prizeWeights.get(1) + prizeWeights.get(2) + prizeWeights.get(3)) {
            type = 3;
        } else if (roll <= prizeWeights.get(0) + prizeWeights.get(1) + prizeWeights.get(2) + prizeWeights.get(3)
                + prizeWeights.get(4)) {
            type = 4;
        } else if (roll <= prizeWeights.get(0) + prizeWeights.get(1) + prizeWeights.get(2) + prizeWeights.get(3)
                + prizeWeights.get(4) + prizeWeights.get(5)) {
            type = 5;
        } else if (roll <= prizeWeights.get(0) + prizeWeights.get(1) + prizeWeights.get(2) + prizeWeights.get(3)
                + prizeWeights.get(4) + prizeWeights.get(5) + prizeWeights.get(6)) {
            type = 6;
        } else {
            type = 7;
        }
        return type;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause are paired, so analytics record each visible
        // span under this page name.
        MobclickAgent.onPageStart("LotteryActivity");
        MobclickAgent.onResume(this);
         className=this.getClass().getName();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LotteryActivity");
        MobclickAgent.onPause(this);
    }
}
