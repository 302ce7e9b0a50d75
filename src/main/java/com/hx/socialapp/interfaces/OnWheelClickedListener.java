package com.hx.socialapp.interfaces;

import com.hx.socialapp.view.WheelView;

/**
 * Receives the index of the tapped item, not the item's value.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
