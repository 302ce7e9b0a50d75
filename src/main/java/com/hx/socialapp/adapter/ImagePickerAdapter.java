/*
 * Keeps its own copy of the chosen images and shows them in a RecyclerView, with one extra add
 * cell at the end while the count is below maxImgCount. getItemCount decides whether the add cell
 * exists, bind tells it apart by position, and each holder remembers which position to report, so
 * onClick needs no lookup. The caller sets a selection with setImages and reads it back with
 * getImages; both copy, so the adapter's list never shares storage with the caller's.
 */
package com.hx.socialapp.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.socialapp.R;

import java.util.ArrayList;
import java.util.List;

import lzy.imagepicker.ImagePicker;
import lzy.imagepicker.bean.ImageItem;

/**
 * 已选图片表格: one cell per chosen image and, while fewer than maxImgCount are chosen, an add
 * cell after them. A click reports the image's position, or -1 for the add cell.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {

    private int maxImgCount;
    private Activity mActivity;
    private List<ImageItem> mData;
    private LayoutInflater mInflater;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public ImagePickerAdapter(Activity activity, List<ImageItem> data, int maxImgCount) {
        this.mActivity = activity;
        this.maxImgCount = maxImgCount;
        this.mInflater = LayoutInflater.from(activity);
        // setImages copies data with the ArrayList constructor, so a null list throws here.
        setImages(data);
    }

    /**
     * Copies the list, so later changes to the caller's list show only after the next call.
     */
    public void setImages(List<ImageItem> data) {
        mData = new ArrayList<ImageItem>(data);
        notifyDataSetChanged();
    }

    /**
     * 已选图片 (without the add cell)
     */
    public List<ImageItem> getImages() {
        // Returns a copy, so callers can change the result without altering the cells.
        return new ArrayList<ImageItem>(mData);
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.item_image_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Example: maxImgCount 9 with 3 images gives 4 cells, the fourth being the add cell; with
        // 9 images it gives 9 cells and no add cell. If the list holds more than maxImgCount,
        // every image is still shown.
        return mData.size() < maxImgCount ? mData.size() + 1 : mData.size();
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iv_img;
        private TextView tv_add;
        private int clickPosition;

        public SelectedPicViewHolder(View view) {
            super(view);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            tv_add = (TextView) view.findViewById(R.id.tv_add);
            view.setOnClickListener(this);
        }

        public void bind(int position) {
            // Only the cell one past the last image is the add cell, and it exists only when
            // getItemCount counted it.
            if (position == mData.size()) {
                // 添加图片
                iv_img.setImageDrawable(null);
                tv_add.setVisibility(View.VISIBLE);
                // -1 tells the listener that the add cell was tapped rather than an image.
                clickPosition = -1;
            } else {
                tv_add.setVisibility(View.GONE);
                ImageItem item = mData.get(position);
                ImagePicker.getInstance().getImageLoader().displayImage(mActivity, item.path,
                        iv_img, 0, 0);
                clickPosition = position;
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, clickPosition);
            }
        }
    }
}
