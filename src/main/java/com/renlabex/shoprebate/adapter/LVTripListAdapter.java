/*
 * Shows a trip table whose first row is a header built from string resources. Each remaining row
 * shows one TripEntity's time, uid and site. Every data position is shifted by one to make room
 * for the header, and each bind resets the text and the color because rows are recycled between
 * the header and the data.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.entity.TripEntity;
import com.renlabex.shoprebate.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LVTripListAdapter extends BaseAdapter {
    private Context context;
    private List<TripEntity> trips = new ArrayList<>();

    public LVTripListAdapter(Context context, List<TripEntity> trips) {
        this.context = context;
        this.trips = trips;

    }

    @Override
    public int getCount() {
        // The extra row is the header, so three trips give a count of 4.
        return trips.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // This returns null for every position, so callers cannot fetch a trip through the
        // adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh ;
        if (convertView == null) {
            convertView= LayoutInflater.from(context).inflate(R.layout.item_trip_list,null);
            vh=new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh= (ViewHolder) convertView.getTag();
        }
        // Position 0 is the header, drawn in black. Any later position binds trips[position - 1]
        // in grey, so position 1 shows the first trip.
        if (position==0){
            vh.mTvDate.setText(AppUtils.getStringRes(R.string.item_trip_date));
            vh.mTvId.setText(AppUtils.getStringRes(R.string.item_trip_id));
            vh.mTvStore.setText(AppUtils.getStringRes(R.string.item_trip_store));
            vh.mTvDate.setTextColor(AppUtils.getColorRes(R.color.colorBlack));
            vh.mTvStore.setTextColor(AppUtils.getColorRes(R.color.colorBlack));
            vh.mTvId.setTextColor(AppUtils.getColorRes(R.color.colorBlack));
        } else {
            TripEntity trip=trips.get(position-1);
            vh.mTvDate.setText(trip.getTime());
            vh.mTvId.setText(trip.getUid());
            vh.mTvStore.setText(trip.getSite());
            vh.mTvDate.setTextColor(AppUtils.getColorRes(R.color.colorGrey2));
            vh.mTvStore.setTextColor(AppUtils.getColorRes(R.color.colorGrey2));
            vh.mTvId.setTextColor(AppUtils.getColorRes(R.color.colorGrey2));
        }
        return convertView;
    }

    /**
     * ButterKnife.bind fills these fields through LVTripListAdapter$ViewHolder_ViewBinding, and
     * the ids must exist in item_trip_list.
     */
    static class ViewHolder {
        @BindView(R.id.tv_id)
        TextView mTvId;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.tv_store)
        TextView mTvStore;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
