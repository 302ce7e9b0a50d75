/*
 * Background service that polls the server for announcements and, for logged-in users, for new
 * friend requests, friend-list changes and point totals. onCreate fires each request once. Each
 * request's success and failure callbacks post a delayed message to mHandler, and its handler
 * issues the same request again, so every poll is its own self-renewing loop. Results go out as
 * broadcasts or, for points, into the saved user object. onDestroy sets a flag and clears pending
 * messages so the loops stop.
 */
package com.hx.socialapp.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.datastruct.AnnouncementEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.FriendListTable;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;

import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class FriendApplyService extends Service {

	private Context mContext = null;
	/**
	 * Replaced in onCreate by the object saved under the key USER; onCreate then calls getUsertype
	 * on it, so a saved user object is expected.
	 */
	private UserEntity mUserItem = new UserEntity();
	private static final String TAG = "FriendApplyService";

	/**
	 * Message codes for mHandler, one per polling loop; each request posts its own code back to
	 * schedule its next run.
	 */
	private final int FRIEND_APPLY = 1;
	private final int ANNOUN_LIST = 2;
	private final int FRIEND_COUNT = 3;
	private final int SCORE_COUNT = 4;

	/**
	 * Poll delay of 3 * 60 * 1000 = 180000 ms, counted from when each reply or failure arrives,
	 * not from when the request was sent.
	 */
	private static int TIME = 3 * 60 * 1000;

	/**
	 * Set in onDestroy; callbacks that arrive later can still post messages after the queue is
	 * cleared, so handleMessage checks this flag before starting another request.
	 */
	private boolean mDestroyed = false;


	@Override
	public void onCreate() {
		super.onCreate();
		mContext = FriendApplyService.this;
		mUserItem = (UserEntity) AppConfig.readObject(mContext,"USER");
		// The announcement loop starts whatever the login state is.
		requestAnnounNew();
		if(mUserItem.getUsertype()!=-1) {//未登陆状态时，便不再上报数据
			requestNewFriendCount();
			requestRefreshFriend();
			requestMyPoint();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		if(mHandler!=null){
			// Passing null removes every pending message and callback, cancelling the next
			// scheduled run of each loop.
			mHandler.removeCallbacksAndMessages(null);
		}

	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (mDestroyed) {
				return;
			}
			switch (msg.what) {
			case FRIEND_APPLY:
				requestNewFriendCount();
				break;
			case ANNOUN_LIST:
				requestAnnounNew();
				break;
			case FRIEND_COUNT:
				requestRefreshFriend();
				break;
			case SCORE_COUNT:
				requestMyPoint();
				break;
			default:
				break;
			}
		};

	};

	private void requestNewFriendCount(){
		// The stored friend-request time, or an empty string when none is saved, is passed as the
		// time parameter.
		String time = (String)AppConfig.get(mContext, "FRIEND_APPLY_TIME", "");
		RequestParams params = ParamsUtil.getInstances().newFriendCount( time, mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);

		BaseApplication.getInstance().httpRequest.xPostjson(mContext, params,"https://service.example:9998/uc/contacts/newFriendCount", new RequestResultJsonCallBack() {

			@Override
			public void onSucess(String result) {
				CommonEntity info = Constant.getPerson(result,CommonEntity.class);
				// The count is broadcast only on the success code; the next poll is scheduled
				// either way.
				if(info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)){
					sendFriendApplyMsg(info.getCount());
				}
				mHandler.sendEmptyMessageDelayed(FRIEND_APPLY, TIME);
			}

			@Override
			public void onFailure(int prompt, String info) {
				mHandler.sendEmptyMessageDelayed(FRIEND_APPLY, TIME);
			}
		});
	}

	private void requestAnnounNew(){
		RequestParams params = ParamsUtil.getInstances().announcementNew(mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
		BaseApplication.getInstance().httpRequest.xPostjson(mContext, params, "https://service.example:9997/em/tenement/readNoticeCount", new RequestResultJsonCallBack() {

		@Override
		public void onSucess(String result) {
			// The reply is parsed twice: as a Map, whose object field is turned into a string and
			// parsed again as an AnnouncementEntity, and as a CommonEntity for the return code and
			// count.
			Map resultMap = Constant.getPerson(result,Map.class);//  取object
			CommonEntity info = Constant.getPerson(result,CommonEntity.class);
				String json = resultMap.get("object") +"";
				if(info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)){
					AnnouncementEntity announ = Constant.getPerson(json,AnnouncementEntity.class);
					sendAnnounListMsg(announ,info.getCount());
				}
				mHandler.sendEmptyMessageDelayed(ANNOUN_LIST, TIME);
			}

			@Override
			public void onFailure(int prompt, String info) {
				mHandler.sendEmptyMessageDelayed(ANNOUN_LIST, TIME);
			}
		});
	}

	private void requestRefreshFriend(){
		// The sizes of the locally stored friend groups "1" and "2" are sent; a positive count in
		// the reply triggers a friendlist broadcast carrying an empty extras bundle.
		List<UserEntity> friendList = FriendListTable.getFriend("1");
		List<UserEntity> helpFriendList = FriendListTable.getFriend("2");

		RequestParams params = ParamsUtil.getInstances().refreshFriend(""+friendList.size(),""+helpFriendList.size(), mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
		BaseApplication.getInstance().httpRequest.xPostjson(mContext, params, "https://service.example:9998/uc/contacts/refreshMyFriendList", new RequestResultJsonCallBack() {

			@Override
			public void onSucess(String result) {
				CommonEntity info = Constant.getPerson(result,CommonEntity.class);
				if(info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)){
					if(info.getCount()>0){
						sendFriendListMsg();
					}
				}
				mHandler.sendEmptyMessageDelayed(FRIEND_COUNT, TIME);
			}

			@Override
			public void onFailure(int prompt, String info) {
				mHandler.sendEmptyMessageDelayed(FRIEND_COUNT, TIME);
			}
		});
	}


	private void requestMyPoint(){
		RequestParams params = ParamsUtil.getInstances().getMyPoint(mUserItem.getId(), ContantUrl.SERVER_VERSION_NAME);
		BaseApplication.getInstance().httpRequest.xPostjson(mContext, params, "https://service.example:9998/uc/intergral/findAllAgg", new RequestResultJsonCallBack() {

			@Override
			public void onSucess(String result) {
				Map resultMap = Constant.getPerson(result, Map.class);
				CommonEntity info = Constant.getPerson(result, CommonEntity.class);
				String json = resultMap.get("object") + "";
				if(info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)){
					// The saved user is replaced by the server's copy with the current token
					// carried over; mUserItem itself is not refreshed, so later requests still use
					// the id and token read in onCreate.
					UserEntity tmpEntity = Constant.getPerson(json, UserEntity.class);
					tmpEntity.setToken(mUserItem.getToken());
					AppConfig.saveObject(mContext, "USER", tmpEntity);
				}
				mHandler.sendEmptyMessageDelayed(SCORE_COUNT, TIME);
			}

			@Override
			public void onFailure(int prompt, String info) {
				mHandler.sendEmptyMessageDelayed(SCORE_COUNT, TIME);
			}
		});
	}


	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service start-only; it cannot be bound.
		return null;
	}

	/**
	 * Broadcasts action com.hx.socialapp.friendapply with the new-request count under the key
	 * count.
	 */
	private void sendFriendApplyMsg(int count) {
		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putInt("count", count);
		mIntent.putExtras(mBundle);
		mIntent.setAction("com.hx.socialapp.friendapply");
		mContext.sendBroadcast(mIntent);
	}

		private void sendFriendListMsg() {
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mIntent.putExtras(mBundle);
			mIntent.setAction("com.hx.socialapp.friendlist");
			mContext.sendBroadcast(mIntent);
		}

		/**
		 * Puts the parsed announcement under the key item, which requires AnnouncementEntity to be
		 * Serializable, and the count under the key count.
		 */
		private void sendAnnounListMsg(AnnouncementEntity item,int count) {
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putInt("count", count);
			mBundle.putSerializable("item", item);
			mIntent.putExtras(mBundle);
			mIntent.setAction("com.hx.socialapp.announlist");
			mContext.sendBroadcast(mIntent);
		}
}
