package com.renlabex.shoprebate.view.wheel;

/**
 * Told each time a WheelView's current item changes, by a scroll or by setCurrentItem.
 */
public interface WheelChangedListener {

    void onChanged(WheelView wheel, int newItem);
}
