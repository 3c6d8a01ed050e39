/*
 * Supplies country-code strings to a wheel picker, one text row per item. When the wheel passes in
 * a recycled row, that row and its cached TextView are reused.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.view.wheel.AbstractWheelAdapter;

import java.util.ArrayList;

public class CountryCodeWheelAdapter extends AbstractWheelAdapter {
	private Context context;
	private ArrayList<String> items;

	public CountryCodeWheelAdapter(Context context, ArrayList<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public View getItemView(int index, View convertView, ViewGroup parent) {
		CountryViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.countrycode_wheel_item, null);
			holder = new CountryViewHolder();
			holder.label = convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		} else
			holder = (CountryViewHolder) convertView.getTag();
		// No bounds check here: index must lie in 0 to items.size() - 1.
		holder.label.setText(items.get(index));
		return convertView;
	}

	class CountryViewHolder {
		TextView label;
	}

}
