/*
 * Tests turning a cart into orders: adding a coupon and an invoice, the refusals for a coupon
 * whose minimum spend is not met or for a missing address, and the payment paths. A submit creates
 * one parent order and one shop order per shop. Alipay and WeChat Pay attempts leave it unpaid,
 * and only a payment row marked paid lets the retry screen confirm the order. Each test signs in
 * its own user, and the Orders helpers build carts, open the order screen and find the user's
 * latest parent order.
 */
package com.hx.socialapp.order;

import static com.hx.socialapp.order.Orders.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.store.OrderCouponActivity;
import com.hx.socialapp.activity.store.OrderExceptionActivity;
import com.hx.socialapp.activity.store.OrderInvoiceActivity;
import com.hx.socialapp.activity.store.OrderPayActivity;
import com.hx.socialapp.activity.store.ShopOrderActivity;
import com.hx.socialapp.activity.user.order.MyOrderActivity;
import com.hx.socialapp.datastruct.ShopCartEntity;
import com.hx.socialapp.db.ShopCartTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Submitting an order, paying it, retrying its confirmation; the rules of both. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {

    @Before
    public void setUp() {
        // No sign-in here, because the tests use different users. u000003 is the one the test
        // expects to have no address.
        Screens.start();
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    /** A claimed, unused coupon of 粮油坊: 5 off from 59. */
    private static JSONObject coupon(String user, double rule) {
        // Claims coupon c000003 of shop s000002 for user, worth 5 off. rule sets the minimum
        // spend, so 59 can be met by one p000015 and 99 cannot.
        return table("usercoupons").insert(new JSONObject().fluentPut("userinfoid", user).fluentPut("couponid", "c000003")
                .fluentPut("shopinfoid", "s000002").fluentPut("shopcouponid", "0").fluentPut("amount", 5.0)
                .fluentPut("ruleamount", rule).fluentPut("descri", "粮油坊满59元减5元")
                .fluentPut("endtime", "2030-12-31 23:59:59").fluentPut("status", 0));
    }

    @Test
    public void submitsTheCartWithCouponAndInvoiceAsUnpaidShopOrders() {
        Screens.signIn("u000001");
        JSONObject claimed = coupon("u000001", 59.0);
        List<ShopCartEntity> lines = Orders.cart("p000001", 2, "p000015", 1);
        for (ShopCartEntity c : lines) {
            // The lines are also written to the local cart table, so the final assert can check
            // that submitting removed them.
            ShopCartTable.insertCommodity(c);
        }
        ShopOrderActivity order = Orders.orderScreen(lines);
        // Waits for the default address name, so the screen has finished loading before the coupon
        // is chosen.
        Screens.until(() -> "张伟".equals(Orders.text(order, R.id.shoporder_address_name)));

        Screens.click(order.findViewById(R.id.shoporder_coupon_layout));
        OrderCouponActivity coupons = Screens.next(OrderCouponActivity.class);
        ListView list = (ListView) coupons.findViewById(R.id.order_coupon_listview);
        Orders.rows(list, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Screens.click(coupons.findViewById(R.id.back_image));
        // Leaving the coupon screen with back still returns the chosen coupon, which returnResult
        // delivers to the order screen.
        Orders.returnResult(order, coupons);
        assertEquals("粮油坊满59元减5元", Orders.text(order, R.id.shoporder_coupon_text));
        // The total already subtracts the coupon: 79.8 + 16 + 69 - 5 = 159.80.
        assertEquals("合计：￥159.80", Orders.text(order, R.id.shoporder_bottom_cost));

        Screens.click(order.findViewById(R.id.shoporder_invoice_layout));
        OrderInvoiceActivity invoice = Screens.next(OrderInvoiceActivity.class);
        // Ticking the detail box is what makes the coupon shop's order carry invoicedetail 1.
        Screens.click(invoice.findViewById(R.id.order_invoice_detail_checkbox));
        Screens.click(invoice.findViewById(R.id.back_image));
        Orders.returnResult(order, invoice);

        Screens.click(order.findViewById(R.id.shoporder_bottom_submit));
        OrderPayActivity pay = Screens.next(OrderPayActivity.class);
        // 79.8 + 16 postage (below 鲜果园's 99) + 69 (粮油坊 ships free from 59) - 5
        assertEquals("159.80", Orders.text(pay, R.id.orderpay_cost_text));
        JSONObject parent = Orders.lastParent("u000001");
        assertEquals(0, parent.getIntValue("ordercat"));
        List<JSONObject> shops = table("orders").where("shopparentorderid", parent.get("id"));
        assertEquals(2, shops.size());
        // First shop order: 79.8 for two units plus 16 postage gives 95.8, since it is below that
        // shop's free-postage line.
        assertEquals(95.8, shops.get(0).getDoubleValue("price"), 0.001);
        assertEquals(2, shops.get(0).getJSONArray("suborder").getJSONObject(0).getIntValue("quantity"));
        // Second shop order: 69 with free postage, minus the 5 coupon, gives 64. That order also
        // records the claimed coupon's id.
        assertEquals(64.0, shops.get(1).getDoubleValue("price"), 0.001);
        assertEquals(claimed.getString("id"), shops.get(1).getString("shopusercouponid"));
        assertEquals(1, shops.get(1).getIntValue("invoicedetail"));
        // The coupon row inserted earlier now has status 1, used.
        assertEquals(1, claimed.getIntValue("status"));
        assertFalse(ShopCartTable.existItem("p000001") || ShopCartTable.existItem("p000015"));
    }

    @Test
    public void aCouponBelowItsRuleAmountIsRefused() {
        Screens.signIn("u000001");
        coupon("u000001", 99.0);
        ShopOrderActivity order = Orders.orderScreen(Orders.cart("p000015", 1));
        Screens.click(order.findViewById(R.id.shoporder_coupon_layout));
        OrderCouponActivity coupons = Screens.next(OrderCouponActivity.class);
        ListView list = (ListView) coupons.findViewById(R.id.order_coupon_listview);
        Orders.rows(list, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // One p000015 costs 69, which is below the rule amount of 99, so choosing the coupon shows
        // the coupon_rule_exception toast instead of applying it.
        assertEquals(coupons.getString(R.string.coupon_rule_exception), Screens.toast());
    }

    @Test
    public void anOrderWithNoAddressIsRefused() {
        Screens.signIn("u000003");
        ShopOrderActivity order = Orders.orderScreen(Orders.cart("p000015", 1));
        Screens.click(order.findViewById(R.id.shoporder_bottom_submit));
        // Without an address, submitting only shows address_exception, and no parent order is
        // created for the user.
        assertEquals(order.getString(R.string.address_exception), Screens.toast());
        assertTrue(table("parentorders").where("userinfoid", "u000003").isEmpty());
    }

    @Test
    public void alipayAndWechatPayLeaveTheOrderUnpaid() {
        Screens.signIn("u000001");
        OrderPayActivity pay = Orders.placeOrder(Orders.cart("p000015", 1));
        JSONObject parent = Orders.lastParent("u000001");

        Screens.click(pay.findViewById(R.id.orderpay_alipay_layout));
        // Alipay reports failure with a toast.
        Screens.until(() -> "支付失败".equals(Screens.toast()));
        Screens.click(pay.findViewById(R.id.orderpay_weiChat_layout));
        // Waits until both attempts, Alipay and WeChat Pay, have a payment row. The settle then
        // lets any late update land before every row is checked as unpaid.
        Screens.until(() -> table("payments").where("parentorderid", parent.get("id")).size() == 2);
        Screens.settle(300);
        for (JSONObject p : table("payments").where("parentorderid", parent.get("id"))) {
            assertEquals("unpaid", p.getString("status"));
        }

        // back leads to my orders, where the unpaid tab pays the same order again
        Screens.click(pay.findViewById(R.id.back_image));
        // Back from the pay screen opens my orders. Tab 1 lists unpaid orders, and its pay button
        // reopens payment for the same parent id.
        MyOrderActivity orders = Screens.next(MyOrderActivity.class);
        View unpaid = ((FragmentPagerAdapter) ((ViewPager) orders.findViewById(R.id.myorder_pager)).getAdapter())
                .getItem(1).getView();
        ListView list = (ListView) unpaid.findViewById(R.id.myorder_listview);
        Orders.rows(list, 1);
        Screens.click(list.getChildAt(0).findViewById(R.id.item_myorder_unpaid_pay));
        OrderPayActivity again = Screens.next(OrderPayActivity.class);
        assertEquals(parent.getString("id"), again.getIntent().getStringExtra("parentid"));
        // ordercat stays 0, so a failed or unfinished payment never marks the shop order as paid.
        assertEquals(0, table("orders").find("shopparentorderid", parent.get("id")).getIntValue("ordercat"));
    }

    @Test
    public void retryConfirmsOnlyAPaymentMadeAndThePaidOrderCanBeReceived() {
        Screens.signIn("u000001");
        Orders.placeOrder(Orders.cart("p000015", 1));
        JSONObject parent = Orders.lastParent("u000001");
        // the confirmation after a payment that went wrong, as the pay screen opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderExceptionActivity.class)
                .putExtra("orderno", parent.getString("orderno")).putExtra("parentid", parent.getString("id"));
        // Opens the retry screen with the extras named in the comment above, the parent's orderno
        // and id.
        OrderExceptionActivity retry = Robolectric.buildActivity(OrderExceptionActivity.class, intent).setup().get();
        Screens.click(retry.findViewById(R.id.order_fresh_text));
        Screens.settle(800);
        // With no payment row marked paid, refreshing leaves the retry screen open even after the
        // settle.
        assertFalse(retry.isFinishing());

        // the payment service reports it paid (only a test may)
        table("payments").insert(new JSONObject().fluentPut("parentorderid", parent.getString("id"))
                .fluentPut("channel", "weixin").fluentPut("status", "paid"));
        // Once a paid row exists, refresh confirms the order: ordercat becomes 1, the stock count
        // of p000015 is updated, and my orders opens.
        Screens.click(retry.findViewById(R.id.order_fresh_text));
        MyOrderActivity orders = Screens.next(MyOrderActivity.class);
        JSONObject shopOrder = table("orders").find("shopparentorderid", parent.get("id"));
        assertEquals(1, shopOrder.getIntValue("ordercat"));
        assertEquals(79, table("products").get("p000015").getIntValue("stockcount"));

        View unreceived = ((FragmentPagerAdapter) ((ViewPager) orders.findViewById(R.id.myorder_pager)).getAdapter())
                .getItem(2).getView();
        ListView list = (ListView) unreceived.findViewById(R.id.myorder_listview);
        // The paid order joins the to-receive tab as its first of three rows, under its own order
        // number.
        Orders.rows(list, 3);
        assertNotNull(Screens.withText(list.getChildAt(0), orders.getString(R.string.store_order_number)
                + shopOrder.getString("orderno")));
        Screens.click(list.getChildAt(0).findViewById(R.id.item_myorder_unreceive_receive));
        // Polls the row object found earlier, so the wait passes only if that object is the stored
        // row and the receive click sets its status to 4.
        Screens.until(() -> shopOrder.getIntValue("status") == 4);
    }
}
