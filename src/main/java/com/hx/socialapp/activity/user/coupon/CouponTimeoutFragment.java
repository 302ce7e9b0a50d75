/*
 * Shows the signed-in user's expired coupons in a refreshable list. onCreateView builds the list,
 * binds an adapter to mCouponList, opens a loading dialog and calls requestCouponTimeout. That
 * method posts the user id with status "2". On a success return code it replaces the list contents
 * and redraws. Both the success and failure callbacks stop the refresh animation, show or hide the
 * empty-state text from the list size, and close the dialog. A refresh from the layout repeats the
 * same request, and loading more is switched off.
 */
package com.hx.socialapp.activity.user.coupon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.adapter.CouponAdapter;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.base.BaseFragment;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.CouponEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 类名称：我的优惠券——已过期
 */
public class CouponTimeoutFragment extends BaseFragment implements
		RefreshLoadMoreLayout.CallBack {
	private static String TAG = CouponTimeoutFragment.class.getSimpleName();
	/**
	 * Set in onAttach from the host activity and used for resources, the adapter and the HTTP
	 * call, so it must be set before onCreateView runs.
	 */
	private Context mContext;
	private CustomListView mListView;
	private RefreshLoadMoreLayout mRefreshLayout;
	private TextView mEmptyText;
	/**
	 * The adapter was built with this same object, so the callbacks change it in place with clear
	 * and addAll instead of assigning a new list.
	 */
	private List<CouponEntity> mCouponList = new ArrayList<CouponEntity>();
	private CouponAdapter mAdapter;

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mycoupon_list_layout, container,
				false);
		mEmptyText = (TextView) view.findViewById(R.id.mycoupon_empty_text);
		mListView = (CustomListView) view.findViewById(R.id.mycoupon_listview);
		mRefreshLayout = (RefreshLoadMoreLayout) view
				.findViewById(R.id.mycoupon_refresh_layout);
		// Registers this fragment for refresh callbacks; canLoadMore(false) is why onLoadMore is
		// left empty.
		mRefreshLayout.init(new RefreshLoadMoreLayout.Config(CouponTimeoutFragment.this)
				.showLastRefreshTime(CouponTimeoutFragment.class).canLoadMore(false));

		// The fragment can keep its fields while its view is rebuilt, so the adapter and list are
		// created once and only attached to each new list view.
		if (mAdapter == null) {
			mAdapter = new CouponAdapter(mContext, mCouponList);
		}
		mListView.setAdapter(mAdapter);
		// The button listener only writes an empty log entry.
		mAdapter.setButtonkListener(new CouponAdapter.OnButtonCListener() {

			@Override
			public void onClick() {
				Log.i(TAG, "");

			}
		});
		String txt = mContext.getResources().getString(R.string.loading);
		// The dialog opened here is closed by hideProgress in whichever callback runs.
		showProgress(txt);
		requestCouponTimeout();

		return view;
	}

	/**
	 * 使用说明 0--未使用 1--已使用 2--已过期
	 */
	private void requestCouponTimeout() {
		// The user object saved under "USER" supplies the id sent with the request.
		UserEntity user = (UserEntity) AppConfig.readObject(mContext,
				"USER");
		String uid = user.getId();
		RequestParams params = ParamsUtil.getInstances().getMyCouponList(uid,
				"2", ContantUrl.SERVER_VERSION_NAME);
		BaseApplication.app.httpRequest.xPostjson(mContext, params,
				"https://coupon.example:9993/sp/coupon/showMyCoupon", new RequestResultJsonCallBack() {
					@Override
					public void onSucess(String result) {
						// The same response text is parsed twice: once as a Map to pull out the
						// data field, and once as CommonEntity to read the return code.
						Map map = Constant.getPerson(result,
								Map.class);
						CommonEntity code = Constant.getPerson(result,
								CommonEntity.class);
						// Concatenating with "" turns the data value, whatever its type, into text
						// for the list parse below.
						String data = map.get("data") + "";
						// On any other return code the previous coupons stay in the list and on
						// screen.
						if (code.getRetCode().equals(
								Constant.RETURN_SUCCESS_CODE)) {
							mCouponList.clear();
							List<CouponEntity> templist = Constant
									.getPersons(data,
											CouponEntity.class);
							mCouponList.addAll(templist);
							mAdapter.notifyDataSetChanged();
						}
						mRefreshLayout.stopRefresh();
						// Example: a successful reply with no coupons leaves size 0, so the empty
						// text shows; three coupons hide it.
						if (mCouponList.size() == 0) {
							mEmptyText.setVisibility(View.VISIBLE);
						} else {
							mEmptyText.setVisibility(View.GONE);
						}
						hideProgress();

					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						// A failed request keeps what was shown before, so the empty text again
						// follows the current list size, and the error message is shown as a
						// toast.
						mRefreshLayout.stopRefresh();
						if (mCouponList.size() == 0) {
							mEmptyText.setVisibility(View.VISIBLE);
						} else {
							mEmptyText.setVisibility(View.GONE);
						}
						hideProgress();
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT)
								.show();

					}

				});
	}

	@Override
	public void onRefresh() {
		// Runs the same request as the first load and replaces the list on success; no dialog is
		// opened here, so the later hideProgress has nothing new to close.
		requestCouponTimeout();

	}

	@Override
	public void onLoadMore() {
	}

}
