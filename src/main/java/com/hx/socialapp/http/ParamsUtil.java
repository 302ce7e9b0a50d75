/*
 * Builds xUtils RequestParams objects for the app's server calls. Each public method takes its
 * values as strings, copies them into a new HashMap under the server's key names, and passes the
 * map to one of two private builders. builderParams turns every entry into a query-string
 * parameter. builderBodyParams turns entries into body parameters, and only appRegister, appLogin
 * and passwordModity use it. The only shared state is the single lazily created instance; each
 * call allocates its own map and RequestParams. Every builder adds a version key except
 * joinRongGroup.
 */
package com.hx.socialapp.http;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * Holds no per-request state. Every method builds a fresh map and a fresh RequestParams, so
 * objects returned by earlier calls are independent of later ones and one instance can serve every
 * call site.
 */
public class ParamsUtil {
	/**
	 * Holds the shared instance. It starts null and is filled by getInstances on first use.
	 * Because it is public, code can read or reassign it directly instead of going through
	 * getInstances.
	 */
	public static ParamsUtil instances;

	public static ParamsUtil getInstances() {
		// The first call finds null and creates the object. Every later call returns that same
		// object, as long as nothing reassigns the field.
		if (instances == null) {
			instances = new ParamsUtil();
		}
		return instances;
	}

	/**
	 *  构建请求参数对象
	 * */
	private RequestParams builderParams(Map<String, String> map) {
		// The RequestParams is created without a URL; this method only adds parameters to it. Each
		// map entry becomes a query-string parameter, so the values travel with the request
		// address rather than in a body.
		RequestParams params = new RequestParams();
		// Iteration follows HashMap order, which is not the order of the put calls, so version may
		// come before pageCurrent in the final parameters. A key can never appear twice, because
		// the map holds one value per key.
		Iterator<String> key = map.keySet().iterator();
		while (key.hasNext()) {
			String key_s = key.next();
			// Fetches each value by key rather than walking entries. The result is the same, at
			// the cost of one extra map lookup per key.
			params.addQueryStringParameter(key_s, map.get(key_s));
		}
		return params;
	}

	/**
	 *  构建表单请求参数对象（含密码等参数）
	 * */
	private RequestParams builderBodyParams(Map<String, String> map) {
		// Takes the same map shape as builderParams but adds entries as body parameters instead of
		// query-string ones. In this class only the three password-carrying methods (register,
		// login and password change) route through here.
		RequestParams params = new RequestParams();
		// Entry order again follows HashMap iteration, not the order the callers used when putting
		// values.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			params.addBodyParameter(entry.getKey(), entry.getValue());
		}
		return params;
	}

	/**
	 *  获取众筹项目列表
	 * */
	public RequestParams getCrowdList(String pageIndex, String pageSize, String appstatus, String version) {
		// Paging values arrive as strings and are sent unchanged. Nothing here parses them or
		// applies defaults, so an empty or non-numeric page index is passed on as given.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageCurrent", pageIndex);
		params.put("pageSize", pageSize);
		params.put("appstatus", appstatus);
		params.put("version", version);
		// pageCurrent and pageSize are the paging keys used by most paged lists in this class.
		// queryFundAll instead uses page_no and page_size.
		return builderParams(params);
	}

	/**
	 * 获取众筹项目详情及更新记录
	 * */
	public RequestParams getCrowdDetails(String itemId, String pageIndex, String pageSize, String version) {
		Map<String, String> params = new HashMap<String, String>();
		// itemId is sent as cfitemsid, the same key focusCrowd and joinCrowdfund use for the
		// project id.
		params.put("cfitemsid", itemId);
		params.put("pageCurrent", pageIndex);
		params.put("pageSize", pageSize);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 *  获取我发起的众筹项目列表
	 *  */
	public RequestParams getMyCrowdList(String pageIndex, String pageSize, String userId, String appstatus, String version) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageCurrent", pageIndex);
		params.put("pageSize", pageSize);
		// Uses the same keys as getCrowdList plus userinfoid, which carries the userId argument.
		// Five keys are always present.
		params.put("userinfoid", userId);
		params.put("appstatus", appstatus);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * 关注众筹项目
	 * */
	public RequestParams focusCrowd(String cfitemsid, String userinfoid, String version) {
		Map<String, String> params = new HashMap<String, String>();
		// No paging here; the set is one project id, one user id and the version.
		params.put("cfitemsid", cfitemsid);
		params.put("userinfoid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * 获取城市基础数据
	 * */
	public RequestParams getArea(String version) {
		Map<String, String> params = new HashMap<String, String>();
		// Only the version key is sent. getAdList, getBankCodeList, getBusinessTypeList,
		// getServiceTypeList, getHobbyList, getStoreTypeList, getShopTypeList, userProtocol and
		// appAbout build the identical one-entry set.
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * 主动查询托管账户信息
	 * @param identity_id_ 托管平台唯一标识 msid
	 * @param serverVersionName 版本号
	 */
	public RequestParams queryAccount(String identity_id_, String serverVersionName) {
		Map<String, String> params = new HashMap<String, String>();
		// The trailing-underscore argument is sent under the plain key identity_id. The deposit,
		// withdraw, password, real-name and card bind and unbind methods below use the same key
		// for this value.
		params.put("identity_id", identity_id_);
		params.put("version", serverVersionName);
		return builderParams(params);
	}

	/**
	 * 查询明细账户
	 * @param identity_id_ 托管平台唯一标识
	 * @param page_no_ 页号
	 * @param page_size_ 页大小
	 * @param version 版本号
	 * @param start_time 查询起始时间
	 * @param end_time 结束时间
	 */
	public RequestParams queryFundAll(String identity_id_, String page_no_, String page_size_,
									  String version, String start_time, String end_time) {
		// Arguments and puts come in different orders (version is the fourth argument but is put
		// last). Neither order matters, because builderParams emits keys in HashMap order.
		Map<String, String> params = new HashMap<String, String>();
		params.put("identity_id", identity_id_);//托管平台唯一标识
		params.put("page_no", page_no_);//页码
		params.put("page_size", page_size_);//页大小
		// Start and end times are forwarded as strings with no format or range check. Nothing here
		// verifies that start_time precedes end_time.
		params.put("start_time", start_time);//查询起始时间
		params.put("end_time", end_time);//查询结束时间
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * 发起一笔交易充值
	 * @param strMoney 充值金额
	 * @param identity_id_  平台账户唯一标识 msid
	 * @param myIp  客户端ip
	 */
	public RequestParams createHostingDeposit(String strMoney, String identity_id_, String myIp, String version) {
		Map<String, String> params = new HashMap<String, String>();
		// strMoney goes out as amount exactly as typed. There is no rounding, unit conversion or
		// numeric check, so "10" and "10.00" reach the server as different strings.
		params.put("identity_id", identity_id_);
		params.put("amount", strMoney);
		// The client IP is sent as payer_ip here and in joinCrowdfund. It is user_ip in
		// createHostingWithdraw, client_ip in the real-name and card methods, and spbill_create_ip
		// in getWeiChat.
		params.put("payer_ip", myIp);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * @param userid 用户ID
	 * @param crowdid    订单号
	 */
	public RequestParams getWeiChat(String userid, String crowdid, String parentorderid, String myIP, String version){
		Map<String, String> params = new HashMap<String, String>();
		// userid is sent as userinfoid, and crowdid is sent as orderno. Whatever value the caller
		// passes in the crowdid slot becomes the order number.
		params.put("userinfoid", userid);
		params.put("orderno", crowdid);
		params.put("parentorderid", parentorderid);
		// This is the only method here that puts the client IP under spbill_create_ip.
		params.put("spbill_create_ip", myIP);
		params.put("version", version);
		return  builderParams(params);
	}

	/**
	 * 参与众筹项目
	 *
	 * @param cfitemsid        项目Id
	 * @param userinfoid    用户Id
	 * @param investmentamount 投资金额
     */
	public RequestParams joinCrowdfund(String cfitemsid, String userinfoid, String quantity,
									   String investmentamount, String myIp, String version){
		Map<String, String> params = new HashMap<String, String>();
		// quantity and investmentamount are forwarded independently. Nothing here checks that the
		// amount matches the quantity, or that either is positive.
		params.put("cfitemsid", cfitemsid);
		params.put("userinfoid", userinfoid);
		params.put("quantity", quantity);
		params.put("investmentamount", investmentamount);
		params.put("version", version);
		// Being put after version has no effect on where payer_ip appears, because the HashMap
		// decides the final parameter order.
		params.put("payer_ip", myIp);// 客户端IP
		return builderParams(params);
	}

	/*---------------------------------------------账户管理（红包支付密码）start-----------------------------------------------*/
	/**
	 * 创建或重置账户交易密码。
	 * @param identity_id_ 平台账户唯一标识 msid
     */
	public RequestParams commonPassword(String identity_id_, String version) {
		Map<String, String> params = new HashMap<String, String>();
		// Only the account id and version are sent. No password value passes through this builder,
		// even though it belongs to the payment-password section.
		params.put("identity_id", identity_id_);//平台账户唯一标识 msid
		params.put("version", version); //版本
		return builderParams(params);
	}

	/**
	 * 通过托管发起一笔出账
	 * @param amount_ 提现金额，以元为单位
	 * @param identity_id_ 平台账户唯一标识 msid
	 * @param myIp 客户端ip
	 * @param version 版本号
	 */
	public RequestParams createHostingWithdraw(String amount_, String identity_id_, String myIp, String version) {
		// Takes the same four values as createHostingDeposit, but the IP key differs: user_ip
		// here, payer_ip there. The amount string is again forwarded unchanged.
		Map<String, String> params = new HashMap<String, String>();
		params.put("amount", amount_);//提现金额，以元为单位
		params.put("identity_id", identity_id_);//平台账户唯一标识
		params.put("user_ip", myIp);//用户提现时的ip
		params.put("version", version);//版本
		return builderParams(params);
	}

	/**
	 * 注册开户
	 * @param identity_id_ 平台账户唯一标识 msid
	 * @param real_name_ 真实姓名
	 * @param cert_no_ 证件号
	 * @param client_ip_ 客户端ip
	 * @param version 版本号
	 */
	public RequestParams creatRealName(String identity_id_, String real_name_,
									   String cert_no_, String client_ip_, String version) {
		// The real name and certificate number go through builderParams as query-string
		// parameters. By contrast, the login and register passwords go through builderBodyParams
		// into the body.
		Map<String, String> params = new HashMap<String, String>();
		params.put("identity_id", identity_id_);//平台账户唯一标识
		params.put("real_name", real_name_);//真实姓名
		params.put("cert_no", cert_no_);//证件号
		params.put("client_ip", client_ip_);//客户端ip
		params.put("version", version);//版本
		return builderParams(params);
	}
	/*---------------------------------------------账户管理 end-----------------------------------------------*/
	/*---------------------------------------------绑卡解绑-----------------------------------------------*/
	/**
	 * 获取用户众筹状态
	 * */
	public RequestParams getUserCFstatus(String userinfoid, String version) {
		Map<String, String> params = new HashMap<String, String>();
		// Keyed by userinfoid rather than the identity_id used by the hosted-account methods
		// above.
		params.put("userinfoid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 绑卡  非快捷支付
	 * @param identity_id 托管平台唯一标识
	 * @param bank_code  银行编码  绑银行卡 转账时必填  快捷不用填
	 * @param bank_account_no 合法的银行卡号，不含空格
	 * @param phone_no 银行卡开户的预留手机号
	 * @param card_type 银行卡类型 1.储蓄卡 2.信用卡
	 * @param client_ip 客户端ip地址
	 * @param province 银行卡添加省份
	 * @param city 银行卡添加城市
     */
	public RequestParams bindBankCard(String identity_id, String bank_code, String bank_account_no,
									  String phone_no, String card_type, String client_ip, String province, String city, String version){
		Map<String, String> params = new HashMap<String, String>();
		// bank_code is put into the map unconditionally. Unlike the TextUtils.isEmpty checks used
		// elsewhere in this class, nothing here omits it for the quick-pay case.
		params.put("identity_id", identity_id);
		params.put("bank_code", bank_code);
		params.put("bank_account_no", bank_account_no);
		params.put("phone_no", phone_no);
		// card_type is forwarded as given; the two values listed in the doc are not enforced here.
		// The set always has nine keys.
		params.put("card_type", card_type);
		params.put("client_ip", client_ip);
		params.put("province", province);
		params.put("city", city);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * 确认非快捷绑卡支付
	 * @param valid_code 验证码
	 * @param ticket 绑卡响应包
	 * @param identity_id_ 托管平台唯一标识
	 * @param bank_account_no 银行卡号
	 * @param client_ip 客户端ip地址
	 * @param bank_code 银行编码  绑银行卡 转账时必填  快捷不用填
	 * @param version 版本
     */
	public RequestParams bindBankCardAdvance(String valid_code, String ticket, String identity_id_,
											 String bank_account_no, String client_ip, String bank_code, String version){
		Map<String, String> params = new HashMap<String, String>();
		// Repeats identity_id, bank_account_no, client_ip and bank_code from bindBankCard's set
		// and adds valid_code and ticket. phone_no, card_type, province and city are not sent
		// again.
		params.put("identity_id", identity_id_);//托管平台唯一标识  托管用户唯一标识
		params.put("valid_code", valid_code);//验证码
		params.put("ticket", ticket);//绑卡响应包  绑卡接口返回的ticket 字符串
		params.put("bank_account_no", bank_account_no);//银行卡号
		params.put("client_ip", client_ip);//客户端ip地址
		params.put("version", version);//版本
		params.put("bank_code", bank_code);// 银行编码
		return builderParams(params);
	}

	/**
	 * 解绑银行卡
	 * @param identity_id_ 托管平台 唯一标识
	 * @param client_ip_ 客户端ip地址
	 * @param version 版本
     */
	public RequestParams unBindBankCard(String identity_id_, String client_ip_, String version){
		Map<String, String> params = new HashMap<String, String>();
		// No card number is included; only the account id, the client IP and the version make up
		// the three keys.
		params.put("identity_id", identity_id_);// 托管平台唯一标识
		params.put("client_ip", client_ip_);// 客户端ip地址
		params.put("version", version);//版本
		return builderParams(params);
	}

	/**
	 * 确认解绑银行卡支付
	 * @param valid_code 验证码
	 * @param ticket 解绑卡响应包
	 * @param identity_id_ 托管平台唯一标识  托管用户唯一标识
	 * @param client_ip_ 客户端ip地址
	 * @param version 版本
     */
	public RequestParams unBindBankCardAdvance(String valid_code, String ticket, String identity_id_, String client_ip_, String version){
		// Compared with bindBankCardAdvance, this set has no bank_account_no or bank_code. The
		// five keys are the account id, IP, version, valid_code and ticket.
		Map<String, String> params = new HashMap<String, String>();
		params.put("identity_id", identity_id_);// 托管平台唯一标识 托管用户唯一标识
		params.put("client_ip", client_ip_);//客户端ip地址
		params.put("version", version);//版本
		params.put("valid_code", valid_code);//验证码
		params.put("ticket", ticket);//解绑卡响应包
		return builderParams(params);
	}

	/**
	 * 获取银行编码列表
	 * @param version 版本
	 */
	public RequestParams getBankCodeList(String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", version);//版本
		return builderParams(params);
	}

	/**
	 * 获取用户绑定的银行卡信息
	 * @param userId 用户Id
	 * @param version 版本
	 */
	public RequestParams getBankInfo(String userId, String version){
		Map<String, String> params = new HashMap<String, String>();
		// Keyed by userinfoid, not by the identity_id the bind and unbind calls use, so callers
		// need the app user id here rather than the hosted-account id.
		params.put("userinfoid", userId);
		params.put("version", version);
		return builderParams(params);
	}
	/*---------------------------------------------绑卡解绑 end-----------------------------------------------*/

	/**
	 * 获取用户的自定义区域ID
	 * */
	public RequestParams getAreaId(String userinfoid, String version) {
		Map<String, String> params = new HashMap<String, String>();
		// Sends userinfoid and version only, the same two-key shape as getUserCFstatus,
		// getBankInfo, getMyPoint, getMyAddressList, getApplyFriendList and getStoreKeywordList.
		params.put("userinfoid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * 获取界面广告列表
	 * */
	public RequestParams getAdList(String version) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * Sends the category under bannercat plus version. No paging and no user id are included.
	 */
	public RequestParams getBannerList(String bannercat, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("bannercat", bannercat);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * The argument goes out under the generic key name, which getShopSearchCommodityList also uses
	 * for its search text.
	 */
	public RequestParams getNavigationList(String name, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * The userinfoid argument is sent under the key userid. getAnnouncementList, getBusinessList,
	 * getActivityList and the friend-list methods do the same, while crowd, order and address
	 * methods send userinfoid.
	 */
	public RequestParams getGroupList(String sortorder, String userinfoid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("sortorder", sortorder);
		params.put("userid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * A paged list whose user goes under userid. All four values are always put.
	 */
	public RequestParams getAnnouncementList(String pageIndex, String pageSize, String userinfoid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageCurrent", pageIndex);
		params.put("pageSize", pageSize);
		params.put("userid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * Carries one notice id and the user under userid. announcementNew sends the same user key
	 * without a notice id.
	 */
	public RequestParams announcementRead(String noticeid, String userinfoid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("noticeid", noticeid);
		params.put("userid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * Sends just the user, under userid, plus version.
	 */
	public RequestParams announcementNew(String userinfoid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}

	public RequestParams getBusinessTypeList(String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * category and sortorder pass through as given; no default is filled in when either is empty.
	 * The user again goes under userid.
	 */
	public RequestParams getBusinessList(String category, String sortorder, String userinfoid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("category", category);
		params.put("sortorder", sortorder);
		params.put("userid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}

	public RequestParams getServiceTypeList(String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * All four keys are always put. city and area are plain strings with no validation, sent next
	 * to the category id.
	 */
	public RequestParams getServiceList(String lifeservicecatid, String city, String area, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("lifeservicecatid", lifeservicecatid);
		params.put("city", city);
		params.put("area", area);
		params.put("version", version);
		return builderParams(params);
	}

	public RequestParams getServiceContentList(String lifeservicecatid, String version){
		Map<String, String> params = new HashMap<String, String>();
		// The lifeservicecatid argument is sent under the key lifeserviceadid. That differs from
		// getServiceList, which sends a same-named argument as lifeservicecatid.
		params.put("lifeserviceadid", lifeservicecatid);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * status is always put here, even when empty. getMyPointList, by contrast, omits an empty
	 * status.
	 */
	public RequestParams getActivityList(String pageIndex, String pageSize, String userinfoid, String status, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageCurrent", pageIndex);
		params.put("pageSize", pageSize);
		params.put("userid", userinfoid);
		params.put("status", status);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * The second argument goes out as interestid. This set carries no user id key.
	 */
	public RequestParams activityLike(String activityid, String interestid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("activityid", activityid);
		params.put("interestid", interestid);
		params.put("version", version);
		return builderParams(params);
	}

	public RequestParams activityDelete(String activityid, String userinfoid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("activityid", activityid);
		params.put("userid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * Builds the same three keys as activityQuit, so the returned params alone do not distinguish
	 * joining from quitting. partpersons is forwarded unchanged.
	 */
	public RequestParams activityJoin(String activityid, String partpersons, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("activityid", activityid);
		params.put("partpersons", partpersons);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * Key set identical to activityJoin: activityid, partpersons and version.
	 */
	public RequestParams activityQuit(String activityid, String partpersons, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("activityid", activityid);
		params.put("partpersons", partpersons);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * Sends activityid plus userid, the same key pair activityDelete sends.
	 */
	public RequestParams activityMember(String activityid, String userinfoid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("activityid", activityid);
		params.put("userid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * Only the user id and version are sent; point filtering and paging are handled by
	 * getMyPointList.
	 */
	public RequestParams getMyPoint(String userinfoid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userinfoid", userinfoid);
		params.put("version", version);
		return builderParams(params);

	}

	public RequestParams getMyPointList(String orderField, String orderDirection, String pageIndex,
										String pageSize, String userinfoid, String status, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderField", orderField);
		params.put("orderDirection", orderDirection);
		params.put("pageCurrent", pageIndex);
		params.put("pageSize", pageSize);
		params.put("userinfoid", userinfoid);
		// TextUtils.isEmpty treats null and "" alike, so status is dropped in either case. With
		// status "" the map has six keys; with status "1" it has seven.
		if(!TextUtils.isEmpty(status)){
			params.put("status", status);
		}
		params.put("version", version);
		return builderParams(params);

	}

	/**
	 * shopusercouponid, invoicecat, invoicetitle and invoicecontent are omitted when null or
	 * empty. invoicedetail and all price, quantity, address and req values are always put. With no
	 * coupon and no invoice text the map holds nine keys; with all four present it holds thirteen.
	 */
	public RequestParams orderSumbit(String userinfoid, String shopusercouponid, String invoicedetail,
									 String invoicecat, String invoicetitle, String invoicecontent,
									 String logisticalprice, String quantity, String useraddressid,
									 String totalprice, String price, String req, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userinfoid", userinfoid);
		if(!TextUtils.isEmpty(shopusercouponid)){
			params.put("shopusercouponid", shopusercouponid);
		}
		if(!TextUtils.isEmpty(invoicecat)){
			params.put("invoicecat", invoicecat);
		}
		if(!TextUtils.isEmpty(invoicetitle)){
			params.put("invoicetitle", invoicetitle);
		}
		if(!TextUtils.isEmpty(invoicecontent)){
			params.put("invoicecontent", invoicecontent);
		}
		// Prices and quantity are forwarded as the caller's strings. totalprice is not recomputed
		// from price, quantity or logisticalprice here.
		params.put("logisticalprice", logisticalprice);
		params.put("quantity", quantity);
		params.put("useraddressid", useraddressid);
		params.put("totalprice", totalprice);
		params.put("price", price);
		params.put("req", req);
		params.put("invoicedetail", invoicedetail);
		params.put("version", version);
		return builderParams(params);

	}

	public RequestParams getMyOrderList(String pageIndex, String pageSize, String userinfoid,
										String status, String ordercat, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageCurrent", pageIndex);
		params.put("pageSize", pageSize);
		params.put("userinfoid", userinfoid);
		// When status is non-empty, ordercat is put whatever its value, even null or empty. When
		// status is empty, ordercat is put only if non-empty. Traces: status "2" and ordercat ""
		// gives ordercat="" and status="2"; status "" and ordercat "1" gives ordercat only; both
		// empty gives neither, leaving four keys.
		if(!TextUtils.isEmpty(status)){
			params.put("ordercat", ordercat);
			params.put("status", status);
		}else{
			if(!TextUtils.isEmpty(ordercat)){
				params.put("ordercat", ordercat);
			}
		}

		params.put("version", version);
		return builderParams(params);

	}

	/**
	 * orderReceive and orderRemind produce identical sets of shoporderid and version.
	 */
	public RequestParams orderReceive(String shoporderid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("shoporderid", shoporderid);
		params.put("version", version);
		return builderParams(params);
	}

	public RequestParams orderRemind(String shoporderid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("shoporderid", shoporderid);
		params.put("version", version);
		return builderParams(params);
	}

	/** 订单支付信息 */
	public RequestParams orderPayKey(String userinfoid, String orderno, String parentorderid, String version){
		// Uses the same orderno and parentorderid keys as getWeiChat, plus userinfoid, but carries
		// no IP.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userinfoid", userinfoid);
		params.put("orderno", orderno);
		params.put("parentorderid", parentorderid);
		params.put("version", version);
		return builderParams(params);
	}

	/** 订单支付 */
	public RequestParams orderPay(String userinfoid, String shopparentorderid, String version){
		// The parent order id is sent here as shopparentorderid, not under the parentorderid key
		// orderPayKey uses.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userinfoid", userinfoid);
		params.put("shopparentorderid", shopparentorderid);
		params.put("version", version);
		return builderParams(params);
	}

	/** 查询物流信息 */
	public RequestParams orderLogistics(String shipperCode, String logisticCode, String version){
		Map<String, String> params = new HashMap<String, String>();
		// The keys keep their camelCase spelling, shipperCode and logisticCode. No user id is
		// sent.
		params.put("shipperCode", shipperCode);
		params.put("logisticCode", logisticCode);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * 我收藏的店铺/商品
	 * */
	public RequestParams getMyAttentionList(String pageIndex, String pageSize, String userinfoid,
											String type, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageCurrent", pageIndex);
		params.put("pageSize", pageSize);
		params.put("userinfoid", userinfoid);
		// type is always put and forwarded unchecked next to the paging keys and user id.
		params.put("type", type);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 我的收货地址列表
	 * */
	public RequestParams getMyAddressList(String userinfoid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userinfoid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 删除地址
	 * */
	public RequestParams addressDelete(String addressid, String version){
		Map<String, String> params = new HashMap<String, String>();
		// The address id goes under addressid here and in addressDefault, but under id in
		// addressModity.
		params.put("addressid", addressid);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 设为默认地址
	 * */
	public RequestParams addressDefault(String userinfoid, String addressid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userinfoid", userinfoid);
		params.put("addressid", addressid);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 添加地址
	 * */
	public RequestParams addressAdd(String userinfoid, String username, String mobilephone, String address,
									String tags, String province, String city, String area,String areaid, String version){
		// All ten keys are always put. tags, area and areaid are sent even when empty, because no
		// TextUtils check guards them.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userinfoid", userinfoid);
		params.put("username", username);
		params.put("mobilephone", mobilephone);
		params.put("address", address);
		params.put("tags", tags);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("areaid", areaid);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 修改地址
	 * */
	public RequestParams addressModity(String userinfoid, String addressid, String username,
									   String mobilephone, String address, String tags,
									   String province, String city, String area, String areaid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userinfoid", userinfoid);
		// The address id is sent under the key id, not the addressid key used by addressDelete and
		// addressDefault. The other nine keys match addressAdd.
		params.put("id", addressid);
		params.put("username", username);
		params.put("mobilephone", mobilephone);
		params.put("address", address);
		params.put("tags", tags);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("areaid", areaid);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * status is always put, whether empty or not.
	 */
	public RequestParams getMyCouponList(String userinfoid, String status, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userinfoid", userinfoid);
		params.put("status", status);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 修改头像
	 * */
	public RequestParams avatarModity(String userinfoid, String act, String version){
		// Only the user, act and version are sent; no image data goes through these params.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userinfoid", userinfoid);
		params.put("act", act);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 修改昵称
	 * */
	public RequestParams nickModity(String userinfoid, String act, String actname, String version){
		// The actname argument is sent as nickname here, as sex in sexModity and as interested in
		// hobbyModity. act is forwarded unchanged in each of the three.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userinfoid", userinfoid);
		params.put("act", act);
		params.put("nickname", actname);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 修改性别
	 * */
	public RequestParams sexModity(String userinfoid, String act, String actname, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userinfoid", userinfoid);
		params.put("act", act);
		params.put("sex", actname);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * 修改地址
	 * */
	public RequestParams AddressModity(String userinfoid, String act, String province, String city,
									   String area, String smallareaname, String smallareas,
									   String smallarea, String smallareaid, String address, String version){
		// Differs from addressModity by more than the capital letter. It sends act and four
		// smallarea-prefixed keys, carries no address id, and always puts eleven keys.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userinfoid", userinfoid);
		params.put("act", act);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("smallareaname", smallareaname);
		params.put("smallareas", smallareas);
		params.put("smallarea", smallarea);
		params.put("smallareaid", smallareaid);
		params.put("address", address);
		params.put("version", version);
		return builderParams(params);
	}

	public RequestParams getHobbyList(String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 修改兴趣
	 * */
	public RequestParams hobbyModity(String userinfoid, String act, String actname, String version){
		// actname goes out as interested.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userinfoid", userinfoid);
		params.put("act", act);
		params.put("interested", actname);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 我的动态
	 * */
	public RequestParams getMyTrendList(String orderField, String orderDirection, String pageIndex,
										String pageSize, String userinfoid, String friendid, String version){
		// friendid is always put along with userinfoid, so both ids are present even if one of
		// them is empty.
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderField", orderField);
		params.put("orderDirection", orderDirection);
		params.put("pageCurrent", pageIndex);
		params.put("pageSize", pageSize);
		params.put("userinfoid", userinfoid);
		params.put("friendid", friendid);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 邻里互助列表
	 * */
	public RequestParams getAssistList(String orderField, String orderDirection, String pageIndex,
									   String pageSize, String friendid, String version){
		// The key set matches getTrendList exactly: ordering, paging, friendid and version.
		// Nothing in the params distinguishes the two lists.
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderField", orderField);
		params.put("orderDirection", orderDirection);
		params.put("pageCurrent", pageIndex);
		params.put("pageSize", pageSize);
		params.put("friendid", friendid);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 邻里互助接受人员
	 * */
	public RequestParams assistAccepter(String neighbourshelpid, String friendid, String version){
		// The help id and friendid are forwarded straight through; no user id under userinfoid is
		// sent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("neighbourshelpid", neighbourshelpid);
		params.put("friendid", friendid);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 邻里互助应答
	 * */
	public RequestParams assistAccept(String neighbourshelpid, String userinfoid, String acceptuid, String version){
		// assistAccept and assistComplete build identical sets of neighbourshelpid, userinfoid,
		// acceptuid and version.
		Map<String, String> params = new HashMap<String, String>();
		params.put("neighbourshelpid", neighbourshelpid);
		params.put("userinfoid", userinfoid);
		params.put("acceptuid", acceptuid);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * 邻里互助点赞
	 * */
	public RequestParams assistLike(String neighbourshelpid, String praiseuserid, String version){
		// The liking user goes under praiseuserid, the same key trendLike uses.
		Map<String, String> params = new HashMap<String, String>();
		params.put("neighbourshelpid", neighbourshelpid);
		params.put("praiseuserid", praiseuserid);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 邻里互助完成
	 * */
	public RequestParams assistComplete(String neighbourshelpid, String userinfoid, String acceptuid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("neighbourshelpid", neighbourshelpid);
		params.put("userinfoid", userinfoid);
		params.put("acceptuid", acceptuid);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 邻里互助删除
	 * */
	public RequestParams assistDelete(String neighbourshelpid, String userinfoid, String version){
		// Sends the help id and the requesting user under userinfoid; no accepter is included.
		Map<String, String> params = new HashMap<String, String>();
		params.put("neighbourshelpid", neighbourshelpid);
		params.put("userinfoid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 邻里互助评论
	 * */
	public RequestParams assistReview(String neighbourshelpid, String userinfoid, String content, String version){
		// content is forwarded unchanged, so an empty comment text still goes into the map.
		Map<String, String> params = new HashMap<String, String>();
		params.put("neighbourshelpid", neighbourshelpid);
		params.put("userinfoid", userinfoid);
		params.put("content", content);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * 邻里互助删除评论
	 * */
	public RequestParams assistReviewDelete(String neighbourshelpcommentid, String userinfoid, String version){
		// Deletion is keyed by the comment id, neighbourshelpcommentid, rather than the help id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("neighbourshelpcommentid", neighbourshelpcommentid);
		params.put("userinfoid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * 邻里互助评论列表
	 * */
	public RequestParams assistReviewList(String orderField, String orderDirection, String pageIndex, String pageSize,
										  String neighbourshelpid, String version){
		// Uses the same ordering and paging keys as getMyTrendList, with neighbourshelpid in place
		// of the user ids.
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderField", orderField);
		params.put("orderDirection", orderDirection);
		params.put("pageCurrent", pageIndex);
		params.put("pageSize", pageSize);
		params.put("neighbourshelpid", neighbourshelpid);
		params.put("version", version);
		return builderParams(params);
	}

	/** 获取动态列表 */
	public RequestParams getTrendList(String orderField, String orderDirection, String pageIndex,
									  String pageSize, String friendid, String version){
		// Unlike getMyTrendList, no userinfoid is sent; only friendid identifies a user.
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderField", orderField);
		params.put("orderDirection", orderDirection);
		params.put("pageCurrent", pageIndex);
		params.put("pageSize", pageSize);
		params.put("friendid", friendid);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * 动态点赞
	 * */
	public RequestParams trendLike(String webchatid, String praiseuserid, String version){
		// Uses the same praiseuserid key as assistLike, with webchatid in place of the help id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("webchatid", webchatid);
		params.put("praiseuserid", praiseuserid);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 动态删除
	 * */
	public RequestParams trendDelete(String webchatid, String userinfoid, String version){
		// Mirrors assistDelete, with webchatid in place of neighbourshelpid.
		Map<String, String> params = new HashMap<String, String>();
		params.put("webchatid", webchatid);
		params.put("userinfoid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 动态评价
	 * */
	public RequestParams trendReview(String webchatid, String userinfoid, String content, String version){
		// content is forwarded as given, as in assistReview.
		Map<String, String> params = new HashMap<String, String>();
		params.put("webchatid", webchatid);
		params.put("userinfoid", userinfoid);
		params.put("content", content);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * 动态评论删除
	 * */
	public RequestParams trendReviewDelete(String webchatcommentid, String userinfoid, String version){
		// Keyed by the comment id webchatcommentid, mirroring assistReviewDelete.
		Map<String, String> params = new HashMap<String, String>();
		params.put("webchatcommentid", webchatcommentid);
		params.put("userinfoid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * 动态评论列表
	 * */
	public RequestParams trendReviewList(String orderField, String orderDirection, String pageIndex, String pageSize,
										 String webchatid, String version){
		// The same ordering and paging keys as assistReviewList, with webchatid as the parent id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderField", orderField);
		params.put("orderDirection", orderDirection);
		params.put("pageCurrent", pageIndex);
		params.put("pageSize", pageSize);
		params.put("webchatid", webchatid);
		params.put("version", version);
		return builderParams(params);
	}
	
	/** 我的朋友 */
	public RequestParams getMyFriendList(String userid, String version){
		// getMyFriendList, getMyNeighborList, getMyGroupsList and getMyBlackList all build the
		// identical userid and version set.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("version", version);
		return builderParams(params);
	}
	
	/** 我的邻友 */
	public RequestParams getMyNeighborList(String userid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("version", version);
		return builderParams(params);
	}

	/** 我的群 */
	public RequestParams getMyGroupsList(String userid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("version", version);
		return builderParams(params);
	}

	/** 黑名单 */
	public RequestParams getMyBlackList(String userid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("version", version);
		return builderParams(params);
	}

	/** 拉黑朋友 */
	public RequestParams blackFriend(String userid, String friendid, String version){
		// blackFriend, quitBlackFriend, deleteFriend and topFriend all send userid, friendid and
		// version, so the params alone do not tell these actions apart.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("friendid", friendid);
		params.put("version", version);
		return builderParams(params);
	}

	/** 拉出黑名单 */
	public RequestParams quitBlackFriend(String userid, String friendid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("friendid", friendid);
		params.put("version", version);
		return builderParams(params);
	}

	/** 添加朋友 */
	public RequestParams addFriend(String userinfoid, String curuserid, String version){
		// The two users go under userinfoid and curuserid, not the userid and friendid pair used
		// by blackFriend and deleteFriend.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userinfoid", userinfoid);
		params.put("curuserid", curuserid);
		params.put("version", version);
		return builderParams(params);
	}

	/** 回复朋友 */
	public RequestParams replyFriend(String userinfoid, String curuserid, String status, String version){
		// Adds status to addFriend's keys. status is forwarded without checking its value.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userinfoid", userinfoid);
		params.put("curuserid", curuserid);
		params.put("status", status);
		params.put("version", version);
		return builderParams(params);
	}

	/** 获取申请的列表 */
	public RequestParams getApplyFriendList(String userinfoid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userinfoid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}

	/** 删除朋友请求消息 */
	public RequestParams deleteReply(String replyid, String version){
		Map<String, String> params = new HashMap<String, String>();
		// Only the reply id and version are sent.
		params.put("replyid", replyid);
		params.put("version", version);
		return builderParams(params);
	}

	/** 删除朋友 */
	public RequestParams deleteFriend(String userid, String friendid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("friendid", friendid);
		params.put("version", version);
		return builderParams(params);
	}

	/** 备注朋友 */
	public RequestParams remarkFriend(String userinfoid, String friendid, String remark, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userinfoid", userinfoid);
		// Sends the owner under userinfoid, unlike topFriend and deleteFriend, which use userid.
		// remark is forwarded unchanged.
		params.put("friendid", friendid);
		params.put("remark", remark);
		params.put("version", version);
		return builderParams(params);
	}

	/** 置顶朋友 */
	public RequestParams topFriend(String userid, String friendid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("friendid", friendid);
		params.put("version", version);
		return builderParams(params);
	}

	/** 刷新新的朋友数量 */
	public RequestParams newFriendCount(String lastseen, String userinfoid, String version){
		// The argument order, with lastseen first, differs from the put order. For example,
		// newFriendCount("a", "42", v) sends lastseen=a and userinfoid=42.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userinfoid", userinfoid);
		params.put("lastseen", lastseen);
		params.put("version", version);
		return builderParams(params);
	}

	/** 刷新朋友和邻里数量 */
	public RequestParams refreshFriend(String friendcount, String neighboursCount,
									   String userinfoid, String version){
		// Both counts are the caller's strings, passed through as given. The key neighboursCount
		// keeps its mixed case, while friendcount is all lower case.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userinfoid", userinfoid);
		params.put("friendcount", friendcount);
		params.put("neighboursCount", neighboursCount);
		params.put("version", version);
		return builderParams(params);
	}

	/** 刷新用户 */
	public RequestParams userDetail(String userid, String phone, String version){
		Map<String, String> params = new HashMap<String, String>();
		// Either id may be left out. With userid "7" and phone "", only userid and version are
		// sent. With userid null and a phone, mobilephone and version are sent. With both empty,
		// version alone remains.
		if(!TextUtils.isEmpty(userid)){//用户ID
			params.put("userid", userid);
		}
		if(!TextUtils.isEmpty(phone)){//电话
			params.put("mobilephone", phone);
		}
		params.put("version", version);
		return builderParams(params);
	}

	/** 加入群 */
	public RequestParams joinGroup(String userid, String groupsid, String version){
		// joinGroup, quitGroup and getGroupMemberList send the same userid, groupsid and version
		// keys.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("groupsid", groupsid);
		params.put("version", version);
		return builderParams(params);
	}

	/** 加入融云群 */
	public RequestParams joinRongGroup(String userId, String groupId, String groupName){
		// The only builder in this class without a version key. Its keys are camelCase: userId,
		// groupId and groupName.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("groupId", groupId);
		params.put("groupName", groupName);
		return builderParams(params);
	}

	/** 退出群 */
	public RequestParams quitGroup(String userid, String groupsid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("groupsid", groupsid);
		params.put("version", version);
		return builderParams(params);
	}

	/** 群成员 */
	public RequestParams getGroupMemberList(String userid, String groupsid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userid);
		params.put("groupsid", groupsid);
		params.put("version", version);
		return builderParams(params);
	}
	/** 零售类别 */
	public RequestParams getStoreTypeList(String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", version);
		return builderParams(params);
	}
	/** 零售二级类目 */
	public RequestParams getStoreSubTypeList(String navgationid, String version){
		Map<String, String> params = new HashMap<String, String>();
		// The key is spelled navgationid here, while getStoreCommodityList sends navigationid.
		params.put("navgationid", navgationid);
		params.put("version", version);
		return builderParams(params);
	}
	/** 零售某个类别下的商铺服务类 */
	public RequestParams getStoreMarketTypeList(String smallareaid, String version){
		Map<String, String> params = new HashMap<String, String>();
		// smallareaid is the only filter sent; no paging keys are included.
		params.put("smallareaid", smallareaid);
		params.put("version", version);
		return builderParams(params);
	}

	/** 零售某个商场内的商铺 */
	public RequestParams getStoreMarketCommodityList(String pageIndex, String pageSize, String shopinfoid,
													 String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageCurrent", pageIndex);
		params.put("pageSize", pageSize);
		params.put("shopinfoid", shopinfoid);
		params.put("version", version);
		return builderParams(params);
	}
	/** 零售类别下商品列表 */

	public RequestParams getStoreCommodityList(String pageIndex, String pageSize, String userinfoid, String navigationid,
											   String subnavigationid,String smallareaid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageCurrent", pageIndex);
		params.put("pageSize", pageSize);
		params.put("userinfoid", userinfoid);
		params.put("navigationid", navigationid);//二级大类id
		// subnavigationid is left out when null or empty, while navigationid and smallareaid are
		// always put. With subnavigationid "" the map has six keys; otherwise it has seven.
		if(!TextUtils.isEmpty(subnavigationid)){
			params.put("subnavigationid", subnavigationid);//二级大类
		}
		params.put("smallareaid", smallareaid);
		params.put("version", version);
		return builderParams(params);
	}
	/** 零售商品详情 */

	public RequestParams commodityDetail(String productid, String userinfoid, String version){
		// The product goes under productid here but under shopproductid in commodityAttention.
		Map<String, String> params = new HashMap<String, String>();
		params.put("productid", productid);
		params.put("userinfoid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}
	/** 零售商品收藏 */
	public RequestParams commodityAttention(String shopproductid, String userinfoid,String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("shopproductid", shopproductid);
		params.put("userinfoid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}
	/** 零售领取优惠券 */
	public RequestParams commodityCoupon(String couponid, String userinfoid, String version){
		// Sends the coupon and user ids plus version, with no check that either is present.
		Map<String, String> params = new HashMap<String, String>();
		params.put("couponid", couponid);
		params.put("userinfoid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}
	/** 网店类别 */
	public RequestParams getShopTypeList(String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", version);
		return builderParams(params);
	}
	/** 网店类别下商品列表 */

	public RequestParams getShopCommodityList(String pageIndex, String pageSize, String shopinfoid, String shophotcatid,
											  String shopmerchantnavigationid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageCurrent", pageIndex);
		params.put("pageSize", pageSize);
		params.put("shopinfoid", shopinfoid);//商家信息id
		// Each of the two optional ids is dropped independently when empty. With both empty, only
		// pageCurrent, pageSize, shopinfoid and version remain.
		if(!TextUtils.isEmpty(shophotcatid)){
			params.put("shophotcatid", shophotcatid);//商品热门id
		}
		if(!TextUtils.isEmpty(shopmerchantnavigationid)) {
			params.put("shopmerchantnavigationid", shopmerchantnavigationid);//商家大类id
		}
		params.put("version", version);
		return builderParams(params);
	}
	/** 网店详情 */
	public RequestParams shopDetail(String shopinfoid, String userinfoid, String version){
		// shopDetail and shopAttention send identical keys.
		Map<String, String> params = new HashMap<String, String>();
		params.put("shopinfoid", shopinfoid);
		params.put("userinfoid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}
	/** 网店分类 */
	public RequestParams shopClassify(String shopinfoid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("shopinfoid", shopinfoid);
		params.put("version", version);
		return builderParams(params);
	}
	/** 网店收藏 */
	public RequestParams shopAttention(String shopinfoid, String userinfoid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("shopinfoid", shopinfoid);
		params.put("userinfoid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}
	/** 网店里面搜索商品 */
	public RequestParams getShopSearchCommodityList(String pageIndex, String pageSize, String name,
													String shopinfoid, String version){
		// The search text goes under name and is forwarded unchanged, so an empty search string is
		// still put.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageCurrent", pageIndex);
		params.put("pageSize", pageSize);
		params.put("name", name);
		params.put("shopinfoid", shopinfoid);
		params.put("version", version);
		return builderParams(params);
	}
	/** 搜索关键字 */
	public RequestParams getStoreKeywordList(String userinfoid, String version){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userinfoid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}
	/** 查询指定商场内的商品 */
	public RequestParams getStoreSearchList(String pageIndex, String pageSize, String userinfoid, String smallareaid
												, String act, String searchkeyword, String version){
		// act and searchkeyword are always put, even when empty, along with the paging keys, the
		// user and smallareaid.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageCurrent", pageIndex);
		params.put("pageSize", pageSize);
		params.put("userinfoid", userinfoid);
		params.put("smallareaid", smallareaid);
		params.put("act", act);
		params.put("searchkeyword", searchkeyword);
		params.put("version", version);
		return builderParams(params);
	}
	/** 爆款推荐 */
	public RequestParams hotSales(String pageIndex, String pageSize, String userinfoid, String version){
		// Sends paging plus userinfoid, with no category or area filter.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageCurrent", pageIndex);
		params.put("pageSize", pageSize);
		params.put("userinfoid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 获取验证码
	 */
	public RequestParams verifyCode(String recNum, String cat, String version) {
		Map<String, String> params = new HashMap<String, String>();
		// recNum and cat are forwarded as given. getTouriseCode instead sends the phone under
		// mobilephone and fixes cat itself.
		params.put("recNum", recNum);
		params.put("cat", cat);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 检验验证码
	 */
	public RequestParams checkVerifyCode(String recNum, String code, String version) {
		// Uses the same recNum key as verifyCode and adds the entered code under code.
		Map<String, String> params = new HashMap<String, String>();
		params.put("recNum", recNum);
		params.put("code", code);
		params.put("version", version);
		return builderParams(params);
	}

	/**
	 * 注册
	 */
	public RequestParams appRegister(String mobilephone, String password, String address, String city,
									 String province, String area, String smallareaid,
									 String smallareas, String version){
		// Goes through builderBodyParams, so the password and all address fields are sent in the
		// body. The map always has nine keys.
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobilephone", mobilephone);
		params.put("password", password);
		params.put("address", address);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("smallareaid", smallareaid);
		params.put("smallareas", smallareas);
		params.put("version", version);
		return builderBodyParams(params);
	}
	/**
	 * 获取融云token
	 */
	public RequestParams rongToken(String userId, String name, String portraitUri, String terminal, String version) {
		// All five keys are always put, including portraitUri even when it is empty. This set goes
		// out as query-string parameters.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("name", name);
		params.put("portraitUri", portraitUri);
		params.put("terminal", terminal);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 获取登录
	 */
	public RequestParams appLogin(String mobilephone, String password, String version) {
		// Uses body parameters via builderBodyParams. The password is forwarded exactly as given,
		// with no hashing or trimming here.
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobilephone", mobilephone);
		params.put("password", password);
		params.put("version", version);
		return builderBodyParams(params);
	}
	/**
	 * 忘记、修改密码
	 */
	public RequestParams passwordModity(String mobilephone, String password, String version) {
		// Builds the same three keys as appLogin through the same body builder. The returned
		// params for the two calls are indistinguishable.
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobilephone", mobilephone);
		params.put("password", password);
		params.put("version", version);
		return builderBodyParams(params);
	}
	/**
	 * 用户协议
	 */
	public RequestParams userProtocol(String version) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 版本升级
	 */
	public RequestParams appUpgrade(String subversion, String version) {
		Map<String, String> params = new HashMap<String, String>();
		// subversion and version are separate keys. version is the same key nearly every other
		// builder sends.
		params.put("subversion", subversion);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 关于
	 */
	public RequestParams appAbout(String version) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 申请临时登录验证码
	 */
	public RequestParams getTouriseCode(String phone, String version) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobilephone", phone);
		// cat is the fixed literal "guest" rather than an argument. The phone goes under
		// mobilephone, not the recNum key verifyCode uses.
		params.put("cat", "guest");
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 临时登录
	 */
	public RequestParams loginTourise(String phone, String veryCode, String version) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobilephone", phone);
		// The code goes under validatecode, not the code key checkVerifyCode uses. This call goes
		// through builderParams, so unlike appLogin its values are query-string parameters.
		params.put("validatecode", veryCode);
		params.put("version", version);
		return builderParams(params);
	}
	/**
	 * 获取通讯录
	 */
	public RequestParams getMailList(String contactlist, String userinfoid, String version) {
		Map<String, String> params = new HashMap<String, String>();
		// contactlist is a single string, so the whole contact list must already be packed into it
		// before this call. It is sent as one parameter next to the user id.
		params.put("contactlist", contactlist);
		params.put("userinfoid", userinfoid);
		params.put("version", version);
		return builderParams(params);
	}
}
