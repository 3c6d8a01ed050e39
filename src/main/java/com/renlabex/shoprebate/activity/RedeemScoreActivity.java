/*
 * Confirms the exchange of one card described by a ChargeScoreListEntity passed under
 * "score_exchange". initViews shows the mobile, detail, card amount and currency, and wires
 * submit. submitExchange sends request 91 with the card id and the exchange type. A success only
 * shows a toast; the screen stays open and no stored balance is touched.
 */
package com.renlabex.shoprebate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.entity.ChargeScoreListEntity;
import com.renlabex.shoprebate.util.LogUtils;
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
public class RedeemScoreActivity extends RebateActivity {

    /**
     * moneyText and currencyText are bound to the redeem1 and redeem2 ids of the layout.
     */
    private TextView telText, moneyText, currencyText;

    private ChargeScoreListEntity scoreExchange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_score);

        initViews();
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
        moneyText = findViewById(R.id.redeem_tv_redeem1);
        currencyText = findViewById(R.id.redeem_tv_redeem2);

        // The entity arrives under "score_exchange". When it is absent, the views keep their
        // layout text and submit sends nothing.
        scoreExchange = (ChargeScoreListEntity) getIntent().getSerializableExtra("score_exchange");

        if(scoreExchange != null) {
            telText.setText(scoreExchange.getMobile());
            detailText.setText(scoreExchange.getDetail());
            // When the entity is present, its card must be present too; both the display lines and
            // submitExchange read it.
            moneyText.setText(scoreExchange.getCard().getMoney() + "");
            currencyText.setText(scoreExchange.getCard().getCurrency());
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing entity makes submit do nothing.
                if(scoreExchange != null)
                    submitExchange();
            }
        });
    }

    /**
     * 提交充值信息
     */
    private void submitExchange() {
        // The loading dialog is closed either by the failure Runnable or by the finally block in
        // onResponse, including when parseResponse returns null.
        ProgressDialogHelper.showLoadingDialog(this);
        new ApiRequest(this, className, 91, scoreExchange.getCard().getCard_id(), scoreExchange.getType(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RedeemScoreActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        ProgressDialogHelper.dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response)
                    throws IOException {
                try {
                    String responseStr = response.body().string();
                    LogUtils.logLong(responseStr);
                    JSONObject jo = ApiRequest.parseResponse(RedeemScoreActivity.this, responseStr);
                    if (jo == null) {
                        return;
                    }
                    // Only a toast follows success. The activity stays open, so pressing submit
                    // again sends another request.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RedeemScoreActivity.this, getString(R.string.RedeemActivity_success), Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ProgressDialogHelper.dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Page name and call order mirror onResume so the analytics page and session stay paired.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RedeemScoreActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RedeemScoreActivity");
        MobclickAgent.onResume(this);
    }
}
