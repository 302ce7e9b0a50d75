/*
 * Stand-in for the app's backend server (not part of the app): orders and what goes with them. On
 * port 9993 the delivery addresses (/sp/shop getOrderAddress, addAddress, updateAddress,
 * defaultAddress, delAddress), submitting and confirming orders (/sp/orders add, confirmOrder), my
 * orders (/sp/shop getIndent, receiving, orderRemind), my coupons (/sp/coupon/showMyCoupon) and
 * what I follow (/sp/myfocus/showMyFocus); on 9991 the Alipay and WeChat Pay sign calls (under
 * /admin/ as the app calls them and /hx_admin/); on 9888 the courier's tracking.
 *
 * Tables: "addresses" {id, userinfoid, username, mobilephone, province, city, area, smallareas,
 * areaid, address, tags, sortorder (1 = the default)}; "parentorders" (one per submit: id, orderno,
 * userinfoid, totals, ordercat, createtime); "orders" (one per shop of a submit, what getIndent
 * lists: shopparentorderid = its parent, ordercat 0 unpaid / 1 paid, status 1 paid and waiting to
 * ship, 3 shipped (shipperCode, logisticCode, logisticname), 4 received; suborder = its lines with
 * the postage they were charged); "tracks" (the courier's traces by shipperCode + logisticCode).
 * The catalogue ("products", "shops"), the claimed coupons ("usercoupons") and the follows
 * ("focus") are MallApi's.
 *
 * Payment is billing: a sign call records a "payments" row {parentorderid, channel, amount, status
 * "unpaid"} and answers what the payment SDK needs; the payment service never reports here, so
 * nothing over HTTP makes a row "paid" (only test code changes it). confirmOrder marks the orders
 * paid only when their parent's payment is "paid".
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrdersApi extends Api {

    /** An unpaid order can be paid for this long after it was placed (the app counts down the same). */
    private static final int PAY_HOURS = 24;
    /** The merchant accounts the sign calls answer for. */
    private static final String ALIPAY_APP_ID = "2016000000000001";
    private static final String WEIXIN_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WEIXIN_MCH_ID = "1900000109";

    @Override
    protected void routes() {
        // ---- 收货地址 ----

        // 我的收货地址, 默认的在前
        on(9993, "/sp/shop/getOrderAddress", q -> {
            user(q.s("userinfoid"));
            List<JSONObject> rows = table("addresses").where("userinfoid", q.s("userinfoid"));
            rows.sort(Comparator.comparingInt(a -> a.getIntValue("sortorder") == 1 ? 0 : 1));
            return ok().data(rows);
        });

        // 新增地址; 第一个地址即为默认地址
        on(9993, "/sp/shop/addAddress", q -> {
            JSONObject u = user(q.s("userinfoid"));
            JSONObject a = obj("userinfoid", u.getString("id"), "smallareas", "",
                    "sortorder", table("addresses").where("userinfoid", u.getString("id")).isEmpty() ? 1 : 0);
            fill(a, q);
            a.put("areaid", q.s("areaid"));
            a.put("createtime", now());
            table("addresses").insert(a);
            return ok("添加成功");
        });

        // 修改地址; 未重新选择区域时 (areaid 为空) 保留原区域
        on(9993, "/sp/shop/updateAddress", q -> {
            JSONObject a = address(q.s("id"), q.s("userinfoid"));
            fill(a, q);
            if (!q.s("areaid").isEmpty()) {
                a.put("areaid", q.s("areaid"));
            }
            return ok("修改成功");
        });

        on(9993, "/sp/shop/defaultAddress", q -> {
            JSONObject a = address(q.s("addressid"), q.s("userinfoid"));
            for (JSONObject other : table("addresses").where("userinfoid", a.get("userinfoid"))) {
                other.put("sortorder", 0);
            }
            a.put("sortorder", 1);
            return ok("设置成功");
        });

        on(9993, "/sp/shop/delAddress", q -> {
            if (!table("addresses").remove(q.s("addressid"))) {
                throw gone("该地址不存在");
            }
            return ok("删除成功");
        });

        // ---- 下单与支付 ----

        // 提交订单: 每个店铺一个订单, 金额按商品目录核对, 未付款; 用掉的优惠券置为已使用
        on(9993, "/sp/orders/add", q -> {
            JSONObject u = user(q.s("userinfoid"));
            JSONObject addr = table("addresses").get(q.s("useraddressid"));
            if (addr == null || !Table.same(addr.get("userinfoid"), u.get("id"))) {
                throw refuse("请选择收货地址");
            }
            JSONArray lines = JSON.parseObject(q.s("req")).getJSONArray("data");
            if (lines == null || lines.isEmpty()) {
                throw refuse("请选择商品");
            }
            // 按店铺分组, 取目录中的价格与邮费
            Map<String, List<JSONObject>> byShop = new LinkedHashMap<>();
            for (int i = 0; i < lines.size(); i++) {
                JSONObject line = lines.getJSONObject(i);
                JSONObject p = table("products").get(line.getString("shopproductid"));
                int quantity = line.getIntValue("quantity");
                if (p == null || p.getIntValue("status") != 1) {
                    throw refuse("商品" + line.getString("name") + "已下架");
                }
                if (quantity <= 0 || quantity > p.getIntValue("stockcount")) {
                    throw refuse("商品" + p.getString("name") + "库存不足");
                }
                JSONObject shop = table("shops").get(p.get("shopinfoid"));
                byShop.computeIfAbsent(shop.getString("id"), k -> new ArrayList<>()).add(obj(
                        "shopinfoid", shop.getString("id"), "shopname", shop.getString("shopname"),
                        "shopimage", shop.getString("image"), "shoppcatid", shop.getString("shopcatid"),
                        "shopproductid", p.getString("id"), "name", p.getString("name"), "image", p.getString("image"),
                        "price", p.getDoubleValue("price"), "postage", p.getDoubleValue("postage"),
                        "quantity", quantity, "unit", p.getString("unit")));
            }
            JSONObject coupon = null;
            if (!q.s("shopusercouponid").isEmpty()) {
                coupon = table("usercoupons").get(q.s("shopusercouponid"));
                if (coupon == null || !Table.same(coupon.get("userinfoid"), u.get("id"))
                        || coupon.getIntValue("status") != 0 || coupon.getString("endtime").compareTo(now()) <= 0
                        || !byShop.containsKey(coupon.getString("shopinfoid"))) {
                    throw refuse("该优惠券不可用");
                }
            }
            // 店铺满额包邮, 优惠券按其店铺的商品金额判断
            double total = 0, postage = 0, discount = 0;
            int count = 0;
            List<JSONObject> shopOrders = new ArrayList<>();
            for (List<JSONObject> shopLines : byShop.values()) {
                JSONObject shop = table("shops").get(shopLines.get(0).get("shopinfoid"));
                double goods = 0, post = 0;
                int units = 0;
                for (JSONObject l : shopLines) {
                    goods += l.getDoubleValue("price") * l.getIntValue("quantity");
                    post += l.getDoubleValue("postage") * l.getIntValue("quantity");
                    units += l.getIntValue("quantity");
                }
                double rule = shop.getDoubleValue("ruleamount");
                if (rule > 0 && goods >= rule) {
                    post = 0;
                    for (JSONObject l : shopLines) {
                        l.put("postage", 0.0);
                    }
                }
                double off = 0;
                if (coupon != null && Table.same(coupon.get("shopinfoid"), shop.get("id"))) {
                    if (goods < coupon.getDoubleValue("ruleamount")) {
                        throw refuse("未达到优惠券的使用金额");
                    }
                    off = coupon.getDoubleValue("amount");
                }
                JSONObject o = obj("shopinfoid", shop.getString("id"), "shopname", shop.getString("shopname"),
                        "quantity", units, "totalprice", money(goods), "logisticalprice", money(post),
                        "shopusercouponid", off > 0 ? coupon.getString("id") : "", "coupon", off,
                        "price", money(goods + post - off), "suborder", shopLines);
                shopOrders.add(o);
                total += goods;
                postage += post;
                discount += off;
                count += units;
            }
            double price = total + postage - discount;
            if (differs(q.s("totalprice"), total) || differs(q.s("logisticalprice"), postage)
                    || differs(q.s("price"), price)) {
                throw refuse("订单金额有误，请重新下单");
            }
            String time = now();
            JSONObject parent = table("parentorders").insert(obj("orderno", orderNo(), "userinfoid", u.getString("id"),
                    "quantity", count, "totalprice", money(total), "logisticalprice", money(postage),
                    "coupon", discount, "price", money(price), "ordercat", 0, "createtime", time));
            for (JSONObject o : shopOrders) {
                JSONObject row = obj("orderno", orderNo(), "shopparentorderid", parent.getString("id"),
                        "userinfoid", u.getString("id"), "useraddressid", addr.getString("id"),
                        "ordercat", 0, "status", 0, "urge", 0, "paycat", 0, "createtime", time,
                        "invoicedetail", q.i("invoicedetail", 0), "invoicecat", q.i("invoicecat", 0),
                        "invoicetitle", q.i("invoicetitle", 0), "invoicecontent", q.s("invoicecontent"),
                        "reccontact", addr.getString("username"), "recmobile", addr.getString("mobilephone"),
                        "recarea", addr.getString("province") + addr.getString("city") + addr.getString("area")
                                + addr.getString("smallareas"),
                        "recaddress", addr.getString("address"), "integral", 0, "benefit", 0.0,
                        "logisticname", "", "shipperCode", "", "logisticCode", "");
                row.putAll(o);
                table("orders").insert(row);
            }
            if (coupon != null) {
                coupon.put("status", 1);
            }
            return ok("下单成功").object(parent);
        });

        // 支付宝: 签好的订单串 (原样文本, 交给 PayTask.payV2)
        Handler alipay = q -> {
            JSONObject parent = payable(q);
            JSONObject pay = payment(parent, "alipay");
            String content = "app_id=" + ALIPAY_APP_ID + "&biz_content=" + JSON.toJSONString(obj(
                    "out_trade_no", parent.getString("orderno"), "total_amount", String.format("%.2f", parent.getDoubleValue("price")),
                    "subject", "邻里易购订单" + parent.getString("orderno"), "product_code", "QUICK_MSECURITY_PAY",
                    "timeout_express", "30m")) + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2"
                    + "&timestamp=" + pay.getString("createtime") + "&version=1.0";
            // The query string says sign_type=RSA2, which Alipay verifies as an RSA signature over
            // SHA-256 made with the merchant's private key; here the sign is only the Base64
            // SHA-256 digest of the same text, so Alipay would reject it, while the app still gets
            // a string of the expected shape to hand to PayTask.payV2.
            return Reply.text(content + "&sign=" + sign(content));
        };
        on(9991, "/admin/alipay/getSign", alipay);
        on(9991, "/hx_admin/alipay/getSign", alipay);

        // 微信支付: 调起微信所需的参数, 与 retCode 同层
        Handler weixin = q -> {
            JSONObject parent = payable(q);
            JSONObject pay = payment(parent, "weixin");
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String nonce = sign(pay.getString("id") + timestamp).replaceAll("[^A-Za-z0-9]", "").substring(0, 16);
            String content = "appid=" + WEIXIN_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                    + WEIXIN_MCH_ID + "&prepayid=" + pay.getString("prepayid") + "&timestamp=" + timestamp;
            // WeChat Pay checks the app-pay sign as an MD5 or HMAC-SHA256 over the sorted
            // parameters plus the merchant's API key; this one is the keyless Base64 SHA-256
            // digest of the same six fields, so only its place in the reply matches the real
            // service.
            return ok().put("appid", WEIXIN_APP_ID).put("mch_id", WEIXIN_MCH_ID)
                    .put("prepay_id", pay.getString("prepayid")).put("nonce_str", nonce)
                    .put("timestamp", timestamp).put("sign", sign(content));
        };
        on(9991, "/admin/weixin/getSign", weixin);
        on(9991, "/hx_admin/weixin/getSign", weixin);

        // 确认支付: 该订单的支付已完成时, 其各店铺订单置为已付款 (待发货), 计销量, 减库存
        on(9993, "/sp/orders/confirmOrder", q -> {
            JSONObject parent = table("parentorders").get(q.s("shopparentorderid"));
            if (parent == null || !Table.same(parent.get("userinfoid"), q.s("userinfoid"))) {
                throw gone("订单不存在");
            }
            if (parent.getIntValue("ordercat") == 1) {
                return ok("支付成功");
            }
            JSONObject pay = table("payments").find(p -> Table.same(p.get("parentorderid"), parent.get("id"))
                    && "paid".equals(p.getString("status")));
            if (pay == null) {
                throw refuse("订单尚未支付成功");
            }
            parent.put("ordercat", 1);
            for (JSONObject o : table("orders").where("shopparentorderid", parent.get("id"))) {
                o.put("ordercat", 1);
                o.put("status", 1);
                o.put("paycat", "alipay".equals(pay.getString("channel")) ? 1 : 2);
                o.put("editdate", now());
                for (Object l : o.getJSONArray("suborder")) {
                    JSONObject p = table("products").get(((JSONObject) l).get("shopproductid"));
                    if (p != null) {
                        int n = ((JSONObject) l).getIntValue("quantity");
                        p.put("salescount", p.getLongValue("salescount") + n);
                        p.put("stockcount", Math.max(0, p.getLongValue("stockcount") - n));
                    }
                }
            }
            return ok("支付成功");
        });

        // ---- 我的订单 ----

        // 按状态: 未付款 ordercat=0; 待收货 status=3 (已付款未收货); 待评价 status=4; 新的在前
        on(9993, "/sp/shop/getIndent", q -> {
            user(q.s("userinfoid"));
            String ordercat = q.s("ordercat");
            String status = q.s("status");
            List<JSONObject> rows = table("orders").where(o -> Table.same(o.get("userinfoid"), q.s("userinfoid"))
                    && (ordercat.isEmpty() || Table.same(o.get("ordercat"), ordercat))
                    && (status.isEmpty() || ("3".equals(status)
                            ? o.getIntValue("ordercat") == 1 && o.getIntValue("status") != 4
                            : Table.same(o.get("status"), status))));
            rows.sort(Comparator.comparing((JSONObject o) -> o.getString("createtime"))
                    .thenComparing(o -> o.getString("orderno")).reversed());
            return ok().page(rows, q);
        });

        // 确认收货
        on(9993, "/sp/shop/receiving", q -> {
            JSONObject o = order(q.s("shoporderid"));
            if (o.getIntValue("ordercat") != 1) {
                throw refuse("订单尚未付款");
            }
            if (o.getIntValue("status") == 4) {
                throw refuse("订单已确认收货");
            }
            o.put("status", 4);
            o.put("endreceive", now());
            return ok("已确认收货");
        });

        // 提醒卖家发货 (已付款、尚未发货的订单)
        on(9993, "/sp/shop/orderRemind", q -> {
            JSONObject o = order(q.s("shoporderid"));
            if (o.getIntValue("ordercat") != 1) {
                throw refuse("订单尚未付款");
            }
            if (o.getIntValue("status") != 1) {
                throw refuse("商家已发货，请耐心等待");
            }
            if (o.getIntValue("urge") == 1) {
                throw refuse("已提醒过卖家，请耐心等待");
            }
            o.put("urge", 1);
            return ok("已提醒卖家尽快发货");
        });

        // 物流跟踪 (快递鸟的形状, 没有 retCode)
        on(9888, "/admin/orders/queryKdNiaoTrack", q -> {
            JSONObject t = table("tracks").find(x -> Table.same(x.get("shipperCode"), q.s("shipperCode"))
                    && Table.same(x.get("logisticCode"), q.s("logisticCode")));
            if (t == null) {
                return Reply.json(obj("success", false, "reason", "暂无物流信息", "shipperCode", q.s("shipperCode"),
                        "logisticCode", q.s("logisticCode"), "traces", new ArrayList<>()));
            }
            return Reply.json(obj("success", true, "reason", "", "shipperCode", t.getString("shipperCode"),
                    "logisticCode", t.getString("logisticCode"), "traces", t.getJSONArray("traces")));
        });

        // ---- 我的优惠券与关注 ----

        // 0 未使用 (未过期), 1 已使用, 2 已过期 (未使用而过了有效期)
        on(9993, "/sp/coupon/showMyCoupon", q -> {
            user(q.s("userinfoid"));
            String time = now();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : table("usercoupons").where("userinfoid", q.s("userinfoid"))) {
                int status = c.getIntValue("status") == 0 && c.getString("endtime").compareTo(time) <= 0
                        ? 2 : c.getIntValue("status");
                if (String.valueOf(status).equals(q.s("status"))) {
                    JSONObject v = (JSONObject) c.clone();
                    v.put("status", status);
                    out.add(v);
                }
            }
            return ok().data(out);
        });

        // 我关注的商品 (type 1) 或店铺 (type 2), 新关注的在前
        on(9993, "/sp/myfocus/showMyFocus", q -> {
            user(q.s("userinfoid"));
            int type = q.i("type", 1);
            List<JSONObject> follows = table("focus").where(f -> Table.same(f.get("userinfoid"), q.s("userinfoid"))
                    && f.getIntValue("type") == type);
            follows.sort(Comparator.comparing((JSONObject f) -> f.getString("createtime")).reversed());
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject f : follows) {
                JSONObject target = table(type == 1 ? "products" : "shops").get(f.get("targetid"));
                if (target != null) {
                    out.add(type == 1 ? MallApi.productView(target) : target);
                }
            }
            return ok().page(out, q);
        });
    }

    // ---- helpers ----

    /** The user's address of that id, or "gone". */
    private static JSONObject address(String id, String userId) {
        JSONObject a = table("addresses").get(id);
        if (a == null || !Table.same(a.get("userinfoid"), userId)) {
            throw gone("该地址不存在");
        }
        return a;
    }

    /** The address fields the editor sends, checked as its screen checks them. */
    private static void fill(JSONObject a, Req q) {
        if (q.s("username").trim().isEmpty() || q.s("mobilephone").trim().isEmpty()
                || q.s("address").trim().isEmpty() || q.s("province").isEmpty()) {
            throw refuse("请填写完整的收货地址");
        }
        for (String key : new String[]{"username", "mobilephone", "address", "province", "city", "area"}) {
            a.put(key, q.s(key).trim());
        }
        a.put("tags", Math.max(0, Math.min(3, q.i("tags", 0))));
    }

    private static JSONObject order(String id) {
        JSONObject o = table("orders").get(id);
        if (o == null) {
            throw gone("订单不存在");
        }
        return o;
    }

    /** The parent order a sign call is for (parentorderid, or the order number), unpaid and still payable. */
    private static JSONObject payable(Req q) {
        JSONObject parent = table("parentorders").get(q.s("parentorderid"));
        if (parent == null) {
            parent = table("parentorders").find("orderno", q.s("orderno"));
        }
        if (parent == null || !Table.same(parent.get("userinfoid"), q.s("userinfoid"))) {
            throw gone("订单不存在");
        }
        if (parent.getIntValue("ordercat") == 1) {
            throw refuse("订单已支付");
        }
        if (LocalDateTime.parse(parent.getString("createtime"), TIME).plusHours(PAY_HOURS).isBefore(LocalDateTime.now())) {
            throw refuse("订单已超过付款时间");
        }
        return parent;
    }

    /** The parent's payment by this channel, made at the first sign call; unpaid until the payer pays. */
    private static JSONObject payment(JSONObject parent, String channel) {
        JSONObject pay = table("payments").find(p -> Table.same(p.get("parentorderid"), parent.get("id"))
                && channel.equals(p.getString("channel")));
        if (pay == null) {
            pay = table("payments").insert(obj("parentorderid", parent.getString("id"), "channel", channel,
                    "amount", parent.getDoubleValue("price"), "status", "unpaid", "createtime", now()));
            pay.put("prepayid", "wx" + parent.getString("orderno") + pay.getString("id"));
        }
        return pay;
    }

    /** A new order number: the time and a running number. */
    private static String orderNo() {
        JSONObject seq = doc("ordersequence");
        int n = seq.getIntValue("last") + 1;
        seq.put("last", n);
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", n);
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** The app's figure differs from ours by a cent or more (or is no number). */
    private static boolean differs(String sent, double ours) {
        try {
            return Math.abs(Double.parseDouble(sent) - ours) >= 0.01;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** The stand-in's signature: a digest of the signed text (no merchant key exists here). */
    private static String sign(String content) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(d);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
