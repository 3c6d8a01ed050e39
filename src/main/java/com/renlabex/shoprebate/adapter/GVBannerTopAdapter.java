/*
 * Feeds a grid of category banners, each showing an image and a name; tapping a cell opens
 * ShoppeListActivity for that category. getView binds the cell and attaches a click listener
 * carrying the category. openShoppeList then builds the Intent from the category's ids and name,
 * and keeps the last non-zero pid in the adapter.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.activity.ShoppeListActivity;
import com.renlabex.shoprebate.entity.ShoppeItemCategoryEntity;

import java.util.ArrayList;

public class GVBannerTopAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ShoppeItemCategoryEntity> categories;

    public GVBannerTopAdapter(Context context, ArrayList<ShoppeItemCategoryEntity> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override public int getCount() {
        return categories.size();
    }

    /**
     * getItem returns the category at the position, and getItemId returns the position itself.
     */
    @Override public Object getItem(int i) {
        return categories.get(i);
    }

    @Override public long getItemId(int i) {
        return i;
    }

    @Override public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_banner_top, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ShoppeItemCategoryEntity category = categories.get(i);
        holder.mIvBannerIcon.setImageURI(Uri.parse(category.getImage()));
        holder.mTvBannerText.setText(category.getName());
        // The listener is set on every bind, so a recycled cell always opens the category it
        // currently shows.
        view.setOnClickListener(v -> openShoppeList(category));
        return view;
    }

    /**
     * Shared by all clicks on this adapter and starts at 0; it changes only when a clicked
     * category has a non-zero pid.
     */
    private int pid;

    private void openShoppeList(ShoppeItemCategoryEntity category) {
        Intent intent = new Intent(context, ShoppeListActivity.class);
        // A category whose pid is 0 reuses the previous pid: tapping pid 5 and then a pid-0
        // category sends 5 both times, and a first tap on a pid-0 category sends 0.
        if (category.getPid() != 0) {
            pid = category.getPid();
        }
        intent.putExtra("pid", pid);
        int cid1 = category.getCid1();
        int cid2 = category.getCid2();
        intent.putExtra("cid1", cid1);
        intent.putExtra("cid2", cid2);
        intent.putExtra("title", category.getName());
        context.startActivity(intent);
    }

    static class ViewHolder {
        @BindView(R.id.iv_banner_icon)
        SimpleDraweeView mIvBannerIcon;
        @BindView(R.id.tv_banner_text)
        TextView mTvBannerText;

        ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }
}
