package com.hx.socialapp.adapter;

/**
 * Text source for a wheel: item count, item text by index, and a maximum length.
 */
public interface WheelAdapter {
    
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Gets a wheel item by its index.
     * @param index the item index
     * @return the wheel item text
     */
    public String getItem(int index);
    
  
    public int getMaximumLength();
}
