/*
 * Lists the registered users whose phone numbers match the device contacts and lets the user send
 * any of them a friend request. The list is sorted to work with an alphabetical side index.
 * initData builds the adapter over mList, wires the add-friend callback, and then posts the
 * contact numbers; getMailList fills mList from the response and sorts it. After a successful
 * request, the cached user is refreshed and the local friend row updated; friend-list broadcasts
 * go out, a private chat opens and the screen closes. The cached "USER" object read in onCreate
 * supplies the user id for both requests.
 */
package com.hx.socialapp.activity.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.adapter.SortAdapter;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.PhoneFriendEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.FriendListTable;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.ToastUtil;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.SideBar;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 添加手机好友
 */
public class PhoneFriendListActivity extends BaseActivity {
    /**
     * 标题
     */
    private TextView mTitleText;
    /**
     * 菜单按钮
     */
    private ImageView mMenuImage;

    private ListView listview;
    /**
     * 适配器
     */
    private SortAdapter adapter;
    /**
     * 资源
     */
    private List<PhoneFriendEntity> mList = new ArrayList<>();

    /**
     * Letter index beside the list; choosing a letter scrolls to the first entry with that first
     * letter.
     */
    private SideBar sideBar;
    private TextView txt_nodata;
    /**
     * 用户信息
     */
    private UserEntity userEntity ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_friend);

        // Must be read before initData, which uses its id and token in both requests.
        userEntity = (UserEntity) AppConfig.readObject(this, "USER");
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText(getResources().getString(R.string.new_contacts_list));
        mMenuImage = (ImageView) findViewById(R.id.menu_image);
        mMenuImage.setVisibility(View.GONE);
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initView();
        initData();
    }

    private void initView() {
        listview = (ListView)findViewById(R.id.listview);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        txt_nodata = (TextView) findViewById(R.id.txt_nodata);
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // Linear scan over the sorted mList, so the first match is the top of that
                // letter's section; case is ignored. Example: if entries 0 and 1 start with A and
                // entry 2 with C, choosing "c" scrolls to 2. With no match, the list stays where
                // it is.
                for(int i=0; i<mList.size(); i++){
                    if(selectStr.equalsIgnoreCase(mList.get(i).getFirstLetter())){
                        listview.setSelection(i);
                        break;
                    }
                }
            }
        });
    }

    private void initData() {
        // A fresh list is created before the adapter is built over it; getMailList later appends
        // to this same instance and then notifies the adapter.
        mList = new ArrayList<>();
        adapter = new SortAdapter(this, mList);
        listview.setAdapter(adapter);
        adapter.setClickAddFriendListener(new SortAdapter.OnClickViewListener() {
            @Override
            public void addFriend(final PhoneFriendEntity b) {
                // Closed in both the success and failure callbacks below.
                showProgress("");
                RequestParams params = ParamsUtil.getInstances().addFriend(userEntity.getId(), b.getId(), ContantUrl.SERVER_VERSION_NAME);
                app.httpRequest.xPostjson(PhoneFriendListActivity.this, params,"https://api.example:9998/uc/contacts/applyFriend", new RequestResultJsonCallBack() {
                    @Override
                    public void onSucess(String result) {
                        hideProgress();
                        Map map = Constant.getPerson(result,Map.class);
                        CommonEntity commonEntity = Constant.getPerson(result,CommonEntity.class);
                        // The "object" field is read through the Map parse and parsed again as a
                        // UserEntity. It replaces the cached "USER", and the token is carried over
                        // from the previously cached user.
                        String obj = map.get("object") + "";
                        if (commonEntity.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                            UserEntity entity = Constant.getPerson(obj,UserEntity.class);
                            entity.setToken(userEntity.getToken());
                            AppConfig.saveObject(PhoneFriendListActivity.this, "USER", entity);
                            // 添加好友成功
                            if (commonEntity.getCount() == 1){

                                // This local variable shadows the field: from here on, userEntity
                                // is the friend's row from the local friend table, which may be
                                // null. When the row exists, its sort value is set to "1" and
                                // saved back.
                                UserEntity userEntity = FriendListTable.getItem(b.getId());
                                if (userEntity != null && userEntity.getId() != null){
                                    userEntity.setSort("1");
                                    FriendListTable.updateUser(userEntity);
                                }

                                // 刷新好友数据
                                Intent intent = new Intent();
                                // Two separate broadcasts go out, one for each action, so
                                // receivers of either action are notified.
                                intent.setAction("com.hx.socialapp.friendlist");
                                sendBroadcast(intent);
                                Intent intent1 = new Intent();
                                intent1.setAction("com.hx.socialapp.friendargee");
                                sendBroadcast(intent1);
                                //发起单聊，本地好友表中没有时使用联系人昵称
                                RongIM.getInstance().startPrivateChat(PhoneFriendListActivity.this, b.getId(),
                                        userEntity != null && userEntity.getId() != null ? userEntity.getNickname() : b.getNickname());

                                finish();
                            }
                        } else {
                            ToastUtil.show(PhoneFriendListActivity.this,commonEntity.getRtnMsg());
                        }
                    }
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        hideProgress();
                        ToastUtil.show(PhoneFriendListActivity.this,errorMsg);
                    }
                });
            }
        });
        // All device contact numbers are gathered into one string and sent in a single request.
        String phoneList = Utils.getPhoneNumberFromMobile(this);
        showProgress("正在获取");
        getMailList(phoneList,userEntity.getId(),ContantUrl.SERVER_VERSION_NAME);
    }


    /**
     * 获取手机联系人
     * @param contactlist 手机联系人号码
     * @param userinfoid 用户id
     * @param version 接口版本
     */
    private void getMailList(String contactlist,String userinfoid,String version) {
        RequestParams params = ParamsUtil.getInstances().getMailList(contactlist, userinfoid, version);
        app.httpRequest.xPostjson(PhoneFriendListActivity.this, params,
                "https://api.example:9998/uc/user/getContactList", new RequestResultJsonCallBack() {
                    @Override
                    public void onSucess(String result) {
                        hideProgress();
                        // The response is parsed with org.json directly; any JSONException, such
                        // as a missing field on an entry, is caught below and only printed.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String retCode = jsonObject.getString("retCode");
                            if (retCode.equals(Constant.RETURN_SUCCESS_CODE)) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray.length() > 0) {

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        PhoneFriendEntity bean = new PhoneFriendEntity();
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        bean.setNickname(jsonObject1.getString("nickname"));
                                        bean.setId(jsonObject1.getString("id"));
                                        bean.setPhoto(jsonObject1.getString("photo"));
                                        bean.setCol4(jsonObject1.getString("col4"));
                                        bean.setDataName(bean.getNickname());
                                        mList.add(bean);
                                    }
                                    // Entries are appended in server order and sorted once with
                                    // PhoneFriendEntity's natural ordering before the adapter is
                                    // notified; the side bar scan relies on this order.
                                    Collections.sort(mList);
                                    adapter.notifyDataSetChanged();
                                }else{
                                    // An empty result hides the list and shows the no-data text. A
                                    // non-success retCode instead shows the server's rtnMsg and
                                    // leaves the list visible but empty.
                                    txt_nodata.setVisibility(View.VISIBLE);
                                    listview.setVisibility(View.GONE);
                                }
                            } else {
                                ToastUtil.show(PhoneFriendListActivity.this, jsonObject.getString("rtnMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        hideProgress();
                        ToastUtil.show(PhoneFriendListActivity.this, errorMsg);
                    }
                });
    }
}
