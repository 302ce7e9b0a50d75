/*
 * Binds groups to a RecyclerView, one item per list entry with no cap on the count.
 * onCreateViewHolder inflates item_hot_group and looks up its child views once into the
 * ViewHolder. onBindViewHolder then fills those views from the entry at that position and loads
 * the image from the server prefix plus sphoto. Row clicks reach the OnItemClickLitener with the
 * row view and its position, but only on rows bound after setOnItemClickLitener was called. The
 * listener therefore has to be set before the rows are bound.
 */
package com.hx.socialapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hx.socialapp.Constant;
import com.hx.socialapp.R;
import com.hx.socialapp.datastruct.GroupEntity;
import com.hx.socialapp.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 热门圈
 */
public class HotGroupAdapter extends RecyclerView.Adapter<HotGroupAdapter.ViewHolder> {

    /**
     * Held by reference, and getItemCount reads its size on every call.
     */
    private List<GroupEntity> list;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;

    public HotGroupAdapter(Context c, List<GroupEntity> list) {
        this.mContext = c;
        this.list = list;
        this.mInflater = LayoutInflater.from(c);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the XML layout params while leaving
        // attachment to the RecyclerView.
        View view = mInflater.inflate(R.layout.item_hot_group, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.image = (ImageView) view.findViewById(R.id.item_hot_group_image);
        holder.name = (TextView) view.findViewById(R.id.item_hot_group_name);
        holder.desc = (TextView) view.findViewById(R.id.item_hot_group_desc);
        holder.number = (TextView) view.findViewById(R.id.item_hot_group_number);
        holder.layout = (RelativeLayout) view.findViewById(R.id.item_hot_group_layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        GroupEntity info = list.get(position);
        ImageLoader.getInstance().displayImage(
                "https://server.example:" + info.getSphoto(), holder.image, Utils.setLoaderRoundImg());
        holder.name.setText(info.getName());
        holder.desc.setText(info.getDescription());
        String numberstr = mContext.getResources().getString(R.string.group_number);
        // The group_number format resource is combined with the entry's count through
        // Constant.getString.
        holder.number.setText(Constant.getString(numberstr, "" + info.getCount()));
        // A handler is attached only if a listener exists at bind time; a row bound earlier gets
        // none until it is bound again.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed on is the one captured when this row was bound.
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Unlike the grid adapter, every entry in the list is shown.
        return list.size();
    }

    //define interface
    public static interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Affects only rows bound after this call, because handlers are attached in onBindViewHolder.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Its view fields are filled by onCreateViewHolder after construction, not by this
     * constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        TextView name;
        TextView desc;
        TextView number;
        ImageView image;
        RelativeLayout layout;
    }
}
