/*
 * Displays a commodity's comment page inside a pager. onCreateView inflates the comment layout and
 * looks up the commodity-name view. When arguments exist, it replaces the default empty
 * CommodityEntity with the serialized one stored under the key held in item, then calls initView.
 */
package com.hx.socialapp.activity.store;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseFragment;
import com.hx.socialapp.datastruct.CommodityEntity;

public class CommentFragment extends BaseFragment implements View.OnClickListener {
	private static String TAG = "CommentFragment";
	
	private Context mContext;
	
	/**
	 * Bundle key under which a caller stores the serialized CommodityEntity for this fragment.
	 */
	public String item = "item";
	
	private CommodityEntity mCommodityItem = new CommodityEntity();
	
	private TextView mCommodityName;
	
	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.comment_layout, container, false);
		
		mCommodityName = (TextView) view.findViewById(R.id.commodity_name );
		
		Bundle bundle = getArguments();
        // With no arguments set, getArguments returns null and the entity created at the field
        // declaration stays in place.
        if (bundle != null ) {
        	mCommodityItem = (CommodityEntity) bundle.getSerializable(item);
        }
    
    	this.initView();
		
		return view;
	}

	private void initView() {
		
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		}
	}
	
	
}
