/*
 * Binds a list of participation records to list rows, one row per record, showing the creation
 * date, quantity, amount and a header image. getView inflates item_part_people only when no
 * recycled row is passed in, and caches the four child views in a Holder stored as the row tag. On
 * every call it refills those views from the record at the requested position. The list is held by
 * reference, so changes the caller makes show up once the widget is refreshed.
 */
package com.hx.socialapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.datastruct.CrowdDetailEntity;
import com.hx.socialapp.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class PartPeopleAdapter extends BaseAdapter {

	private Context mContext;
	private List<CrowdDetailEntity.ObjectBean.ParticipationlistBean> mList;
	private DisplayImageOptions options = null;

	public PartPeopleAdapter(Context c, List<CrowdDetailEntity.ObjectBean.ParticipationlistBean> list) {
		this.mContext = c;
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
		return 0;
	}

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	class Holder {
		TextView txt_time, txt_count, txt_money;
		ImageView img_header;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_part_people, null);
			holder.txt_time = (TextView) view.findViewById(R.id.txt_time);
			holder.img_header = (ImageView) view.findViewById(R.id.img_header);
			holder.txt_count = (TextView) view.findViewById(R.id.txt_count);
			holder.txt_money = (TextView) view.findViewById(R.id.txt_money);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
			 CrowdDetailEntity.ObjectBean.ParticipationlistBean bean = mList.get(position);

			holder.txt_time.setText(bean.getCreatedate());
			// Quantity gets the 份 suffix and amount the 元 suffix; for example, quantity 3 and
			// amount 300 show as "3份" and "300元".
			holder.txt_count.setText(bean.getQuantity()+"份");
			holder.txt_money.setText(bean.getInvestmentamount()+"元");

			// The header URL is the photo value appended to a fixed prefix, loaded through the
			// application-wide loader on BaseApplication.
			String smallImg = "https://media.example:" + bean.getPhoto();
			BaseApplication.getInstance().imageLoader.displayImage(smallImg,
					holder.img_header,Utils.setImageLoaderImg(R.drawable.icon_default,R.drawable.icon_default,90));

		return view;
	}

}
