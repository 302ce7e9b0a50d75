/*
 * Shows the detail page for one commodity passed in the fragment arguments: an image banner,
 * prices, stock, sales, shop info and scores, plus a popup list of coupons. onCreateView binds the
 * views, loads the saved user and the commodity, then calls initView, which fills every view and
 * builds the coupon popup once. Clicks either add the commodity to the local cart table and
 * broadcast a cart-count action, open a private chat with the shop, show the coupon popup or open
 * the shop detail screen. CouponAdapter reads its rows straight from mCommodityItem's coupon list.
 * Claiming a coupon records the row position in mCIndex, posts a request, and on success marks
 * that coupon as taken and greys out its row.
 */
package com.hx.socialapp.activity.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.socialapp.Constant;
import com.hx.socialapp.ContantUrl;
import com.hx.socialapp.R;
import com.hx.socialapp.activity.login.RegisterActivity;
import com.hx.socialapp.base.BaseFragment;
import com.hx.socialapp.datastruct.CommodityEntity;
import com.hx.socialapp.datastruct.CommonEntity;
import com.hx.socialapp.datastruct.CouponEntity;
import com.hx.socialapp.datastruct.ShopCartEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.FriendListTable;
import com.hx.socialapp.db.ShopCartTable;
import com.hx.socialapp.dialog.TouristDialog;
import com.hx.socialapp.http.ParamsUtil;
import com.hx.socialapp.http.RequestResultJsonCallBack;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.util.Utils;
import com.hx.socialapp.view.CustomControlScrollView;
import com.hx.socialapp.view.CustomListView;
import com.jauker.widget.BadgeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.banner.Banner;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.http.RequestParams;

public class CommodityFragment extends BaseFragment implements View.OnClickListener{

    private static String TAG = "CommodityFragment";
    private TextView mCommodityName;
    private TextView mCommodityStock;
    private TextView mCommodityPostage;
    private TextView mCommoditySells;
    private TextView mCommodityMadein;
    private TextView mCommodityPriceNew;
    private TextView mCommodityPriceOld;
    private ImageView mCommodityShopImage;
    private TextView mCommodityShopName;
    private TextView mCommodityStoreName;
    private TextView mCommodityCommodityScore;
    private TextView mCommodityServiceScore;
    private TextView mCommodityLogisticsScore;
    private Banner mImgaeBanner;
    private ImageView mTabCartImage;
    private RelativeLayout mCommodityShopLayout;
    private RelativeLayout mCommodityCouponLayout;
    private TextView mCommodityDetailText;
    private CustomControlScrollView mScrollView;
    /**
     * Key under which the caller must put the serializable CommodityEntity in the arguments;
     * onCreateView reads it back with this same key.
     */
    public String item = "item";
    private BadgeView mBdgeView = null;
    private CustomListView mCouponListView;
    private CouponAdapter mCouponAdapter;
    private PopupWindow mCouponWindow = null;
    /**
     * Adapter position of the coupon row whose button was last pressed. The row listener writes
     * it, and requestGetCoupon and CouponAdapter.updateItem read it.
     */
    private int mCIndex = 0;
    /**
     * Set through setOnScrollListener. The detail-text click handler calls it without a check, so
     * it must be set before the user can tap that text.
     */
    private OnScrollViewListener mListener;
    /**
     * Replaced in onCreateView by the object saved under "USER". The coupon click treats a
     * usertype of -1 as a guest.
     */
    private UserEntity mUserItem = new UserEntity();

    /**
     * Callback the host implements to react when the user taps the detail text, the only place
     * onScroll is called.
     */
    public interface OnScrollViewListener {
        public void onScroll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.commodity_layout, container, false);
        // The user is read here, before any click handler can need the user type or id.
        mUserItem = (UserEntity) AppConfig.readObject(mContext,"USER");
        mImgaeBanner = (Banner)view.findViewById(R.id.commodity_banner);
        mCommodityName = (TextView)view.findViewById(R.id.commodity_name);
        mCommodityStock = (TextView)view.findViewById(R.id.commodity_stock);
        mCommodityPostage = (TextView)view.findViewById(R.id.commodity_postage);
        mCommoditySells = (TextView)view.findViewById(R.id.commodity_sells);
        mCommodityMadein = (TextView)view.findViewById(R.id.commodity_madein);
        mCommodityPriceNew = (TextView)view.findViewById(R.id.commodity_price_new);
        mCommodityPriceOld = (TextView)view.findViewById(R.id.commodity_price_old);
        mCommodityShopImage = (ImageView)view.findViewById(R.id.commodity_shop_image);
        mCommodityShopName = (TextView)view.findViewById(R.id.commodity_shop_name);
        mCommodityStoreName = (TextView)view.findViewById(R.id.commodity_store_name);
        mCommodityCommodityScore = (TextView)view.findViewById(R.id.commodity_score);
        mCommodityServiceScore = (TextView)view.findViewById(R.id.service_score);
        mCommodityLogisticsScore = (TextView)view.findViewById(R.id.logistics_score);
        mCommodityDetailText = (TextView)view.findViewById(R.id.commodity_detail_text);
        mTabCartImage = (ImageView)view.findViewById(R.id.id_tab_attention_img);
        mScrollView = (CustomControlScrollView)view.findViewById(R.id.commodity_scrollview);
        mCommodityCouponLayout = (RelativeLayout)view.findViewById(R.id.commodity_coupon_layout);
        mCommodityShopLayout = (RelativeLayout)view.findViewById(R.id.commodity_shop_layout);
        mCommodityShopLayout.setOnClickListener(this);
        mCommodityCouponLayout.setOnClickListener(this);
        view.findViewById(R.id.commodity_seller).setOnClickListener(this);
        view.findViewById(R.id.commodity_cart).setOnClickListener(this);

        Bundle bundle= this.getArguments();
        // Without arguments, mCommodityItem keeps the empty entity created at field
        // initialisation, and initView renders that.
        if (null!=bundle) {
            mCommodityItem = (CommodityEntity)bundle.getSerializable(item);
        }

        mCommodityDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mListener.onScroll();
            }
        });

        // Must run after mCommodityItem is taken from the arguments, because every value initView
        // shows is read from it.
        initView();
        return view;
    }

    public void setOnScrollListener(OnScrollViewListener onScroll) {
        this.mListener = onScroll;
    }

    /**
     * Banner image addresses; setImage rebuilds this list from the commodity each time initView
     * runs.
     */
    private List<String> mImageList = new ArrayList<>();
    private CommodityEntity mCommodityItem = new CommodityEntity();

    /**
     * Clears the list, then appends the non-empty big images in order 1 to 9, prefixed with the
     * shop host.
     */
    private void setImage() {
        mImageList.clear();
        if (!TextUtils.isEmpty(mCommodityItem.getBigimage1())) {
            mImageList.add("https://shop.example:"+mCommodityItem.getBigimage1());
        }if (!TextUtils.isEmpty(mCommodityItem.getBigimage2())) {
            mImageList.add("https://shop.example:"+mCommodityItem.getBigimage2());
        }if (!TextUtils.isEmpty(mCommodityItem.getBigimage3())) {
            mImageList.add("https://shop.example:"+mCommodityItem.getBigimage3());
        }if (!TextUtils.isEmpty(mCommodityItem.getBigimage4())) {
            mImageList.add("https://shop.example:"+mCommodityItem.getBigimage4());
        }if (!TextUtils.isEmpty(mCommodityItem.getBigimage5())) {
            mImageList.add("https://shop.example:"+mCommodityItem.getBigimage5());
        }if (!TextUtils.isEmpty(mCommodityItem.getBigimage6())) {
            mImageList.add("https://shop.example:"+mCommodityItem.getBigimage6());
        }if (!TextUtils.isEmpty(mCommodityItem.getBigimage7())) {
            mImageList.add("https://shop.example:"+mCommodityItem.getBigimage7());
        }if (!TextUtils.isEmpty(mCommodityItem.getBigimage8())) {
            mImageList.add("https://shop.example:"+mCommodityItem.getBigimage8());
        }if (!TextUtils.isEmpty(mCommodityItem.getBigimage9())) {
            mImageList.add("https://shop.example:"+mCommodityItem.getBigimage9());
        }
    }
    /**
     * Fills the banner and every text view from mCommodityItem, then prepares the coupon popup.
     * The shop name, category, image and the three scores all come from getShopInfoVo(), so the
     * commodity must carry shop info.
     */
    private void initView() {
        setImage();
        // With no images, one empty path is added so the banner still has a page to show, and a
        // different banner style is chosen than when images exist.
        if (mImageList.size()==0) {
            mImageList.add("");
            mImgaeBanner.setBannerStyle(0);
        }else {
            mImgaeBanner.setBannerStyle(2);
        }
        //设置图片加载器
        mImgaeBanner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        mImgaeBanner.setImages(mImageList);
        //设置轮播时间
        mImgaeBanner.setDelayTime(2000);
        //banner设置方法全部调用完毕时最后调用
        mImgaeBanner.start();

        mCommodityName.setText(mCommodityItem.getName());
        String stock = mContext.getResources().getString(R.string.store_stock);
        // Stock and sales counts are turned into strings before they are passed with their
        // resource templates to Constant.getString.
        mCommodityStock.setText(Constant.getString(stock,""+mCommodityItem.getStockcount()));
        String postage = mContext.getResources().getString(R.string.store_postage);
        // The postage amount is formatted and styled in red by Constant.formatSpaStyle, separately
        // from its label text.
        mCommodityPostage.setText(Constant.formatSpaStyle(mContext, postage,
                Constant.ConvertDoubleToFormat(mCommodityItem.getPostage()), R.color.red_color));
        String sells = mContext.getResources().getString(R.string.store_sells);
        mCommoditySells.setText(Constant.getString(sells,""+mCommodityItem.getSalescount()));
        String madein = mContext.getResources().getString(R.string.store_madein);
        mCommodityMadein.setText(madein+mCommodityItem.getOriginproduct());
        // The red span covers only the yuan amount, from 0 to p00.length(). If the formatted price
        // reads 12.50 and the unit is kg, p00 is "￥12.50" (6 chars), so those 6 chars are red and
        // "/kg" keeps the default colour.
        String p00 = "￥"+ Constant.ConvertDoubleToFormat(mCommodityItem.getPrice());
        String price = p00+"/"+mCommodityItem.getUnit();
        mCommodityPriceNew.setText(Constant.setSpaStyle(mContext,price, R.color.red_color,0,p00.length()));
        // The original price uses the same "￥amount/unit" shape but no colour span; the next line
        // strikes it through.
        mCommodityPriceOld.setText("￥"+Constant.ConvertDoubleToFormat(mCommodityItem.getOrgprice())+"/"+mCommodityItem.getUnit());
        // setFlags adds strike-through to the paint's existing flags rather than replacing them.
        mCommodityPriceOld.getPaint().setFlags(mCommodityPriceOld.getPaint().getFlags() | Paint. STRIKE_THRU_TEXT_FLAG ); // 中间横线
        mContext.getResources().getString(R.string.store_commodity_comment);
        mCommodityShopName.setText(mCommodityItem.getShopInfoVo().getShopname());
        mCommodityStoreName.setText(mCommodityItem.getShopInfoVo().getShopcatid());
        ImageLoader.getInstance().displayImage("https://shop.example:"+mCommodityItem.getShopInfoVo().getImage(),
                mCommodityShopImage, Utils.setLoaderRoundImg());
        mCommodityCommodityScore.setText(""+mCommodityItem.getShopInfoVo().getProductevaluate());
        mCommodityServiceScore.setText(""+mCommodityItem.getShopInfoVo().getServiceevaluate());
        mCommodityLogisticsScore.setText(""+mCommodityItem.getShopInfoVo().getLogisticsevaluate());
        // Called last so the popup and its adapter exist before any coupon-layout click calls
        // showAtLocation on mCouponWindow.
        initCouponMenu();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //购物车，加入购物车
            case R.id.commodity_cart:
                Log.d(TAG, "onClick cart");
                // Zero stock refuses the add before the cart table is touched.
                if (mCommodityItem.getStockcount() == 0) {
                    String error = mContext.getResources().getString(R.string.stock_exception);
                    Toast.makeText(mContext,error, Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty shopproductid on the returned entry means the commodity is not yet in
                // the cart, so the count starts from 0.
                ShopCartEntity temp = ShopCartTable.getItem(mCommodityItem.getId());
                Log.d(TAG, "temp " + temp);
                if (TextUtils.isEmpty(temp.getShopproductid())) {
                   mCommodityItem.setQuantity(0);
                }else {
                    // Adding is refused once the cart already holds the whole stock. With stock 3,
                    // a cart quantity of 3 shows the toast, while a quantity of 2 becomes 3.
                    if (temp.getQuantity() >= mCommodityItem.getStockcount()) {
                        String error = mContext.getResources().getString(R.string.stock_exception);
                        Toast.makeText(mContext,error, Toast.LENGTH_LONG).show();
                        return;
                    }
                    mCommodityItem.setQuantity(temp.getQuantity());
                }
                int count = mCommodityItem.getQuantity();
                Log.i(TAG, "countcountcountcount" +count);
                mCommodityItem.setQuantity(count + 1);
                // The entity is stored with the new total quantity, not with an increment, so the
                // table row holds the full count.
                ShopCartTable.insertCommodity(mCommodityItem);
                // The shared cart count goes up by one per add, and the broadcast lets listeners
                // for this action refresh their display. The bundle it carries is empty.
                Constant.CART_COUNT ++;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.setAction("com.hx.socialapp.cartcount");
                mContext.sendBroadcast(intent);
                Log.d(TAG, "mBdgeView" + mBdgeView);
                break;
            case R.id.commodity_seller:
                Log.d(TAG, "onClick menu_text");
                // An empty id on the looked-up entry means the shop is not in the friend table
                // yet. It is then inserted with sort "4"; otherwise the existing row is updated
                // with the same sort.
                UserEntity item = FriendListTable.getItem(mCommodityItem.getShopInfoVo().getId());
                final UserEntity user = new UserEntity();
                user.setId(mCommodityItem.getShopInfoVo().getId());
                user.setNickname(mCommodityItem.getShopInfoVo().getShopname());
                user.setPhoto(mCommodityItem.getShopInfoVo().getImage());
                if (TextUtils.isEmpty(item.getId())) {
                    FriendListTable.insertUser(user,"4");
                }else {
                    user.setSort("4");
                    FriendListTable.updateUser(user);
                }
                // The chat library's user cache is refreshed first, so the chat shows the shop's
                // name and image for that id.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(mCommodityItem.getShopInfoVo().getId(),mCommodityItem.getShopInfoVo().getShopname(),
                        Uri.parse("https://shop.example:"+mCommodityItem.getShopInfoVo().getImage())));
                if(RongIM.getInstance() != null){
                    RongIM.getInstance().startPrivateChat(mContext,mCommodityItem.getShopInfoVo().getId(), mCommodityItem.getShopInfoVo().getShopname());
                }
                break;
            case R.id.commodity_coupon_layout:
                Log.d(TAG, "onClick menu_text");
                // Guests get a dialog whose confirm opens registration, and the popup is not
                // shown.
                if (mUserItem.getUsertype() == -1) {
                    //如果为游客 需要登录
                    TouristDialog dialog= new TouristDialog(mActivity, new TouristDialog.OnClickconfirmListener() {
                        @Override
                        public void confirm() {
                            startActivity(new Intent(mContext, RegisterActivity.class));
                        }
                    });
                    dialog.show();
                    return;
                }
                // A null or empty coupon list shows a toast instead of an empty popup.
                if (mCommodityItem.getShopCouponBeansList() == null || mCommodityItem.getShopCouponBeansList().size() == 0) {
                    Toast.makeText(mContext,"该商品暂无优惠券",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The window is dimmed to 0.7 while the popup is open; the popup's dismiss
                // listener restores it to 1.0.
                backgroundAlpha(0.7f);
                mCouponWindow.showAtLocation(mCommodityCouponLayout, Gravity.CENTER, 0, 0);
                break;
            case R.id.commodity_shop_layout:
                Intent detailintent = new Intent(mContext, ShopDetailActivity.class);
                Bundle detailbundle = new Bundle();
                // The shop info object is passed under "item" for ShopDetailActivity to read.
                detailbundle.putSerializable("item", mCommodityItem.getShopInfoVo());
                detailintent.putExtras(detailbundle);
                startActivity(detailintent);
                break;
        }
    }

    /**
     * Builds the coupon popup and its list only once; later calls do nothing because mCouponWindow
     * is no longer null. The window is created focusable, and outside touches do not dismiss it.
     */
    private void initCouponMenu() {
        if (mCouponWindow == null) {
            View popupView = LayoutInflater.from(mContext).inflate(R.layout.shopcoupon_pop, null);
            mCouponWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mCouponWindow.setTouchable(true);
            mCouponWindow.setOutsideTouchable(false);
            mCouponWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

            // The back key is handled on the popup view, so back closes the popup and the event is
            // consumed instead of reaching the activity.
            popupView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mCouponWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            // Every way of closing the popup, whether back, a row tap or code, passes through
            // here, so the dimming from the click handler is always undone.
            mCouponWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                        public void onDismiss() {
                             backgroundAlpha(1.0f);
                        }
            });

            mCouponListView = (CustomListView)popupView.findViewById(R.id.shopcoupon_listview);
            mCouponAdapter = new CouponAdapter(mContext);
            mCouponListView.setAdapter(mCouponAdapter);
            // The adapter needs the list view to find on-screen rows when updateItem greys out a
            // claimed coupon.
            mCouponAdapter.setListView(mCouponListView);
            mCouponAdapter.notifySetChanged();
            // Tapping a row outside its button just closes the popup.
            mCouponListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> adapter, View view,int position, long arg3) {
                    mCouponWindow.dismiss();
                }
            });
        }
    }

    /**
     * 设置背景的透明度
     * @param bgAlpha 背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the host activity's whole window, so the fragment must be attached
        // to an activity when this is called.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * List adapter for the coupon popup. It binds rows straight from mCommodityItem's coupon list,
     * so getItem returns null and rows are addressed by position only.
     */
    public class CouponAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;
        private ListView mListView;

        public CouponAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setListView(ListView lisv) {
            mListView = lisv;
        }


        /**
         * Updates the row in place instead of rebinding the whole list. The child index is the
         * adapter position minus the first visible position: with mCIndex 5 and first visible 3,
         * child 2 is used. If row mCIndex is off screen, nothing is changed here and the next bind
         * renders it from the data.
         */
        private void updateItem() {
            if (mListView != null) {
                Log.i(TAG, "mIndex "+ mCIndex);
                int visiblePosition = mListView.getFirstVisiblePosition();
                Log.i(TAG, "visiblePosition "+ visiblePosition );
                View view = mListView.getChildAt(mCIndex - visiblePosition);
                if (view == null) {
                    return;
                }
                Button get = (Button)view.findViewById(R.id.item_coupon_button);
                RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.item_coupon_amount_layout);
                layout.setBackgroundColor(mContext.getResources().getColor(R.color.line_color));
                get.setEnabled(false);

            }
        }

        @Override
        public int getCount() {
            // A null or empty coupon list both give 0 rows, so getView is never called for a
            // missing list.
            return mCommodityItem.getShopCouponBeansList() != null && mCommodityItem.getShopCouponBeansList().size() != 0 ?
                    mCommodityItem.getShopCouponBeansList().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CouponEntity info = mCommodityItem.getShopCouponBeansList().get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_coupon, null);
                holder = new ViewHolder();

                holder.amount = (TextView)convertView.findViewById(R.id.item_coupon_amount);
                holder.rule = (TextView)convertView.findViewById(R.id.item_coupon_rule);
                holder.desc = (TextView)convertView.findViewById(R.id.item_coupon_desc);
                holder.time = (TextView)convertView.findViewById(R.id.item_coupon_time);
                holder.type = (TextView)convertView.findViewById(R.id.item_coupon_type);
                holder.button = (Button)convertView.findViewById(R.id.item_coupon_button);
                holder.amountlayout = (RelativeLayout)convertView.findViewById(R.id.item_coupon_amount_layout);
                convertView.setTag(holder);
            }
            else
                holder = (ViewHolder) convertView.getTag();

            holder.amount.setText(info.getAmount()+"");
            holder.desc.setText(info.getDescri());
            String rule = mContext.getResources().getString(R.string.store_coupon_rule);
            holder.rule.setText(Constant.getString(rule,info.getRuleamount()+""));
            holder.time.setText(info.getEndtime());
            String type ;
            // A shopcouponid of "0" gets the shop label, and any other value gets the platform
            // label. The id must not be null.
            if (info.getShopcouponid().equals("0")) {
                type = mContext.getResources().getString(R.string.store_shop);
            }else {
                type = mContext.getResources().getString(R.string.store_platform);
            }
            holder.type.setText(type);

            String button = mContext.getResources().getString(R.string.store_coupon_getnow);
            holder.button.setText(button);
            // The button is disabled and the amount area greyed out when no coupons remain, the
            // coupon is already taken (getStatus 1) or its end time is earlier than now. For
            // example, an end time of yesterday disables it even if count is 5.
            Date currtime = new Date();
            Date date = Constant.stringToDate(info.getEndtime());
            if (info.getCount() == 0 || info.getGetStatus() == 1 || (date.getTime() < currtime.getTime())) {
                holder.button.setEnabled(false);
                holder.amountlayout.setBackgroundColor(mContext.getResources().getColor(R.color.line_color));
            }else {
                holder.button.setEnabled(true);
                holder.amountlayout.setBackgroundColor(mContext.getResources().getColor(R.color.green_color));
            }

            // The listener is set on every bind, because a recycled button must report the
            // position it now shows.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mCIndex = position;
                    requestGetCoupon();
                }
            });
            return convertView;
        }

        /**
         * Passes through to notifyDataSetChanged so the list rebinds all rows from the current
         * coupon list.
         */
        public void notifySetChanged(){
            super.notifyDataSetChanged();
        }

        private class ViewHolder {
            TextView amount;
            TextView rule;
            TextView desc;
            TextView time;
            TextView type;
            Button button;
            RelativeLayout amountlayout;
        }
    }

    private void requestGetCoupon(){
        // The clicked position is copied into a final local, so the callback updates the coupon
        // that was clicked even if mCIndex changes while the request is in flight.
        final int index = mCIndex;
        final String couponid = mCommodityItem.getShopCouponBeansList().get(index).getId();
        RequestParams params = ParamsUtil.getInstances().commodityCoupon(couponid,mUserItem.getId(),ContantUrl.SERVER_VERSION_NAME);
        // Posts the coupon id and user id. Nothing changes on failure, so the button stays enabled
        // and the user can try again.
        baseApp.httpRequest.xPostjson(mContext,params,"https://shop.example:9993/sp/coupon/getCoupon", new RequestResultJsonCallBack() {
            @Override
            public void onSucess(String result) {
                CommonEntity info = Constant.getPerson(result,CommonEntity.class);
                if (info.getRetCode().equals(Constant.RETURN_SUCCESS_CODE)) {
                    // Setting getStatus to 1 makes later binds in getView render this coupon
                    // disabled, even after the row scrolls away.
                    mCommodityItem.getShopCouponBeansList().get(index).setGetStatus(1);
                    // mCIndex is restored because updateItem reads the field, not a parameter, to
                    // find which visible row to grey out.
                    mCIndex = index;
                    mCouponAdapter.updateItem();
                }
            }
            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Banner image loader that stretches each image to fill the view and hands it to the app's
     * image loader with loading and failure drawables. The path is turned into a string first, so
     * the empty entry added by initView when there are no images is passed as an empty string.
     */
    class GlideImageLoader extends com.youth.banner.loader.ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            baseApp.imageLoader.displayImage(""+path,imageView, Utils.setImageLoaderImg(R.drawable.pic_bannerloading_fail,R.drawable.pic_bannerloading,0));
        }
    }
}
