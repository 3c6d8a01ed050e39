package com.renlabex.shoprebate.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.activity.MallDetailActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.entity.MallEntity;
import com.renlabex.shoprebate.entity.StoreHeadEntity;
import com.renlabex.shoprebate.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 商家页Fragment: lists the malls from request 55; a tapped mall opens MallDetailActivity with
 * "mallEntity" and the list's "headEntity".
 */
public class StoreFragment extends Fragment {

    private ListView mLvStore;
    private List<MallEntity> malls = new ArrayList<>();
    private StoreHeadEntity headEntity;
    private StoreListAdapter storeAdapter;
    public String requestTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, null);
        mLvStore = view.findViewById(R.id.store_lv);
        mLvStore.setOnItemClickListener((parent, itemView, position, id) -> {
            Intent intent = new Intent(getActivity(), MallDetailActivity.class);
            intent.putExtra("mallEntity", malls.get(position));
            if (headEntity != null) {
                intent.putExtra("headEntity", headEntity);
            }
            startActivity(intent);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StoreFragment");
        requestTag = this.getClass().toString();
        loadStores();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StoreFragment");
    }

    // 请求商家列表
    private void loadStores() {
        new ApiRequest(getContext(), requestTag, 55, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String rs = response.body().string();
                    JSONObject responseObj = ApiRequest.parseResponse(getContext(), rs);
                    if (responseObj != null) {
                        Gson gson = new Gson();
                        List<MallEntity> list = gson.fromJson(responseObj.getJSONArray("list").toString(),
                                new TypeToken<List<MallEntity>>() {
                                }.getType());
                        StoreHeadEntity head = null;
                        if (responseObj.has("head")) {
                            head = gson.fromJson(responseObj.getJSONObject("head").toString(), StoreHeadEntity.class);
                        }
                        final StoreHeadEntity newHead = head;
                        AppUtils.runOnUiThread(() -> {
                            headEntity = newHead;
                            malls.clear();
                            malls.addAll(list);
                            refreshList();
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void refreshList() {
        if (storeAdapter == null) {
            storeAdapter = new StoreListAdapter();
            mLvStore.setAdapter(storeAdapter);
        } else {
            storeAdapter.notifyDataSetChanged();
        }
    }

    private class StoreListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return malls.size();
        }

        @Override
        public Object getItem(int position) {
            return malls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_store_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MallEntity mallEntity = malls.get(position);
            holder.mIvLogo.setImageURI(mallEntity.getLogo());
            holder.mTvName.setText(mallEntity.getName());
            holder.mTvReduce.setText(mallEntity.getReduce());
            return convertView;
        }
    }

    static class ViewHolder {
        SimpleDraweeView mIvLogo;
        TextView mTvName;
        TextView mTvReduce;

        ViewHolder(View view) {
            mIvLogo = view.findViewById(R.id.item_store_iv_logo);
            mTvName = view.findViewById(R.id.item_store_tv_name);
            mTvReduce = view.findViewById(R.id.item_store_tv_reduce);
        }
    }
}
