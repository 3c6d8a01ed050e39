/*
 * Lists items that can be exchanged for score. Each ScoreExchangeEntity row shows an image, a
 * title, an explanation, a count and a button label. The button is grey when status is 0 and red
 * otherwise, but a tap acts only when status is 1. For type 3 it posts an exchange request and
 * shows the server's msg in a dialog. For type 4 it opens PayPalRedeemListActivity for the card
 * id, and other types do nothing. Toast and dialog work from the network callbacks is sent through
 * AppUtils.runOnUiThread.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.activity.PayPalRedeemListActivity;
import com.renlabex.shoprebate.entity.ScoreExchangeEntity;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.util.LogUtils;
import com.renlabex.shoprebate.util.ProgressDialogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class LVScoreExchangeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list, held by reference.
     */
    private List<ScoreExchangeEntity> mEntities = new ArrayList<>();

    public LVScoreExchangeAdapter(Context context, List<ScoreExchangeEntity> entities) {
        this.mContext = context;
        mEntities = entities;
    }


    @Override
    public int getCount() {
        return mEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already holds its ViewHolder in the tag, so only new rows are inflated
        // and bound.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_score_exchange_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ScoreExchangeEntity entity = mEntities.get(position);
        // For a null entry no view is touched, so a recycled row keeps showing what it showed
        // last.
        if (entity != null) {
            // Concatenating with "" turns getSubmit's value into a string, so it is shown as text
            // whatever its type.
            holder.mTvExchange.setText(entity.getSubmit() + "");
            holder.mTvExchangeTittle.setText(entity.getTitle());
            holder.mTvExchangeInfo.setText(entity.getExplain());
            holder.mTvExchangeNum.setText(entity.getCount());
            holder.mIvOrder.setImageURI(entity.getImage());
            // Only status 0 gets the grey background. Any other status, 1 included, is red.
            if (entity.getStatus() == 0) {
                holder.mTvExchange.setBackground(AppUtils.getAppResources().getDrawable(R.drawable.corners_grey30dp));
            } else {
                holder.mTvExchange.setBackground(AppUtils.getAppResources().getDrawable(R.drawable.corners_red30dp));
            }
            // The listener captures this bind's entity. A recycled row gets a fresh listener for
            // its new entity on each bind.
            holder.mTvExchange.setOnClickListener(view -> {
                // A red button whose status is neither 0 nor 1 ignores the tap; for example,
                // status 2 is drawn red but does nothing.
                if (entity.getStatus() == 1) {
                    switch (entity.getType()) {
                        case 3:
                            exchangeItem(entity);
                            break;
                        case 4: {
                            Intent intent = new Intent(mContext, PayPalRedeemListActivity.class);
                            intent.putExtra("type", 4);
                            intent.putExtra("card_id", entity.getCard_id());
                            mContext.startActivity(intent);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        }
        return convertView;
    }


    /**
     * Public class whose mTvExchange field is also public, so code outside the package can reach
     * the button.
     */
    public static class ViewHolder {
        @BindView(R.id.iv_order)
        SimpleDraweeView mIvOrder;
        @BindView(R.id.tv_exchange_tittle)
        TextView mTvExchangeTittle;
        @BindView(R.id.tv_exchange_info)
        TextView mTvExchangeInfo;
        @BindView(R.id.tv_exchange)
        public
        TextView mTvExchange;
        @BindView(R.id.tv_exchange_num)
        TextView mTvExchangeNum;
        @BindView(R.id.rl_score_exchange)
        RelativeLayout mRlScoreExchange;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private void exchangeItem(ScoreExchangeEntity entity) {
        // Sends the card id and type under the page tag "SignInActivity" with the fixed code 91.
        // The callback below handles both a network failure and a server reply.
        new ApiRequest(mContext, "SignInActivity", 91, entity.getCard_id(), entity.getType(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // The toast and the dismissal of the progress dialog are both posted to the UI
                // thread.
                AppUtils.runOnUiThread(() -> {
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    ProgressDialogHelper.dismissProgressDialog();
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    // An OkHttp response body can be read only once, so it is kept in body for
                    // logging and parsing.
                    String body = response.body().string();
                    LogUtils.logLong(body);
                    JSONObject jsonObject = ApiRequest.parseResponse(mContext, body);
                    // When parseResponse returns null, no message dialog appears; only the finally
                    // block's dismissal runs.
                    if (jsonObject != null) {
                        // getString throws if msg is missing. The catch below swallows that, so no
                        // dialog is shown.
                        String msg = jsonObject.getString("msg");
                        AppUtils.runOnUiThread(() -> {
                            showMessageDialog(msg);
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path of a reply, whether the parse succeeds, fails or returns
                    // null, so the progress dialog is always dismissed.
                    ProgressDialogHelper.dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Shows msg in a modal dialog with one ok button. Because setCancelable(false) is used, back
     * or an outside touch cannot close it; only ok can.
     */
    private void showMessageDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setPositiveButton("ok", (dialog, which) -> dialog.dismiss());
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.create().show();
    }

}
