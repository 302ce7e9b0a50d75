/*
 * Fills a list of coupon rows from CouponEntity objects and reuses each inflated row through a
 * ViewHolder stored as its tag. For each row, getView writes the amount, description, rule text,
 * end time and a type label. It then sets the button and background from the coupon's status.
 * Every row shares the one listener given to setButtonkListener, and that listener receives no
 * position, so it cannot tell which coupon was pressed. The adapter keeps the caller's list
 * reference, so callers change that list and then call notifySetChanged.
 */
package com.hx.socialapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hx.socialapp.Constant;
import com.hx.socialapp.R;
import com.hx.socialapp.datastruct.CouponEntity;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Backs every row, and getCount returns its full size with no cap.
     */
    private List<CouponEntity> mDataList;
    /**
     * Read only when an enabled button is clicked, not when a row is bound.
     */
    private OnButtonCListener onButtonCListener;

    public CouponAdapter(Context context, List<CouponEntity> mDataList) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mDataList = mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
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
        // The entity is fetched before the inflate-or-recycle branch, so new and recycled rows are
        // both filled from it.
        CouponEntity info = mDataList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_coupon, null);
            h = new ViewHolder();
            h.amount = (TextView) convertView.findViewById(R.id.item_coupon_amount);
            h.rule = (TextView) convertView.findViewById(R.id.item_coupon_rule);
            h.desc = (TextView) convertView.findViewById(R.id.item_coupon_desc);
            h.time = (TextView) convertView.findViewById(R.id.item_coupon_time);
            h.type = (TextView) convertView.findViewById(R.id.item_coupon_type);
            h.button = (Button) convertView.findViewById(R.id.item_coupon_button);
            h.amountlayout = (RelativeLayout) convertView.findViewById(R.id.item_coupon_amount_layout);
            convertView.setClickable(false);
            // Keeping the holder as the tag lets the else branch recover a recycled row's child
            // views without repeating the findViewById calls.
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        // The empty-string prefix turns the amount into a String before it reaches setText.
        h.amount.setText("" + info.getAmount());
        h.desc.setText(info.getDescri());
        String rulestr = mContext.getResources().getString(R.string.store_coupon_rule);
        // The rule format comes from resources and is combined with the rule amount through
        // Constant.getString.
        h.rule.setText(Constant.getString(rulestr, "" + info.getRuleamount()));
        h.time.setText(info.getEndtime());
        String typestr = "";
        // A shop coupon id of exactly "0" selects the shop label, and any other id selects the
        // platform label.
        if (info.getShopcouponid().equals("0")) {
            typestr = mContext.getResources().getString(R.string.store_shop);
        } else {
            typestr = mContext.getResources().getString(R.string.store_platform);
        }
        h.type.setText(typestr);
        String useStr = mContext.getResources().getString(R.string.store_coupon_use);
        h.button.setText(useStr);
        // Both branches set the enabled state and the background colour, so a recycled row never
        // keeps the look of the coupon it last showed.
        if (info.getStatus() == 0) {
            h.button.setEnabled(true);
            h.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonCListener.onClick();
                }
            });
            h.amountlayout.setBackgroundColor(mContext.getResources().getColor(R.color.green_color));
        } else {
            h.button.setEnabled(false);
            h.amountlayout.setBackgroundColor(mContext.getResources().getColor(R.color.line_color));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView amount;
        TextView desc;
        TextView rule;
        TextView time;
        TextView type;
        Button button;
        RelativeLayout amountlayout;
    }

    /**
     * Only forwards to notifyDataSetChanged; call it after editing the list passed to the
     * constructor.
     */
    public void notifySetChanged() {
        super.notifyDataSetChanged();
    }

    public interface OnButtonCListener {

        void onClick();
    }

    /**
     * Replaces any earlier listener, and rows that are already bound also use the new one because
     * the click reads the field when pressed.
     */
    public void setButtonkListener(OnButtonCListener listener) {
        this.onButtonCListener = listener;
    }
}
