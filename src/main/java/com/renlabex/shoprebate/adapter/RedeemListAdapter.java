/*
 * Lists items that can be redeemed with points, showing each entry's icon and its card's name.
 * Tapping a row opens RedeemScoreActivity for that entry. Rows are reused through a
 * RedeemViewHolder stored as the view's tag, while the click listener is attached anew on each
 * bind.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.activity.RedeemScoreActivity;
import com.renlabex.shoprebate.entity.ChargeScoreListEntity;
import com.renlabex.shoprebate.util.ImageLoaderHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class RedeemListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ChargeScoreListEntity> entities;

	public RedeemListAdapter(Context context, ArrayList<ChargeScoreListEntity> entities) {
		this.context = context;
		this.entities = entities;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as a boxed Integer, not the entity at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RedeemViewHolder holder = null;
		if (convertView == null) {
			// Inflation uses the parent's context; the stored context is used only to start the
			// activity on click.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_redeem_list, null);
			holder = new RedeemViewHolder();
			holder.icon = convertView.findViewById(R.id.wallet_item_img);
			holder.title = convertView.findViewById(R.id.wallet_item_title);
			holder.moneyLayout = convertView.findViewById(R.id.wallet_item_rl_money);
			holder.money = convertView.findViewById(R.id.wallet_item_money);
			convertView.setTag(holder);
		} else {
			holder = (RedeemViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(entities.get(position).getIcon(), holder.icon, ImageLoaderHelper.getDefaultOptions());
		holder.title.setText(entities.get(position).getCard().getName());

		// The listener holds only the position and calls entities.get(position) when clicked, so
		// it sends whichever entry sits at that index at click time.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent  intent = new Intent(context,RedeemScoreActivity.class);
				// The cast picks putExtra's Serializable overload, and the entry goes under the
				// "score_exchange" key.
				intent.putExtra("score_exchange",(Serializable)entities.get(position));
				context.startActivity(intent);
			}
		});

		return convertView;
	}


	class RedeemViewHolder {
		ImageView icon;
		RelativeLayout moneyLayout;
		TextView title;
		TextView money;
	}
}
