/*
 * Shows a list of PointEntity records as rows with a title, creation time and score. getView
 * reuses the row's ViewHolder when a recycled view is supplied and inflates item_point otherwise,
 * then writes the three texts. notifySetChanged forwards to notifyDataSetChanged, so callers that
 * changed the shared list can refresh the rows.
 */
package com.hx.socialapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.datastruct.PointEntity;

import java.util.List;

public class PointAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<PointEntity> mDataList;
	private Context mContext;

	public PointAdapter(Context context, List<PointEntity> dataList) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mDataList = dataList;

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
		ViewHolder holder = null;
		// 获取当前要显示的数据entity
		PointEntity info = mDataList.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_point,
					null);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.title_text);
			holder.mTime = (TextView) convertView.findViewById(R.id.time_text);
			holder.mPoint = (TextView) convertView.findViewById(R.id.point_text);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String point = null;
		// Status 1 marks a gain and gets an explicit plus sign, while any other status shows the
		// score as is. A score of 5 shows "+5" with status 1 and "5" otherwise, and a negative
		// score keeps its own minus sign.
		if(info.getStatus() == 1) {
			point = "+" + info.getScore(); 
		} else {
			point = "" + info.getScore();
		}
		holder.mTitle.setText(info.getTitle());
		holder.mTime.setText(info.getCreatetime());
		holder.mPoint.setText(point);

		return convertView;
	}
	
	public void notifySetChanged() {
		super.notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView mTitle;// 标题
		TextView mTime;// 时间
		TextView mPoint;// 积分

	}
	
}
