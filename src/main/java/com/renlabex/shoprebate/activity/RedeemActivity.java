/*
 * Lets the user spend stored coins on one of up to two charge cards, taken from a ChargelistEntity
 * passed under "entity". onCreate reads the list, initViews fills two selectable tiles and wires
 * their taps and the submit button, and loadMobile opens the "userinfo" preferences and shows the
 * stored mobile. selectedIndex is shared by the tile listeners, the submit checks and the request
 * callback. Submitting first checks the stored mobile and coin balance. On a successful response
 * it lowers the stored balance by the card's cost and closes the screen.
 */
package com.renlabex.shoprebate.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.entity.ChargeCardEntity;
import com.renlabex.shoprebate.entity.ChargelistEntity;
import com.renlabex.shoprebate.util.ProgressDialogHelper;
import com.renlabex.shoprebate.view.TopBarLayout;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * @description: 充值界面
 */
public class RedeemActivity extends RebateActivity {

    /**
     * needCoinsText always shows the coin cost of the card currently selected.
     */
    private TextView telText, redeem1Text, redeem2Text, redeem1MoneyText, redeem2MoneyText, needCoinsText;
    private RelativeLayout redeem1Layout, redeem2Layout;

    private ChargelistEntity chargeList;
    /**
     * Index into chargeList.getCard() of the chosen card. It starts at 0, so the first tile counts
     * as selected before any tap, and only the tile listeners change it.
     */
    private int selectedIndex = 0;

    /**
     * Assigned in loadMobile during onCreate, before any click can reach the submit handler that
     * reads it.
     */
    private SharedPreferences userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);

        // The extra must be present; initViews reads its card list straight away.
        chargeList = (ChargelistEntity) getIntent().getSerializableExtra("entity");

        initViews();
        loadMobile();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        TopBarLayout topBarLayout = findViewById(R.id.redeem_top);
        topBarLayout.getLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        telText = findViewById(R.id.redeem_tv_tel);
        TextView detailText = findViewById(R.id.redeem_tv_detail);
        Button submitButton = findViewById(R.id.redeem_bt_submit);
        redeem1Layout = findViewById(R.id.redeem_rl_redeem1);
        redeem2Layout = findViewById(R.id.redeem_rl_redeem2);
        redeem1Text = findViewById(R.id.redeem_tv_redeem1);
        redeem2Text = findViewById(R.id.redeem_tv_redeem2);
        redeem1MoneyText = findViewById(R.id.redeem_tv_redeem1_money);
        redeem2MoneyText = findViewById(R.id.redeem_tv_redeem2_money);
        needCoinsText = findViewById(R.id.redeem_tv_needcoins);

        // Only the first two cards get tiles; any further cards are never offered. The cost text
        // starts with the first card, to match selectedIndex 0.
        if(chargeList.getCard().size() > 0) {
            redeem1Text.setText( chargeList.getCard().get(0).getMoney() + "");
            redeem1MoneyText.setText( chargeList.getCard().get(0).getCurrency() );
            needCoinsText.setText( chargeList.getCard().get(0).getCoin() + "");
        }

        if(chargeList.getCard().size() > 1) {
            redeem2Text.setText( chargeList.getCard().get(1).getMoney() + "");
            redeem2MoneyText.setText( chargeList.getCard().get(1).getCurrency() );
        }

        // With exactly one card the second tile is made INVISIBLE, not GONE, so it keeps its space
        // in the layout.
        if(chargeList.getCard().size() == 1) {
            redeem2Layout.setVisibility(View.INVISIBLE);
        }

        // A tap fills this tile blue with white text, returns the other tile to a blue outline
        // with grey (111, 111, 111) text, shows this card's cost and records the index. The size
        // check keeps the cost lookup inside the list.
        redeem1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redeem1Layout.setBackgroundResource(R.drawable.corners_blue1);
                redeem1Text.setTextColor(Color.WHITE);
                redeem1MoneyText.setTextColor(Color.WHITE);
                redeem2Layout.setBackgroundResource(R.drawable.stroke_blue);
                redeem2Text.setTextColor(Color.rgb(111, 111, 111));
                redeem2MoneyText.setTextColor(Color.rgb(111, 111, 111));
                if(chargeList.getCard().size() > 0)
                    needCoinsText.setText( chargeList.getCard().get(0).getCoin() + "");

                selectedIndex = 0;
            }
        });
        // Mirror of the first tile's listener for card index 1.
        redeem2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redeem2Layout.setBackgroundResource(R.drawable.corners_blue1);
                redeem2Text.setTextColor(Color.WHITE);
                redeem2MoneyText.setTextColor(Color.WHITE);
                redeem1Layout.setBackgroundResource(R.drawable.stroke_blue);
                redeem1Text.setTextColor(Color.rgb(111, 111, 111));
                redeem1MoneyText.setTextColor(Color.rgb(111, 111, 111));

                if(chargeList.getCard().size() > 1)
                    needCoinsText.setText(chargeList.getCard().get(1).getCoin() + "");
                selectedIndex = 1;
            }
        });

        detailText.setText(chargeList.getDetail());

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission needs a stored mobile of at least 5 characters, the selected card in
                // the list and a stored balance no lower than its cost. Otherwise a tip dialog is
                // shown and no request is sent. For example, a balance of 80 against a cost of 100
                // stops here.
                if(userPrefs.getString("mobile", "").length() < 5) {
                    showTipDialog(getString(R.string.RedeemActivity_no_mobile));
                    return;
                }

                if(chargeList.getCard().size() <= selectedIndex) {
                    showTipDialog(getString(R.string.here_got_error));
                    return;
                }

                if(userPrefs.getInt("coin", 0) < chargeList.getCard().get(selectedIndex).getCoin()) {
                    showTipDialog(getString(R.string.RedeemActivity_no_money));
                    return;
                }

                submitRedeem();
            }
        });
    }

    /**
     * 提交充值信息
     */
    private void submitRedeem() {
        // The loading dialog opens before request 12 is sent with the selected card's id. The
        // failure path closes it on the UI thread, and the response path closes it in its finally
        // block.
        ProgressDialogHelper.showLoadingDialog(this);
        new ApiRequest(this, className, 12, chargeList.getCard().get(selectedIndex).getId(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RedeemActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        ProgressDialogHelper.dismissProgressDialog();
                    }
                });
            }
            @Override
            public void onResponse(Call call, final Response response)
                    throws IOException {
                try {
                    // OkHttp calls onResponse off the main thread. If parseResponse returns null,
                    // the early return still passes through finally, so the dialog closes.
                    String responseStr = response.body().string();
                    JSONObject jo = ApiRequest.parseResponse(RedeemActivity.this, responseStr);
                    if (jo == null) {
                        return;
                    }
                    // Toast, preference change and finish all touch the UI, so they are posted to
                    // the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RedeemActivity.this, getString(R.string.RedeemActivity_success), Toast.LENGTH_LONG).show();

                            // 修改余额
                            int coin = userPrefs.getInt("coin", 0);
                            SharedPreferences.Editor editor = userPrefs.edit();
                            // The balance is lowered locally rather than re-read. For example, a
                            // stored 150 with a card costing 100 leaves 50. apply() writes to disk
                            // in the background.
                            editor.putInt("coin", coin - chargeList.getCard().get(selectedIndex).getCoin());
                            editor.apply();

                            finish();
                        }
                    });
                } catch (Exception e) {
                    // Any parse error is only printed; the user sees no message, and the dialog
                    // still closes in finally.
                    e.printStackTrace();
                } finally {
                    ProgressDialogHelper.dismissProgressDialog();
                }
            }
        });
    }

    /**
     * 读取手机号码
     */
    private void loadMobile() {
        // Sets the userPrefs field, which the submit handler and the success callback depend on.
        userPrefs = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String mobile = userPrefs.getString("mobile", "");
        // The number is shown only when it is longer than 5 characters, while submit accepts 5 or
        // more. A 5-character number therefore passes submit without being displayed.
        if(mobile.length() > 5) {
            telText.setText(mobile);
        }
    }

    /**
     * 提示对话框
     */
    public void showTipDialog(String text) {
        // Shows a modal tip with one confirm button. The custom layout is set on the window after
        // show(), once the dialog has built its default content, so it replaces that content. A
        // no-argument ColorDrawable is transparent, so only the layout's own background shows.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_tips, null);
        final AlertDialog directDialog = new AlertDialog.Builder(this).create();
        directDialog.show();
        directDialog.getWindow().setContentView(layout);
        directDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        // Not cancelable, so back or an outside tap cannot close it; only the confirm view can.
        directDialog.setCancelable(false);
        final TextView confirmView = layout.findViewById(R.id.dialog_tips_enter);
        confirmView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                directDialog.dismiss();
                directDialog.cancel();
            }
        });

        TextView textView = layout.findViewById(R.id.dialog_tips_text);
        textView.setText(text);
    }

    /**
     * Page name and call order mirror onResume so the analytics page and session stay paired.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RedeemActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RedeemActivity");
        MobclickAgent.onResume(this);
    }
}
