/*
 * Stand-in for the app's backend server (not part of the app): the home tab. Port 9999 /ad/home
 * (banner, service grid, hot groups) and /ad/lifeService (convenience services); port 9997
 * /em/tenement (notices, merchants' promotions) and /em/activity (community activities); the
 * hot sales of 9993/sp/shop/hotSales; the notice page 1008/portal/app/noticeid.html.
 *
 * Tables (seed.json): banners, navigations, groups, notices, lifeservicetypes, lifeservices,
 * lifeserviceitems, sellertypes, sellers, activities; products and shops (the mall's catalogue, MallApi's).
 *   - a group's members are the ids in its "members" (comma-joined); a user's joined groups are the
 *     ids in the user's "groupsid"; the group's count is the number of its members;
 *   - a notice belongs to a community (smallareaid); the users who read it are in its "readers";
 *   - an activity's participants are in "partpersons" (the sender first), its likers in "likers".
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class HomeApi extends Api {

    /** The app sends times unpadded, with a trailing newline ("2027-3-7 9:5:00\n"). */
    private static final DateTimeFormatter LENIENT = DateTimeFormatter.ofPattern("y-M-d H:m:s");

    @Override
    protected void routes() {
        // ---- 首页 ----
        on(9999, "/ad/home/getIndexBanner", q -> ok().data(table("banners").where("bannercat", q.s("bannercat"))));

        on(9999, "/ad/home/getIndexNavigation", q -> ok().data(table("navigations").where("name", q.s("name"))));

        // 本社区的群组, 按 sortorder (小的在前) 或 createtime (新的在前)
        on(9999, "/ad/home/getGroup", q -> {
            JSONObject u = user(q.s("userid"));
            List<JSONObject> groups = new ArrayList<>();
            for (JSONObject g : table("groups").where("smallareaid", u.get("smallareaid"))) {
                groups.add(group(g));
            }
            if ("createtime".equals(q.s("sortorder"))) {
                groups.sort(Comparator.comparing((JSONObject g) -> g.getString("createtime")).reversed());
            } else {
                groups.sort(Comparator.comparingInt((JSONObject g) -> g.getIntValue("sortorder")));
            }
            return ok().data(groups);
        });

        // 热销: 在售商品按销量; 不限小区的店铺的, 和本社区店铺 (线下超市、社区菜店) 的
        on(9993, "/sp/shop/hotSales", q -> {
            JSONObject u = table("users").get(q.s("userinfoid"));
            Object community = u == null ? null : u.get("smallareaid");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject p : table("products").where("status", 1)) {
                JSONObject shop = table("shops").get(p.get("shopinfoid"));
                if (shop != null && (shop.getString("smallareaid") == null || shop.getString("smallareaid").isEmpty()
                        || Table.same(shop.get("smallareaid"), community))) {
                    JSONObject row = (JSONObject) p.clone();
                    row.put("shopInfoVo", shop);
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparingLong((JSONObject p) -> p.getLongValue("salescount")).reversed());
            return ok().page(rows, q);
        });

        // ---- 物业公告 ----
        on(9997, "/em/tenement/getNotice", q -> ok().page(notices(user(q.s("userid"))), q));

        on(9997, "/em/tenement/readNotice", q -> {
            JSONObject u = user(q.s("userid"));
            JSONObject n = table("notices").get(q.s("noticeid"));
            if (n == null) {
                throw gone("该公告已不存在");
            }
            n.put("readers", csvAdd(n.getString("readers"), u.getString("id")));
            return ok();
        });

        // 未读公告数和最新一条 (游客也会轮询)
        on(9997, "/em/tenement/readNoticeCount", q -> {
            JSONObject u = table("users").get(q.s("userid"));
            List<JSONObject> list = u == null ? new ArrayList<>() : notices(u);
            int unread = 0;
            for (JSONObject n : list) {
                if (n.getIntValue("ishow") != -1) {
                    unread++;
                }
            }
            return ok().count(unread).object(list.isEmpty() ? null : list.get(0));
        });

        on(1008, "/portal/app/noticeid.html", q -> {
            JSONObject n = table("notices").get(q.s("noticeid"));
            if (n == null || (!q.s("smallareaid").isEmpty() && !Table.same(n.get("smallareaid"), q.s("smallareaid")))) {
                return Reply.html(page("公告", "<p>该公告已不存在</p>"));
            }
            return Reply.html(page(n.getString("title"), "<h3>" + esc(n.getString("title")) + "</h3><p class=\"meta\">"
                    + esc(n.getString("author")) + " " + esc(n.getString("createtime")) + "</p><div>"
                    + n.getString("content") + "</div>"));
        });

        // ---- 商家业务 ----
        on(9997, "/em/tenement/getSellerType", q -> ok().data(table("sellertypes").all()));

        // 本区的商家促销, 按 createtime 或 clickcount 从大到小
        on(9997, "/em/tenement/getSellerAd", q -> {
            JSONObject u = user(q.s("userid"));
            List<JSONObject> rows = table("sellers").where(s -> Table.same(s.get("category"), q.s("category"))
                    && Table.same(s.get("areaid"), u.get("areaid")));
            if ("clickcount".equals(q.s("sortorder"))) {
                rows.sort(Comparator.comparingInt((JSONObject s) -> s.getIntValue("clickcount")).reversed());
            } else {
                rows.sort(Comparator.comparing((JSONObject s) -> s.getString("createtime")).reversed());
            }
            return ok().data(rows);
        });

        // ---- 便民服务 ----
        on(9999, "/ad/lifeService/getAllServiceType", q -> ok().data(table("lifeservicetypes").all()));

        // 某类服务在所选区县的机构
        on(9999, "/ad/lifeService/queryOrg", q -> {
            List<JSONObject> areas = table("areas").where(a -> q.s("city").equals(a.getString("city"))
                    && q.s("area").equals(a.getString("area")));
            return ok().data(table("lifeservices").where(o -> Table.same(o.get("lifeservicecatid"), q.s("lifeservicecatid"))
                    && areas.stream().anyMatch(a -> Table.same(a.get("areaid"), o.get("areaid")))));
        });

        // 机构的服务项目; 查看一次, 浏览数加一
        on(9999, "/ad/lifeService/showOrgDetail", q -> {
            JSONObject org = table("lifeservices").get(q.s("lifeserviceadid"));
            if (org == null) {
                throw gone("该服务机构已不存在");
            }
            org.put("clickcount", org.getIntValue("clickcount") + 1);
            return ok().data(table("lifeserviceitems").where("orgid", org.get("id")));
        });

        // ---- 社区活动 ----
        // status "0" 进行中 (未结束), "1" 已结束; 本社区的, 新发布的在前
        on(9997, "/em/activity/getActivity", q -> {
            JSONObject u = user(q.s("userid"));
            boolean finished = "1".equals(q.s("status"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : table("activities").where("smallareaid", u.get("smallareaid"))) {
                if (ended(a) == finished) {
                    rows.add(activity(a, u.getString("id")));
                }
            }
            rows.sort(Comparator.comparing((JSONObject a) -> a.getString("createtime")).reversed());
            return ok().page(rows, q);
        });

        on(9997, "/em/activity/interestCount", q -> {
            JSONObject a = activity(q.s("activityid"));
            String uid = user(q.s("interestid")).getString("id");
            if (csvHas(a.getString("likers"), uid)) {
                throw refuse("您已经赞过了");
            }
            a.put("likers", csvAdd(a.getString("likers"), uid));
            return ok("点赞成功").count(csv(a.getString("likers")).size());
        });

        on(9997, "/em/activity/joinActivity", q -> {
            JSONObject a = activity(q.s("activityid"));
            String uid = user(q.s("partpersons")).getString("id");
            if (csvHas(a.getString("partpersons"), uid)) {
                throw refuse("您已报名该活动");
            }
            if (ended(a)) {
                throw refuse("活动已结束");
            }
            if (time(a.getString("expirydate")).isBefore(LocalDateTime.now())) {
                throw refuse("报名已截止");
            }
            if (csv(a.getString("partpersons")).size() >= a.getIntValue("involvement")) {
                throw refuse("报名人数已满");
            }
            a.put("partpersons", csvAdd(a.getString("partpersons"), uid));
            return ok("报名成功");
        });

        on(9997, "/em/activity/quitActivity", q -> {
            JSONObject a = activity(q.s("activityid"));
            String uid = user(q.s("partpersons")).getString("id");
            if (!csvHas(a.getString("partpersons"), uid)) {
                throw refuse("您未报名该活动");
            }
            if (uid.equals(a.getString("senderid"))) {
                throw refuse("发布者不能取消报名");
            }
            if (ended(a)) {
                throw refuse("活动已结束，无法取消报名");
            }
            a.put("partpersons", csvRemove(a.getString("partpersons"), uid));
            return ok("已取消报名");
        });

        on(9997, "/em/activity/joinName", q -> {
            JSONObject a = activity(q.s("activityid"));
            return ok().data(views(usersIn(a.getString("partpersons"))));
        });

        // 发布者才能删; 活动未结束时, 还须没有别人报名
        on(9997, "/em/activity/removeActivity", q -> {
            JSONObject a = activity(q.s("activityid"));
            if (!q.s("userid").equals(a.getString("senderid"))) {
                throw refuse("只有发布者可以删除活动");
            }
            if (!ended(a) && csv(a.getString("partpersons")).size() > 1) {
                throw refuse("已有邻居报名，不能删除");
            }
            table("activities").remove(a);
            return ok("删除成功");
        });

        // multipart: userid, title, description, starttime, endtime, expirydate, activityadd, involvement + 图片
        on(9997, "/em/activity/addActivity", q -> {
            JSONObject u = user(q.s("userid"));
            if (q.s("title").trim().isEmpty()) {
                throw refuse("标题不能为空");
            }
            int involvement = q.i("involvement", 0);
            if (involvement < 1) {
                throw refuse("人数不正确");
            }
            JSONObject a = obj("senderid", u.getString("id"), "areaid", u.getString("areaid"),
                    "smallareaid", u.getIntValue("smallareaid"), "title", q.s("title"),
                    "description", q.s("description"), "starttime", format(q.s("starttime")),
                    "endtime", format(q.s("endtime")), "expirydate", format(q.s("expirydate")),
                    "activityadd", q.s("activityadd"), "involvement", involvement, "category", "",
                    "partpersons", u.getString("id"), "likers", "", "createtime", now());
            for (int i = 0; i < q.files().size() && i < 9; i++) {
                a.put("bpicpath" + (i + 1), q.files().get(i).path);
                a.put("spicpath" + (i + 1), q.files().get(i).path);
            }
            table("activities").insert(a);
            return ok("发布成功");
        });
    }

    // ---- groups ----

    /** The group as the app reads it: its member count and its community's name. */
    static JSONObject group(JSONObject g) {
        JSONObject v = (JSONObject) g.clone();
        v.put("count", csv(g.getString("members")).size());
        JSONObject c = community(g.get("smallareaid"));
        v.put("smallarea", c == null ? "" : c.getString("name"));
        return v;
    }

    // ---- notices ----

    /** The notices of the user's community, newest first, ishow -1 for those the user has read. */
    private static List<JSONObject> notices(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : table("notices").where("smallareaid", u.get("smallareaid"))) {
            JSONObject v = (JSONObject) n.clone();
            v.remove("readers");
            v.put("ishow", csvHas(n.getString("readers"), u.getString("id")) ? -1 : 0);
            out.add(v);
        }
        out.sort(Comparator.comparing((JSONObject n) -> n.getString("createtime")).reversed());
        return out;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- activities ----

    /** The activity of that id, or "004" (it no longer exists). */
    private static JSONObject activity(String id) {
        JSONObject a = table("activities").get(id);
        if (a == null) {
            throw gone("该活动已不存在");
        }
        return a;
    }

    /** The activity as the viewer sees it: counts, like and joined flags, and the sender's name and picture. */
    private static JSONObject activity(JSONObject a, String viewer) {
        JSONObject v = (JSONObject) a.clone();
        v.remove("likers");
        v.put("interest", csv(a.getString("likers")).size());
        v.put("praisestatus", csvHas(a.getString("likers"), viewer) ? "1" : "0");
        v.put("partpersonscount", csv(a.getString("partpersons")).size());
        v.put("ishow", csvHas(a.getString("partpersons"), viewer) ? -1 : 0);
        v.put("status", ended(a) ? 1 : 0);
        JSONObject sender = table("users").get(a.get("senderid"));
        if (sender != null && (a.getString("category") == null || a.getString("category").isEmpty())) {
            for (String key : new String[]{"nickname", "photo", "sex", "grade"}) {
                v.put(key, sender.get(key));
            }
        }
        return v;
    }

    private static boolean ended(JSONObject a) {
        return time(a.getString("endtime")).isBefore(LocalDateTime.now());
    }

    private static LocalDateTime time(String s) {
        try {
            return LocalDateTime.parse(s.trim(), LENIENT);
        } catch (DateTimeParseException | NullPointerException e) {
            throw refuse("时间格式不正确");
        }
    }

    /** A time as the app sent it, stored as "yyyy-MM-dd HH:mm:ss". */
    private static String format(String s) {
        return time(s).format(TIME);
    }
}
