/*
 * Shows one grid cell per string in the list, passing each string as given to Universal Image
 * Loader with the options from Utils.setLoaderImg. Callers replace the whole list with
 * setmDataList, which redraws the grid; until then the list is empty and the grid has no cells.
 */
package com.hx.socialapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hx.socialapp.R;
import com.hx.socialapp.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片表格适配器: one cell per image; the list holds whole image URLs.
 */
public class ImageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Starts empty rather than null, so getCount returns 0 before any data arrives; passing null
     * to setmDataList would make later size calls throw.
     */
    private List<String> mDataList = new ArrayList<String>();

    public ImageAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list is held, not copied.
     */
    public void setmDataList(List<String> list) {
        this.mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image_grid, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.grid_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each string must already be a URI the loader understands, such as an http or file URI,
        // because no prefix is added here.
        ImageLoader.getInstance().displayImage(mDataList.get(position), holder.image,
                Utils.setLoaderImg());
        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
    }
}
