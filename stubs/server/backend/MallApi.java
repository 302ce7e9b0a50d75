/*
 * Stand-in for the app's backend server (not part of the app): the mall on port 9993 (/sp/products …
 * store types, the mall's product lists, the offline supermarkets, search and hot tags, a product,
 * following it, claiming its shop's coupons; /sp/shop … a shop, its navigation, hot categories,
 * products and following it), the current user's community on 9998, and the product pages on 1008
 * (portal/app/descri.html, standard.html, aftersale.html).
 *
 * Catalogue tables of the seed: "storetypes" (the mall's navigation, each with its "subs"),
 * "shopnavigations" (the merchant navigation every shop page shows), "shops" (shopcatid is the
 * category's name, "线下超市" for an offline supermarket; smallareaid "" = sells to every
 * community, else only to that community; "hotcats" = the shop's hot categories), "products"
 * (navigationid / subnavigationid = the mall's navigation, shophotcatid, shopmerchantnavigationid,
 * stockcount, postage, shopinfoid), "coupons" (templates per shop; count = how many are left) and
 * "hottags" (search words with their searchcount).
 *
 * What users do: "usercoupons" (a claimed coupon: id, userinfoid, couponid = the template, shopinfoid,
 * shopcouponid, name, amount, ruleamount, descri, starttime, endtime, status 0 unused / 1 used /
 * 2 expired, createtime), "focus" (id, userinfoid, type 1 product / 2 shop, targetid = the product's
 * or shop's id, createtime), the products' and shops' interestcount, and the hot tags' searchcount.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

class MallApi extends Api {

    /** The shop category that marks an offline supermarket (the app keys on the same name). */
    private static final String SUPERMARKET = "线下超市";

    @Override
    protected void routes() {
        // 当前用户信息 (商城取所在区域 areaid)
        on(9998, "/uc/user/findCurrentUserInfo", q -> ok().object(view(user(q.s("userinfoid")))));

        // 商城一级导航
        on(9993, "/sp/products/shopProductNavigation", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : table("storetypes")) {
                out.add(obj("id", t.getString("id"), "name", t.getString("name"), "image", t.getString("image")));
            }
            return ok().data(out);
        });

        // 商城二级导航 (navgationid, sic)
        on(9993, "/sp/products/shopProductSubNavigation", q -> {
            JSONObject t = table("storetypes").get(q.s("navgationid"));
            if (t == null) {
                throw gone("该分类不存在");
            }
            return ok().data(t.getJSONArray("subs") == null ? new ArrayList<>() : t.getJSONArray("subs"));
        });

        // 商城首页商品: 该分类(及二级分类)下该小区买得到的商品, 本小区的店铺在前
        on(9993, "/sp/products/shoppingMallHomePage", q -> {
            String small = q.s("smallareaid");
            String sub = q.s("subnavigationid");
            List<JSONObject> rows = products(p -> Table.same(p.get("navigationid"), q.s("navigationid"))
                    && (sub.isEmpty() || Table.same(p.get("subnavigationid"), sub))
                    && sellsTo(shopOf(p), small));
            rows.sort(Comparator.comparingInt(p -> small.equals(shopOf(p).getString("smallareaid")) ? 0 : 1));
            return ok().page(productViews(rows), q);
        });

        // 本小区的线下超市
        on(9993, "/sp/products/showOfflinesupermarket", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject s : table("shops").where(s -> s.getIntValue("status") == 1
                    && SUPERMARKET.equals(s.getString("shopcatid")) && Table.same(s.get("smallareaid"), q.s("smallareaid")))) {
                out.add(shopView(s, null));
            }
            return ok().data(out);
        });

        // 某超市的商品
        on(9993, "/sp/products/queryShopproductByShop", q ->
                ok().page(productViews(products(p -> Table.same(p.get("shopinfoid"), q.s("shopinfoid")))), q));

        // 热门搜索词: 搜得最多的 10 个
        on(9993, "/sp/products/getHotSearchTag", q -> {
            List<JSONObject> tags = table("hottags").all();
            tags.sort(Comparator.comparingLong((JSONObject t) -> t.getLongValue("searchcount")).reversed());
            return ok().data(tags.subList(0, Math.min(10, tags.size())));
        });

        // 搜索商品或店铺 (该小区买得到的), 第一页时记下搜索词
        on(9993, "/sp/products/searching?act=product", q -> {
            String word = q.s("searchkeyword").trim();
            countSearch(word, q);
            return ok().page(productViews(products(p -> sellsTo(shopOf(p), q.s("smallareaid"))
                    && (p.getString("name").contains(word) || p.getString("searchkeyword").contains(word)))), q);
        });

        on(9993, "/sp/products/searching?act=shop", q -> {
            String word = q.s("searchkeyword").trim();
            countSearch(word, q);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject s : table("shops").where(s -> s.getIntValue("status") == 1
                    && sellsTo(s, q.s("smallareaid"))
                    && (s.getString("shopname").contains(word) || s.getString("shopcatid").contains(word)))) {
                out.add(shopView(s, null));
            }
            return ok().page(out, q);
        });

        // 商品详情: 店铺, 是否已关注, 店铺的优惠券(是否已领)
        on(9993, "/sp/products/showProductDetail", q -> {
            JSONObject p = product(q.s("productid"));
            String userId = q.s("userinfoid");
            JSONObject v = productView(p);
            v.put("productFocus", focusOf(userId, 1, p.getString("id")) == null ? 0 : 1);
            List<JSONObject> coupons = new ArrayList<>();
            for (JSONObject c : table("coupons").where("shopinfoid", p.get("shopinfoid"))) {
                JSONObject cv = (JSONObject) c.clone();
                cv.put("getStatus", claimOf(userId, c.getString("id")) == null ? 0 : 1);
                coupons.add(cv);
            }
            v.put("shopCouponBeansList", coupons);
            return ok().object(v);
        });

        // 关注/取消关注商品; count = 关注后的状态
        on(9993, "/sp/products/toggleFocusProduct", q -> {
            JSONObject p = product(q.s("shopproductid"));
            user(q.s("userinfoid"));
            int now = toggleFocus(q.s("userinfoid"), 1, p);
            return ok(now == 1 ? "关注成功" : "已取消关注").count(now);
        });

        // 领取优惠券: 每人一张, 模板数量减一
        on(9993, "/sp/coupon/getCoupon", q -> {
            JSONObject u = user(q.s("userinfoid"));
            JSONObject c = table("coupons").get(q.s("couponid"));
            if (c == null) {
                throw gone("优惠券不存在");
            }
            if (claimOf(u.getString("id"), c.getString("id")) != null) {
                throw refuse("您已领取过该优惠券");
            }
            if (c.getLongValue("count") <= 0) {
                throw refuse("优惠券已领完");
            }
            if (c.getString("endtime").compareTo(now()) < 0) {
                throw refuse("优惠券已过期");
            }
            c.put("count", c.getLongValue("count") - 1);
            table("usercoupons").insert(obj("userinfoid", u.getString("id"), "couponid", c.getString("id"),
                    "shopinfoid", c.getString("shopinfoid"), "shopcouponid", c.getString("shopcouponid"),
                    "name", c.getString("name"), "amount", c.getDoubleValue("amount"),
                    "ruleamount", c.getDoubleValue("ruleamount"), "descri", c.getString("descri"),
                    "starttime", c.getString("starttime"), "endtime", c.getString("endtime"),
                    "status", 0, "createtime", now()));
            return ok("领取成功");
        });

        // 店铺详情 (是否已关注)
        on(9993, "/sp/shop/getShop", q -> ok().object(shopView(shop(q.s("shopinfoid")), q.s("userinfoid"))));

        // 商家导航 (所有店铺共用)
        on(9993, "/sp/shop/getShopNavigation", q -> ok().data(table("shopnavigations").all()));

        // 店铺的热门分类
        on(9993, "/sp/shop/getProductHot", q -> {
            JSONObject s = shop(q.s("shopinfoid"));
            return ok().data(s.getJSONArray("hotcats") == null ? new ArrayList<>() : s.getJSONArray("hotcats"));
        });

        // 店铺商品: 按商家导航、热门分类或名称
        on(9993, "/sp/shop/getProduct", q -> {
            String nav = q.s("shopmerchantnavigationid");
            String hot = q.s("shophotcatid");
            String name = q.s("name").trim();
            return ok().page(productViews(products(p -> Table.same(p.get("shopinfoid"), q.s("shopinfoid"))
                    && (nav.isEmpty() || Table.same(p.get("shopmerchantnavigationid"), nav))
                    && (hot.isEmpty() || Table.same(p.get("shophotcatid"), hot))
                    && p.getString("name").contains(name))), q);
        });

        // 关注/取消关注店铺; count = 关注后的状态
        on(9993, "/sp/shop/concernShop", q -> {
            JSONObject s = shop(q.s("shopinfoid"));
            user(q.s("userinfoid"));
            int now = toggleFocus(q.s("userinfoid"), 2, s);
            return ok(now == 1 ? "关注成功" : "已取消关注").count(now);
        });

        // 商品的介绍、规格参数、售后页
        on(1008, "/portal/app/descri.html", q -> page(q, "商品介绍", p -> "<h3>" + p.getString("name") + "</h3>"
                + "<img src=\"https://portal.store.example:" + p.getString("bigimage1") + "\" width=\"100%\"/>" + text(p.getString("descri"))));
        on(1008, "/portal/app/standard.html", q -> page(q, "规格参数", p -> "<table>"
                + row("商品名称", p.getString("name")) + row("产地", p.getString("originproduct"))
                + row("单位", p.getString("unit")) + row("规格", p.getString("standard"))
                + row("库存", p.getString("stockcount")) + "</table>"));
        on(1008, "/portal/app/aftersale.html", q -> page(q, "售后服务", p -> {
            String own = p.getString("aftersale");
            JSONObject s = table("shops").get(p.get("shopinfoid"));
            return "<h3>" + (s == null ? "" : s.getString("shopname")) + "</h3>"
                    + text(own != null && !own.isEmpty() ? own : s == null ? null : s.getString("aftersale"));
        }));
    }

    // ---- catalogue ----

    /** The product on sale of that id, or "gone". */
    private static JSONObject product(String id) {
        JSONObject p = table("products").get(id);
        if (p == null || p.getIntValue("status") != 1) {
            throw gone("该商品已下架");
        }
        return p;
    }

    private static JSONObject shop(String id) {
        JSONObject s = table("shops").get(id);
        if (s == null || s.getIntValue("status") != 1) {
            throw gone("该店铺不存在");
        }
        return s;
    }

    /** Products on sale that pass the test, in catalogue order. */
    private static List<JSONObject> products(Predicate<JSONObject> test) {
        return table("products").where(p -> p.getIntValue("status") == 1 && test.test(p));
    }

    private static JSONObject shopOf(JSONObject product) {
        JSONObject s = table("shops").get(product.get("shopinfoid"));
        return s != null ? s : new JSONObject();
    }

    /** An open shop that sells to every community, or to this one. */
    private static boolean sellsTo(JSONObject shop, String smallareaid) {
        String own = shop.getString("smallareaid");
        return shop.getIntValue("status") == 1 && (own == null || own.isEmpty() || own.equals(smallareaid));
    }

    /** The shop as the app reads it (ShopEntity), with shopFocus for that user when given. */
    private static JSONObject shopView(JSONObject shop, String userId) {
        JSONObject v = (JSONObject) shop.clone();
        v.remove("hotcats");
        v.remove("aftersale");
        if (userId != null) {
            v.put("shopFocus", focusOf(userId, 2, shop.getString("id")) == null ? 0 : 1);
        }
        return v;
    }

    /** The product as the app reads it (CommodityEntity): its shop in shopInfoVo (OrdersApi uses it too). */
    static JSONObject productView(JSONObject p) {
        JSONObject v = (JSONObject) p.clone();
        v.put("shopInfoVo", shopView(shopOf(p), null));
        return v;
    }

    private static List<JSONObject> productViews(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : rows) {
            out.add(productView(p));
        }
        return out;
    }

    /** A searched word counts once per search (its first page). */
    private static void countSearch(String word, Req q) {
        if (word.isEmpty() || q.page() > 0) {
            return;
        }
        JSONObject tag = table("hottags").find("searchtags", word);
        if (tag == null) {
            table("hottags").insert(obj("searchtags", word, "searchcount", 1, "userinfoid", q.s("userinfoid"),
                    "createtime", now(), "updatetime", now()));
        } else {
            tag.put("searchcount", tag.getLongValue("searchcount") + 1);
            tag.put("updatetime", now());
        }
    }

    // ---- follows and coupons ----

    private static JSONObject focusOf(String userId, int type, String targetId) {
        return table("focus").find(f -> Table.same(f.get("userinfoid"), userId)
                && f.getIntValue("type") == type && Table.same(f.get("targetid"), targetId));
    }

    /** Follows the product (type 1) or shop (type 2), or stops following it; the new state. */
    private static int toggleFocus(String userId, int type, JSONObject target) {
        JSONObject f = focusOf(userId, type, target.getString("id"));
        if (f != null) {
            table("focus").remove(f);
            target.put("interestcount", Math.max(0, target.getLongValue("interestcount") - 1));
            return 0;
        }
        table("focus").insert(obj("userinfoid", userId, "type", type, "targetid", target.getString("id"),
                "createtime", now()));
        target.put("interestcount", target.getLongValue("interestcount") + 1);
        return 1;
    }

    private static JSONObject claimOf(String userId, String couponId) {
        return table("usercoupons").find(c -> Table.same(c.get("userinfoid"), userId)
                && Table.same(c.get("couponid"), couponId));
    }

    // ---- 1008 pages ----

    private interface Body {
        String of(JSONObject product);
    }

    private static Reply page(Req q, String title, Body body) {
        JSONObject p = table("products").get(q.s("productid"));
        String content = p == null ? "<p>该商品不存在或已下架</p>" : body.of(p);
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/><title>" + title
                + "</title></head><body>" + content + "</body></html>");
    }

    private static String row(String name, String value) {
        return "<tr><th>" + name + "</th><td>" + (value == null ? "" : escape(value)) + "</td></tr>";
    }

    private static String text(String html) {
        return html == null || html.isEmpty() ? "<p>暂无</p>" : html;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
