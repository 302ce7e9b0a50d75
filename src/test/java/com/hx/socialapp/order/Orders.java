package com.hx.socialapp.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.MainActivity;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.store.OrderPayActivity;
import com.hx.socialapp.activity.store.ShopOrderActivity;
import com.hx.socialapp.datastruct.ShopCartEntity;
import com.hx.socialapp.datastruct.ShopCartListEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Table;

/** What the order tests share: cart lines, the order screen as the cart opens it, results handed back. */
final class Orders {
    private Orders() {
    }

    static Table table(String name) {
        return Backend.state().table(name);
    }

    /** Cart lines of seeded products ("p000001", 2, …), selected, postage waived per shop as the cart does. */
    static List<ShopCartEntity> cart(Object... productAndCount) {
        List<ShopCartEntity> lines = new ArrayList<>();
        for (int i = 0; i < productAndCount.length; i += 2) {
            JSONObject p = table("products").get(productAndCount[i]);
            JSONObject s = table("shops").get(p.get("shopinfoid"));
            ShopCartEntity c = new ShopCartEntity();
            c.setShopproductid(p.getString("id"));
            c.setShopinfoid(s.getString("id"));
            c.setShopname(s.getString("shopname"));
            c.setShopcatid(s.getString("shopcatid"));
            c.setShoprulemount(s.getDoubleValue("ruleamount"));
            c.setName(p.getString("name"));
            c.setImage(p.getString("image"));
            c.setUnit(p.getString("unit"));
            c.setPrice(p.getDoubleValue("price"));
            c.setPostage(p.getDoubleValue("postage"));
            c.setStockcount(p.getDoubleValue("stockcount"));
            c.setQuantity((Integer) productAndCount[i + 1]);
            c.setTotalprice(c.getPrice() * c.getQuantity());
            c.setIselect(1);
            lines.add(c);
        }
        for (ShopCartEntity c : lines) {
            double goods = 0;
            for (ShopCartEntity o : lines) {
                goods += o.getShopinfoid().equals(c.getShopinfoid()) ? o.getTotalprice() : 0;
            }
            if (c.getShoprulemount() > 0 && goods >= c.getShoprulemount()) {
                c.setPostage(0);
            }
        }
        return lines;
    }

    /** ShopOrderActivity with the extras the cart's checkout passes, its default address loaded. */
    static ShopOrderActivity orderScreen(List<ShopCartEntity> lines) {
        long count = 0;
        double cost = 0;
        for (ShopCartEntity c : lines) {
            count += c.getQuantity();
            cost += c.getPrice() * c.getQuantity();
        }
        Bundle b = new Bundle();
        b.putSerializable("item", new ShopCartListEntity(lines));
        b.putLong("count", count);
        b.putDouble("cost", cost);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopOrderActivity.class).putExtras(b);
        ShopOrderActivity order = Robolectric.buildActivity(ShopOrderActivity.class, intent).setup().get();
        Screens.settle(600);
        return order;
    }

    /** Submits the order and lands on the pay screen, as the user does after confirming. */
    static OrderPayActivity placeOrder(List<ShopCartEntity> lines) {
        ShopOrderActivity order = orderScreen(lines);
        Screens.until(() -> order.findViewById(R.id.shoporder_address_detail_layout).isShown());
        Screens.click(order.findViewById(R.id.shoporder_bottom_submit));
        return Screens.next(OrderPayActivity.class);
    }

    /** The latest parent order of the user. */
    static JSONObject lastParent(String userId) {
        List<JSONObject> rows = table("parentorders").where("userinfoid", userId);
        return rows.get(rows.size() - 1);
    }

    /** Hands the finished callee's result back to the caller that started it for a result. */
    static void returnResult(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    /** Opens one row of the user tab of the main screen and the screen it starts. */
    static <T extends Activity> T fromUserTab(int row, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main.findViewById(R.id.main_tab_user));
        Screens.settle(300);
        Screens.click(main.findViewById(row));
        return Screens.next(type);
    }

    /** Waits until the list shows n rows (laid out). */
    static void rows(ListView list, int n) {
        Screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == n && list.getChildCount() == n);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
