/*
 * Backs a grid with one cell per AssistEntity, each inflated from item_social_group, with an icon
 * view and a count view cached in a ViewHolder. getView sets the image5 drawable as the icon
 * background on every cell and leaves the count view as inflated. As a result, the list size,
 * through getCount, decides how many cells appear.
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
import com.hx.socialapp.datastruct.AssistEntity;

import java.util.List;

public class SocialGroupAdapter extends BaseAdapter {
	private String TAG = "com.hx.socialapp";

	private LayoutInflater mInflater;
	private List<AssistEntity> mDataList;
	private Context mContext;

	public SocialGroupAdapter(Context context, GridView listview,
			List<AssistEntity> dataList) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mDataList = dataList;

	}

	public int getCount() {
		return mDataList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// 获取当前要显示的数据entity
		AssistEntity entity = mDataList.get(position);

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_social_group,
					null);
			holder = new ViewHolder();

			holder.mIcon = (ImageView) convertView
					.findViewById(R.id.social_group_icon);
			holder.mCount = (TextView) convertView
					.findViewById(R.id.social_group_count);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		holder.mIcon.setBackgroundResource(R.drawable.image5);
		return convertView;
	}

	/**
	 * Forwards to notifyDataSetChanged, so the grid queries getCount again after the shared list
	 * changes.
	 */
	public void notifySetChanged() {
		super.notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView mIcon;
		TextView mCount;
	}

}
