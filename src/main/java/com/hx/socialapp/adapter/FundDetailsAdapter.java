/*
 * Shows one row per fund detail entry: its text, a formatted time and a signed amount. getView
 * inflates item_fund_detail only when no recycled view is given and keeps the four TextViews in a
 * Holder tag. It then fills them from the entry at that position. The entry's type decides the
 * sign and label: "-" gives a minus prefix and one fixed label, and any other type gives a plus
 * prefix and the other label.
 */
package com.hx.socialapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.datastruct.FundDetailEntity;
import com.hx.socialapp.util.DataUtils;

import java.util.List;

/**
 * 资金明细
 *
 */

public class FundDetailsAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes the caller makes to this list show up on the next redraw.
     */
    private List<FundDetailEntity.detailBean> mList;
    private Context mContext;

    public FundDetailsAdapter(Context context, List<FundDetailEntity.detailBean> list) {
        this.mContext = context;
        this.mList = list;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder h;
        if (convertView == null) {
            h = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fund_detail, null);
            h.txt_flag = (TextView) convertView.findViewById(R.id.txt_flag);
            h.txt_money = (TextView) convertView.findViewById(R.id.txt_money);
            h.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            h.txt_info = (TextView) convertView.findViewById(R.id.txt_info);
            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }
        // The entry is read after the view is prepared, so new and recycled rows are filled the
        // same way.
        FundDetailEntity.detailBean b = mList.get(position);
        h.txt_flag.setText(b.getDetail());
        // The raw time passes through DataUtils.paresDateTime before display.
        h.txt_time.setText(DataUtils.paresDateTime(b.getTime()));
        // Comparing from the literal side means a null type falls to the else branch instead of
        // throwing.
        if("-".equals(b.getType())) {
            h.txt_info.setText("支出");
            // Both branches set the money and the label, so a recycled row carries nothing over
            // from its earlier entry.
            h.txt_money.setText("-" + b.getMoney());
        } else {
            h.txt_money.setText("+" + b.getMoney());
            h.txt_info.setText("收入");
        }
        return convertView;
    }

    class Holder {
        TextView txt_flag;
        TextView txt_money;
        TextView txt_time;
        TextView txt_info;
    }
}
