/*
 * Drives the mall tab of MainActivity under Robolectric against the in-process Backend, checking
 * paged listings, cart additions, the stock limit, switching to another community and the search
 * screens. setUp signs in as u000001, builds MainActivity, opens the store tab and waits until the
 * commodity list has rows, so every test starts on a listing whose rows name() and add() can read
 * and press by position. Cart effects are checked both in ShopCartTable and in the static
 * Constant.CART_COUNT, and server-side effects through Backend.state() tables. tearDown hands
 * cleanup to Screens.finish after each test.
 */
package com.hx.socialapp.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hx.socialapp.Constant;
import com.hx.socialapp.MainActivity;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.store.CommodityActivity;
import com.hx.socialapp.activity.store.ShopActivity;
import com.hx.socialapp.activity.store.StoreFragment;
import com.hx.socialapp.activity.store.StoreSearchActivity;
import com.hx.socialapp.activity.store.StoreSearchCommodityActivity;
import com.hx.socialapp.activity.store.StoreSearchShopActivity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.db.ShopCartTable;
import com.hx.socialapp.util.AppConfig;
import com.hx.socialapp.view.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The mall tab: my community's mall, another community's, the supermarkets, search. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    private MainActivity main;
    /**
     * The store's commodity list. name() and add() index its child views, the laid-out rows, not
     * adapter positions.
     */
    private ListView list;

    @Before
    public void setUp() {
        Screens.start();
        Screens.signIn("u000001");
        // Sign-in comes before the activity is built, so MainActivity is created with u000001
        // already signed in.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_store).performClick();
        list = main.findViewById(R.id.store_commodity_listview);
        // Without at least one laid-out row, getChildAt in name() and add() would return null and
        // the helpers would throw.
        Screens.until(() -> list.getChildCount() > 0);
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    /**
     * Reads the commodity_name text of the row at a child position. The row must already be laid
     * out.
     */
    private String name(int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.commodity_name)).getText().toString();
    }

    /**
     * Presses the row's own add button. The tests then read the result from ShopCartTable and
     * Constant.CART_COUNT.
     */
    private void add(int position) {
        list.getChildAt(position).findViewById(R.id.commodity_add).performClick();
    }

    /**
     * Finds the attached StoreFragment so a test can call onLoadMore directly. Failing with
     * AssertionError instead of returning null makes a missing fragment fail the test at this
     * point.
     */
    private StoreFragment fragment() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StoreFragment) {
                return (StoreFragment) f;
            }
        }
        throw new AssertionError("no StoreFragment");
    }

    @Test
    public void myCommunitysMallPagesSupermarketsAndCart() {
        assertEquals("水木年华小区", ((TextView) main.findViewById(R.id.store_title_smallarea_text)).getText().toString());
        // Waits until the app has set Constant.AREA_ID to the signed-in community's area before
        // the listing is checked.
        Screens.until(() -> "440101".equals(Constant.AREA_ID));
        assertEquals("赣南脐橙 5斤装", name(0));   // 生鲜果蔬 › 水果: 11 online fruits, 10 a page
        assertEquals(10, list.getAdapter().getCount());
        // The first page holds 10 of the 11 fruits, so loading the next page should bring the
        // count to 10 + 1 = 11.
        fragment().onLoadMore();
        Screens.until(() -> list.getAdapter().getCount() == 11);

        add(0);
        assertEquals(1, ShopCartTable.getItem("p000001").getQuantity().intValue());
        // A single add gives the line quantity 1 and the app-wide count 1.
        assertEquals(1, Constant.CART_COUNT);

        AdapterView<?> types = main.findViewById(R.id.store_type_gridview);
        // Clicks the third type in the grid (position 2, id 2). No view is passed, so the click
        // relies on the position alone.
        types.performItemClick(null, 2, 2);         // 线下超市: the shops of my community as buttons
        // Both counts must reach 3, because name(0) needs the row laid out and not just present in
        // the adapter.
        Screens.until(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
        View shops = main.findViewById(R.id.store_subtype_layout);
        assertEquals("水木便利超市", Screens.texts(shops).get(0).getText().toString());
        assertEquals("农夫山泉矿泉水 24瓶", name(0));
        add(0);
        // The cart line records the category it was added from, which is how the supermarket line
        // is found and removed after a community switch.
        assertEquals("线下超市", ShopCartTable.getItem("p000019").getShopcatid());
        // Two lines, one of each, so the count is 2.
        assertEquals(2, (int) ShopCartTable.getCount());
    }

    @Test
    public void addingPastTheStockIsRefused() {
        // p000003 has only 2 in stock, so the third add below must be refused.
        assertEquals("阳光玫瑰葡萄", name(2));      // 2 in stock
        add(2);
        add(2);
        add(2);
        // The third press shows the stock toast, and neither the table nor the count goes past 2.
        assertEquals(main.getString(R.string.stock_exception), Screens.toast());
        assertEquals(2, ShopCartTable.getItem("p000003").getQuantity().intValue());
        assertEquals(2, Constant.CART_COUNT);
    }

    @Test
    public void anotherCommunitysMallFollowsThePickerAndDropsSupermarketLines() {
        add(0);
        AdapterView<?> types = main.findViewById(R.id.store_type_gridview);
        types.performItemClick(null, 2, 2);
        Screens.until(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
        // After the switch to 线下超市, row 0 is the supermarket water, p000019. The cart then holds
        // one mall line and one supermarket line.
        add(0);                                      // 水木便利超市's water
        assertEquals(2, (int) ShopCartTable.getCount());

        Screens.click(main.findViewById(R.id.store_title_smallarera_layout));
        // The picker is a PopupWindow, reached through the application shadow's latest pop-up
        // rather than through the activity's views.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = picker.getContentView();
        ((WheelView) content.findViewById(R.id.address_area_view)).setCurrentItem(1);   // 天河区 › 天河名苑
        Screens.click(content.findViewById(R.id.address_sure_btn));

        // The new community's listing is recognised by both its row count and a different first
        // product, so the wait cannot pass on the old listing.
        Screens.until(() -> list.getAdapter().getCount() == 10 && "增城挂绿荔枝 3斤装".equals(name(0)));
        assertEquals("天河名苑", ((TextView) main.findViewById(R.id.store_title_smallarea_text)).getText().toString());
        assertEquals("440106", Constant.AREA_ID);
        // getItem must return an entity even for an absent product, because otherwise this call
        // would throw. Absence shows as a null product id.
        assertNull(ShopCartTable.getItem("p000019").getShopproductid());   // the supermarket line left
        // The mall line survives the switch with its quantity, and the count drops from 2 to 1.
        assertEquals(1, ShopCartTable.getItem("p000001").getQuantity().intValue());
        assertEquals(1, Constant.CART_COUNT);
        types.performItemClick(null, 2, 2);
        Screens.until(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        assertEquals("全麦吐司面包", name(0));        // 天河名苑生活超市
        // The signed-in user saved under "USER" now carries the picked community's id.
        assertEquals(1, ((UserEntity) AppConfig.readObject(main, "USER")).getSmallareaid());
    }

    @Test
    public void searchByHotTagForProductsAndShops() {
        Screens.click(main.findViewById(R.id.store_title_search_image));
        StoreSearchActivity search = Screens.next(StoreSearchActivity.class);
        View root = search.getWindow().getDecorView();
        // Hot tags load asynchronously, so the test waits for the 橙子 tag before reading the
        // keyword layout.
        Screens.until(() -> Screens.withText(root, "橙子") != null);
        assertEquals("橙子", Screens.texts(search.findViewById(R.id.store_search_keyword_linearlayout)).get(0).getText().toString());
        Screens.click(Screens.withText(root, "橙子"));
        Screens.click(search.findViewById(R.id.store_search_commodity_text));
        StoreSearchCommodityActivity products = Screens.next(StoreSearchCommodityActivity.class);
        ListView found = products.findViewById(R.id.store_search_commodity_listview);
        Screens.until(() -> found.getChildCount() == 1);
        assertEquals("赣南脐橙 5斤装", ((TextView) found.getChildAt(0).findViewById(R.id.commodity_name)).getText().toString());
        // The backend's hottags row for 橙子 has had its searchcount updated by this search.
        assertEquals(37, Backend.state().table("hottags").find("searchtags", "橙子").getIntValue("searchcount"));
        found.performItemClick(found.getChildAt(0), 0, 0);
        // A result row opens the product page and passes the id under "commodityid".
        assertEquals("p000001", Screens.next(CommodityActivity.class).getIntent().getStringExtra("commodityid"));

        ((TextView) search.findViewById(R.id.common_search_title_search_edit)).setText("超市");
        Screens.click(search.findViewById(R.id.store_search_shop_text));
        StoreSearchShopActivity shops = Screens.next(StoreSearchShopActivity.class);
        ListView shopList = shops.findViewById(R.id.store_search_shop_listview);
        // Only one shop comes back for 超市, the one in the signed-in user's community.
        Screens.until(() -> shopList.getChildCount() == 1);   // only my community's supermarket
        assertEquals("水木便利超市", ((TextView) shopList.getChildAt(0).findViewById(R.id.item_search_shop_name)).getText().toString());
        shopList.performItemClick(shopList.getChildAt(0), 0, 0);
        // A shop row opens ShopActivity and passes the shop id under "id".
        assertEquals("s000003", Screens.next(ShopActivity.class).getIntent().getStringExtra("id"));
        assertEquals(10, Backend.state().table("hottags").find("searchtags", "超市").getIntValue("searchcount"));
    }
}
