/*
 * Tests the signed-in user's coupon list, split by status across pager pages, and the follow list
 * of products and shops. Rows are seeded directly into Backend tables before the screen opens.
 * Each page's ListView is reached through the pager adapter's fragment. The coupon test also
 * detaches and reattaches a page to check that a rebuilt view reloads its data.
 */
package com.hx.socialapp.order;

import static com.hx.socialapp.order.Orders.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.store.CommodityActivity;
import com.hx.socialapp.activity.store.ShopActivity;
import com.hx.socialapp.activity.user.attention.MyAttentionActivity;
import com.hx.socialapp.activity.user.coupon.MyCouponActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My coupons by status and what I follow. */
@RunWith(RobolectricTestRunner.class)
public class CouponsAndFollowsTest {

    @Before
    public void setUp() {
        Screens.start();
        Screens.signIn("u000001");
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    /**
     * Gets the fragment at position page from the FragmentPagerAdapter and finds the list by id in
     * that fragment's current view.
     */
    private static ListView page(ViewPager pager, int page, int list) {
        return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(list);
    }

    /**
     * Inserts a usercoupon row for u000001 at shop s000001 with amount 10 and ruleamount 99. Only
     * the description, status and end time vary.
     */
    private static void claimed(String descri, int status, String endtime) {
        table("usercoupons").insert(new JSONObject().fluentPut("userinfoid", "u000001").fluentPut("shopinfoid", "s000001")
                .fluentPut("shopcouponid", "0").fluentPut("amount", 10.0).fluentPut("ruleamount", 99.0)
                .fluentPut("descri", descri).fluentPut("endtime", endtime).fluentPut("status", status));
    }

    @Test
    public void myCouponsUnusedUsedAndExpired() {
        // Status 0 lists the coupon under unused and status 1 under used. Both end times are in
        // the future, so neither one counts as expired.
        claimed("未使用的券", 0, "2030-12-31 23:59:59");
        claimed("用过的券", 1, "2030-12-31 23:59:59");
        MyCouponActivity coupons = Orders.fromUserTab(R.id.user_coupon_layout, MyCouponActivity.class);
        ViewPager pager = (ViewPager) coupons.findViewById(R.id.mycoupon_pager);
        // The third page has no coupon inserted by this test, so it shows the one already seeded
        // in the backend.
        String[] shown = {"未使用的券", "用过的券", "粮油坊国庆满50元减5元"};
        for (int i = 0; i < 3; i++) {
            ListView list = page(pager, i, R.id.mycoupon_listview);
            Orders.rows(list, 1);
            assertNotNull(Screens.withText(list, shown[i]));
            // Only the first page, where i is 0, keeps the row's button enabled. Used and expired
            // coupons show it disabled.
            assertEquals(i == 0, list.getChildAt(0).findViewById(R.id.item_coupon_button).isEnabled());
        }

        // a page whose view is rebuilt, as a pager does for a page it let go, shows its coupons again
        Fragment unused = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // Detaching and then reattaching with commitNow rebuilds the fragment's view at once. The
        // list must then reload its rows instead of showing an empty page.
        coupons.getSupportFragmentManager().beginTransaction().detach(unused).commitNow();
        coupons.getSupportFragmentManager().beginTransaction().attach(unused).commitNow();
        ListView list = page(pager, 0, R.id.mycoupon_listview);
        Orders.rows(list, 1);
        assertNotNull(Screens.withText(list, "未使用的券"));
    }

    @Test
    public void myFollowsOpenTheirPages() {
        // type 1 marks a followed product (targetid p000006), and type 2 a followed shop
        // (s000002).
        table("focus").insert(new JSONObject().fluentPut("userinfoid", "u000001").fluentPut("type", 1)
                .fluentPut("targetid", "p000006").fluentPut("createtime", "2025-05-01 10:00:00"));
        table("focus").insert(new JSONObject().fluentPut("userinfoid", "u000001").fluentPut("type", 2)
                .fluentPut("targetid", "s000002").fluentPut("createtime", "2025-05-02 10:00:00"));
        MyAttentionActivity follows = Orders.fromUserTab(R.id.user_attention_layout, MyAttentionActivity.class);
        ViewPager pager = (ViewPager) follows.findViewById(R.id.myattention_pager);
        ListView products = page(pager, 0, R.id.myattention_listview);
        Orders.rows(products, 1);
        assertNotNull(Screens.withText(products, "智利车厘子 2斤装"));
        // Tapping a followed product opens CommodityActivity with its id in the commodityid extra.
        products.performItemClick(products.getChildAt(0), 0, 0);
        assertEquals("p000006", Screens.next(CommodityActivity.class).getIntent().getStringExtra("commodityid"));

        ListView shops = page(pager, 1, R.id.myattention_listview);
        Orders.rows(shops, 1);
        assertNotNull(Screens.withText(shops, "粮油坊"));
        // A followed shop opens ShopActivity, which receives the shop's id in the "id" extra.
        shops.performItemClick(shops.getChildAt(0), 0, 0);
        assertEquals("s000002", Screens.next(ShopActivity.class).getIntent().getStringExtra("id"));
    }
}
