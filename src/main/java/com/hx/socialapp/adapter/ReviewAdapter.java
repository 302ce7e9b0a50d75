/*
 * Renders a list of ReviewEntity comments, each row showing an avatar, nickname, sex icon, grade,
 * time and content. Rows are inflated from item_trend_review, and their child views are cached in
 * a ViewHolder tag so recycled rows are only refilled. The content text is passed through FaceUtil
 * to produce a SpannableString before display. The avatar is fetched by the shared Universal Image
 * Loader instance, which loads it asynchronously.
 */
package com.hx.socialapp.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.datastruct.ReviewEntity;
import com.hx.socialapp.util.FaceUtil;
import com.hx.socialapp.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReviewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ReviewEntity> mDataList;
	private Context mContext;

	public ReviewAdapter(Context context, List<ReviewEntity> dataList) {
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// 获取当前要显示的数据entity
		final ReviewEntity info = mDataList.get(position);

		if (convertView == null) {
			// Passing parent with attachToRoot false lets the row's layout parameters be resolved
			// against the list while leaving the attaching to the ListView.
			convertView = mInflater.inflate(R.layout.item_trend_review,
					parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.review_avatar);
			holder.nick = (TextView) convertView.findViewById(R.id.review_nick);
			holder.sex = (ImageView) convertView.findViewById(R.id.review_sex);
			holder.level = (TextView) convertView
					.findViewById(R.id.review_level);
			holder.time = (TextView) convertView.findViewById(R.id.review_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.review_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 装载数据
		holder.nick.setText(info.getNickname());
		// Sex code 0 shows the secret icon and 1 the male icon; any other value, including 2 or a
		// negative number, falls through to the female icon.
		if(info.getSex() == 0) {
			holder.sex.setBackgroundResource(R.drawable.icon_secret);
		} else if(info.getSex() == 1){
			holder.sex.setBackgroundResource(R.drawable.icon_male);			
		} else {
			holder.sex.setBackgroundResource(R.drawable.icon_female);
		}
		
		holder.level.setText("" + info.getGrade());
		holder.time.setText(info.getCreatetime());
		// The raw content is converted by FaceUtil into a SpannableString, and the TextView then
		// shows the text together with its spans.
		SpannableString spannableString = FaceUtil.getInstace().getExpressionString(
				mContext, info.getContent());
		holder.content.setText(spannableString);
		// The avatar URL is the photo value appended to a fixed prefix.
		String smallImg = "https://media.example:" + info.getPhoto();
		ImageLoader.getInstance().displayImage(smallImg, holder.avatar, Utils.setLoaderAvatarImg());

		return convertView;
	}
	
	public void notifySetChanged() {
		super.notifyDataSetChanged();
	}

	public class ViewHolder {
		private ImageView avatar;
		private TextView nick;
		private ImageView sex;
		private TextView level;
		private TextView time;
		private TextView content;
	}

}
