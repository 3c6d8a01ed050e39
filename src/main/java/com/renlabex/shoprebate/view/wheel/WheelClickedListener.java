package com.renlabex.shoprebate.view.wheel;

/**
 * Told when an item of a WheelView is tapped, with the index of the tapped item.
 */
public interface WheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}
