/*
 * Fills a grid with navigation entries, one item_common cell per entry, showing its description
 * and an icon loaded from its image path through the application-wide image loader. getView reuses
 * the views cached in a ViewHolder tag on recycled cells, and rewrites the text and icon on every
 * call.
 */
package com.hx.socialapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.datastruct.NavigationEntity;
import com.hx.socialapp.util.Utils;

import java.util.List;

public class CommonAdapter extends BaseAdapter
{

    private Context mContext;
    private LayoutInflater mInflater;
    private List<NavigationEntity> mDataList;

    /**
     * The GridView argument is not stored or used. Only the context and the list are kept.
     */
    public CommonAdapter(Context context, GridView listview,
            List<NavigationEntity> datalist)
    {
        this.mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mDataList = datalist;

    }

    @Override
    public int getCount()
    {
        // The cell count follows the list size, so an empty list shows no cells.
        return mDataList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null for every position, so callers must read entries from their own list.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        NavigationEntity info = mDataList.get(position);

        ViewHolder holder;
        if (convertView == null)
        {

            // Inflated with no parent, so the layout_ attributes on the cell's root are not
            // applied as the grid's layout params.
            convertView = mInflater.inflate(R.layout.item_common, null);
            holder = new ViewHolder();
            holder.mIcon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.mDesc = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(holder);
        } else
        {

            holder = (ViewHolder) convertView.getTag();
        }
        // The description and icon are rewritten on each bind, because a recycled cell still shows
        // its previous entry.
        holder.mDesc.setText(info.getDescription());
        // The image path is appended directly to a fixed URL prefix and loaded with the
        // round-image options from Utils.setLoaderRoundImg.
        BaseApplication
                .getInstance()
                .imageLoader
                .displayImage("https://media.example:" + info.getImagepath(), holder.mIcon,
                        Utils.setLoaderRoundImg());

        return convertView;
    }

    /**
     * Call this after changing the list passed to the constructor, so the grid redraws its cells.
     */
    public void notifySetChanged()
    {
        super.notifyDataSetChanged();

    }

    /**
     * Being a static nested class, the holder keeps no reference to the adapter.
     */
    static class ViewHolder
    {
        TextView mDesc;
        ImageView mIcon;

    }

}
