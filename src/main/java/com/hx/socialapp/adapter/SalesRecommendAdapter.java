/*
 * Feeds a RecyclerView with commodity cards showing an image, a name, a shop name and a price
 * line. onCreateViewHolder inflates item_home_sales and looks up the child views once per holder.
 * onBindViewHolder fills those views from the entity at the given position each time a holder is
 * bound. An optional listener, set through setOnItemClickLitener, receives the item view and
 * position when a card is tapped.
 */
package com.hx.socialapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hx.socialapp.Constant;
import com.hx.socialapp.R;
import com.hx.socialapp.datastruct.CommodityEntity;
import com.hx.socialapp.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SalesRecommendAdapter extends RecyclerView.Adapter<SalesRecommendAdapter.ViewHolder>{

    private List<CommodityEntity> data;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This field is read in onBindViewHolder, so it must be set before rows are bound for the
     * cards to get a click handler.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public SalesRecommendAdapter(Context c, List<CommodityEntity> list) {
        this.data = list;
        this.mContext = c;
        mInflater = LayoutInflater.from(c);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image; // 图片
        TextView name; // 标题
        TextView shop; // 店铺
        TextView price; // 价格
        LinearLayout layout;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = mInflater.inflate(R.layout.item_home_sales, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        vh.image = (ImageView) v.findViewById(R.id.item_home_sales_image);
        vh.name = (TextView) v.findViewById(R.id.item_home_sales_name);
        vh.shop = (TextView) v.findViewById(R.id.item_home_sales_shop);
        vh.price = (TextView) v.findViewById(R.id.item_home_sales_price);
        vh.layout = (LinearLayout) v.findViewById(R.id.item_hot_sales_layout);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {
        CommodityEntity info = data.get(position);
        String smallImg = "https://media.example:" + info.getImage();
        ImageLoader.getInstance().displayImage(smallImg, vh.image, Utils.setLoaderRoundImg());

        vh.name.setText(info.getName());
        // Every entity needs a non-null getShopInfoVo(), because its shop name is read directly.
        vh.shop.setText(info.getShopInfoVo().getShopname());
        // setSpaStyle receives R.color.red_color with the range 0 to textInfo.length(), which
        // covers only the currency sign and formatted price. For example, "￥12.50" is 6
        // characters, so a "/kg" unit after it lies outside the range.
        String textInfo = "￥" + Constant.ConvertDoubleToFormat(info.getPrice());
        vh.price.setText(Constant.setSpaStyle(mContext, textInfo + "/" + info.getUnit(),R.color.red_color,0,textInfo.length()));

        if (mOnItemClickLitener != null) {
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(vh.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    /**
     * Callback for taps on a whole card; the view passed in is the holder's itemView.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
