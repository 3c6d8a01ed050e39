/*
 * Lists redeemable items in an AdapterView, each with an icon and a name. Type 3 items also show a
 * coin amount and open the PayPal screen, but only when the saved user info holds a mobile of at
 * least five characters; otherwise a tips dialog explains why. Items of any other type open the
 * redeem screen. getView reuses row views through a holder stored in each view's tag and resets
 * click behaviour on every bind.
 */
package com.renlabex.shoprebate.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.activity.PaypalActivity;
import com.renlabex.shoprebate.activity.RedeemActivity;
import com.renlabex.shoprebate.util.ImageLoaderHelper;
import com.renlabex.shoprebate.entity.ChargelistEntity;

import java.util.ArrayList;

public class RedeemItemAdapter extends BaseAdapter {

    /**
     * Shown in the order given. getCount follows its size, and getView indexes it by position.
     */
    private ArrayList<ChargelistEntity> items = new ArrayList<>();
    private Context context;
    /**
     * Reloaded from the "userinfo" preferences on every getView call; the type 3 click handler
     * reads the mobile number from it.
     */
    private SharedPreferences prefs;

    public RedeemItemAdapter(Context context, ArrayList<ChargelistEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position itself, not the list entry.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row inflates its views and stores them in a holder in its tag; a recycled row gets
        // them back from the tag.
        ItemHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_redeem_list, null);
            holder = new ItemHolder();
            holder.icon = convertView.findViewById(R.id.wallet_item_img);
            holder.title = convertView.findViewById(R.id.wallet_item_title);
            holder.moneyLayout = convertView.findViewById(R.id.wallet_item_rl_money);
            holder.money = convertView.findViewById(R.id.wallet_item_money);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        prefs = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        // Loads the icon asynchronously, using the shared default display options.
        ImageLoader.getInstance().displayImage(items.get(position).getIcon(), holder.icon, ImageLoaderHelper.getDefaultOptions());
        holder.title.setText(items.get(position).getName());

        // Each branch sets both the listener and the coin row, so a recycled row does not keep the
        // behaviour of the item it showed before.
        if (items.get(position).getType() != 3) {
            convertView.setOnClickListener(v -> {
                Intent intent = new Intent(context, RedeemActivity.class);
                intent.putExtra("entity", items.get(position));
                context.startActivity(intent);
            });
            holder.moneyLayout.setVisibility(View.GONE);
        } else {
            holder.moneyLayout.setVisibility(View.VISIBLE);
            holder.money.setText(items.get(position).getCoin());
            convertView.setOnClickListener(v -> {
                // A missing mobile reads as "", so length 0 also leads to the dialog. A stored
                // "1234" (length 4) is refused, and "12345" goes on.
                if (prefs.getString("mobile", "").length() < 5) {
                    showTipsDialog(context.getString(R.string.RedeemActivity_no_mobile));
                } else {
                    Intent intent = new Intent(context, PaypalActivity.class);
                    intent.putExtra("item", items.get(position));
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Builds a one-button dialog from the tips layout and shows the given text.
     */
    private void showTipsDialog(String info) {
        LinearLayout exchangeTipsLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_tips, null);
        final AlertDialog tipsDialog = new AlertDialog.Builder(context).create();
        tipsDialog.show();
        // The dialog is shown first and its window content replaced afterwards, so the custom
        // layout takes the place of the default dialog content.
        tipsDialog.getWindow().setContentView(exchangeTipsLayout);
        // A ColorDrawable with no color is transparent, so the layout draws its own background.
        tipsDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        tipsDialog.setCancelable(true);

        TextView okButton = exchangeTipsLayout
                .findViewById(R.id.dialog_tips_enter);

        okButton.setOnClickListener(view -> {
            tipsDialog.dismiss();
            tipsDialog.cancel();
        });

        TextView content = exchangeTipsLayout
                .findViewById(R.id.dialog_tips_text);

        content.setText(info);
    }

    /**
     * Caches the row's views; the money views are used only for type 3 items.
     */
    class ItemHolder {
        ImageView icon;
        TextView title;
        RelativeLayout moneyLayout;
        TextView money;
    }
}
