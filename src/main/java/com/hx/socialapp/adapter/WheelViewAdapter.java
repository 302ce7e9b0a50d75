/*
 * Contract for supplying item views to a wheel widget by index, with a separate empty-item view
 * and registration of DataSetObservers for data changes.
 */
package com.hx.socialapp.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	

    public View getItem(int index, View convertView, ViewGroup parent);

    public int getItemsCount();
    
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    
    public void registerDataSetObserver(DataSetObserver observer);

 
    public void unregisterDataSetObserver(DataSetObserver observer);
}
