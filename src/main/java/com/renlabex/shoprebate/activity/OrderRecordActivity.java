/*
 * Shows the user's order records in a list filtered by a four-button status group. Each load calls
 * the API behind a progress dialog and parses the "shoprecord" array with Gson. On the network
 * thread it drops the entries that do not match the chosen tab. It then refills the shared records
 * list on the UI thread, creating the adapter once and only notifying it after that. The starting
 * tab comes from the "order_status" or "target" intent extras. onResume reloads whichever button
 * is checked, and the check listener reloads on every tab change.
 */
package com.renlabex.shoprebate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.adapter.OrderRecordAdapter;
import com.renlabex.shoprebate.util.LogUtils;
import com.renlabex.shoprebate.util.ProgressDialogHelper;
import com.renlabex.shoprebate.entity.OrderRecordEntity;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单记录列表
 * 
 */
public class OrderRecordActivity extends RebateActivity {

	private RadioGroup statusGroup;
	private ListView listView;
	private OrderRecordAdapter adapter;
	/**
	 * The adapter holds this same list instance, so it is cleared and refilled in place rather
	 * than replaced, and only on the UI thread.
	 */
	private ArrayList<OrderRecordEntity> records = new ArrayList<OrderRecordEntity>();

	/**
	 * These are tab codes for loadOrders, not entity status values: the filter keeps entity
	 * statuses 1 and 2 for tab 1, 3 for tab 2 and 4 for tab 3.
	 */
	private final int STATUS_ALL = 0;
	private final int STATUS_INCOMING = 1;
	private final int STATUS_ALREADY = 2;
	private final int STATUS_FAIL = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_record);
		initViews();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on the first show as well as on return, so a tab checked in initViews from
		// "target" alone still gets its data loaded here.
		switch (statusGroup.getCheckedRadioButtonId()) {
		case R.id.order_record_rb_all:
			loadOrders(STATUS_ALL);
			break;
		case R.id.order_record_rb_incoming:
			loadOrders(STATUS_INCOMING);
			break;
		case R.id.order_record_rb_already:
			loadOrders(STATUS_ALREADY);
			break;
		case R.id.order_record_rb_fail:
			loadOrders(STATUS_FAIL);
			break;
		default:
			break;
		}
		MobclickAgent.onPageStart("OrderRecordActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderRecordActivity");
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		TopBarLayout topBarLayout = findViewById(R.id.order_record_top);
		topBarLayout.getLeftImg().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		statusGroup = findViewById(R.id.order_record_rg);
		listView = findViewById(R.id.order_record_lv);
		//初始化默认显示哪个模块数据
		int target = getIntent().getIntExtra("target", -1);
		// initViews runs before bindListeners, so check() here fires no listener and the load has
		// to be called explicitly; the default -1 matches no case.
		switch (getIntent().getIntExtra("order_status", -1)) {
		case STATUS_INCOMING:
			loadOrders(STATUS_INCOMING);
			statusGroup.check(R.id.order_record_rb_incoming);
			break;
		case STATUS_ALREADY:
			loadOrders(STATUS_ALREADY);
			statusGroup.check(R.id.order_record_rb_already);
			break;
		case STATUS_FAIL:
			loadOrders(STATUS_FAIL);
			statusGroup.check(R.id.order_record_rb_fail);
			break;
		}
		//再根据传过来的目标选择哪个状态
		switch (target) {
		// target is applied after order_status, so when both extras are given the button from
		// target wins; no load happens here, and onResume loads the checked tab.
		case 0:
			statusGroup.check(R.id.order_record_rb_all);
			break;
		case 1:
			statusGroup.check(R.id.order_record_rb_incoming);
			break;
		case 2:
			statusGroup.check(R.id.order_record_rb_already);
			break;
		}
	}

	private void bindListeners() {
		statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only a real change of selection arrives here, so tapping the already checked
				// button does not reload.
				switch (checkedId) {
				case R.id.order_record_rb_all:
					loadOrders(STATUS_ALL);
					break;
				case R.id.order_record_rb_incoming:
					loadOrders(STATUS_INCOMING);
					break;
				case R.id.order_record_rb_already:
					loadOrders(STATUS_ALREADY);
					break;
				case R.id.order_record_rb_fail:
					loadOrders(STATUS_FAIL);
					break;
				}
			}
		});
	}

	/**
	 * 根据status同步列表
	 * 
	 * @param status
	 *            0:全部;1:待到帐;2:已到帐;3:失败
	 */
	private void loadOrders(final int status) {
		// The dialog is closed in the failure path on the UI thread and in the finally block of
		// onResponse, so a parse error still closes it.
		ProgressDialogHelper.showProgressDialog(this);
		new ApiRequest(this, className, 19,
				new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(OrderRecordActivity.this,
										R.string.network_error,
										Toast.LENGTH_SHORT).show();
								ProgressDialogHelper.dismissProgressDialog();
							}
						});
					}

					@Override
					public void onResponse(Call call, Response response) {
						try {
							String content = response.body().string();
							LogUtils.logLong(content);
							JSONObject jsonObject = ApiRequest.parseResponse(
									OrderRecordActivity.this, content);
							if (jsonObject != null) {
								JSONArray array = jsonObject
										.getJSONArray("shoprecord");
								Gson gson = new Gson();
								final ArrayList<OrderRecordEntity> tempList = gson
										.fromJson(
												array.toString(),
												new TypeToken<List<OrderRecordEntity>>() {
												}.getType());
								// An empty array posts no UI update, so the list keeps its
								// previous rows; a non-empty answer that the filter empties is
								// still posted and shows an empty list.
								if (tempList.size() > 0) {
									// The answer is filtered here; records, which the adapter
									// reads, is refilled on the UI thread.
									Iterator<OrderRecordEntity> iterator = tempList
											.iterator();
									OrderRecordEntity entity = null;
									// STATUS_ALL has no case, so every entry is kept; e.g.
									// statuses [1,3,4,2] under STATUS_INCOMING become [1,2], and
									// under STATUS_FAIL become [4].
									switch (status) {
									case STATUS_INCOMING:
										while (iterator.hasNext()) {
											entity = iterator.next();
											if (entity.getStatus() != 1
													&& entity.getStatus() != 2) {
												iterator.remove();
											}
										}
										break;
									case STATUS_ALREADY:
										while (iterator.hasNext()) {
											entity = iterator.next();
											if (entity.getStatus() != 3) {
												iterator.remove();
											}
										}
										break;
									case STATUS_FAIL:
										while (iterator.hasNext()) {
											entity = iterator.next();
											if (entity.getStatus() != 4) {
												iterator.remove();
											}
										}
										break;
									}
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											records.clear();
											records.addAll(tempList);
											// The adapter is created on the first posted answer
											// and bound to records, so later answers only need a
											// notify.
											if (adapter == null) {
												adapter = new OrderRecordAdapter(
														OrderRecordActivity.this,
														records);
												listView.setAdapter(adapter);
											} else {
												adapter.notifyDataSetChanged();
											}
										}
									});
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							ProgressDialogHelper.dismissProgressDialog();
						}
					}
				});
	}
}
