package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.util.ImageUtils;

import java.util.LinkedList;

/**
 * Grid of picked image paths. A null entry is drawn as the add-picture cell.
 */
public class ImageGridAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<String> paths;
	private int maxCount;

	public ImageGridAdapter(Context context, LinkedList<String> paths, int maxCount) {
		this.context = context;
		this.paths = paths;
		this.maxCount = maxCount;
	}

	/**
	 * The passed list is adopted and then changed in place, so the caller's list changes too.
	 */
	public void updatePaths(LinkedList<String> paths) {
		this.paths = paths;
		// A null entry stands for the add-picture cell. Its owner may reset the list, so whether
		// it holds one is read from the list.
		if (paths.contains(null)) {
			// Example: with maxCount 9, an 11th entry drops the add cell, wherever it stands,
			// leaving the 10 pictures.
			if (paths.size() == maxCount + 1) {
				paths.remove(null);
			}
		} else {
			// Appending puts the add cell back at the end.
			paths.addLast(null);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return paths == null ? 0 : paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths == null ? null : paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view;
		if (convertView == null) {
			view = new ImageView(context);
			view.setLayoutParams(
					new AbsListView.LayoutParams(ImageUtils.getScreenWidth(context) / 3 - 5, ImageUtils.getScreenWidth(context) / 3 - 5));
			view.setScaleType(ScaleType.CENTER_CROP);
		} else {
			view = (ImageView) convertView;
		}
		if (getItem(position) == null) {
			view.setImageResource(R.drawable.addpic);
		} else {
			// The thumbnail is decoded on every bind at the cell's size.
			view.setImageBitmap(ImageUtils.decodeThumbnail((String) getItem(position),
					ImageUtils.getScreenWidth(context) / 3 - 5, ImageUtils.getScreenWidth(context) / 3 - 5));
		}
		return view;
	}
}
