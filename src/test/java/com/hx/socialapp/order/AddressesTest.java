/*
 * Tests the delivery-address screens for the signed-in user u000001: choosing a default, editing,
 * adding and deleting rows, then choosing an address while ordering. Each check reads the Backend
 * addresses and orders tables through Orders.table. The detail line is edited on a separate
 * PersonNickActivity and handed back with Orders.returnResult, which typeDetail wraps. Rows are
 * reached through Orders.rows, which is called with the row count the test expects before children
 * are indexed.
 */
package com.hx.socialapp.order;

import static com.hx.socialapp.order.Orders.table;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.store.OrderAddressActivity;
import com.hx.socialapp.activity.store.OrderAddressEditActivity;
import com.hx.socialapp.activity.store.OrderPayActivity;
import com.hx.socialapp.activity.store.ShopOrderActivity;
import com.hx.socialapp.activity.user.PersonNickActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** My delivery addresses: list, default, edit, add, delete, and picking one for an order. */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest {

    @Before
    public void setUp() {
        Screens.start();
        // Every test in this class acts as u000001, whose seeded addresses include a000001 and
        // a000002.
        Screens.signIn("u000001");
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    /** Types the detail line on its own screen and brings it back to the editor. */
    private static void typeDetail(OrderAddressEditActivity edit, String detail) {
        // The detail line has its own editing screen. menu_text saves the text there, and
        // returnResult delivers it to the editor as an activity result.
        Screens.click(edit.findViewById(R.id.address_edit_detail_layout));
        PersonNickActivity nick = Screens.next(PersonNickActivity.class);
        ((EditText) nick.findViewById(R.id.nick_edit)).setText(detail);
        Screens.click(nick.findViewById(R.id.menu_text));
        Orders.returnResult(edit, nick);
    }

    @Test
    public void manageMyAddresses() {
        OrderAddressActivity addresses = Orders.fromUserTab(R.id.user_address_layout, OrderAddressActivity.class);
        ListView list = (ListView) addresses.findViewById(R.id.order_address_listview);
        // The user has two seeded addresses. Child 0 is a000001 and child 1 is a000002, as the
        // later assertions use them.
        Orders.rows(list, 2);

        // a new default replaces the old one
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Choosing a000002 sets its sortorder to 1 and moves a000001 to 0, so only one address
        // stays marked as default.
        Screens.until(() -> table("addresses").get("a000002").getIntValue("sortorder") == 1);
        assertEquals(0, table("addresses").get("a000001").getIntValue("sortorder"));

        // an edit that keeps the area keeps its area id
        Screens.click(list.getChildAt(1).findViewById(R.id.item_order_address_edit));
        OrderAddressEditActivity edit = Screens.next(OrderAddressEditActivity.class);
        // Only the detail changes, so the saved row must keep its existing areaid.
        typeDetail(edit, "天河路385号太古汇20层");
        Screens.click(edit.findViewById(R.id.menu_text));
        // The editor finishes only after saving, so waiting for isFinishing makes the backend
        // asserts below safe to run.
        Screens.until(edit::isFinishing);
        assertEquals("天河路385号太古汇20层", table("addresses").get("a000002").getString("address"));
        assertEquals("440106", table("addresses").get("a000002").getString("areaid"));

        Screens.click(addresses.findViewById(R.id.order_address_add_layout));
        OrderAddressEditActivity add = Screens.next(OrderAddressEditActivity.class);
        typeDetail(add, "7栋2单元801");
        // Lets pending work run before the area picker opens.
        Screens.settle(500);
        Screens.click(add.findViewById(R.id.address_edit_area_layout));
        // The area picker is a PopupWindow, so it is reached through Robolectric's shadow of the
        // application rather than through the activity's views.
        Screens.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.address_sure_btn));
        Screens.click(add.findViewById(R.id.menu_text));
        Screens.until(add::isFinishing);
        List<JSONObject> mine = table("addresses").where("userinfoid", "u000001");
        // The address just added is taken as the last of the user's rows, which assumes where
        // relies on insertion order.
        JSONObject added = mine.get(mine.size() - 1);
        assertEquals("7栋2单元801", added.getString("address"));
        assertEquals("440101", added.getString("areaid"));
        // The new row gets the name 张伟 although the test never typed one.
        assertEquals("张伟", added.getString("username"));

        // Deletes the first row, a000001, and waits until the backend no longer has it.
        Screens.click(list.getChildAt(0).findViewById(R.id.item_order_address_delete));
        Screens.until(() -> table("addresses").get("a000001") == null);
    }

    @Test
    public void picksAnAddressForTheOrder() {
        ShopOrderActivity order = Orders.orderScreen(Orders.cart("p000015", 1));
        // Waits until the order screen shows the default address before switching to another one.
        Screens.until(() -> "3栋1单元502".equals(Orders.text(order, R.id.shoporder_address_detail)));
        Screens.click(order.findViewById(R.id.shoporder_address_detail_layout));
        OrderAddressActivity pick = Screens.next(OrderAddressActivity.class);
        ListView list = (ListView) pick.findViewById(R.id.order_address_listview);
        Orders.rows(list, 2);
        // Picks the second row, a000002, and hands the choice back to the order screen as an
        // activity result.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Orders.returnResult(order, pick);
        assertEquals("天河路385号太古汇18层", Orders.text(order, R.id.shoporder_address_detail));
        Screens.click(order.findViewById(R.id.shoporder_bottom_submit));
        Screens.next(OrderPayActivity.class);
        // The shop order created under the user's latest parent order stores both the chosen
        // address id and its text.
        JSONObject placed = table("orders").find("shopparentorderid", Orders.lastParent("u000001").get("id"));
        assertEquals("a000002", placed.getString("useraddressid"));
        assertEquals("天河路385号太古汇18层", placed.getString("recaddress"));
    }
}
