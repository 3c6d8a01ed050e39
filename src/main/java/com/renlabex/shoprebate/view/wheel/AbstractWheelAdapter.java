package com.renlabex.shoprebate.view.wheel;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a WheelView its items: how many there are, and the view of each, reusing convertView
 * when it is not null.
 */
public abstract class AbstractWheelAdapter {

    public abstract int getItemsCount();

    public abstract View getItemView(int index, View convertView, ViewGroup parent);
}
