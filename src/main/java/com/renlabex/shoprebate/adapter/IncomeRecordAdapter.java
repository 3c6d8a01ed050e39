/*
 * Shows income records as numbered rows with a description, a formatted time and an amount,
 * reusing rows through an IncomeViewHolder stored in each view's tag.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.entity.IncomeEntity;
import com.renlabex.shoprebate.util.DateUtils;

import java.util.ArrayList;

public class IncomeRecordAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<IncomeEntity> incomes = new ArrayList<IncomeEntity>();

	public IncomeRecordAdapter(Context context, ArrayList<IncomeEntity> incomes) {
		this.context = context;
		this.incomes = incomes;
	}

	@Override
	public int getCount() {
		return incomes.size();
	}

	@Override
	public Object getItem(int position) {
		return incomes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IncomeViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_income_record, null);
			holder = new IncomeViewHolder();
			holder.money = convertView.findViewById(R.id.income_money);
			holder.time = convertView.findViewById(R.id.income_time);
			holder.name = convertView.findViewById(R.id.income_name);
			convertView.setTag(holder);
		} else
			holder = (IncomeViewHolder) convertView.getTag();

		IncomeEntity income = incomes.get(position);
		// position + 1 is added as ints before the string join, so position 0 reads "1. " followed
		// by the description.
		holder.name.setText(position + 1 + ". " + income.getClient_desc());
		// utime holds seconds as text, and multiplying by 1000 gives milliseconds for formatDate;
		// for example "1500000000" becomes 1500000000000. A null or non-numeric utime makes
		// parseLong throw.
		long time = Long.parseLong(income.getUtime()) * 1000;
		holder.time.setText("    " + DateUtils.formatDate(time));
		holder.money.setText(income.getMoney());
		return convertView;
	}

	class IncomeViewHolder {
		TextView money;
		TextView time;
		TextView name;
	}
}
