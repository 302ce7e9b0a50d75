/*
 * Supplies grid cells for groups and shows at most the first nine entries, however long the list
 * is. Each cell shows an image that ImageLoader loads from a fixed server prefix plus the entry's
 * sphoto value, along with the name, the description and a count text built from a string
 * resource. Inflated cells are recycled through a static ViewHolder kept as the view tag.
 * notifySetChanged redraws the grid after the shared list has changed.
 */
package com.hx.socialapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.socialapp.Constant;
import com.hx.socialapp.R;
import com.hx.socialapp.datastruct.GroupEntity;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomLineGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<GroupEntity> mDataList;
    /**
     * Caps the number of displayed cells.
     */
    private int MAX = 9;

    public GroupAdapter(Context context, CustomLineGridView listview,
                        List<GroupEntity> mDataList) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mDataList = mDataList;
    }

    @Override
    public int getCount() {
        // With 12 entries this returns 9, and with 5 entries it returns 5, so positions past the
        // cap never reach getView.
        return mDataList.size() > MAX ? MAX : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        GroupEntity info = mDataList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_hot_group, null);
            h = new ViewHolder();
            h.mIcon = (ImageView) convertView.findViewById(R.id.group_bg);
            h.mName = (TextView) convertView.findViewById(R.id.group_name);
            h.mDesc = (TextView) convertView.findViewById(R.id.group_desc);
            h.mNumber = (TextView) convertView.findViewById(R.id.group_number);
            // The holder is kept as the tag so the else branch can reuse the looked-up views.
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        // The URL is the fixed prefix followed directly by sphoto, and the display options come
        // from Utils.setLoaderRoundImg.
        ImageLoader.getInstance().displayImage(
                "https://server.example:" + info.getSphoto(), h.mIcon, Utils.setLoaderRoundImg());
        h.mName.setText(info.getName());
        h.mDesc.setText(info.getDescription());
        String numberstr = mContext.getResources().getString(R.string.group_number);
        // The group_number format resource is combined with the entry's count through
        // Constant.getString.
        h.mNumber.setText(Constant.getString(numberstr, "" + info.getCount()));
        return convertView;
    }

    /**
     * Being static, the holder carries no reference to the adapter.
     */
    static class ViewHolder {
        TextView mName;
        TextView mDesc;
        TextView mNumber;
        ImageView mIcon;
    }

    /**
     * Only forwards to notifyDataSetChanged; call it after editing the list given to the
     * constructor.
     */
    public void notifySetChanged() {
        super.notifyDataSetChanged();
    }
}
