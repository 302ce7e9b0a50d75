/*
 * Tests the signed-in user's order list, one tab per order status, and the order detail actions:
 * reminding the seller, confirming receipt and buying again. Also covers tracking a shipped order
 * on the logistics screen. Lists are reached through the pager adapter's fragments. The assertions
 * follow orders as they move between tabs and check the Backend orders table after each action.
 */
package com.hx.socialapp.order;

import static com.hx.socialapp.order.Orders.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.store.OrderLogisticsActivity;
import com.hx.socialapp.activity.store.ShopOrderActivity;
import com.hx.socialapp.activity.user.order.MyOrderActivity;
import com.hx.socialapp.activity.user.order.MyOrderDetailActivity;
import com.hx.socialapp.datastruct.OrderParentEntity;
import com.hx.socialapp.datastruct.ShopCartListEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My orders (tabs, detail, remind, receive, buy again) and tracking a shipment. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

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
     * Reads the list from the fragment that the pager adapter holds at position page. Tabs 0 to 3
     * are all orders, unpaid, to receive and to review.
     */
    private static ListView tab(MyOrderActivity orders, int page) {
        ViewPager pager = (ViewPager) orders.findViewById(R.id.myorder_pager);
        return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView()
                .findViewById(R.id.myorder_listview);
    }

    @Test
    public void myOrdersByStatusRemindReceiveAndBuyAgain() {
        MyOrderActivity orders = Orders.fromUserTab(R.id.user_order_layout, MyOrderActivity.class);
        Orders.rows(tab(orders, 0), 3);
        // Waits until the unpaid tab has an adapter, so a count of 0 means no unpaid orders rather
        // than a list that has not loaded.
        Screens.until(() -> tab(orders, 1).getAdapter() != null);
        assertEquals(0, tab(orders, 1).getCount());
        ListView toReceive = tab(orders, 2);
        Orders.rows(toReceive, 2);
        ListView toReview = tab(orders, 3);
        Orders.rows(toReview, 1);

        // paid, not shipped yet: remind the seller, once
        Screens.click(toReceive.getChildAt(0).findViewById(R.id.item_myorder_single_layout));
        // The first to-receive row is o000003, which is paid but not yet shipped. Its detail
        // screen shows the seeded address.
        MyOrderDetailActivity detail = Screens.next(MyOrderDetailActivity.class);
        assertEquals("3栋1单元502", Orders.text(detail, R.id.myorder_detail_address_detail));
        Screens.click(detail.findViewById(R.id.myorder_detail_bottom_unreceive_remind_button));
        Screens.until(() -> "已提醒卖家尽快发货".equals(Screens.toast()));
        // After one reminder the button is disabled and urge is 1 in the backend, so the seller
        // can be reminded only once.
        assertFalse(detail.findViewById(R.id.myorder_detail_bottom_unreceive_remind_button).isEnabled());
        assertEquals(1, table("orders").get("o000003").getIntValue("urge"));

        // shipped: confirm receipt from the list
        assertNotNull(Screens.withText(toReceive.getChildAt(1), orders.getString(R.string.store_order_number)
                + "202505081030120004"));
        // The second row is the shipped order o000002. Confirming receipt sets its status to 4.
        Screens.click(toReceive.getChildAt(1).findViewById(R.id.item_myorder_unreceive_receive));
        Screens.until(() -> "已确认收货".equals(Screens.toast()));
        assertEquals(4, table("orders").get("o000002").getIntValue("status"));
        // Receipt moves the order between tabs: to receive drops from 2 rows to 1, and to review
        // grows from 1 to 2.
        Orders.rows(toReceive, 1);
        Orders.rows(toReview, 2);

        // Buying again opens the order screen with the old lines as a ShopCartListEntity and the
        // total in the cost extra, here 69.0 for p000015.
        Screens.click(toReview.getChildAt(1).findViewById(R.id.item_myorder_unreview_rebuy));
        ShopOrderActivity again = Screens.next(ShopOrderActivity.class);
        ShopCartListEntity lines = (ShopCartListEntity) again.getIntent().getSerializableExtra("item");
        assertEquals("p000015", lines.getList().get(0).getShopproductid());
        assertEquals(69.0, again.getIntent().getDoubleExtra("cost", 0), 0.001);
    }

    @Test
    public void tracksAShippedOrder() {
        // Turns the stored row into an OrderParentEntity through a JSON round trip, since the
        // detail screen expects that object in its "item" extra.
        OrderParentEntity shipped = JSON.parseObject(table("orders").get("o000002").toJSONString(), OrderParentEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class).putExtra("item", shipped);
        MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
        Screens.click(detail.findViewById(R.id.myorder_detail_logistics_layout));
        OrderLogisticsActivity track = Screens.next(OrderLogisticsActivity.class);
        ListView traces = (ListView) track.findViewById(R.id.logistics_track_listview);
        // The shipment has three trace entries. The first one shows the track label followed by
        // the latest event.
        Orders.rows(traces, 3);
        assertNotNull(Screens.withText(traces.getChildAt(0), track.getString(R.string.store_order_logistics_track)
                + "【广州市】快件已到达 水木年华小区营业点"));
        assertEquals("鲜果园", Orders.text(track, R.id.logistics_shop_name));
    }
}
