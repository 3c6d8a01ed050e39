/*
 * Shows a list of malls, one row per MallEntity, with its logo and description. Tapping a row's
 * store area opens WebviewActivityNew with the mall, the shared cash-reduce entity and its
 * question, then reports the mall's name through ApiRequest. Rows are recycled through a
 * ViewHolder kept in the view's tag, so getView inflates only when it is handed no old view. The
 * list passed in is held by reference, not copied, so its current size is what getCount returns.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.activity.WebviewActivityNew;
import com.renlabex.shoprebate.entity.CashReduceEntity;
import com.renlabex.shoprebate.entity.MallEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LVBrandHomeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list.
     */
    private List<MallEntity> mBrandList = new ArrayList<>();
    /**
     * A single cash-reduce entity shared by every row; each click sends it and its question along
     * with the tapped mall.
     */
    private CashReduceEntity mCashReduce;
    /**
     * Page tag handed to ApiRequest with each visit report.
     */
    private String mPageTag;

    public LVBrandHomeAdapter(Context context, String pageTag, List<MallEntity> brandList, CashReduceEntity cash_reduce) {
        this.mContext = context;
        this.mBrandList = brandList;
        mCashReduce = cash_reduce;
        mPageTag = pageTag;
    }

    @Override
    public int getCount() {
        return mBrandList.size();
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
        // A recycled row already carries its holder in its tag, so only a brand-new row is
        // inflated and bound.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_brand_home, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MallEntity mallEntity = mBrandList.get(position);
        holder.mIvBrand.setImageURI(mallEntity.getLogo());
        holder.mTvTittle.setText(mallEntity.getDesc());
        // The listener is set again on every bind, so a recycled row opens the mall at its current
        // position rather than the one it first showed.
        holder.mLlStoreList.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, WebviewActivityNew.class);
            intent.putExtra("mallEntity", mallEntity);
            intent.putExtra("cashReduce", mCashReduce);
            intent.putExtra("question", mCashReduce.getQues());
            mContext.startActivity(intent);
            // The report is sent after startActivity has been called, so its outcome never affects
            // the navigation.
            reportBrandVisit(mallEntity.getName());
        });
        return convertView;
    }


    /**
     * Holds one row's three views, filled by ButterKnife.bind through the matching ViewBinding
     * class.
     */
    static class ViewHolder {
        @BindView(R.id.iv_brand)
        SimpleDraweeView mIvBrand;
        @BindView(R.id.tv_tittle)
        TextView mTvTittle;
        @BindView(R.id.ll_store_list)
        LinearLayout mLlStoreList;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    // Fire-and-forget report of the opened mall; the response is ignored
    private void reportBrandVisit(String mall) {
        // Sends the page tag, the fixed code 56 and the mall name.
        new ApiRequest(mContext, mPageTag, 56, mall, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) {

            }
        });
    }
}
