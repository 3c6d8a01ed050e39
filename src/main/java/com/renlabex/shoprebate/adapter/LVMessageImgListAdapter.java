/*
 * Feeds a ListView from a list of image URL strings. Each row is built in code as a bare ImageView
 * and gets its picture through Universal Image Loader with the shared options from
 * ImageLoaderHelper. Rows are reused through convertView, so every row this adapter handles is an
 * ImageView.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlabex.shoprebate.util.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * The slide images of a message, one full-width image a row at its own aspect ratio.
 */
public class LVMessageImgListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> images;

    public LVMessageImgListAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // A message without slides shows no rows.
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an image when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view;
        if (convertView == null) {
            view = new ImageView(context);
            // Full width, wrapped height and adjustViewBounds together make the row's height
            // follow the picture's aspect ratio, e.g. a 2000x1000 picture in a 1080-pixel-wide row
            // is drawn 540 pixels tall.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            view.setAdjustViewBounds(true);
            view.setScaleType(ScaleType.FIT_CENTER);
        } else {
            view = (ImageView) convertView;
        }
        // This runs on every bind, new or reused, so a recycled row is pointed at its new URL.
        ImageLoader.getInstance().displayImage(images.get(position), view, ImageLoaderHelper.getLoadingOptions());
        return view;
    }
}
