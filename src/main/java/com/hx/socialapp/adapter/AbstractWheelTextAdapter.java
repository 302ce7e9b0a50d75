package com.hx.socialapp.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Text items for a WheelView. Each item is inflated from itemResource and its text goes into the
 * TextView itemTextResource (0: the item view itself is the TextView). A label gets maxsize when
 * it is made for currentItem and minsize otherwise; later sizes are up to the caller, which walks
 * getTestViews (every label made so far) after each change.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** 没有资源 */
    protected static final int NO_RESOURCE = 0;

    protected Context context;
    protected LayoutInflater inflater;

    protected int itemResourceId;
    protected int itemTextResourceId;

    private int currentIndex;
    private int maxsize;
    private int minsize;

    // 已创建的文字控件
    private ArrayList<View> arrayList = new ArrayList<View>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
                                       int currentItem, int maxsize, int minsize) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentIndex = currentItem;
        this.maxsize = maxsize;
        this.minsize = minsize;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * Every item label made so far, in the order they were made.
     */
    public ArrayList<View> getTestViews() {
        return arrayList;
    }

    protected abstract CharSequence getItemText(int index);

    /**
     * The text is set on every call, so a reused view always shows its index's text. The size is
     * set only when the view is made here, so sizes changed by the caller stay.
     */
    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        boolean created = false;
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
            created = true;
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            if (created) {
                textView.setTextSize(index == currentIndex ? maxsize : minsize);
                arrayList.add(textView);
            }
        }
        return convertView;
    }

    /**
     * No empty item: the wheel leaves the rows past either end blank.
     */
    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Nothing to observe: a caller with new data sets a new adapter on the wheel, and the wheel
     * asks for every item's text again each time it draws.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    private TextView getTextView(View view, int textResource) {
        if (textResource == NO_RESOURCE && view instanceof TextView) {
            return (TextView) view;
        } else if (textResource != NO_RESOURCE) {
            return (TextView) view.findViewById(textResource);
        }
        return null;
    }
}
