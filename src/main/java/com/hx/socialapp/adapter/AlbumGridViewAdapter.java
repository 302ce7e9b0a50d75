/*
 * Binds a list of local images into grid cells, drawing each from its thumbnail path when present
 * and otherwise from its full path, and marking cells whose item is in the selected list. The
 * adapter only reads both lists and holds the caller's lists as given, so after the caller changes
 * the selection it must call notifyDataSetChanged for the marks to refresh. Taps go to two
 * optional listeners along with the cell's position, and a tap does nothing while its listener is
 * unset.
 */
package com.hx.socialapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.hx.socialapp.R;
import com.hx.socialapp.util.ImageItem;
import com.hx.socialapp.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 相册图片表格: each cell shows a thumbnail, a check box (checked when the image is in the
 * selected list) and a button over the picture, shaded when the image is chosen. The check box
 * reports to OnCheckBoxClickListener (which decides and changes the selection); the button
 * reports to OnButtonClickListener.
 */
public class AlbumGridViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ImageItem> dataList;
    /**
     * Read with contains, so whether a cell counts as chosen follows ImageItem's equals; an entry
     * here that is not in dataList marks no cell.
     */
    private ArrayList<ImageItem> selectedDataList;
    private OnCheckBoxClickListener mOnCheckBoxClickListener;
    private OnButtonClickListener mOnButtonClickListener;

    public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList,
                                ArrayList<ImageItem> selectedDataList) {
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.selectedDataList = selectedDataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are inflated once and reused; the holder kept in the tag saves the three
        // findViewById lookups on each later bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_album_grid, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.album_image);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.album_checkbox);
            holder.button = (Button) convertView.findViewById(R.id.album_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageItem item = dataList.get(position);
        String path = item.getThumbnailPath() != null ? item.getThumbnailPath() : item.getImagePath();
        ImageLoader.getInstance().displayImage("file://" + path, holder.imageView,
                Utils.setLoaderImg());

        boolean chosen = selectedDataList.contains(item);
        holder.checkBox.setChecked(chosen);
        // Both branches set a background, so a recycled cell never keeps the shade of the item it
        // showed before.
        if (chosen) {
            holder.button.setBackgroundResource(R.drawable.pic_blanckshade);
        } else {
            holder.button.setBackgroundResource(R.color.transparent);
        }
        // Both listeners are set again on every bind, because a reused cell would otherwise report
        // the position of its earlier item.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCheckBoxClickListener != null) {
                    // A CheckBox toggles itself before its click listener runs, so isChecked()
                    // here is the state after the tap.
                    mOnCheckBoxClickListener.onCheckClick(holder.checkBox, position,
                            holder.checkBox.isChecked(), holder.button);
                }
            }
        });
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onButtonClick(holder.button, position);
                }
            }
        });
        return convertView;
    }

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener listener) {
        mOnCheckBoxClickListener = listener;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    public interface OnCheckBoxClickListener {
        void onCheckClick(CheckBox checkButton, int id, boolean isChecked, Button mBtn);
    }

    public interface OnButtonClickListener {
        void onButtonClick(Button view, int position);
    }

    private class ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
        Button button;
    }
}
