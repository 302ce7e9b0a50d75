/*
 * Hosts the social tab: a title bar showing the stored user's small-area name and a message
 * button, plus a pager with four pages: the Rong IM conversation list, then trend, assist and
 * contacts fragments. The user record saved under "USER" in AppConfig decides tourist mode
 * (usertype -1). In that mode the pager is locked to the first page, and both other tabs and the
 * menu button open TouristDialog, which leads to RegisterActivity. A broadcast receiver registered
 * on the context keeps an announcement badge on the menu image and a message-count badge on the
 * message text up to date. A long press on a conversation opens a popup that pins, unpins or
 * removes it, and the local group or friend table's top flag is updated only after the SDK reports
 * success.
 */
package com.hx.socialapp.activity.social;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.home.AnnouncementActivity;
import com.hx.socialapp.activity.login.RegisterActivity;
import com.hx.socialapp.base.BaseFragment;
import com.hx.socialapp.datastruct.GroupEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.FriendListTable;
import com.hx.socialapp.db.GroupListTable;
import com.hx.socialapp.dialog.TouristDialog;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.NavigationTabStrip;
import com.hx.socialapp.view.NoScrollViewPager;
import com.jauker.widget.BadgeView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnPageChangeListener so that it can be handed to the tab strip for non-tourist users
 * in setViewPager.
 */
public class SocialFragment extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener{
    private NavigationTabStrip mTabStrip;
    private TextView mTitleText;
    private TextView mMessageText;
    private ImageView mMenuImage;
    private NoScrollViewPager mViewPager;
    private List<Fragment> listData;
    private FragmentPagerAdapter fpAdapter;
    /**
     * Shared instance handed out by getInstance; it is created on the first call and held in a
     * static field from then on.
     */
    public static SocialFragment instance = null;
    /**
     * Built once by initFriendPopMenu and reused on later calls.
     */
    private PopupWindow mConversationPop = null;
    private static String TAG="SocialFragment";
	/**
	 * Holds the result of initConversationList so that a rebuilt pager reuses the same list
	 * fragment instead of creating a new one.
	 */
	private Fragment mConversationList = null;
	private TouristDialog mTouristDialog=null;
	/**
	 * Announcement badge on the menu image; mMsgBdgeView below is the unread-message badge on the
	 * message text.
	 */
	private BadgeView mBdgeView = null;
	private BadgeView mMsgBdgeView = null;
	/**
	 * Kept in a field so it can be unregistered before being replaced and again in onDestroy.
	 */
	private BroadcastReceiver mBroadcastReceiver = null;
	/**
	 * Starts as an empty entity and is replaced by the stored user in onCreateView and onResume;
	 * usertype -1 marks a tourist.
	 */
	private UserEntity mUserItem = new UserEntity();
	final Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.PRIVATE,
			Conversation.ConversationType.GROUP, Conversation.ConversationType.SYSTEM,
			Conversation.ConversationType.PUBLIC_SERVICE, Conversation.ConversationType.APP_PUBLIC_SERVICE};

	/**
	 * Returns the same fragment on every call, creating it only when the static field is still
	 * null.
	 */
	public static SocialFragment getInstance() {
        if (null == instance) {
            instance = new SocialFragment();
        }
        return instance;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.social_layout, container,
				false);
		// Badges are created here but attached to their target views only when a count arrives, in
		// freshAnnounCount and MessageReceiver.
		mMsgBdgeView = new BadgeView(mContext);
		mBdgeView = new BadgeView(mContext);
        mTitleText= (TextView) view.findViewById(R.id.title_text);
        mMenuImage= (ImageView) view.findViewById(R.id.menu_image);
        mMessageText = (TextView) view.findViewById(R.id.message_text);
        mTabStrip=(NavigationTabStrip) view.findViewById(R.id.social_tabStrip);
        mViewPager=(NoScrollViewPager) view.findViewById(R.id.social_viewpager);
		// The back arrow is hidden because this screen is a top-level tab.
		view.findViewById(R.id.back_image).setVisibility(View.GONE);
        mMenuImage.setOnClickListener(this);
		mMenuImage.setBackgroundResource(R.drawable.title_btn_message);
        mTitleText.setTextColor(getResources().getColor(R.color.title_color));
 		// Read before setViewPager runs, because its tourist check depends on this user's
 		// usertype.
 		mUserItem = (UserEntity) AppConfig.readObject(mContext,"USER");
        mTouristDialog=new TouristDialog(mActivity, new TouristDialog.OnClickconfirmListener() {
			@Override
			public void confirm() {
				startActivity(new Intent(mContext,RegisterActivity.class));
			}
		});
		// Must come after mUserItem and mTouristDialog are set, since setViewPager reads both.
		setViewPager();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.hx.socialapp.announlist");
		intentFilter.addAction("com.hx.socialapp.announread");
		intentFilter.addAction("com.hx.socialapp.messagecount");
		intentFilter.addAction("com.hx.socialapp.mainfinish");
		// If the view is recreated while the fragment lives on, the earlier receiver is
		// unregistered first so that a single receiver handles the broadcasts.
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
		mBroadcastReceiver = new MessageReceiver();
		// Registered on the context, not the view; it is replaced when the view is recreated and
		// onDestroy unregisters it, so it outlives the view until the fragment itself is destroyed.
		Constant.registerAppReceiver(mContext, mBroadcastReceiver, intentFilter);

		// long press on a conversation opens a menu to (un)pin or remove it
		RongIM.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {
			// Returning false from the click callbacks leaves the kit's default handling in place.
			@Override
			public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
				Log.i(TAG, "onConversationPortraitClick");
				return false;
			}

			@Override
			public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
				Log.i(TAG, "onConversationPortraitLongClick");
				return false;
			}

			@Override
			public boolean onConversationLongClick(Context context, View view, final UIConversation uiConversation) {
				Log.i(TAG, "onConversationLongClick");
				Log.i(TAG, "uiConversation.isTop()" + uiConversation.isTop());
				// Branches on the current pin state. A pinned conversation gets the unpin label
				// and setConversationToTop(false); an unpinned one gets the pin label and true.
				// Apart from that, both branches build the same popup.
				if(uiConversation.isTop()){
					View popupView= LayoutInflater.from(SocialFragment.this.mContext).inflate(R.layout.conversation_pop_layout,null);
					// The popup is 500 px wide and focusable, so it receives the back key that the
					// listener below handles.
					final PopupWindow conversationPop = new PopupWindow(popupView, 500, ViewGroup.LayoutParams.WRAP_CONTENT, true);
					conversationPop.setTouchable(true);
					conversationPop.setOutsideTouchable(false);
					Button top= (Button) popupView.findViewById(R.id.conversation_top);
					Button delete= (Button) popupView.findViewById(R.id.conversation_delete);
					top.setText(SocialFragment.this.mContext.getResources().getString(R.string.conversation_untop));
					conversationPop.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
					// The back key closes the popup and consumes the event so that the host
					// activity does not also handle it.
					popupView.setOnKeyListener(new View.OnKeyListener() {
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								conversationPop.dismiss();
								return true;
							}
							return false;
						}
					});
					// The window alpha is restored on every dismissal, whether it comes from back
					// or from a button.
					conversationPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							backgroundAlpha(1f);
						}
					});
					// The title text serves only as an anchor for a window token; Gravity.CENTER
					// with 0,0 centres the popup in the window.
					conversationPop.showAtLocation(SocialFragment.this.mTitleText, Gravity.CENTER,0,0);
					// Dims the host window to 70% while the popup is open.
					backgroundAlpha(0.7f);
					top.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The local record changes only in onSuccess, so a failed SDK call
							// leaves the stored top flag as it was.
							RongIM.getInstance().setConversationToTop(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), false, new RongIMClient.ResultCallback<Boolean>() {
								@Override
								public void onSuccess(Boolean aBoolean) {
									// Group conversations are looked up in GroupListTable by
									// target id, and every other type is looked up in
									// FriendListTable.
									if (Conversation.ConversationType.GROUP==uiConversation.getConversationType()){
										GroupEntity group = GroupListTable.getItem(uiConversation.getConversationTargetId());
										// An entity whose id is empty is not written back.
										if (!TextUtils.isEmpty(group.getId())) {
											group.setTop(0);
											GroupListTable.updateGroup(group);
										}
									}else {
										UserEntity user = FriendListTable.getItem(uiConversation.getConversationTargetId());
										if (!TextUtils.isEmpty(user.getId())) {
											user.setTop(0);
											FriendListTable.updateUser(user);
										}
									}
									Toast.makeText(SocialFragment.this.mContext,"取消置顶成功",Toast.LENGTH_LONG).show();
								}

								@Override
								public void onError(RongIMClient.ErrorCode errorCode) {
									Toast.makeText(SocialFragment.this.mContext,"取消置顶失败",Toast.LENGTH_LONG).show();
								}
							});
							// The popup is dismissed as soon as the request is sent, without
							// waiting for the callback.
							conversationPop.dismiss();
						}
					});
					delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// After a successful removal, the local top flag is also cleared to 0,
							// so a removed conversation is no longer marked as pinned.
							RongIM.getInstance().removeConversation(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), new RongIMClient.ResultCallback<Boolean>() {
								@Override
								public void onSuccess(Boolean aBoolean) {
									if (Conversation.ConversationType.GROUP==uiConversation.getConversationType()){
										GroupEntity group = GroupListTable.getItem(uiConversation.getConversationTargetId());
										if (!TextUtils.isEmpty(group.getId())) {
											group.setTop(0);
											GroupListTable.updateGroup(group);
										}
									}else {
										UserEntity user = FriendListTable.getItem(uiConversation.getConversationTargetId());
										if (!TextUtils.isEmpty(user.getId())) {
											user.setTop(0);
											FriendListTable.updateUser(user);
										}
									}
									Toast.makeText(SocialFragment.this.mContext,"移除成功",Toast.LENGTH_LONG).show();
								}

								@Override
								public void onError(RongIMClient.ErrorCode errorCode) {
									Toast.makeText(SocialFragment.this.mContext,"移除失败",Toast.LENGTH_LONG).show();
								}
							});
							conversationPop.dismiss();
						}
					});
				}else{
					View popupView= LayoutInflater.from(SocialFragment.this.mContext).inflate(R.layout.conversation_pop_layout,null);
					final PopupWindow conversationPop = new PopupWindow(popupView, 500, ViewGroup.LayoutParams.WRAP_CONTENT, true);
					conversationPop.setTouchable(true);
					conversationPop.setOutsideTouchable(false);
					Button top= (Button) popupView.findViewById(R.id.conversation_top);
					Button delete= (Button) popupView.findViewById(R.id.conversation_delete);
					top.setText(SocialFragment.this.mContext.getResources().getString(R.string.conversation_top));
					conversationPop.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
					popupView.setOnKeyListener(new View.OnKeyListener() {
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								conversationPop.dismiss();
								return true;
							}
							return false;
						}
					});
					conversationPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							backgroundAlpha(1f);
						}
					});
					conversationPop.showAtLocation(SocialFragment.this.mTitleText, Gravity.CENTER,0,0);
					backgroundAlpha(0.7f);
					top.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RongIM.getInstance().setConversationToTop(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), true, new RongIMClient.ResultCallback<Boolean>() {
								@Override
								public void onSuccess(Boolean aBoolean) {
									if (Conversation.ConversationType.GROUP==uiConversation.getConversationType()){
										GroupEntity group = GroupListTable.getItem(uiConversation.getConversationTargetId());
										if (!TextUtils.isEmpty(group.getId())) {
											// A top value of 1 marks the entity as pinned, and 0
											// marks it as not pinned.
											group.setTop(1);
											GroupListTable.updateGroup(group);
										}
									}else {
										UserEntity user = FriendListTable.getItem(uiConversation.getConversationTargetId());
										if (!TextUtils.isEmpty(user.getId())) {
											user.setTop(1);
											FriendListTable.updateUser(user);
										}
									}
									Toast.makeText(SocialFragment.this.mContext,"置顶成功",Toast.LENGTH_LONG).show();
								}

								@Override
								public void onError(RongIMClient.ErrorCode errorCode) {
									Toast.makeText(SocialFragment.this.mContext,"置顶失败",Toast.LENGTH_LONG).show();
								}
							});
							conversationPop.dismiss();
						}
					});
					delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RongIM.getInstance().removeConversation(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), new RongIMClient.ResultCallback<Boolean>() {
								@Override
								public void onSuccess(Boolean aBoolean) {
									if (Conversation.ConversationType.GROUP==uiConversation.getConversationType()){
										GroupEntity group = GroupListTable.getItem(uiConversation.getConversationTargetId());
										if (!TextUtils.isEmpty(group.getId())) {
											group.setTop(0);
											GroupListTable.updateGroup(group);
										}
									}else {
										UserEntity user = FriendListTable.getItem(uiConversation.getConversationTargetId());
										if (!TextUtils.isEmpty(user.getId())) {
											user.setTop(0);
											FriendListTable.updateUser(user);
										}
									}
									Toast.makeText(SocialFragment.this.mContext,"移除成功",Toast.LENGTH_LONG).show();
								}

								@Override
								public void onError(RongIMClient.ErrorCode errorCode) {
									Toast.makeText(SocialFragment.this.mContext,"移除失败",Toast.LENGTH_LONG).show();
								}
							});
							conversationPop.dismiss();
						}
					});
				}
				// Returning true consumes the long press, so the kit's own long-press handling
				// does not also run.
				return true;
			}

			@Override
			public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
				Log.i(TAG, "onConversationClick");
				return false;
			}
		});
		return view;
	}


    @Override
    public void onResume() {
		Log.i("onResume---",TAG+":onResume");
		// Re-read on every resume so that the title reflects any change to the stored user made on
		// other screens.
		mUserItem = (UserEntity) AppConfig.readObject(mContext,"USER");
		mTitleText.setText(mUserItem.getSmallareas());
		super.onResume();
    }

	@Override
	public  void onDestroy() {
		Log.i(TAG,"onDestroyonDestroy");
		// The receiver was registered on mContext, so it is unregistered there as well.
		if (mBroadcastReceiver!=null){
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

    /**
     * Builds the friend popup only on the first call; later calls leave the existing one in place.
     * It uses the same focusable, back-to-dismiss and alpha-restore setup as the conversation
     * popups.
     */
    private void initFriendPopMenu(){
        if(mConversationPop==null){
            View popupView= LayoutInflater.from(mContext).inflate(R.layout.friend_pop_layout,null);
            mConversationPop = new PopupWindow(popupView, 500, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mConversationPop.setTouchable(true);
            mConversationPop.setOutsideTouchable(false);
            mConversationPop.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
            popupView.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mConversationPop.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            mConversationPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
        }
    }
    /**
     * Sets the alpha of the host activity's whole window: 1 restores it and 0.7 dims it. It needs
     * the fragment to be attached, because it goes through getActivity().
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }
	/**
	 * 设置会话列表界面
	 */
	private Fragment initConversationList() {
		// Builds the kit's list fragment only when none is cached; setViewPager stores the result
		// in mConversationList, so later calls return that same instance.
		if (mConversationList == null) {
			io.rong.imkit.fragment.ConversationListFragment listFragment = new io.rong.imkit.fragment.ConversationListFragment();
			Log.i(TAG, "getApplicationInfo" + getActivity().getApplicationInfo().packageName);
			Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
					.appendPath("conversationlist")
					.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
					.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
					.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
					.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话非聚合显示
					.build();
			listFragment.setUri(uri);
			return listFragment;
		} else {
			return mConversationList;
		}
	}
    private void setViewPager(){
        // A fresh list is created on every call. The order of the adds fixes the page indices: 0
        // is conversations, 1 trend, 2 assist and 3 contacts. The tab strip indices refer to this
        // order.
        listData=new ArrayList<Fragment>();
        SocialContactsFragment mSocialContactsFragment=new SocialContactsFragment();
        SocialTrendFragment mSocialTrendFragment=new SocialTrendFragment();
		SocialAssistFragment mSocialAssistFragment= new SocialAssistFragment();

			Log.i("","@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
			mConversationList = initConversationList();
        listData.add(mConversationList);
        listData.add(mSocialTrendFragment);
		listData.add(mSocialAssistFragment);
        listData.add(mSocialContactsFragment);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        fpAdapter=new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return listData.size();
            }
            @Override
            public Fragment getItem(int position) {
                return listData.get(position);
            }
        };
        mViewPager.setAdapter(fpAdapter);
        // With four pages the limit becomes 3, which keeps every page alive so that switching tabs
        // never recreates one.
        mViewPager.setOffscreenPageLimit(fpAdapter.getCount()-1);
        mViewPager.setCurrentItem(0,true);
        // Tourist mode: the strip is never bound to the pager, so the pager stays on page 0.
        if(mUserItem.getUsertype()==-1){
            mTabStrip.setTabIndex(0,true);
            mViewPager.setScroll(false);
            mTabStrip.setOnTabStripSelectedIndexListener(new NavigationTabStrip.OnTabStripSelectedIndexListener() {
                @Override
                public void onStartTabSelected(String title, int index) {
                    // Picking any tab other than the first prompts the tourist to register.
                    if(index!=0){
                        mTouristDialog.show();
                    }
                }

                @Override
                public void onEndTabSelected(String title, int index) {
                    // Once the selection animation ends, the strip is snapped back to tab 0 so its
                    // highlight matches the page that is actually shown.
                    mTabStrip.setTabIndex(0,true);
                    Log.i("index:",""+index);
                }
            });
        }else{
            mViewPager.setScroll(true);
            // Binds the strip to the pager starting at page 0 and forwards page changes to this
            // fragment.
            mTabStrip.setViewPager(mViewPager,0);
            mTabStrip.setOnPageChangeListener(this);
        }

    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.menu_image:
				Log.d(TAG, "onClick menu_text");
				// Tourists get the registration dialog instead of the announcement screen.
				if(mUserItem.getUsertype()==-1){
				       mTouristDialog.show();
				}else{
				       Intent intent = new Intent(mContext, AnnouncementActivity.class);
				       Bundle bundle=new Bundle();
				       // The screen title is the first entry of the service_list string array.
				       bundle.putString("title",getResources().getStringArray(R.array.service_list)[0]);
				       intent.putExtras(bundle);
				       startActivity(intent);
				}

				break;
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		Log.i("TESTTEST","onPageScrolled");
	}

	@Override
	public void onPageSelected(int position) {

	}
	@Override
	public void onPageScrollStateChanged(int state) {
		Log.i("TESTTEST","onPageScrollStateChanged "+state);
	}
	private void freshAnnounCount(){
		// Constant.ANNOUN_COUNT is a static count shared with other screens; a value of 0 hides
		// the badge.
		if(Constant.ANNOUN_COUNT==0){
			mBdgeView.setVisibility(View.GONE);
		}else{
			// The badge is reattached to the menu image and drawn at its top-right corner whenever
			// the count is nonzero.
			mBdgeView.setTargetView(mMenuImage);
			mBdgeView.setBadgeGravity(Gravity.RIGHT|Gravity.TOP);
			mBdgeView.setBadgeCount(Constant.ANNOUN_COUNT);
			mBdgeView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Routes each action to a badge. announlist stores its "count" extra in Constant.ANNOUN_COUNT
	 * and redraws the badge. announread only redraws from whatever value that field already holds.
	 * messagecount drives the message badge.
	 */
	public class MessageReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG,"intent.getAction()"+"intent.getAction()"+intent.getAction());
			if(intent.getAction().equals("com.hx.socialapp.announlist")){
				// A missing extra defaults to 0, which hides the badge.
				Constant.ANNOUN_COUNT = intent.getIntExtra("count",0);
				freshAnnounCount();
			}else if(intent.getAction().equals("com.hx.socialapp.announread")){
				freshAnnounCount();
			}else if(intent.getAction().equals("com.hx.socialapp.messagecount")){
				int count = intent.getIntExtra("count",0);
				// For example, a count of 3 shows "3" at the top-right of the message text in a
				// 15x15 badge, while a count of 0 or less hides the badge.
				if (count>0){
					mMsgBdgeView.setTargetView(mMessageText);
					mMsgBdgeView.setBadgeGravity(Gravity.RIGHT|Gravity.TOP);
					mMsgBdgeView.setBadgeCount(count);
					mMsgBdgeView.setHeight(15);
					mMsgBdgeView.setWidth(15);
					mMsgBdgeView.setVisibility(View.VISIBLE);
				}else{
					mMsgBdgeView.setVisibility(View.GONE);
				}
			}
		}
	}



}
