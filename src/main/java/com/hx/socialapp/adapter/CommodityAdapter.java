/*
 * Binds product entries to item_commodity rows, showing the image, name, shop name, struck-through
 * original price, highlighted current price, two badges and the sales count. getView reads a
 * cached ViewHolder back from recycled rows and rewrites every field on each call. Each row's add
 * icon passes its position to the OnAddCListener registered through setAddkListener, so a listener
 * must be registered before any add icon is tapped. notifySetChanged only calls
 * notifyDataSetChanged after the caller has changed the shared list.
 */
package com.hx.socialapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.socialapp.Constant;
import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.datastruct.CommodityEntity;
import com.hx.socialapp.util.Utils;

import java.util.List;

public class CommodityAdapter extends BaseAdapter
{

    private Context mContext;
    /**
     * Obtained once from the system service in the constructor and reused for every row.
     */
    private LayoutInflater mInflater = null;
    /**
     * The caller's list reference, used as passed and read on every call.
     */
    private List<CommodityEntity> mDataList;
    // 添加购物的监听
    private OnAddCListener onAddCListener;

    public CommodityAdapter(Context context, List<CommodityEntity> datalist)
    {
        this.mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mDataList = datalist;

    }

    @Override
    public int getCount()
    {
        // The row count follows the list size, so an empty list shows no rows.
        return mDataList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null for every position, so callers must index the list they passed in.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        CommodityEntity info = mDataList.get(position);
        ViewHolder holder;
        if (convertView == null)
        {
            // Inflated with no parent, so the layout_ attributes on the row's root are not turned
            // into layout params for the list.
            convertView = mInflater.inflate(R.layout.item_commodity, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.commodity_image);
            holder.name = (TextView) convertView
                    .findViewById(R.id.commodity_name);
            holder.shop = (TextView) convertView
                    .findViewById(R.id.commodity_shop);
            holder.oldprice = (TextView) convertView
                    .findViewById(R.id.commodity_price_old);
            holder.newprice = (TextView) convertView
                    .findViewById(R.id.commodity_price_new);
            holder.coupon = (ImageView) convertView
                    .findViewById(R.id.commodity_coupon);
            holder.discount = (ImageView) convertView
                    .findViewById(R.id.commodity_discount);
            holder.sells = (TextView) convertView
                    .findViewById(R.id.commodity_sells);
            holder.add = (ImageView) convertView.findViewById(R.id.commodity_add);

            // The holder stored as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);

        } else
        {

            holder = (ViewHolder) convertView.getTag();
        }

        // The product's image path is appended to a fixed URL prefix and loaded with the
        // round-image options from Utils.
        BaseApplication
                .getInstance()
                .imageLoader
                .displayImage("https://media.example:" + info.getImage(), holder.image,
                        Utils.setLoaderRoundImg());

        holder.name.setText(info.getName());
        // The shop name comes from the nested shop info object, so an entry without one throws
        // here.
        holder.shop.setText(info.getShopInfoVo().getShopname());

        // The original price reads as "￥", the formatted price, "/" and the unit, for example "￥"
        // + "12.00" + "/" + "斤".
        holder.oldprice.setText("￥"
                + Constant.ConvertDoubleToFormat(info.getOrgprice()) + "/"
                + info.getUnit());
        // setFlags adds strike-through to the paint's existing flags rather than replacing
        // them.
        holder.oldprice.getPaint().setFlags(
                holder.oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The price prefix is built separately so that its length bounds the coloured span. For
        // example, "￥9.90" has length 5, so the range 0 to 5 colours only the price and leaves
        // "/unit" unstyled.
        String price = "￥" + Constant.ConvertDoubleToFormat(info.getPrice());
        holder.newprice.setText(Constant.setSpaStyle(
                mContext,
                price + "/" + info.getUnit(),
                R.color.red_color, 0, price.length()));

        // The discount badge shows only when shopsalespromid is non-empty. TextUtils.isEmpty
        // treats null as empty.
        if (TextUtils.isEmpty(info.getShopsalespromid()))
        {
            holder.discount.setVisibility(View.GONE);
        } else
        {
            holder.discount.setVisibility(View.VISIBLE);
        }
        // The coupon badge is hidden only when discountprice is exactly 0. Any other value,
        // including a negative one, shows it.
        if (info.getDiscountprice() == 0)
        {
            holder.coupon.setVisibility(View.GONE);
        } else
        {
            holder.coupon.setVisibility(View.VISIBLE);
        }
        holder.sells.setText(info.getSalescount()
                + mContext.getResources().getString(R.string.sells));
        // A new listener is attached on every bind and captures this call's final position, so a
        // recycled row's icon reports its current row. A tap calls onAddCListener directly, which
        // requires setAddkListener to have been called first.
        holder.add.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                onAddCListener.onClick(position);
            }
        });
        // The position is also stored as the icon's tag, though the click handler relies on the
        // captured value instead.
        holder.add.setTag(position);

        return convertView;
    }

    /**
     * Call this after changing the list passed to the constructor, so the view re-reads the count
     * and rows.
     */
    public void notifySetChanged()
    {
        super.notifyDataSetChanged();

    }

    private class ViewHolder
    {
        ImageView image, coupon, discount, add;
        TextView name, shop, oldprice, newprice, sells;

    }

    /**
     * Replaces any earlier listener. Every row's click handler reads this field at the moment of
     * the tap.
     */
    public void setAddkListener(OnAddCListener onAddCListener)
    {
        this.onAddCListener = onAddCListener;

    }

    public interface OnAddCListener
    {
        public abstract void onClick(int position);
    }

}
