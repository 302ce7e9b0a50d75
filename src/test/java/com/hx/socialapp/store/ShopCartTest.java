/*
 * Checks ShopCartActivity, which shows the cart kept in ShopCartTable as one row per shop, each
 * row holding its own nested list of lines. setUp seeds two lines from two different shops the way
 * a list's add button would. open() syncs Constant.CART_COUNT, builds the screen and waits for
 * both shop rows. The tests tick lines and shops, read shop and bottom totals, start checkout,
 * change quantities against stock and delete in edit mode. Results are checked in ShopCartTable,
 * CART_COUNT and the ShopOrderActivity intent.
 */
package com.hx.socialapp.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.Constant;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.store.ShopCartActivity;
import com.hx.socialapp.activity.store.ShopOrderActivity;
import com.hx.socialapp.datastruct.CommodityEntity;
import com.hx.socialapp.datastruct.ShopCartEntity;
import com.hx.socialapp.datastruct.ShopCartListEntity;
import com.hx.socialapp.db.ShopCartTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.Backend;

/** The cart kept in ShopCartTable, grouped by shop. */
@RunWith(RobolectricTestRunner.class)
public class ShopCartTest {

    private ShopCartActivity cart;
    private ListView shops;

    /** What a product list's add button leaves in the cart: the product as the server lists it. */
    private static void inCart(String productId, int quantity) {
        // Works on a clone so that nesting the shop does not add a field to the product row the
        // backend table holds.
        JSONObject p = (JSONObject) Backend.state().table("products").get(productId).clone();
        // Nests the product's shop under shopInfoVo, looked up by the product's own shopinfoid.
        p.put("shopInfoVo", Backend.state().table("shops").get(p.get("shopinfoid")));
        // A round trip through JSON text maps the combined object onto CommodityEntity, just as a
        // server response would be parsed.
        CommodityEntity item = JSONObject.parseObject(p.toJSONString(), CommodityEntity.class);
        item.setQuantity(quantity);
        ShopCartTable.insertCommodity(item);
    }

    @Before
    public void setUp() {
        Screens.start();
        Screens.signIn("u000001");
        inCart("p000015", 1);    // 粮油坊: 69.00, postage 10, free from 59
        // Inserted after 粮油坊, yet the tests expect 鲜果园 in the first shop row.
        inCart("p000001", 2);    // 鲜果园: 39.90, postage 8 each, free from 99
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    /** The cart screen with the cart as it is now (CART_COUNT as MainActivity leaves it). */
    private void open() {
        Constant.CART_COUNT = ShopCartTable.getCount();
        cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        shops = cart.findViewById(R.id.shopcart_listview);
        // Two shop rows in the adapter and at least one laid out, so line() and shopText() can
        // index child views.
        Screens.until(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2 && shops.getChildCount() > 0);
    }

    private View line(int shop, int position) {
        // Reaches a line through its shop row's nested list. Both indexes are child positions.
        return ((ListView) shops.getChildAt(shop).findViewById(R.id.shopcart_commodity_listview)).getChildAt(position);
    }

    private String shopText(int shop, int id) {
        return ((TextView) shops.getChildAt(shop).findViewById(id)).getText().toString();
    }

    @Test
    public void selectCheckOutAndDeleteInEditMode() {
        open();
        assertEquals("鲜果园", shopText(0, R.id.shopcart_shop_name));
        assertEquals("粮油坊", shopText(1, R.id.shopcart_shop_name));
        Screens.click(line(0, 0).findViewById(R.id.shopcart_commodity_checkbox));
        // Ticking 鲜果园's only line, 2 × 39.90, makes the bottom total ￥79.80.
        assertEquals(cart.getString(R.string.store_all_cost) + "￥79.80",
                ((TextView) cart.findViewById(R.id.shopcart_bottom_cost)).getText().toString());

        Screens.click(cart.findViewById(R.id.shopcart_bottom_pay));
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopOrderActivity.class.getName(), order.getComponent().getClassName());
        List<ShopCartEntity> lines = ((ShopCartListEntity) order.getSerializableExtra("item")).getList();
        // Only ticked lines go to the order, so 粮油坊's unticked line is left out.
        assertEquals(1, lines.size());
        assertEquals("p000001", lines.get(0).getShopproductid());
        // The count extra is the quantity, 2, not the number of lines.
        assertEquals(2, order.getLongExtra("count", 0));
        assertEquals(79.8, order.getDoubleExtra("cost", 0), 0.001);

        Screens.click(cart.findViewById(R.id.menu_text));
        // The menu text turns to the complete label, which shows edit mode is on and the bottom
        // button now deletes.
        assertEquals(cart.getString(R.string.complete), ((TextView) cart.findViewById(R.id.menu_text)).getText().toString());
        Screens.click(cart.findViewById(R.id.shopcart_bottom_delete));
        Screens.click(Screens.dialog().findViewById(R.id.txt_confirm));
        assertNull(ShopCartTable.getItem("p000001").getShopproductid());
        assertEquals(1, ShopCartTable.getCount().intValue());
        // Deleting p000001's 2 units leaves 粮油坊's single unit, so the table and the count both
        // read 1.
        assertEquals(1, Constant.CART_COUNT);
        Screens.until(() -> shops.getChildCount() == 1);
        assertEquals("粮油坊", shopText(0, R.id.shopcart_shop_name));
    }

    @Test
    public void quantityStaysWithinStockAndPostageIsWaivedAtTheRuleAmount() {
        // Added before open(), so the grapes join 鲜果园's row as its second line.
        inCart("p000003", 2);    // 鲜果园's grapes: 49.00, the last 2 in stock
        open();
        Screens.click(line(0, 0).findViewById(R.id.shopcart_commodity_checkbox));
        // Postage is 8 per unit: 2 × 8 = 16.00.
        assertEquals("运费：16.00元", shopText(0, R.id.shopcart_shop_postage));           // 2 × 39.90 = 79.80
        // The shortfall to the free-postage amount is 99.00 − 79.80 = 19.20.
        assertEquals("满99.00元包邮，还差19.20元", shopText(0, R.id.shopcart_shop_coupon));

        Screens.click(line(0, 0).findViewById(R.id.shopcart_commodity_add));        // 3 × 39.90 = 119.70
        // 119.70 reaches the 99 threshold, so postage drops to 0.00.
        assertEquals("运费：0.00元", shopText(0, R.id.shopcart_shop_postage));
        assertEquals(3, ShopCartTable.getItem("p000001").getQuantity().intValue());
        // The seeded units, 1 + 2 + 2 = 5, plus this add give 6.
        assertEquals(6, Constant.CART_COUNT);

        Screens.click(line(0, 1).findViewById(R.id.shopcart_commodity_add));
        // The grapes are already at their stock of 2, so the add is refused with the stock toast.
        assertEquals(cart.getString(R.string.stock_exception), Screens.toast());
        assertEquals(2, ShopCartTable.getItem("p000003").getQuantity().intValue());
    }

    @Test
    public void untickingAShopRightAfterItsLastLineClearsItsLines() {
        open();
        // Ticking the shop's only line also ticks the shop.
        Screens.click(line(0, 0).findViewById(R.id.shopcart_commodity_checkbox));    // 鲜果园's only line: the shop is ticked
        Screens.click(shops.getChildAt(0).findViewById(R.id.shopcart_shop_checkbox));
        // Unticking the shop right away clears its line's tick, leaving the total at ￥0.00.
        assertEquals(cart.getString(R.string.store_all_cost) + "￥0.00",
                ((TextView) cart.findViewById(R.id.shopcart_bottom_cost)).getText().toString());
        Screens.click(cart.findViewById(R.id.shopcart_bottom_pay));
        // With nothing ticked, checkout shows the select-to-pay toast.
        assertEquals(cart.getString(R.string.shopcart_select_pay_exception), Screens.toast());
    }

    @Test
    public void checkoutWithNothingSelectedIsRefused() {
        open();
        Screens.click(cart.findViewById(R.id.shopcart_bottom_pay));
        assertEquals(cart.getString(R.string.shopcart_select_pay_exception), Screens.toast());
        // No order screen is started when nothing is ticked.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
