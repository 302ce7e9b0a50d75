/*
 * Holds the app's shared string constants: fixed request values such as version, terminal, page
 * size and sort fields, status codes for crowdfunding lists, ad-type names, and relative paths for
 * the server calls the app makes. Each path starts with a port number, then the path itself. It is
 * appended to BASE_SP_HTTP, which ends in a colon, as GuideActivity does for the ad list. Nothing
 * here is computed, so a change to one field alters every request that reads it.
 */
package com.hx.socialapp;

/**
 * Every member is a public static final String, so the class is only a namespace and is never
 * instantiated for its values.
 */
public class ContantUrl {
    /**
     * GuideActivity passes this to ParamsUtil.getAdList as the version sent with the ad-list
     * request.
     */
    public static final  String SERVER_VERSION_NAME="1.01";
    public static final  String APP_TERMINAL="android";
    /**
     * Paging and sort values are stored as text, not numbers, so the compiler does not check that
     * pageSize or orderDirection stay numeric. orderField and orderClick name two different sort
     * columns, creation time and click count.
     */
    public static final  String pageSize="10";
    public static final  String sortOrder="sortorder";
    public static final  String orderField="createtime";
    public static final  String orderClick="clickcount";
    public static final  String orderDirection="1";
    /**
     * This is a text success marker. It is distinct from Constant.RETURN_SUCCESS_CODE, which is
     * what GuideActivity compares a reply's retCode against.
     */
    public static final  String repCode="APPLY_SUCCESS";
    /**
     * Filter codes for the crowdfunding list run from 0 to 3. The comment on BonusedFlag marks 3
     * as already funded.
     */
    public static final  String All="0";
    public static final  String Preheating="1";
    public static final  String Crowding="2";
    public static final  String BonusedFlag="3";//已集资
    /**
     * Codes for the user's own crowdfunding list are all, in progress, succeeded and failed, per
     * their comments. They reuse the digits 0 to 3 from the set above with different meanings, so
     * a bare code does not tell which set it came from.
     */
    public static final  String myAllCrowdFlag="0";//全部
    public static final  String myCrowding="1";//集资中
    public static final  String myCrowded="2";//集资成功
    public static final  String myCrowdOver="3";//集资失败


    /**
     * Shared prefix for every port-prefixed path below. Because it ends with a colon,
     * concatenating it with a path such as adList yields host, port and path in one string.
     */
    public static final  String BASE_SP_HTTP = "https://server.example:";//商品/集资/第三方基础地址
    /**
     * The paths here do not share one port: the area lookup and the user agreement use the
     * user-centre port, while banner, navigation, group and life-service calls use the ad port.
     */
    public static final  String GetAddress="9998/uc/user/getAreas";
    public static final  String appAbout="9999/ad/aboutapp/latestVersion";
    public static final  String bannerList="9999/ad/home/getIndexBanner";
    public static final  String navigationList="9999/ad/home/getIndexNavigation";
    public static final  String groupList="9999/ad/home/getGroup";
    public static final  String serviceList="9999/ad/lifeService/queryOrg";//便民服务入口
    public static final  String serviceTypeList="9999/ad/lifeService/getAllServiceType";//查询所有服务单位类型
    public static final  String serviceContentList="9999/ad/lifeService/showOrgDetail";//服务下信息列表
    public static final  String userProtocol="9998/uc/agreement/queryUserAgreement";

    /**
     * These five entries end in .html, so they name page files rather than service methods like
     * the surrounding entries. All of them share one port.
     */
    public static final  String productAftersales="1008/portal/app/aftersale.html";//售后服务
    public static final  String productStandard="1008/portal/app/standard.html";//规格参数
    public static final  String productIntroduct="1008/portal/app/descri.html";//商品详细页面
    public static final  String Item_introduct="1008/portal/app/projectIntrodution.html";
    public static final  String announceDetail="1008/portal/app/noticeid.html";
    /***********
     * 融云所需的信息
     *************/
    public static final  String RongYun_Key = "YOUR_RONGCLOUD_APP_KEY";//融云key
    public static final  String RongYun_Secret = "YOUR_RONGCLOUD_APP_SECRET";//融云密钥
    /***********
     * 广告所需的信息(名称)
     *************/
    public static final  String adList="9999/ad/adver/getAdverType";//开机广告类型列表
    /**
     * The ad-list path above is fetched by GuideActivity as BASE_SP_HTTP + adList. These names are
     * compared against each returned entry's name with case-sensitive String.equals, and only
     * entries equal to adOpen become guide pages. Each value must therefore match the server's
     * text exactly.
     */
    public static final  String adOpen="open";
    public static final  String adSubmenu="submenu";
    public static final  String adActivity="activity";
    public static final  String adTenement="tenement";
    public static final  String adSeller="seller";
    public static final  String adLife="life";

    /***********
     * 用户
     *************/
    public static final  String appLogin="9998/uc/user/login";//登录
    /**
     * Login, guest login, registration and the two check-code requests each have separate guest
     * and normal variants, so guest and member flows call different paths.
     */
    public static final  String loginTourise="9998/uc/user/guestLogin";//游客登录
    public static final  String appRigster="9998/uc/user/register";//注册
    public static final  String getMailList="9998/uc/user/getContactList";//座机
    public static final  String verifyCode="9998/uc/user/getCheckCode";//获取验证码
    public static final  String getTouriseCode="9998/uc/user/getGuestCheckCode";//获取游客验证码
    public static final  String checkVerifyCode="9998/uc/user/verificationCode";//验证验证码
    public static final  String passwordModity="9998/uc/user/modifyPassword";//更改密码
    public static final  String userDetail="9998/uc/user/getUser";//个人信息
    public static final  String areaId="9998/uc/user/findCurrentUserInfo";
    public static final  String personInfo="9998/uc/user/modifyUserInfo";//头像修改
    public static final  String myPoint="9998/uc/intergral/findAllAgg";//我的积分
    public static final  String myPointList="9998/uc/intergral/index";//我的积分列表
    public static final  String myTrend="9998/uc/webchat/person";//个人动态
    public static final  String trendList="9998/uc/webchat/index";//动态列表
    public static final  String trendDelete="9998/uc/webchat/del";//动态删除
    public static final  String trendLike="9998/uc/webchat/praiseCount";//点赞/取消攒
    public static final  String trendReviewList="9998/uc/webchatcomment/comment";//动态评论列表
    public static final  String trendReviewDelete="9998/uc/webchatcomment/del";//删除评论
    public static final  String trendReview="9998/uc/webchatcomment/add";//发布评论
    public static final  String myNeighborList="9998/uc/contacts/getMyNeighbourhood";//邻居列表
    /**
     * The token request sits under the hx_admin path on another port, unlike the user and contact
     * entries around it.
     */
    public static final  String rongToken="9991/hx_admin/rongcloud/getToken";//获取融云token
    public static final  String hobbyList="9998/uc/user/getInterested";//兴趣列表
    public static final  String myGroupsList="9998/uc/contacts/getGroups";//我的圈子列表
    public static final  String myFriendList="9998/uc/contacts/getFriend";//我的朋友列表
    public static final  String newFriendCount="9998/uc/contacts/newFriendCount";//新的朋友
    public static final  String applyFriendList="9998/uc/contacts/applyFriendList";//申请朋友列表
    public static final  String refreshFriend="9998/uc/contacts/refreshMyFriendList";//更新朋友列表
    public static final  String addFriend="9998/uc/contacts/applyFriend";//添加朋友
    public static final  String replyFriend="9998/uc/contacts/replyFriend";//回复-加好友
    public static final  String remarkFriend="9998/uc/contacts/remarkFriend";//备注-好友
    public static final  String deleteFriend="9998/uc/contacts/deleteFriend";//解除-朋友
    public static final  String myBlackList="9998/uc/contacts/getBlacklist";//黑名单列表
    public static final  String blackFriend="9998/uc/contacts/blacklist";//添加黑名单
    public static final  String quitBlackFriend="9998/uc/contacts/quitBlacklist";//解除-黑名单
    public static final  String joinGroup="9998/uc/contacts/addGroups";//加入圈子
    public static final  String groupMemberList="9998/uc/contacts/getGroupsById";//圈子成员列表
    public static final  String quitGroup="9998/uc/contacts/deleteGroups";//退出圈子
    public static final  String deleteReply="9998/uc/contacts/deleteReply";//拒绝-朋友



    //邻里帮
    public static final  String  assistList="9998/uc/neighboursHelp/index";
    /**
     * Neighbour-help paths mirror the trend paths above, with a list, a like toggle, and comment
     * list, add and delete. They add task calls to accept, cancel and finish, all under the
     * user-centre port.
     */
    public static final  String  assistLike="9998/uc/neighboursHelp/praiseCount";//点赞/取消赞
    public static final  String  assistAccepter="9998/uc/neighboursHelpComment/index";//接单者
    public static final  String  assistDelete="9998/uc/neighboursHelpComment/cancelTask";//删除接单任务
    public static final  String  assistReviewDelete="9998/uc/neighboursHelpComment/del";//删除评论
    public static final  String  assistReviewList="9998/uc/neighboursHelpComment/comment";//评论列表
    public static final  String  assistReview="9998/uc/neighboursHelpComment/add";//发布评论
    public static final  String  assistComplete="9998/uc/neighboursHelpComment/finishTask";//完成任务
    public static final  String  assistAccept="9998/uc/neighboursHelpComment/accpetTask";//接单



    /***********
     * 活动
     *************/
    public static final  String  activityList="9997/em/activity/getActivity";//活动列表
    /**
     * Activity, notice and business paths all use a port shared by neither the user paths nor the
     * shop paths.
     */
    public static final  String  activityLike="9997/em/activity/interestCount";//感兴趣
    public static final  String  activityJoin="9997/em/activity/joinActivity";//加入活动
    public static final  String  activityMember="9997/em/activity/joinName";//活动成员
    public static final  String  activityQuit="9997/em/activity/quitActivity";//退出活动
    public static final  String  activityDelete="9997/em/activity/removeActivity";//删除活动


    /***********
     * 公告/业务
     *************/
    public static final  String  announcementList="9997/em/tenement/getNotice";//公告列表
    /**
     * These pair with the notice list: one marks a notice as read, the other returns the count of
     * unread notices, per their comments.
     */
    public static final  String  announcementRead="9997/em/tenement/readNotice";//阅读公告
    public static final  String  announcementNew="9997/em/tenement/readNoticeCount";//未读公告数
    public static final  String  businessList="9997/em/tenement/getSellerAd";//业务列表
    public static final  String  businessTypeList="9997/em/tenement/getSellerType";//业务分类列表


    /***********
     * 地址
     *************/
    public static final  String addressAdd="9993/sp/shop/addAddress";
    /**
     * Address calls use the shop port. Setting the default address is its own request, separate
     * from editing an address.
     */
    public static final  String addressModity="9993/sp/shop/updateAddress";
    public static final  String addressDefault="9993/sp/shop/defaultAddress";
    public static final  String addressDelete="9993/sp/shop/delAddress";
    public static final  String myAddress="9993/sp/shop/getOrderAddress";

    /***********
     * 邻里易购
     *************/
    public static final  String storeTypeList="9993/sp/products/shopProductNavigation";
    /**
     * Store listings go from top navigation to sub-navigation, then to the mall home page and
     * per-shop product queries. Search has a hot-tag list and a keyword search.
     */
    public static final  String storeSubTypeList="9993/sp/products/shopProductSubNavigation";
    public static final  String storeCommodityList="9993/sp/products/shoppingMallHomePage";
    public static final  String storeMarketTypeList="9993/sp/products/showOfflinesupermarket";
    public static final  String storeMarketCommodityList="9993/sp/products/queryShopproductByShop";
    public static final  String storeSearchKeywordList="9993/sp/products/getHotSearchTag";
    public static final  String storeSearchList="9993/sp/products/searching";

    public static final  String shopTypeList="9993/sp/shop/getShopNavigation";
    public static final  String shopCommodityList="9993/sp/shop/getProduct";
    public static final  String shopClassify="9993/sp/shop/getProductHot";
    public static final  String shopDetail="9993/sp/shop/getShop";
    public static final  String shopAttention="9993/sp/shop/concernShop";
    public static final  String hotSales="9993/sp/shop/hotSales";




    /***********
     * 商品
     *************/
    public static final  String commodityDetail="9993/sp/products/showProductDetail";
    /**
     * Coupon fetching and the focus toggle for a product are separate requests from the product
     * detail call.
     */
    public static final  String commodityCoupon="9993/sp/coupon/getCoupon";
    public static final  String commodityAttention="9993/sp/products/toggleFocusProduct";

    /***********
     * 集资
     *************/
    public static final  String crowdList="9993/sp/crowdfunding/getItems";//集资列表
    /**
     * crowdList serves all items and myCrowdList only the user's own. Detail, join and focus each
     * take their own request.
     */
    public static final  String myCrowdList="9993/sp/crowdfunding/myCrowdfunding";//我的集资列表
    public static final  String crowdDetail="9993/sp/crowdfunding/getcrowdfunding";
    public static final  String joinCrowdfunding="9993/sp/crowdfunding/joinCrowdfunding";
    public static final  String focusCrowdfunding="9993/sp/crowdfunding/focusCrowdfunding";

    /***********
     * 商店开通
     *************/
    public static final  String getUserCFstatus="9993/sp/user/getUserCFstatus";
    /**
     * Real-name verification and card binding live under the user-centre path of the shop port,
     * while the status check uses the user path.
     */
    public static final  String realName="9993/sp/usercenter/realNameVerify";
    public static final  String unBindBankCard="9993/sp/usercenter/unBindBankCard";
    public static final  String bindBankCard="9993/sp/usercenter/bindBankCard";



    /***********
     * 商品订单
     *************/
    public static final  String orderSubmit="9993/sp/orders/add";
    /**
     * Order submission and confirmation are separate requests. The Alipay signature is fetched
     * from the admin path on another port before paying.
     */
    public static final  String orderRemind="9993/sp/shop/orderRemind";
    public static final  String orderReceive="9993/sp/shop/receiving";
    public static final  String orderPay="9993/sp/orders/confirmOrder";
    public static final  String orderPayKey="9991/hx_admin/alipay/getSign";
    public static final  String myOrder="9993/sp/shop/getIndent";
    public static final  String myCoupon="9993/sp/coupon/showMyCoupon";
    public static final  String myAttention="9993/sp/myfocus/showMyFocus";

    /***********
     * 物流
     *************/
    public static final  String orderLogistics="9888/admin/orders/queryKdNiaoTrack";

    /***********
     * 微信
     *************/
    public static final  String WETCHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * The WeChat payment signature comes from the same admin path as the Alipay signature above,
     * under the weixin folder.
     */
    public static final  String getWeiChatPay="9991/hx_admin/weixin/getSign";


    /***********
     * 更新版本
     *************/
    public static final  String appUpgrade="9991/hx_admin/appupgrade/checkAppVersion";//版本更新

    /***********
     * 银行账户
     *************/
    public static final  String fromBankListType="fromBankList"; //来自银行列表
    /**
     * These two values are plain words, not port-prefixed paths, so joining them to BASE_SP_HTTP
     * would not form a request address.
     */
    public static final  String fromBundBankType="fromBundBank"; //来自绑定银行
    /**
     * getBankInfo looks up bank details by bank code, per its comment, so it relies on a code such
     * as those returned by getBankCode.
     */
    public static final  String getBankCode="9993/sp/bank/getBankCodeList";//银行卡code码
    public static final  String getBankInfo="9993/sp/bank/getBankInfoByBankCode";//通银行id获取银行信息
    /**
     * Setting and modifying the payment password are distinct calls. The advance variants of bind
     * and unbind sit beside the plain ones above on the same port.
     */
    public static final  String setSinaPassword="9993/sp/usercenter/setSinaPassword";
    public static final  String bindBankCardAdvance="9993/sp/usercenter/bindBankCardAdvance";
    public static final  String unBindBankCardAdvance="9993/sp/usercenter/unBindBankCardAdvance";
    public static final  String modifySinaPassword="9993/sp/usercenter/modifySinaPassword";


    /**
     * Deposit, account details, balance and withdrawal all share the sina path on the shop port.
     */
    public static final  String rechargeAccount="9993/sp/sina/createHostingDeposit";//会员充值页面
    public static final  String queryAccountDetails="9993/sp/sina/queryAccountDetails";//会员账户查询
    public static final  String queryAccount="9993/sp/sina/queryBalance";//会员余额查询
    public static final  String withCarsh="9993/sp/sina/createHostingWithdraw";//会员提现

}
