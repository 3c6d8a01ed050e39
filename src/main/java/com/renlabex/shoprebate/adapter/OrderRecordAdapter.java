/*
 * Renders order records as list rows showing the order id, product icon and name, sale, original
 * and rebate amounts, a status label and an optional cashback card image. Each row's child views
 * are looked up once and kept in an OrderViewHolder tagged on the row, and every bind rewrites
 * them from the order at that position. Tapping a row opens RecordDetailActivity with that order
 * under the "entity" extra. Rows are read from orders directly in getView, not through getItem.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.activity.RecordDetailActivity;
import com.renlabex.shoprebate.entity.OrderRecordEntity;
import com.renlabex.shoprebate.util.ImageLoaderHelper;

import java.util.ArrayList;

public class OrderRecordAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OrderRecordEntity> orders = new ArrayList<OrderRecordEntity>();

	public OrderRecordAdapter(Context context, ArrayList<OrderRecordEntity> orders) {
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so any caller of getItem gets no order back.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		if (convertView == null) {
			holder = new OrderViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_record_list, null);
			holder.container = convertView.findViewById(R.id.order_record_ll_bg);
			holder.cashbackDetail = convertView.findViewById(R.id.ll_cashback_detail);
			holder.icon = convertView.findViewById(R.id.order_record_iv_icon);
			holder.cardImage = convertView.findViewById(R.id.iv_card);
			holder.orderId = convertView.findViewById(R.id.order_record_tv_id);
			holder.productName = convertView.findViewById(R.id.order_record_tv_name);
			holder.saleAmount = convertView.findViewById(R.id.order_record_tv_money);
			holder.originalAmount = convertView.findViewById(R.id.order_record_tv_old_money);
			holder.rebateAmount = convertView.findViewById(R.id.order_record_tv_refund);
			holder.detail = convertView.findViewById(R.id.order_record_tv_refund2);
			holder.status = convertView.findViewById(R.id.order_record_tv_state);
			holder.share = convertView.findViewById(R.id.order_record_tv_share);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		final OrderRecordEntity order = orders.get(position);
		// A new listener is set on each bind, so a recycled row opens the order it shows now, not
		// the one it was built for.
		holder.container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RecordDetailActivity.class);
				intent.putExtra("entity", order);
				context.startActivity(intent);
			}
		});

		// The label text comes first, then a full-width colon and a space, then the order id.
		holder.orderId.setText(context.getResources().getString(R.string.order_record_detail_id) + "： " + order.getOrder_id());
		ImageLoader.getInstance().displayImage(order.getProduct_icon(), holder.icon, ImageLoaderHelper.getLoadingOptions());
		// The card image is loaded with the loader's default options, unlike the product icon.
		ImageLoader.getInstance().displayImage(order.getCardimage(), holder.cardImage);

		holder.detail.setText(order.getDetail());
		// TextUtils.isEmpty treats null and "" alike, so the cashback section shows only when a
		// card image URL is present.
		if (TextUtils.isEmpty(order.getCardimage())) {
			holder.cashbackDetail.setVisibility(View.GONE);
		} else {
			holder.cashbackDetail.setVisibility(View.VISIBLE);
		}
		holder.productName.setText(order.getProduct_name());
		holder.saleAmount.setText(order.getSale_amount());
		holder.originalAmount.setText(order.getOriginal_amount());
		// Strike-through marks the original price and is applied on every bind.
		holder.originalAmount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.rebateAmount.setText(order.getRebate_amount());
		// Status 1 to 4 each pick a string resource; other values set no text.
		switch (order.getStatus()) {
		case 1:
			holder.status.setText(R.string.order_record_state_1);
			break;
		case 2:
			holder.status.setText(R.string.order_record_state_2);
			break;
		case 3:
			holder.status.setText(R.string.order_record_state_3);
			break;
		case 4:
			holder.status.setText(R.string.order_record_state_4);
			break;
		default:
			break;
		}
		return convertView;
	}

	class OrderViewHolder {
		LinearLayout container;
		LinearLayout cashbackDetail;
		TextView orderId;
		ImageView icon;
		ImageView cardImage;
		TextView productName;
		TextView saleAmount;
		TextView originalAmount;
		TextView rebateAmount;
		TextView status;
		TextView detail;
		TextView share;
	}
}
