/*
 * Collects payment for one order whose order number, parent id and amount arrive as Intent extras,
 * through either Alipay or WeChat. For Alipay, requestOrderKey gets a signed order string from the
 * backend, runs the SDK's payV2 on a worker thread, and posts the result map to mHandler on the
 * main thread. A "9000" status there leads to requestOrderPay. For WeChat, the click handler
 * fetches signed fields, fills a PayReq and hands it to the WeChat client through msgApi. An
 * EventBus value of 0 arriving in onEvent also triggers requestOrderPay, which confirms the order
 * with the server and then opens either the order list or the exception screen.
 */
package com.hx.socialapp.activity.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.user.order.MyOrderActivity;
import com.hx.socialapp.alipay.PayResult;
import com.hx.socialapp.base.BaseActivity;
import com.hx.socialapp.datastruct.BaseBean;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.datastruct.WeiChatEntity;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultCallBack;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 功能：订单-支付
**/
public class OrderPayActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "OrderPayActivity";
	private TextView mTitleText;  
	
	private TextView mCostText;  
	private RelativeLayout layweiChat;
    
	private Context mContext;
	private UserEntity userEntity;

	/**
	 * Intent extra keys callers must use: cost carries a double, orderno and parentid carry
	 * strings.
	 */
	public static final String cost ="cost";
	public static final String orderno ="orderno";
	public static final String parentid ="parentid";
	/**
	 * These defaults are overwritten in onCreate, and getStringExtra yields null when an extra is
	 * absent, so the two strings can be null afterwards.
	 */
	private double mCost=0;
	private String mOrderNo="";
	private String mParentId="";
	
    /**
     * Created and registered in onCreate, before the WeChat click handler can call sendReq on it.
     */
    private IWXAPI msgApi;



    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy, so onEvent only receives posts while this
		// activity exists.
		EventBus.getDefault().register(this);
		mContext=this;
		// The user stored under "USER"; only the WeChat click handler uses this field, while the
		// other request methods read the user again themselves.
		userEntity = (UserEntity)AppConfig.readObject(this, "USER");
		msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		mOrderNo = this.getIntent().getStringExtra(orderno);
		mParentId = this.getIntent().getStringExtra(parentid);
		// Falls back to 0 when absent; the amount is only displayed and is not sent in any request
		// here.
		mCost = this.getIntent().getDoubleExtra(cost,0);

		setContentView(R.layout.activity_orderpay);
		
		initViews();
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销
        EventBus.getDefault().unregister(this);

    }
    @Override
    protected void onResume() {
        super.onResume();
    }
	public void initViews(){
		mTitleText = (TextView)findViewById(R.id.title_text);
		mCostText = (TextView)findViewById(R.id.orderpay_cost_text);
		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.white));

		// The back arrow does the same as the hardware back key in onKeyDown: it opens
		// MyOrderActivity and finishes this screen.
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent payintent = new Intent(mContext,MyOrderActivity.class);
				Bundle paybundle = new Bundle();
				payintent.putExtras(paybundle);
				startActivity(payintent);
				OrderPayActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				finish();
			}
		});
		
		findViewById(R.id.orderpay_alipay_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String load = mContext.getResources().getString(R.string.loading);
				// The progress dialog stays up through the whole Alipay flow and is hidden by
				// mHandler or by a failure callback.
				showProgress(load);
				requestOrderKey();
			}
		});

		layweiChat = (RelativeLayout)findViewById(R.id.orderpay_weiChat_layout);
		layweiChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showProgress(mContext.getResources().getString(R.string.loading));
				String myIP = Utils.getIPAddress(mContext);
				// Sends the user id, order number, parent id, device IP and app version, and the
				// server returns the fields needed to sign a WeChat payment.
				RequestParams params = ParamsUtil.getInstances().getWeiChat(userEntity.getId(), mOrderNo, mParentId, myIP, ContantUrl.SERVER_VERSION_NAME);
				app.httpRequest.xPost(mContext, params, "https://api.example:9991/admin/weixin/getSign",WeiChatEntity.class, new RequestResultCallBack() {

					@Override
					public void onSucess(BaseBean result) {
						hideProgress();

						WeiChatEntity bean = (WeiChatEntity)result;
						PayReq request = new PayReq();
						request.appId=bean.getAppid();
						request.partnerId=bean.getMch_id();
						request.prepayId=bean.getPrepay_id();
						// This is the fixed literal that the WeChat app-pay request expects; every
						// other field comes from the server's signed response.
						request.packageValue="Sign=WXPay";
						request.nonceStr= bean.getNonce_str();
						request.timeStamp=bean.getTimestamp();
						request.sign= bean.getSign();
						// sendReq only launches the WeChat client and returns no payment outcome;
						// this activity confirms the order only when onEvent receives 0.
						msgApi.sendReq(request); //调起微信客户端应用

					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						hideProgress();
						Toast.makeText(OrderPayActivity.this, errorMsg, Toast.LENGTH_LONG).show();

					}
				});
			}
		});
		mCostText.setText(Constant.ConvertDoubleToFormat(mCost));
		mTitleText.setText(mContext.getResources().getString(R.string.store_order_pay_type_select));
		mTitleText.setTextColor(getResources().getColor(R.color.title_color));
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
		
	}
	
	/**
	 * The posted object is treated as an Integer, and only the value 0 shows progress and asks the
	 * server to confirm the order.
	 */
	public void onEvent(Object code){
		Log.i("bean", "收到信息");
		if((Integer)code==0){
			String load = mContext.getResources().getString(R.string.loading);
			showProgress(load);
			requestOrderPay();

		}
	}
	private void requestOrderKey(){//请求后台获取支付宝签名后的订单信息，再调起支付
		UserEntity userEntity = (UserEntity)AppConfig.readObject(mContext, "USER");
		String userinfoid = userEntity.getId();
		RequestParams params = ParamsUtil.getInstances().orderPayKey(userinfoid, mOrderNo,mParentId,ContantUrl.SERVER_VERSION_NAME);
		// The success result is the raw signed order string, passed unchanged to payV2.
		app.httpRequest.xPostjson(mContext, params, "https://api.example:9991/admin/alipay/getSign", new RequestResultJsonCallBack(){
			@Override
			public void onSucess(final String result) {
				final String payInfo=result;
				// payV2 blocks until the user finishes in the Alipay UI, so it runs on its own
				// thread instead of the main thread.
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						PayTask alipay = new PayTask(OrderPayActivity.this);
						Map<String,String> result = alipay.payV2(payInfo,true);
						Log.i(TAG, "result");
						// The result map is routed through mHandler because toasts and the
						// follow-up request have to run on the main thread.
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				hideProgress();
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}

		});
	}
	private void requestWeiPay(){
		UserEntity userEntity = (UserEntity)AppConfig.readObject(mContext, "USER");
		String userinfoid = userEntity.getId();
		String myIP =Utils.getIPAddress(mContext);
		RequestParams params = ParamsUtil.getInstances().getWeiChat(userinfoid, mOrderNo, mParentId, myIP, ContantUrl.SERVER_VERSION_NAME);
		app.httpRequest.xPostjson(mContext, params, "https://api.example:9991/admin/weixin/getSign", new RequestResultJsonCallBack(){
			@Override
			public void onSucess(final String result) {
						PayReq reg = Constant.getPerson(result, PayReq.class);
						msgApi.sendReq(reg);//调起微信客户端应用
					hideProgress();
			}
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				hideProgress();
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Confirms with the user id and parent id only, without the order number. A success code
	 * returns the user to the order list, and any other code opens OrderExceptionActivity with
	 * both ids.
	 */
	private void requestOrderPay(){
		UserEntity userEntity = (UserEntity)AppConfig.readObject(mContext, "USER");
		String userinfoid = userEntity.getId();

		RequestParams params = ParamsUtil.getInstances().orderPay(userinfoid, mParentId, ContantUrl.SERVER_VERSION_NAME);
		// The JSON callback gets a raw string, which is parsed into CommonEntity to read retCode.
		app.httpRequest.xPostjson(mContext, params, "https://api.example:9993/sp/orders/confirmOrder", new RequestResultJsonCallBack(){
			@Override
			public void onSucess(String result) {
				CommonEntity info = Constant.getPerson(result, CommonEntity.class);
				
				if(info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)){
					Intent payintent = new Intent(mContext,MyOrderActivity.class);
					Bundle paybundle = new Bundle();
					payintent.putExtras(paybundle);
					startActivity(payintent);
					OrderPayActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					
					Intent intent = new Intent();    
			        Bundle bundle = new Bundle(); 
			        
			        intent.putExtras(bundle);
			        // One intent is sent twice with two actions. The "cartcount" broadcast lets
			        // receivers such as ShopClassifyActivity's cartReceiver redraw their cart
			        // badge.
			        intent.setAction("com.hx.socialapp.cartcount");  
			        mContext.sendBroadcast(intent);
			        intent.setAction("com.hx.socialapp.orderpaid");  
			        mContext.sendBroadcast(intent);
			        
			        finish();
				}
				else{
					Intent intent = new Intent(mContext,OrderExceptionActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderno", mOrderNo);
					bundle.putString("parentid", mParentId);

					intent.putExtras(bundle);
					startActivity(intent);
					OrderPayActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

					finish();
				}
				
				// This runs on both branches, after finish has been requested.
				hideProgress();
			}
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				hideProgress();
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	
	/**
	 * The message code that mHandler uses to recognise an Alipay result posted from the pay
	 * thread.
	 */
	private static final int SDK_PAY_FLAG = 1;
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult wraps the SDK's map, and its resultStatus string picks one of three
				// outcomes.
				PayResult payResult = new PayResult((Map<String,String>) msg.obj);

				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// "9000" shows a success toast and then confirms the order. "8000" only hides
				// progress and shows a pending toast, without confirming. Any other status shows a
				// failure toast.
				if (resultStatus.equals("9000")) {
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
					String load = mContext.getResources().getString(R.string.loading);
					showProgress(load);
					requestOrderPay();
				} else {
					if (resultStatus.equals("8000")) {
						hideProgress();
						Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						hideProgress();
						Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Mirrors the back arrow; the method returns false for every key, whether or not it is
		// back.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			Intent payintent = new Intent(mContext,MyOrderActivity.class);
			Bundle paybundle = new Bundle();
			payintent.putExtras(paybundle);
			startActivity(payintent);
			OrderPayActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			finish();

		}
		return false;
	}
}
