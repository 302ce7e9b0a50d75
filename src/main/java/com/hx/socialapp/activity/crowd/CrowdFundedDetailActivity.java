/*
 * Shows one crowdfunding item's details and lets the user buy shares in it. Each onResume rereads
 * the cached user, refreshes the user's status flags and the account balance, and starts the
 * pull-to-refresh layout. The layout's CallBack methods onRefresh and onLoadMore are the only
 * callers of initData, which fills the banner, text fields, progress bar and paged participant
 * list from the detail response. The intent's "type" extra picks the layout, the audit image,
 * whether the item is followed on open and whether a join button exists. Joining passes three
 * checks on the cached user, then needs the balance, then opens CrowdPayDialog, whose text
 * listener computes payMoney before the pay callback posts the purchase and opens the returned
 * redirect page.
 */
package com.hx.socialapp.activity.crowd;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.adapter.PartPeopleAdapter;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.base.BrowserActivity;
import com.hx.socialapp.datastruct.BaseBean;
import com.hx.socialapp.datastruct.ComSinaEntity;
import com.hx.socialapp.datastruct.CrowdAccount;
import com.hx.socialapp.datastruct.CrowdDetailEntity;
import com.hx.socialapp.datastruct.PayCrowdEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.CrowdPayDialog;
import com.hx.socialapp.dialog.TipsDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultCallBack;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.MoneyUtil;
import com.hx.socialapp.util.ToastUtil;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomListView;
import com.hx.socialapp.view.RefreshLoadMoreLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 众筹详情
 */

public class CrowdFundedDetailActivity extends BaseActivity implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {

    private TextView mTitleText;
    private ImageView mMenuImage;
    private TextView  txt_crowd_id, txt_title, txt_progress, txt_price, txt_lvlv,
            txt_day, crowd_AllMoney, crowded_money, crowd_Allcount,
            crowded_count, txt_part_num, txtStartTime, txtPhone;
    private ProgressBar mProgress;
    private RelativeLayout lay_Pro, lay_video, lay_Contact_Customer;
    private LinearLayout lay_parPeople;
    private Banner banner;
    /**
     * Banner image addresses, rebuilt from scratch on every successful detail load.
     */
    private List<String> listImg = new ArrayList<>();

    private RefreshLoadMoreLayout refreshloadmore;
    /**
     * Zero-based page of participants last requested: reset to 0 on refresh, increased on load
     * more, and stepped back by one when a later page fails.
     */
    private int pageIndex = 0;

    private CustomListView listview;
    private PartPeopleAdapter adapter;

    /**
     * Backing list shared with the adapter: replaced when page 0 arrives and appended to for later
     * pages, followed by notifyDataSetChanged.
     */
    private List<CrowdDetailEntity.ObjectBean.ParticipationlistBean> mList = new ArrayList<>();
    private DisplayImageOptions options = null;
    /**
     * Total participant pages reported by the last detail response, used to decide whether load
     * more stays enabled.
     */
    private int totalPage;
    private ImageView img_Audited;
    private TextView txt_join;

    //详情数据
    private CrowdDetailEntity.ObjectBean objectBean;
    private String itemId;//项目id
    /**
     * Rebuilt on every showDialog call; the pay callback dismisses it before the purchase request.
     */
    private CrowdPayDialog dialog;
    /**
     * Set only by a successful balance query; while it is empty a join click fetches the balance
     * first instead of opening the dialog.
     */
    private String crowdMoney;//账户余额
    /**
     * Written only by the dialog's text listener and read by its pay callback, so it always
     * reflects the last input that passed the quantity check.
     */
    private String payMoney;//计算支付金额
    private String UnitPrice;//定义成全局单价
    private String proporFit;//收益率
    /**
     * Holds getBoughtnumber() from the detail response; the dialog and its callbacks use it as the
     * upper limit on the quantity entered.
     */
    private int bougCount = 0;//可购买数量
    private TipsDialog tipsDialog;
    /**
     * Read from the "USER" cache in onCreate and again on every onResume; getType overwrites its
     * status fields and saves it back.
     */
    private UserEntity userEntity;
    private String type;
    private ScrollView mScrollView;//滚动视图

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView because the layout chosen depends on it.
        type = getIntent().getStringExtra("type");

        // Only this layout has txt_join, so its lookup and listener live here; elsewhere txt_join
        // stays null and initData touches it only under the same "13" check.
        if ("13".equals(type)) {
            setContentView(R.layout.activity_crowdfunded_detail2);
            txt_join = (TextView) findViewById(R.id.txt_join);
            txt_join.setOnClickListener(this);
        } else {
            setContentView(R.layout.activity_crowdfunded_detail);
        }

        //得到ID
        itemId = getIntent().getStringExtra("itemId");

        //从缓存拿userEntity
        userEntity = (UserEntity) AppConfig.readObject(this, "USER");

        // Views must be bound before onResume, which starts the refresh whose results write into
        // them.
        initView();

        //关注
        attentPeople();
    }


    private void initView() {
        mTitleText = (TextView) findViewById(R.id.title_text);
        mMenuImage = (ImageView) findViewById(R.id.menu_image);
        mMenuImage.setVisibility(View.GONE);

        //加载更多
        refreshloadmore = (RefreshLoadMoreLayout) findViewById(R.id.refreshloadmore);
        // Load more starts disabled; initData enables it once the response reports more than one
        // page.
        refreshloadmore.init(new RefreshLoadMoreLayout.Config(this)
                .showLastRefreshTime(AllFragment.class)
                .canLoadMore(false));//表示不需要加载更多

        listview = (CustomListView) findViewById(R.id.listview);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        txt_crowd_id = (TextView) findViewById(R.id.txt_crowd_id);//项目标识
        txt_title = (TextView) findViewById(R.id.txt_title);//标题
        txt_progress = (TextView) findViewById(R.id.txt_progress);//进度
        mProgress = (ProgressBar) findViewById(R.id.mProgress);
        txt_price = (TextView) findViewById(R.id.txt_price);//众筹单价
        txt_lvlv = (TextView) findViewById(R.id.txt_lvlv);//收益率
        txt_day = (TextView) findViewById(R.id.txt_day);//剩余天数
        crowd_AllMoney = (TextView) findViewById(R.id.crowd_AllMoney);//目标总金额
        crowded_money = (TextView) findViewById(R.id.crowded_money);//已取得金额
        crowd_Allcount = (TextView) findViewById(R.id.crowd_Allcount);//份数
        crowded_count = (TextView) findViewById(R.id.crowded_count);//已认购份数
        txt_part_num = (TextView) findViewById(R.id.txt_part_num);//参与人数
        txtStartTime = (TextView) findViewById(R.id.txtStartTime);//开始时间
        lay_parPeople = (LinearLayout) findViewById(R.id.lay_parPeople);//参与人
        img_Audited = (ImageView) findViewById(R.id.img_Audited);//审核状态
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);//滚动视图
        // Only these two type values change the audit image; any other value keeps the layout's
        // default.
        if ("16".equals(type)) {
            img_Audited.setImageResource(R.drawable.pic_auditing);
        } else if ("33".equals(type)) {
            img_Audited.setImageResource(R.drawable.pic_cauditing);
        }

        lay_Pro = (RelativeLayout) findViewById(R.id.lay_Pro);//项目详情
        lay_video = (RelativeLayout) findViewById(R.id.lay_video);
        lay_Contact_Customer = (RelativeLayout) findViewById(R.id.lay_Contact_Customer);//联系客服
        //点击事件
        lay_Pro.setOnClickListener(this);
        lay_video.setOnClickListener(this);
        lay_Contact_Customer.setOnClickListener(this);
        //轮播图
        banner = (Banner) findViewById(R.id.banner);
        banner.setBannerStyle(2);
        banner.setImageLoader(new GlideImageLoader());
        // Slides change every 2000 ms while autoplay runs between onStart and onStop.
        banner.setDelayTime(2000);

        findViewById(R.id.back_image).setOnClickListener(this);

        //参与人列别数据
        adapter = new PartPeopleAdapter(this, mList);
        // The adapter is bound to mList itself, so later changes to mList show up after
        // notifyDataSetChanged.
        listview.setAdapter(adapter);

    }

    /**
     * 接口 关注
     */
    private void attentPeople() {
        // A follow request is sent only for type "12" with a known itemId; success is just logged
        // and failure is ignored.
        if (!TextUtils.isEmpty(type) && "12".equals(type)) {
            if (!TextUtils.isEmpty(itemId)) {
                RequestParams params = ParamsUtil.getInstances().focusCrowd(itemId, userEntity.getId(), ContantUrl.SERVER_VERSION_NAME);
                app.httpRequest.xPost(CrowdFundedDetailActivity.this, params, "https://api.example:9993/sp/crowdfunding/focusCrowdfunding", BaseBean.class, new RequestResultCallBack() {
                    @Override
                    public void onSucess(BaseBean result) {
                        Log.i("attentPeople", "关注成功");
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                    }
                });
            }
        }

    }

    /**
     * 第三方账户
     *
     * @param isClick
     */
    private void getAccountMoney(final boolean isClick) {
        // isClick separates the join button path from the silent onResume call: only the button
        // path opens the dialog or shows toasts.
        RequestParams params = ParamsUtil.getInstances().queryAccount(userEntity.getId(), ContantUrl.SERVER_VERSION_NAME);

        app.httpRequest.xPostjson(this, params, "https://api.example:9993/sp/sina/queryBalance", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                // Called on every outcome so the progress shown by the join click is closed; on
                // the silent path it is called as well.
                hideProgress();

                CrowdAccount bean = JSON.parseObject(result, CrowdAccount.class);
                // Only the "APPLY_SUCCESS" code counts; the account is cached under "crowdAccount"
                // and its available balance becomes crowdMoney. On any other code crowdMoney keeps
                // its previous value.
                if ("APPLY_SUCCESS".equals(bean.getResponse_code())) {
                    AppConfig.saveObject(CrowdFundedDetailActivity.this, "crowdAccount", bean);
                    crowdMoney = bean.getAvailable_balance();
                    if (isClick) {

                        showDialog();
                    }

                } else {
                    if (isClick) {
                        ToastUtil.show(CrowdFundedDetailActivity.this, bean.getResponse_message());
                    }

                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
                if (isClick) {
                    ToastUtil.show(CrowdFundedDetailActivity.this, errorMsg);
                }

            }
        });
    }


    /**
     * 获取详情数据
     */

    private void initData(final int pageIndex) {

        if (!TextUtils.isEmpty(itemId)) {//不为空
            // The page index goes out as a string with the fixed page size from ContantUrl.
            RequestParams params = ParamsUtil.getInstances().getCrowdDetails(itemId, pageIndex+"", ContantUrl.pageSize, ContantUrl.SERVER_VERSION_NAME);
            app.httpRequest.xPost(CrowdFundedDetailActivity.this, params, "https://api.example:9993/sp/crowdfunding/getcrowdfunding", CrowdDetailEntity.class, new RequestResultCallBack() {
                @Override
                public void onSucess(final BaseBean result) {

                    // The scroll view is shown only once a detail response arrives.
                    mScrollView.setVisibility(View.VISIBLE);
                    if ("13".equals(type)) {
                        txt_join.setVisibility(View.VISIBLE);//参与按钮显示
                    }
                    CrowdDetailEntity bean = (CrowdDetailEntity) result;
                    // Cleared first so a refresh does not duplicate banner images.
                    listImg.clear();//清空轮播图片
                    // The image field is a comma-separated list; each part gets the server prefix,
                    // so "a.jpg,b.jpg" yields two banner entries.
                    String[] strarr = bean.getObject().getImage().split(",");
                    for (int i = 0; i < strarr.length; i++) {
                        listImg.add("https://api.example:" + strarr[i]);
                    }

                    banner.setImages(listImg);
                    banner.start();

                    objectBean = bean.getObject();
                    //词条信息
                    txt_crowd_id.setText("项目标识：" + objectBean.getItemno());
                    txt_title.setText(objectBean.getItemname());
                    //金额
                    String allCrowdMoney = objectBean.getTargetfund();
                    String crowdedMoney = objectBean.getCrowdfund();

                    //单价
                    txt_price.setText(objectBean.getUnitprice() + "元");
                    // Kept as a string because the dialog passes it straight to
                    // MoneyUtil.moneyMul.
                    UnitPrice = objectBean.getUnitprice() + "";//得到单价
                    txt_lvlv.setText(objectBean.getProportionbenefit() + "%");
                    // Kept as the raw percentage text that the dialog parses to compute expected
                    // income.
                    proporFit = objectBean.getProportionbenefit();
                    //剩余天数
                    txt_day.setText(objectBean.getRemaining() + "天");

                    crowd_AllMoney.setText(allCrowdMoney + "元");//总金额
                    crowded_money.setText(crowdedMoney + "元");//众筹金额

                    int quantityCount = objectBean.getQuantity();
                    // This value also becomes the dialog's purchase limit through bougCount.
                    bougCount = objectBean.getBoughtnumber();
                    crowd_Allcount.setText(quantityCount + objectBean.getUnit());//总份数
                    crowded_count.setText(bougCount + objectBean.getUnit());//已认购

                    mTitleText.setText(objectBean.getItemname());//项目名称

                    //联系人电话
                    if (!TextUtils.isEmpty(objectBean.getContact())) {
                        txtPhone.setVisibility(View.VISIBLE);
                        txtPhone.setText(objectBean.getContact());
                    }

                    txt_part_num.setText("参与人(" + objectBean.getParticipationcount() + ")");//参与人
                    txtStartTime.setText("开始时间：" + objectBean.getCfstartdate());

                    //参与列表
                    List<CrowdDetailEntity.ObjectBean.ParticipationlistBean> list = bean.getObject().getParticipationlist();

                    //进度
                    String strProgress = objectBean.getProgress();
                    // The progress is parsed as a double and truncated, so "45.7" shows "进度：45%"
                    // and sets the bar to 45; an empty value leaves the previous display.
                    if (!TextUtils.isEmpty(strProgress)) {
                        int progress = (int) Double.parseDouble(objectBean.getProgress());
                        txt_progress.setText("进度：" + progress + "%");
                        mProgress.setProgress(progress);
                    }

                    totalPage = bean.getTotalPage();//总页数
                    refreshloadmore.stopRefresh();
                    // An empty page disables load more and leaves mList untouched, so rows from
                    // earlier pages remain on screen.
                    if (list.size() > 0) {
                        lay_parPeople.setVisibility(View.VISIBLE);
                        // Page 0 replaces the list; load more is enabled only when totalPage is
                        // above 1.
                        if (pageIndex == 0) {
                            mList.clear();
                            mList.addAll(list);
                            if (totalPage <= 1) {
                                refreshloadmore.setCanLoadMore(false);
                            }else {
                                refreshloadmore.setCanLoadMore(true);
                            }
                        } else {
                            mList.addAll(list);
                            refreshloadmore.stopLoadMore();
                            // Pages are zero-based, so with totalPage 3 the last index is 2 and
                            // loading page 2 turns load more off.
                            if (pageIndex >= totalPage - 1) {
                                refreshloadmore.setCanLoadMore(false);
                            } else {
                                refreshloadmore.setCanLoadMore(true);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        refreshloadmore.stopRefresh();
                        refreshloadmore.stopLoadMore();
                        refreshloadmore.setCanLoadMore(false);

                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    refreshloadmore.stopRefresh();
                    // The parameter shadows the field, so the field is rolled back explicitly: if
                    // page 2 fails the field becomes 1 and the next onLoadMore asks for page 2
                    // again.
                    if (pageIndex > 0) {
                        refreshloadmore.stopLoadMore();
                        CrowdFundedDetailActivity.this.pageIndex = pageIndex - 1;
                    }
                    ToastUtil.show(CrowdFundedDetailActivity.this, errorMsg);
                }
            });
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one used by the contact click, so a grant resumes that dial with
        // the same contact number.
        if (requestCode == 1) {
            // An empty result array, which can come from an interrupted request, is handled like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                String phone = objectBean.getContact();
                Intent intentCall = new Intent();
                intentCall.setAction(Intent.ACTION_DIAL);
                intentCall.setData(Uri.parse("tel:" + phone));
                startActivity(intentCall);
            } else {
                ToastUtil.show(CrowdFundedDetailActivity.this, "权限被禁止，无法拨打电话");
            }
        }

    }

    public boolean checkPermission(@NonNull String permission) {

        // Wraps the support library check so onClick can test CALL_PHONE before dialing.
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;

    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.lay_Pro:
                // The project introduction page opens in BrowserActivity with itemId and a version
                // passed as query parameters; nothing happens without an itemId.
                if (!TextUtils.isEmpty(itemId)){
                    Intent intent = new Intent(this, BrowserActivity.class);
                intent.putExtra("url", "https://portal.example:1008/portal/app/projectIntrodution.html?cfitemsid=" + itemId + "&version=1.01");
                Log.i("detaiUrl", "https://portal.example:1008/portal/app/projectIntrodution.html?cfitemsid=" + itemId + "&version=1.01");
                startActivity(intent);
                }
                break;
            case R.id.lay_video:
                Intent intent = new Intent(this, VideoIntroduceActivity.class);
                // Passes the item name and video link from the last loaded detail.
                intent.putExtra("itemname", objectBean.getItemname());
                intent.putExtra("videolink", objectBean.getVideolink());
                startActivity(intent);
                break;
            case R.id.lay_Contact_Customer:
                String phone = objectBean.getContact();
                // No action when the contact is empty; without CALL_PHONE the permission is
                // requested and dialing continues in onRequestPermissionsResult.
                if (!TextUtils.isEmpty(phone)) {
                    if(!checkPermission(Manifest.permission.CALL_PHONE)){
                        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},1);

                    }else{
                        Intent intentCall = new Intent();
                        intentCall.setAction(Intent.ACTION_DIAL);
                        intentCall.setData(Uri.parse("tel:" + phone));
                        startActivity(intentCall);
                    }

                }
                break;
            case R.id.txt_join:
                //跳转到提示性页面
                int hasrealName = userEntity.getHasSetTruename();
                if (hasrealName == 0) {
                    tipsDialog = new TipsDialog(this, "你还未实名，请先实名", new TipsDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            Intent intent = new Intent(CrowdFundedDetailActivity.this, RealNameConfirmActivity.class);
                            intent.putExtra("isFrom", "comm");
                            startActivity(intent);
                        }
                    });
                    tipsDialog.show();
                    return;
                }

                int tradepasswd = userEntity.getTradePasswd();
                if (tradepasswd == 0) {
                    tipsDialog = new TipsDialog(this, "请先设置支付密码", new TipsDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            showProgress("正在拉取页面");
                            // Passes true so that errors from the password request are shown as
                            // toasts.
                            TransPassword("https://api.example:9993/sp/usercenter/setSinaPassword", userEntity.getId(), ContantUrl.SERVER_VERSION_NAME, true);
                        }
                    });
                    tipsDialog.show();
                    return;
                }

                int bankType = userEntity.getHasSetBankCard();
                if (bankType == 0) {
                    tipsDialog = new TipsDialog(this, "请先绑定银行卡", new TipsDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            startActivity(new Intent(CrowdFundedDetailActivity.this, AddBankCardThreeActivity.class));

                        }
                    });
                    tipsDialog.show();
                    return;
                }

                // The balance is fetched only if no successful query has stored it yet;
                // getAccountMoney(true) then opens the dialog itself on success.
                if (TextUtils.isEmpty(crowdMoney)) {
                    showProgress("正在加载");
                    getAccountMoney(true);
                } else {

                    showDialog();
                }
                break;
            case R.id.back_image:
                this.finish();
                break;

        }
    }


    /**
     * Used as the banner's loader, but the actual display goes through app.imageLoader with
     * loading and failure drawables.
     */
    class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The path object is turned into a string by concatenation, and FIT_XY stretches the
            // image to fill the banner.
            app.imageLoader.displayImage("" + path, imageView, Utils.setImageLoaderImg(R.drawable.pic_loading_detailed_fail, R.drawable.pic_loading_detailed, 0));

        }
    }

    /**
     * 支付窗口 editTextListener文本改变监听
     */
    private void showDialog() {

        // The current bougCount is handed to the dialog; the two listeners below share payMoney
        // through the field.
        dialog = new CrowdPayDialog(this, bougCount, new CrowdPayDialog.onPayclickListener() {
            @Override
            public void pay(String count) {

                // An empty quantity is rejected before parsing.
                if (TextUtils.isEmpty(count)) {
                    ToastUtil.show(CrowdFundedDetailActivity.this, "请输入众筹数量");
                } else {
                    int mCount = Integer.parseInt(count);//购买数量
                    Log.i("mCount", mCount + "");

                    // Zero is rejected, then quantities above bougCount, then a balance below
                    // payMoney.
                    if (mCount == 0) {
                        ToastUtil.show(CrowdFundedDetailActivity.this, "当前输入正确的金额");
                    } else if (mCount > bougCount) {//购买数量大于可购买数量
                        ToastUtil.show(CrowdFundedDetailActivity.this, "当前输入数量大于可筹数量");
                    } else if (Double.parseDouble(crowdMoney) < Double.parseDouble(payMoney)) {
                        ToastUtil.show(CrowdFundedDetailActivity.this, "账户余额不足");
                    } else {//执行接口
                        // The dialog closes before the request, and the progress shown here is
                        // hidden in setPayCrowd's callbacks.
                        dialog.dismiss();
                        showProgress("正在加载");
                        // The device IP address is sent along with the purchase request.
                        String myIp = Utils.getIPAddress(CrowdFundedDetailActivity.this);
                        setPayCrowd(itemId, userEntity.getId(), mCount + "", payMoney, myIp, ContantUrl.SERVER_VERSION_NAME);
                    }
                }
            }
        }, new CrowdPayDialog.editTextListener() {
            @Override
            public void TextAfterChanged(Editable s) {
                String str = s.toString();//输入数量
                if (!TextUtils.isEmpty(str)) {
                    /*
                    先做判断是否少于可购买数量，其次更换数量算预计支付 和预计收益
                     */

                    Integer crowdCount;
                    // Non-numeric or oversized input, such as "99999999999" beyond int range,
                    // becomes Integer.MAX_VALUE, so it fails the limit check and triggers the
                    // toast.
                    try {
                        crowdCount = Integer.parseInt(str);
                    } catch (NumberFormatException e) {
                        crowdCount = Integer.MAX_VALUE;
                    }
                    Log.i("count", "crowdCount" + crowdCount);
                    Log.i("count", "yuCount" + bougCount);
                    // Over the limit the toast appears and the displayed amounts are not updated,
                    // so payMoney keeps its previous value.
                    if (crowdCount > bougCount) {//当前输入购买数量大于可购买数量

                        ToastUtil.show(CrowdFundedDetailActivity.this, "当前可筹数量为：" + bougCount + "个");
                    } else {

                        // The payment is quantity times unit price via MoneyUtil.moneyMul, with
                        // both passed as strings.
                        payMoney = MoneyUtil.moneyMul(crowdCount + "", UnitPrice);
                        //预计收益 payMoney*利率*0.01/12
                        String yuMoney = MoneyUtil.moneyMul(payMoney, Double.parseDouble(proporFit) * 0.01 / 12.0 + "");
                        dialog.txtYumoney(yuMoney);
                        //预计支付金额
                        dialog.payMoney(payMoney);
                    }
                } else {//为空
                    // Empty input shows zeros in the dialog but leaves payMoney unchanged.
                    dialog.txtYumoney("0.00");
                    dialog.payMoney("0.00");
                }
            }
        });
        dialog.show();
        dialog.setAccountMoney(crowdMoney);//show之后设置账户余额
    }

    private void setPayCrowd(String cfitemsid, String userinfoid, String quantity,
                             String investmentamount, String myIp, String version) {
        RequestParams params = ParamsUtil.getInstances().joinCrowdfund(cfitemsid, userinfoid, quantity, investmentamount, myIp, version);
        // On success the response's redirect_url opens in BrowserActivity under the title "众筹购买".
        app.httpRequest.xPost(CrowdFundedDetailActivity.this, params, "https://api.example:9993/sp/crowdfunding/joinCrowdfunding", PayCrowdEntity.class, new RequestResultCallBack() {
            @Override
            public void onSucess(BaseBean result) {
                hideProgress();
                PayCrowdEntity bean = (PayCrowdEntity) result;
                PayCrowdEntity.ObjectBean objectBean = bean.getObject();
                Intent intent = new Intent(CrowdFundedDetailActivity.this, BrowserActivity.class);
                intent.putExtra("title", "众筹购买");
                intent.putExtra("url", objectBean.getRedirect_url());
                startActivity(intent);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
                // Error code -1 restarts the detail refresh instead of showing a toast; any other
                // failure shows its message.
                if (errorCode == -1) {
                    refreshloadmore.startAutoRefresh();
                } else {
                    ToastUtil.show(CrowdFundedDetailActivity.this, errorMsg);
                }


            }
        });
    }

    /**
     * 设置交易密码
     *
     * @param url
     * @param isDirect
     */

    private void TransPassword(String url, String identity_id, String version, final boolean isDirect) {

        // Requests a redirect for setting the trade password; only the "APPLY_SUCCESS" code opens
        // it, and isDirect decides whether failures are shown as toasts.
        RequestParams params = ParamsUtil.getInstances().commonPassword(identity_id, version);
        app.httpRequest.xPostjson(this, params, url, new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                hideProgress();
                ComSinaEntity bean = JSON.parseObject(result, ComSinaEntity.class);
                // Any other response code leaves the user on this screen, with the response
                // message shown only when isDirect is set.
                if ("APPLY_SUCCESS".equals(bean.getResponse_code())) {

                    String directUrl = bean.getRedirect_url();
                    Intent intent = new Intent(CrowdFundedDetailActivity.this, BrowserActivity.class);
                    intent.putExtra("title", "设置交易密码");
                    intent.putExtra("url", directUrl);
                    startActivity(intent);
                } else {
                    if (isDirect) {
                        ToastUtil.show(CrowdFundedDetailActivity.this, bean.getResponse_message());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideProgress();
                if (isDirect) {
                    ToastUtil.show(CrowdFundedDetailActivity.this, errorMsg);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from the first page, and initData then replaces mList.
        pageIndex = 0;

        initData(pageIndex);//刷新
    }

    @Override
    public void onLoadMore() {
        // The field is increased before the request; initData's failure path decreases it again.
        pageIndex += 1;

        initData(pageIndex);//加载更多
    }

    /********************轮播图************************/

    @Override
    protected void onStart() {
        // Autoplay runs only while the activity is visible and stops in onStop.
        super.onStart();
        //开始轮播
        banner.startAutoPlay();

    }

    @Override
    protected void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rereading the cache on each resume picks up changes saved by other screens, such as
        // after real-name or bank card setup.
        userEntity = (UserEntity) AppConfig.readObject(this, "USER");//读取缓存的数据
        // Updates the user's status flags from the server in the background; a join click before
        // it returns still uses the cached flags.
        getType(userEntity.getId(), ContantUrl.SERVER_VERSION_NAME);
        // Silent balance query: fills crowdMoney without a dialog or toasts.
        getAccountMoney(false);//获取余额
        // Starts the layout's refresh; this is how the detail is loaded after onCreate and on each
        // return to the screen.
        refreshloadmore.startAutoRefresh();
    }

    /**
     * 判断是否做过3项工作 setbank是否绑定银行卡 setpassword密码 setreal实名认证
     * 并且存入userInfo中
     */

    private void getType(String userinfoid, String version) {
        // The status response is parsed as PayCrowdEntity; its flags, true name and ID card number
        // are copied into userEntity.
        RequestParams params = ParamsUtil.getInstances().getUserCFstatus(userinfoid, version);
        app.httpRequest.xPost(this, params, "https://api.example:9993/sp/user/getUserCFstatus", PayCrowdEntity.class, new RequestResultCallBack() {
            @Override
            public void onSucess(BaseBean result) {
                PayCrowdEntity bean = (PayCrowdEntity) result;
                PayCrowdEntity.ObjectBean objectBean = bean.getObject();
                //将数据保存到本地
                userEntity.setHasSetBankCard(objectBean.getHasSetBankCard());//是否绑定银行卡
                userEntity.setHasSetTruename(objectBean.getHasSetTruename());//是否实名
                userEntity.setTradePasswd(objectBean.getTradePasswd());//是否设置交易密码
                userEntity.setTruename(objectBean.getTrueName());
                userEntity.setIdcard(objectBean.getIdCard());
                // Saved under "USER" so onCreate and onResume read the updated flags; on failure
                // the cached user is left as it was.
                AppConfig.saveObject(CrowdFundedDetailActivity.this, "USER", userEntity);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });


    }
}
