/*
 * Exercises ShopCartTable and GroupListTable through the DatabaseManager content provider, which
 * is registered under ShopCartTable.AUTHORITY before each test. The cart's getCount sums item
 * quantities, not rows.
 */
package com.hx.socialapp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hx.socialapp.datastruct.GroupEntity;
import com.hx.socialapp.datastruct.ShopCartEntity;
import com.hx.socialapp.datastruct.ShopEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Before
    public void createProvider() {
        // A provider set up fresh before each test gives a cart that starts empty, as the first
        // assert checks.
        Robolectric.setupContentProvider(DatabaseManager.class, ShopCartTable.AUTHORITY);
    }

    /**
     * Builds a cart item with a fixed price of 12.5 and a stock of 100.
     */
    private static ShopCartEntity item(String id, String shopid, int quantity) {
        ShopCartEntity item = new ShopCartEntity();
        item.setShopproductid(id);
        item.setName("商品" + id);
        item.setShopinfoid(shopid);
        item.setShopname("店铺" + shopid);
        item.setShopcatid("线下超市");
        item.setPrice(12.5);
        item.setQuantity(quantity);
        item.setStockcount(100);
        return item;
    }

    @Test
    public void shopCartRowsLiveInTheDatabase() {
        assertEquals(Integer.valueOf(0), ShopCartTable.getCount());
        ShopCartTable.insertCommodity(item("p1", "s1", 2));
        ShopCartTable.insertCommodity(item("p2", "s2", 3));
        ShopCartTable.insertCommodity(item("p3", "s1", 1));
        // The quantities 2 + 3 + 1 give 6.
        assertEquals(Integer.valueOf(6), ShopCartTable.getCount());
        assertTrue(ShopCartTable.existItem("p2"));

        // the same product again only replaces the quantity
        ShopCartTable.insertCommodity(item("p1", "s1", 5));
        // p1's quantity goes from 2 to 5, so 6 − 2 + 5 = 9.
        assertEquals(Integer.valueOf(9), ShopCartTable.getCount());
        assertEquals(12.5, ShopCartTable.getItem("p1").getPrice(), 0.001);

        List<ShopEntity> shops = ShopCartTable.getShop();
        // The items fall under two shops, s1 (p1 and p3) and s2 (p2).
        assertEquals(2, shops.size());
        assertEquals(2, ShopCartTable.getCommodity("s1").size());

        ShopCartTable.deleteShop("s1");
        assertFalse(ShopCartTable.existItem("p1"));
        // Removing s1 drops p1 (5) and p3 (1): 9 − 6 = 3.
        assertEquals(Integer.valueOf(3), ShopCartTable.getCount());
        ShopCartTable.deleteAll();
        assertEquals(Integer.valueOf(0), ShopCartTable.getCount());
    }

    @Test
    public void groupRowsKeepTheirOwnersUserId() {
        GroupEntity group = new GroupEntity();
        group.setId("g000002");
        group.setUserinfoid("u000003");
        group.setName("水木跑团");
        GroupListTable.insertGroup(group);
        assertEquals("u000003", GroupListTable.getItem("g000002").getUserinfoid());

        group.setName("水木夜跑团");
        GroupListTable.updateGroup(group);
        assertEquals("水木夜跑团", GroupListTable.getItem("g000002").getName());
        // An update that changes only the name keeps the owner's user id.
        assertEquals("u000003", GroupListTable.getItem("g000002").getUserinfoid());
    }
}
