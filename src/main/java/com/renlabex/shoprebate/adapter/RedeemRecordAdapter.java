/*
 * Lists the user's past redemptions, each numbered and showing time, account and status. Status 0
 * shows pending, 1 shows completed with its top-up code and a share button, and 2 shows failed.
 * The share button sends a plain-text message built from a formatted string, the item name and the
 * user id stored in the "userinfo" preferences. Row views are reused through a holder kept in each
 * view's tag.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.util.DateUtils;
import com.renlabex.shoprebate.entity.RedeemRecordEntity;

import java.util.ArrayList;

public class RedeemRecordAdapter extends BaseAdapter {

    private ArrayList<RedeemRecordEntity> records = new ArrayList<>();
    private SharedPreferences prefs;
    private Context context;

    /**
     * Reads the preferences once here; shareRecord later uses them for the stored uid.
     */
    public RedeemRecordAdapter(Context context, ArrayList<RedeemRecordEntity> records) {
        this.records = records;
        this.context = context;
        prefs = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    /**
     * Unlike getItemId, which returns the position, this returns the record itself.
     */
    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecordHolder holder = null;
        // The first bind inflates the layout and caches its views; later binds of a recycled view
        // read them back from the tag.
        if (convertView == null) {
            holder = new RecordHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_redeem_record, null);
            holder.name = convertView.findViewById(R.id.redeemrecord_item_name);
            holder.time = convertView.findViewById(R.id.redeemrecord_item_time);
            holder.pendingLabel = convertView.findViewById(R.id.redeemrecord_item_shz);
            holder.completedLabel = convertView.findViewById(R.id.redeemrecord_item_ywc);
            holder.failedLabel = convertView.findViewById(R.id.redeemrecord_item_shsb);
            holder.account = convertView.findViewById(R.id.redeemrecord_item_account);
            holder.topupCode = convertView.findViewById(R.id.redeemrecord_item_record);
            holder.shareButton = convertView.findViewById(R.id.redeemrecord_item_share);

            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        // Numbering starts at 1: position 0 shows "1. " followed by the name.
        holder.name.setText(position + 1 + ". " + records.get(position).getName());

        // The record stores seconds, and formatDate receives milliseconds: a time of "60" is
        // passed as 60000. A string that is not numeric throws NumberFormatException.
        long time = Long.parseLong(records.get(position).getTime());
        holder.time.setText(DateUtils.formatDate(time * 1000));

        // Always sets the code, clearing it when empty, so a recycled row never shows another
        // record's code.
        if (!TextUtils.isEmpty(records.get(position).getTopupcode())) {
            holder.topupCode.setText(records.get(position).getTopupcode());
        } else {
            holder.topupCode.setText("");
        }

        // The status string must parse as an integer, otherwise parseInt throws.
        switch (Integer.parseInt(records.get(position).getStatus())) {
            // Pending: only the pending label shows. The share listener is cleared so a recycled
            // completed row stops sharing.
            case 0:
                holder.pendingLabel.setVisibility(View.VISIBLE);
                holder.completedLabel.setVisibility(View.GONE);
                holder.failedLabel.setVisibility(View.GONE);
                holder.shareButton.setVisibility(View.GONE);
                holder.topupCode.setVisibility(View.GONE);
                holder.shareButton.setOnClickListener(null);
                break;
            // Completed: the top-up code and the share button appear, and the button shares this
            // row's name.
            case 1:
                holder.pendingLabel.setVisibility(View.GONE);
                holder.completedLabel.setVisibility(View.VISIBLE);
                holder.failedLabel.setVisibility(View.GONE);
                holder.shareButton.setVisibility(View.VISIBLE);
                holder.topupCode.setVisibility(View.VISIBLE);
                holder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareRecord(records.get(position).getName());
                    }
                });
                break;
            // Failed: only the failed label shows, and sharing is switched off as in the pending
            // case.
            case 2:
                holder.pendingLabel.setVisibility(View.GONE);
                holder.completedLabel.setVisibility(View.GONE);
                holder.failedLabel.setVisibility(View.VISIBLE);
                holder.shareButton.setVisibility(View.GONE);
                holder.topupCode.setVisibility(View.GONE);
                holder.shareButton.setOnClickListener(null);
                break;
        }

        // Prefixes the account with the localized account label and a space.
        holder.account.setText(context.getString(R.string.account) + " " + records.get(position).getAccount());

        return convertView;
    }

    /**
     * Fills the share template with the given name, then appends the stored uid directly after the
     * text (0 if none is saved). The chooser is titled with the app name.
     */
    public void shareRecord(String name) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain"); // 纯文本

        // The template's format specifier takes the name.
        String strContent = String.format(context.getResources().getString(R.string.dialog_topup_share_content), name);

        intent.putExtra(Intent.EXTRA_TEXT, strContent + prefs.getInt("uid", 0));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
    }

    /**
     * Cached row views; the three labels are shown or hidden by status.
     */
    class RecordHolder {
        TextView name;
        TextView time;
        TextView pendingLabel;
        TextView failedLabel;
        TextView completedLabel;
        TextView account;
        TextView topupCode;
        TextView shareButton;
    }
}
