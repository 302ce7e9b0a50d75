/*
 * Shows strings as single text rows and marks one chosen row as activated, so a layout that styles
 * the activated state can highlight it.
 */
package com.hx.socialapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hx.socialapp.R;

import java.util.List;

/**
 * One line of text per row (item_text). The row at the chosen position is activated; callers
 * move the highlight with View.setActivated on the rows.
 */
public class TextAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<String> mList;
    /**
     * Index of the row to activate; a value outside 0..size-1, such as -1, activates no row.
     */
    private int mPosition;

    public TextAdapter(Context context, List<String> list, int position) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
        this.mPosition = position;
    }

    /**
     * Only stores the index; rows already on screen keep their state until they are bound again,
     * for example after notifyDataSetChanged.
     */
    public void setPoistion(int position) {
        this.mPosition = position;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_text, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.item_text);
        text.setText(mList.get(position));
        // Set on every bind, true or false, so a recycled row never keeps the highlight of the row
        // it showed before.
        convertView.setActivated(position == mPosition);
        return convertView;
    }
}
