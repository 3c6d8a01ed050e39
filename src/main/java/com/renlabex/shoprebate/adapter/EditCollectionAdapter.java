/*
 * Feeds a list of collected shop items, each row showing a name, sale price, struck-through
 * original price, rebate and icon, plus a checkbox shown only in edit mode. The checkbox states
 * live in one static map keyed by row position. The constructor replaces that map and fills it
 * with false for every item, and other code reads it through getCheckedStates. getView reuses rows
 * through ViewHolder tags and binds the item's data; outside edit mode, tapping the title area
 * opens WebviewActivityNew for that item.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.activity.WebviewActivityNew;
import com.renlabex.shoprebate.entity.CashReduceEntity;
import com.renlabex.shoprebate.entity.CollectionShoppeEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class EditCollectionAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CollectionShoppeEntity> collectionShoppes;
    /**
     * Static, so every instance shares it: building a new adapter discards the states of any
     * earlier one.
     */
    private static HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    private CashReduceEntity cashReduce;
    /**
     * The click listener reads this when the title is tapped, so a change takes effect there at
     * once, while checkbox visibility only follows on the next getView.
     */
    public boolean editMode;

    public static HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public EditCollectionAdapter(Context context, ArrayList<CollectionShoppeEntity> collectionShoppes, CashReduceEntity cashReduce, boolean editMode) {
        this.context = context;
        this.collectionShoppes = collectionShoppes;
        this.editMode = editMode;
        this.cashReduce = cashReduce;
        checkedStates = new HashMap<>();
        initCheckStates();
    }

    private void initCheckStates() {
        for (int i = 0; i < collectionShoppes.size(); i++) {
            getCheckedStates().put(i, false);
        }

    }

    @Override public int getCount() {
        return collectionShoppes.size();
    }

    /**
     * getItem gives null and getItemId gives 0 for every row, so items are reached by position
     * only.
     */
    @Override public Object getItem(int i) {
        return null;
    }

    @Override public long getItemId(int i) {
        return 0;
    }

    @Override public View getView(int i, View view, ViewGroup viewGroup) {
        // Positions past the end fall back to the last item: with 3 items, i = 5 becomes 2. With
        // an empty list, i is kept unchanged.
        final int position = i >= collectionShoppes.size() && collectionShoppes.size() != 0 ? collectionShoppes.size() - 1 : i;
        ViewHolder holder = null;
        // A new row is inflated and its holder stored as the view's tag, while a recycled row gets
        // its holder back from the tag, so every field below is reset on each call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_shoppe_list_collect_edit, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CollectionShoppeEntity shoppeEntity = collectionShoppes.get(position);

        holder.mTvOrigPrice.setText(shoppeEntity.getOriginal_amount());
        holder.mTvOrigPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.mTvPrice.setText(shoppeEntity.getSale_amount());
        holder.mTvCash.setText(shoppeEntity.getRebate());
        holder.mTvTittle.setText(shoppeEntity.getName());
        if (editMode) {
            holder.mCbProcess.setVisibility(View.VISIBLE);
        } else {
            holder.mCbProcess.setVisibility(View.GONE);
        }
        // A recycled row takes this position's stored check; a row added after construction has none.
        holder.mCbProcess.setChecked(Boolean.TRUE.equals(checkedStates.get(position)));
        holder.mLvItemIvIcon.setImageURI(Uri.parse(shoppeEntity.getIcon()));

        // The lambda captures the clamped position and reads editMode at click time, and each bind
        // replaces the listener of a recycled row.
        holder.mLlTittle.setOnClickListener(v -> {
            if (!editMode) {
                Intent intent = new Intent(context, WebviewActivityNew.class);
                intent.putExtra("collectshoppe", collectionShoppes.get(position));
                intent.putExtra("cashReduce", cashReduce);
                intent.putExtra("question", cashReduce.getQues());
                context.startActivity(intent);

            }
        });

        return view;
    }

    /**
     * mCbProcess is public, so code outside this adapter can reach the row's checkbox through the
     * holder.
     */
    public class ViewHolder {
        @BindView(R.id.cb_process)
        public CheckBox mCbProcess;
        @BindView(R.id.lv_item_iv_icon)
        SimpleDraweeView mLvItemIvIcon;
        @BindView(R.id.tv_tittle)
        TextView mTvTittle;
        @BindView(R.id.tv_price)
        TextView mTvPrice;
        @BindView(R.id.tv_orig_price)
        TextView mTvOrigPrice;
        @BindView(R.id.lv_item_ll_price)
        LinearLayout mLvItemLlPrice;
        @BindView(R.id.tv_cash)
        TextView mTvCash;
        @BindView(R.id.lv_item_ll_refund)
        LinearLayout mLvItemLlRefund;
        @BindView(R.id.rl_info)
        RelativeLayout mRlInfo;
        @BindView(R.id.ll_tittle)
        LinearLayout mLlTittle;
        @BindView(R.id.lv_ll_background)
        LinearLayout mLvLlBackground;

        ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }
}
