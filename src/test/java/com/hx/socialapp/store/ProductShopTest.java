/*
 * Exercises the product page (CommodityActivity) and the shop page (ShopActivity) against the
 * Backend: the description URL, the cart and buy-now intents, chat with the seller, following,
 * coupon claims, shop categories, in-shop search and shop details. Each test signs in as u000001.
 * Because these screens are built directly rather than through MainActivity, setUp seeds
 * Constant.CART_COUNT from ShopCartTable itself. product() builds the page the way a list opens it
 * and waits for its name to fill in. coupons() opens the coupon pop-up and waits for its two rows.
 * Server effects are read back from Backend.state() tables.
 */
package com.hx.socialapp.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.Constant;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.store.CommodityActivity;
import com.hx.socialapp.activity.store.ShopActivity;
import com.hx.socialapp.activity.store.ShopClassifyActivity;
import com.hx.socialapp.activity.store.ShopDetailActivity;
import com.hx.socialapp.activity.store.ShopDetailDescActivity;
import com.hx.socialapp.activity.store.ShopOrderActivity;
import com.hx.socialapp.activity.store.ShopSearchActivity;
import com.hx.socialapp.datastruct.ShopCartEntity;
import com.hx.socialapp.datastruct.ShopCartListEntity;
import com.hx.socialapp.db.FriendListTable;
import com.hx.socialapp.db.ShopCartTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** A product (follow, coupons, its pages, cart, buy now, seller) and a shop. */
@RunWith(RobolectricTestRunner.class)
public class ProductShopTest {

    @Before
    public void setUp() {
        Screens.start();
        Screens.signIn("u000001");
        // The cart count is copied here as MainActivity would leave it, so later additions are
        // counted on top of the table's real contents.
        Constant.CART_COUNT = ShopCartTable.getCount();
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    /** The product page as a product list opens it. */
    private static CommodityActivity product(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityActivity.class);
        intent.putExtra("commodityid", id);
        // setup() runs the activity through create, start and resume, which starts the page's own
        // loading.
        CommodityActivity a = Robolectric.buildActivity(CommodityActivity.class, intent).setup().get();
        // The name view is filled once the product has loaded, so an empty name means the page is
        // not ready yet.
        Screens.until(() -> a.findViewById(R.id.commodity_name) != null
                && ((TextView) a.findViewById(R.id.commodity_name)).getText().length() > 0);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The coupon list of the product page's pop-up, opened. */
    private static ListView coupons(CommodityActivity a) {
        Screens.click(a.findViewById(R.id.commodity_coupon_layout));
        // The coupon list lives in a PopupWindow, so it is reached through the application
        // shadow's latest pop-up and not through the activity.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.shopcoupon_listview);
        // This product offers two coupons. Waiting for both rows lets callers press row 0 safely.
        Screens.until(() -> list.getChildCount() == 2);
        return list;
    }

    @Test
    public void productPagesCartBuyNowAndSeller() throws Exception {
        CommodityActivity a = product("p000001");
        assertEquals("赣南脐橙 5斤装", text(a, R.id.commodity_name));
        assertEquals("库存：50", text(a, R.id.commodity_stock));
        assertEquals("鲜果园", text(a, R.id.commodity_shop_name));

        // The description is a web page whose URL carries the user id, the product id and a
        // version in its query.
        String descri = shadowOf((WebView) a.findViewById(R.id.desc_webView)).getLastLoadedUrl();
        assertEquals("https://portal.store.example:1008/portal/app/descri.html?userinfoid=u000001&productid=p000001&version=1.01", descri);

        Screens.click(a.findViewById(R.id.commodity_cart));
        // The cart button adds one unit, so both the table line and the app-wide count read 1.
        assertEquals(1, ShopCartTable.getItem("p000001").getQuantity().intValue());
        assertEquals(1, Constant.CART_COUNT);

        Screens.click(a.findViewById(R.id.id_tab_pay));
        // Buy now skips the cart and starts ShopOrderActivity with a one-line ShopCartListEntity
        // plus cost and count extras.
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopOrderActivity.class.getName(), buy.getComponent().getClassName());
        ShopCartEntity line = ((ShopCartListEntity) buy.getSerializableExtra("item")).getList().get(0);
        assertEquals("p000001", line.getShopproductid());
        assertEquals("s000001", line.getShopinfoid());
        // Postage stays at 8 because 1 × 39.90 is below the shop's free-postage threshold of 99.
        assertEquals(8.0, line.getPostage(), 0);                 // 39.90 is below the shop's 99
        assertEquals(39.9, buy.getDoubleExtra("cost", 0), 0);
        assertEquals(1, buy.getLongExtra("count", 0));

        Screens.click(a.findViewById(R.id.commodity_seller));
        // Contacting the seller stores the shop as a friend entry with sort "4" before starting
        // the conversation.
        assertEquals("4", FriendListTable.getItem("s000001").getSort());
        // The started intent's data is percent-encoded, so it is decoded before being compared
        // with the shop title in plain text.
        assertEquals("rong://com.hx.socialapp/conversation/private?targetId=s000001&title=鲜果园",
                Uri.decode(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString()));
    }

    @Test
    public void followTogglesAProduct() {
        CommodityActivity a = product("p000002");
        assertEquals("关注", text(a, R.id.id_tab_attention_txt));
        Screens.click(a.findViewById(R.id.id_tab_attention));
        Screens.until(() -> "取消关注".equals(text(a, R.id.id_tab_attention_txt)));
        JSONObject focus = Backend.state().table("focus").find("targetid", "p000002");
        assertEquals("u000001", focus.getString("userinfoid"));
        // A product follow is stored with type 1. The shop follow in
        // shopFollowCategoriesSearchAndDetails uses type 2.
        assertEquals(1, focus.getIntValue("type"));
        // A fresh page for the same product reads the follow state from the server and shows 取消关注.
        assertEquals("取消关注", text(product("p000002"), R.id.id_tab_attention_txt));   // the page reopened

        Screens.click(a.findViewById(R.id.id_tab_attention));
        Screens.until(() -> "关注".equals(text(a, R.id.id_tab_attention_txt)));
        // Unfollowing removes the focus row and returns the product's interestcount to 0.
        assertEquals(0, Backend.state().table("focus").size());
        assertEquals(0, Backend.state().table("products").get("p000002").getIntValue("interestcount"));
    }

    @Test
    public void aCouponIsClaimedOnce() {
        CommodityActivity a = product("p000001");
        ListView list = coupons(a);
        View claim = list.getChildAt(0).findViewById(R.id.item_coupon_button);
        assertTrue(claim.isEnabled());
        claim.performClick();
        // The button disables itself once the claim succeeds.
        Screens.until(() -> !claim.isEnabled());
        JSONObject mine = Backend.state().table("usercoupons").find("couponid", "c000001");
        assertEquals(0, mine.getIntValue("status"));
        // The coupon's remaining count after this one claim is 99.
        assertEquals(99, Backend.state().table("coupons").get("c000001").getIntValue("count"));

        View again = coupons(product("p000001")).getChildAt(0).findViewById(R.id.item_coupon_button);
        // The reopened page already marks the coupon as claimed.
        assertFalse(again.isEnabled());                          // the reopened page knows it is mine
        again.performClick();                                    // and the server refuses a second one
        // A refused claim changes nothing on screen to wait for, so the test settles for a fixed
        // time before reading the backend.
        Screens.settle(1000);
        assertEquals(1, Backend.state().table("usercoupons").where("couponid", "c000001").size());
        // Still one usercoupons row and a count of 99: the second press took nothing.
        assertEquals(99, Backend.state().table("coupons").get("c000001").getIntValue("count"));
    }

    @Test
    public void aShopWithoutNavigationCanBePulledToRefresh() {
        // Empties every shop navigation, so the shop has no categories to show.
        Backend.state().table("shopnavigations").removeIf(n -> true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class);
        intent.putExtra("id", "s000001");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        // Waits until the shop name has loaded and no dialog remains open, so the refresh below
        // runs on a settled page.
        Screens.until(() -> "鲜果园".equals(text(shop, R.id.shop_name)) && Screens.dialog() == null);
        shop.onRefresh();
        // With no navigation, the refresh leaves the shop's empty-state text visible.
        assertEquals(View.VISIBLE, shop.findViewById(R.id.shop_empty_text).getVisibility());
    }

    @Test
    public void shopFollowCategoriesSearchAndDetails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class);
        intent.putExtra("id", "s000001");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        ListView list = shop.findViewById(R.id.commodity_content_listview);
        // Six rows are the shop's products under its 推荐 tab.
        Screens.until(() -> list.getChildCount() == 6);          // 鲜果园's products under 推荐
        assertEquals("鲜果园", text(shop, R.id.shop_name));
        assertEquals("生鲜果蔬", text(shop, R.id.shop_type));

        Screens.click(shop.findViewById(R.id.shop_attention_button));
        Screens.until(() -> "取消关注".equals(text(shop, R.id.shop_attention_button)));
        // A shop follow is stored with type 2, and the shop's interestcount rises to 1.
        assertEquals(2, Backend.state().table("focus").find("targetid", "s000001").getIntValue("type"));
        assertEquals(1, Backend.state().table("shops").get("s000001").getIntValue("interestcount"));

        Screens.click(shop.findViewById(R.id.id_tab_shop_classify_text));
        // The category tab opens a pop-up. Confirming it starts ShopClassifyActivity for the
        // selected category, 当季水果.
        Screens.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.shopclassify_sure_btn));
        ShopClassifyActivity classify = Screens.next(ShopClassifyActivity.class);
        assertEquals("当季水果", text(classify, R.id.title_text));
        ListView hot = classify.findViewById(R.id.shop_classify_commodity_listview);
        Screens.until(() -> hot.getChildCount() == 7);

        ((EditText) shop.findViewById(R.id.common_search_title_search_edit)).setText("苹果");
        Screens.click(shop.findViewById(R.id.common_search_title_search_button));
        ShopSearchActivity search = Screens.next(ShopSearchActivity.class);
        ListView found = search.findViewById(R.id.shop_search_commodity_listview);
        Screens.until(() -> found.getChildCount() == 1);
        assertEquals("烟台红富士苹果 10斤装",
                ((TextView) found.getChildAt(0).findViewById(R.id.commodity_name)).getText().toString());

        Screens.click(shop.findViewById(R.id.id_tab_shop_detail_text));
        ShopDetailActivity detail = Screens.next(ShopDetailActivity.class);
        // The detail screen shows the shop's time as a formatted date-time string.
        assertEquals("2023-05-10 09:00:00", text(detail, R.id.shop_detail_time));
        Screens.click(detail.findViewById(R.id.shop_detail_desc_layout));
        assertEquals("产地直采的新鲜水果，每天清晨从果园发货，坏果包赔。",
                text(Screens.next(ShopDetailDescActivity.class), R.id.shop_detail_desc));
    }
}
