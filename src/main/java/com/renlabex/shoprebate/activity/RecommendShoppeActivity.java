/*
 * Lists recommended articles loaded by request 47 with the argument "all", together with a share
 * image from the same response. The callback parses the "ret" array into articleList on a network
 * thread, then refreshViews on the UI thread creates the adapter or notifies it of changes. The
 * top bar's right image opens SendArticleActivity empty, and tapping a row opens it with that
 * entity as the "recommendShoppe" extra. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, and a ValueHolder event with a true flag closes it.
 */
package com.renlabex.shoprebate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.adapter.RecommendAdapter;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.util.LogUtils;
import com.renlabex.shoprebate.util.ProgressDialogHelper;
import com.renlabex.shoprebate.util.ValueHolder;
import com.renlabex.shoprebate.entity.ArticleShoppeEntity;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendShoppeActivity extends RebateActivity {

	@BindView(R.id.activity_recommend_top)
	TopBarLayout mActivityRecommendTop;
	@BindView(R.id.tv_share_recommend_shoppe)
	TextView mTvShareRecommendShoppe;
	@BindView(R.id.iv_share_recommend)
	SimpleDraweeView mIvShareRecommend;
	@BindView(R.id.lv_recommend_shoppe_list)
	ListView mLvRecommendShoppeList;
	@BindView(R.id.tv_click_more)
	TextView mTvClickMore;
	@BindView(R.id.ll_recommend_list)
	LinearLayout mLlRecommendList;

	/**
	 * This value stays 1 in this class, so each successful load clears the list before adding the
	 * new items.
	 */
	private int pageNumber=1;
	private RecommendAdapter adapter;
	/**
	 * Row clicks read this list by position.
	 */
	private ArrayList<ArticleShoppeEntity> articleList = new ArrayList<ArticleShoppeEntity>();
	private String shareImageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_shoppe);
		// Must come before setListeners, which uses the bound views.
		ButterKnife.bind(this);
		setListeners();
		EventBus.getDefault().register(this);
		requestList();
	}

	/**
	 * 设置点击事件
	 */
	private void setListeners() {
		mActivityRecommendTop.getLeftImg().setOnClickListener(view -> this.finish());
		mActivityRecommendTop.getRightImg().setOnClickListener(view -> {
			Intent intent=new Intent(RecommendShoppeActivity.this,SendArticleActivity.class);
			startActivity(intent);
		});
		mLvRecommendShoppeList.setOnItemClickListener((parent, view, position, id) -> {
			ArticleShoppeEntity recommendBean = articleList.get(position);
			Intent intent = new Intent(RecommendShoppeActivity.this,SendArticleActivity.class);
			// The entity is passed as an extra under "recommendShoppe" for SendArticleActivity to
			// read.
			intent.putExtra("recommendShoppe",recommendBean);
			startActivity(intent);
	});

	}

	private void requestList() {
		new ApiRequest(getBaseContext(), className,47,"all", new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				// On failure this dismisses the shared progress dialog on the UI thread; the list
				// is left as it was.
				AppUtils.runOnUiThread(() -> ProgressDialogHelper.dismissProgressDialog());
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				final String responseData = response.body().string();
				LogUtils.logLong(responseData);
				try {
					JSONObject ret = ApiRequest.parseResponse(getBaseContext(), responseData);
						if (ret != null) {
							// Gson turns the "ret" array into entity objects. A missing "ret" key
							// throws JSONException, which is caught, and the list is left
							// unchanged.
							ArrayList<ArticleShoppeEntity> list = new Gson().fromJson(ret.getJSONArray("ret").toString(), new TypeToken<List<ArticleShoppeEntity>>() {
							}.getType());
							if (pageNumber == 1) {
								articleList.clear();
							}
							articleList.addAll(list);
							// Read after the list is already updated, so a missing "image" key
							// changes the list but skips refreshViews.
							shareImageUrl = ret.getString("image");
							AppUtils.runOnUiThread(() -> refreshViews());
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 刷新数据
	 */
	private void refreshViews() {
		// A null or empty URL leaves the share image untouched.
		if (!TextUtils.isEmpty(shareImageUrl)) mIvShareRecommend.setImageURI(shareImageUrl);
		// The first refresh creates and sets the adapter; later refreshes only notify it.
		if (adapter==null){
			adapter = new RecommendAdapter(getBaseContext(), articleList);
			mLvRecommendShoppeList.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Delivered on the main thread at priority 1000, ahead of lower-priority subscribers; a true
	 * flag closes this screen.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, priority = 1000)
	public void getAppState(ValueHolder holder) {
		if(holder.getFlag()) {
			finish();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume to the class's toString. The request started in onCreate runs before
		// the first onResume, so it uses the value className held at that point.
		className = this.getClass().toString();
		MobclickAgent.onPageStart("RecommendShoppeActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RecommendShoppeActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
