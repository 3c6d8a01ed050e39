/*
 * Fills a ListView with claim records, showing each record's time, order id and a status label,
 * plus a confirmation icon for successful claims. getView inflates a row only when no recycled
 * view is given. It caches the row's child views in a ClaimViewHolder stored as the row's tag, so
 * recycled rows skip the findViewById lookups.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.entity.ClaimRecordEntity;
import com.renlabex.shoprebate.util.AppUtils;

import java.util.ArrayList;

public class ClaimRecordAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * The constructor replaces this list with the caller's own, so changes the owner makes to it
	 * show after notifyDataSetChanged.
	 */
	private ArrayList<ClaimRecordEntity> claims = new ArrayList<ClaimRecordEntity>();
	

	public ClaimRecordAdapter(Context context, ArrayList<ClaimRecordEntity> claims) {
		this.context=context;
		this.claims = claims;
	}
	
	@Override
	public int getCount() {
		return claims.size();
	}

	@Override
	public Object getItem(int position) {
		return claims.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClaimViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_claim_record_list, null);
			holder = new ClaimViewHolder();
			holder.time=convertView.findViewById(R.id.shoppe_claim_record_tv_time);
			holder.orderId=convertView.findViewById(R.id.shoppe_claim_record_tv_id);
			holder.state=convertView.findViewById(R.id.shoppe_claim_record_tv_state);
			holder.confirmIcon = convertView.findViewById(R.id.shoppe_claim_record_iv_confirm);
			convertView.setTag(holder);
		} else {
			holder = (ClaimViewHolder) convertView.getTag();
		}
		
		ClaimRecordEntity entity = claims.get(position);	
		holder.time.setText(entity.getTime());
		holder.orderId.setText(entity.getOrder_id());
		// Status 0, 1 and 2 map to the in-progress, success and failure strings; other values set
		// no text.
		switch (entity.getStatus()) {
		case 0:
			holder.state.setText(AppUtils.getStringRes(R.string.claiming));
			break;
		case 1:
			holder.state.setText(AppUtils.getStringRes(R.string.claiming_success));
			break;
		case 2:
			holder.state.setText(AppUtils.getStringRes(R.string.claiming_fail));
			break;
		default:
			break;
		}
		
		// Visibility is set in both branches because a recycled row may come from a record with a
		// different status.
		if (entity.getStatus() == 1) {
			holder.confirmIcon.setVisibility(View.VISIBLE);
		} else {
			holder.confirmIcon.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ClaimViewHolder {
		TextView time;
		TextView orderId;
		TextView state;
		ImageView confirmIcon;
	}
}
