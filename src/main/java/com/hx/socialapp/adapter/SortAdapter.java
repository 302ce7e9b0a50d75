/*
 * Lists phone contacts grouped by first letter, each row with a name, a head image and either an
 * add-friend button or an is-friend label. getView shows a letter header only on the first row of
 * each letter group, found by getPositionForSection. It also restores the button's requested or
 * default state from mRequested, so a recycled row doesn't carry another contact's state. When a
 * listener has been registered, tapping the button greys it out, records the contact in mRequested
 * and passes the contact to addFriend.
 */
package com.hx.socialapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.datastruct.PhoneFriendEntity;
import com.hx.socialapp.util.Utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SortAdapter extends BaseAdapter {
	private List<PhoneFriendEntity> mList = null;
	private Context mContext;
	private OnClickViewListener listener;
	/**
	 * Holds the contacts whose add button was tapped. Membership uses PhoneFriendEntity's equals
	 * and hashCode, and because it is keyed by entity rather than by view, it survives row
	 * recycling.
	 */
	private final Set<PhoneFriendEntity> mRequested = new HashSet<PhoneFriendEntity>();

	public SortAdapter(Context mContext, List<PhoneFriendEntity> mList) {
		this.mList = mList;
		this.mContext = mContext;
	}

	public int getCount() {
		return this.mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class Holder {
		TextView catalog;// 标签
		TextView name;// 用户名
		Button btn_add;// 添加好友
		ImageView img_head;
		TextView txt_isfriend;
		Drawable defaultBg;
		CharSequence defaultText;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		final Holder holder;
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_phone_friend, null);
			holder.catalog = (TextView) view.findViewById(R.id.catalog);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.btn_add = (Button) view.findViewById(R.id.btn_add);
			// The button's original background and text are captured once per inflated row, so the
			// else branch below can restore them when the row is reused for a contact not yet
			// requested.
			holder.defaultBg = holder.btn_add.getBackground();
			holder.defaultText = holder.btn_add.getText();
			holder.img_head = (ImageView) view.findViewById(R.id.img_head);
			holder.txt_isfriend = (TextView) view
					.findViewById(R.id.txt_isfriend);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		final PhoneFriendEntity bean = mList.get(position);

		String catalog = bean.getFirstLetter();
		// 如果当前位置等于该分类首字母第一次出现的位置，则显示分类标签
		if (position == getPositionForSection(catalog)) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(bean.getFirstLetter().toUpperCase());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.name.setText(bean.getNickname());
		if (mRequested.contains(bean)) {
			holder.btn_add.setBackgroundResource(R.drawable.bg_rectangle_graycolor);
			holder.btn_add.setText("已申请");
			holder.btn_add.setEnabled(false);
		} else {
			holder.btn_add.setBackgroundDrawable(holder.defaultBg);
			holder.btn_add.setText(holder.defaultText);
			holder.btn_add.setEnabled(true);
		}

		holder.btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					holder.btn_add.setBackgroundResource(R.drawable.bg_rectangle_graycolor);
					holder.btn_add.setText("已申请");
					holder.btn_add.setEnabled(false);
					mRequested.add(bean);
					listener.addFriend(bean);
				}
			}
		});
		String headerUrl = "https://media.example:" + bean.getPhoto();
		// A col4 of "1" hides the button and shows the is-friend label, and "0" does the reverse;
		// any other value leaves the visibilities from the recycled row.
		if ("1".equals(bean.getCol4())) {
			holder.btn_add.setVisibility(View.GONE);
			holder.txt_isfriend.setVisibility(View.VISIBLE);
		} else if ("0".equals(bean.getCol4())) {
			holder.btn_add.setVisibility(View.VISIBLE);
			holder.txt_isfriend.setVisibility(View.GONE);

		}
		BaseApplication.getInstance().imageLoader.displayImage(headerUrl,
				holder.img_head, Utils.setLoaderciricleImg(90));

		return view;

	}

	/**
	 * Does a linear scan that returns the first index whose first letter matches, ignoring case,
	 * or -1 when none does. Each call costs O(n), and getView makes one call per row.
	 */
	public int getPositionForSection(String catalog) {
		for (int i = 0; i < mList.size(); i++) {
			String sortStr = mList.get(i).getFirstLetter();
			if (catalog.equalsIgnoreCase(sortStr)) {
				return i;
			}
		}
		return -1;
	}

	public void setClickAddFriendListener(OnClickViewListener onClickViewListener) {
		listener = onClickViewListener;
	}


	public interface OnClickViewListener {

		void addFriend(PhoneFriendEntity bean);
	}
}
