/*
 * Stand-in for the app's backend server (not part of the app): the social tab on port 9998.
 * Neighbours' posts (/uc/webchat, comments /uc/webchatcomment) and neighbour help for points
 * (/uc/neighboursHelp, taking, finishing, cancelling and comments /uc/neighboursHelpComment).
 *
 * Tables (seed.json):
 *   - trends: a post {id, userinfoid, content, location, openstatus, bpicpath1..9, spicpath1..9,
 *     createtime, likers}; trendcomments {id, webchatid, userinfoid, content, createtime};
 *   - helps: a help request {id, userinfoid, description, score, starttime, endtime, address,
 *     openstatus, status 0 waiting / 1 taken / 2 done, acceptuid, bpicpath…, sendtime, createtime,
 *     likers}; helpcomments {id, neighbourshelpid, userinfoid, content, createtime}.
 * "likers" holds the ids of who liked it (comma-joined); praiseCount toggles the caller's like.
 * openstatus is the 1-based row of the app's seen_list: 1 public (my community and my friends),
 * 2 friends only, 3 neighbours (my community) only, 4 only me. Authors the viewer blacklisted are
 * left out.
 * Finishing a help request moves its score from the owner's "score" to the helper's and writes one
 * record of each side to "points" {userinfoid, title, score (negative when paid), status 1 obtained /
 * -1 consumed, createtime}, the table /uc/intergral reads.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

class SocialApi extends Api {

    /** The app sends times unpadded, with a trailing newline ("2027-3-7 9:5:00\n"). */
    private static final DateTimeFormatter LENIENT = DateTimeFormatter.ofPattern("y-M-d H:m:s");
    /** What a post or a request shows of its author. */
    private static final String[] AUTHOR = {"nickname", "photo", "sex", "grade", "smallareas"};
    private static final int PICTURES = 9;
    /** What a comment names its post or request by. */
    private static final String TREND = "webchatid", HELP = "neighbourshelpid";

    @Override
    protected void routes() {
        // ---- 动态 ----
        // 我能看到的动态: 自己的, 本小区和好友的 (按可见范围)
        on(9998, "/uc/webchat/index", q -> ok().page(seen(table("trends").all(), user(q.s("friendid")), TREND, q), q));

        // 某人的动态 (userinfoid 看 friendid 的)
        on(9998, "/uc/webchat/person", q -> {
            List<JSONObject> theirs = table("trends").where("userinfoid", user(q.s("friendid")).getString("id"));
            return ok().page(seen(theirs, user(q.s("userinfoid")), TREND, q), q);
        });

        // 发布动态: multipart, 文字或图片至少一项
        on(9998, "/uc/webchat/add", q -> {
            JSONObject me = user(q.s("userinfoid"));
            if (q.s("content").trim().isEmpty() && q.files().isEmpty()) {
                throw refuse("动态内容不能为空");
            }
            JSONObject t = obj("userinfoid", me.getString("id"), "content", q.s("content"),
                    "location", q.s("location"), "openstatus", openstatus(q));
            pictures(t, q);
            t.put("createtime", now());
            t.put("likers", "");
            table("trends").insert(t);
            return ok("发布成功");
        });

        on(9998, "/uc/webchat/del", q -> {
            JSONObject t = trend(q.s("webchatid"));
            if (!t.getString("userinfoid").equals(q.s("userinfoid"))) {
                throw refuse("只能删除自己的动态");
            }
            table("trends").remove(t);
            table(commentsOf(TREND)).removeIf(c -> Table.same(c.get(TREND), t.get("id")));
            return ok("删除成功");
        });

        on(9998, "/uc/webchat/praiseCount", q -> {
            JSONObject t = trend(q.s("webchatid"));
            return like(t, user(q.s("praiseuserid")));
        });

        comments("/uc/webchatcomment", TREND, "webchatcommentid", SocialApi::trend);

        // ---- 邻里帮 ----
        on(9998, "/uc/neighboursHelp/index",
                q -> ok().page(seen(table("helps").all(), user(q.s("friendid")), HELP, q), q));

        // 发布求助: multipart; 酬谢的积分不超过自己的积分, 完成时才转给接单人
        on(9998, "/uc/neighboursHelp/add", q -> {
            JSONObject me = user(q.s("userinfoid"));
            if (q.s("description").trim().isEmpty()) {
                throw refuse("描述不能为空");
            }
            int score = q.i("score", 0);
            if (score <= 0) {
                throw refuse("使用积分不能为空");
            }
            if (score > me.getIntValue("score")) {
                throw refuse("积分不足");
            }
            LocalDateTime start = time(q.s("starttime"));
            LocalDateTime end = time(q.s("endtime"));
            if (!end.isAfter(start)) {
                throw refuse("结束时间需晚于开始时间");
            }
            JSONObject h = obj("userinfoid", me.getString("id"), "title", "", "description", q.s("description"),
                    "score", score, "starttime", start.format(TIME), "endtime", end.format(TIME),
                    "address", q.s("address"), "openstatus", openstatus(q), "status", 0, "acceptuid", "");
            pictures(h, q);
            h.put("sendtime", now());
            h.put("createtime", h.getString("sendtime"));
            h.put("likers", "");
            table("helps").insert(h);
            return ok("发布成功");
        });

        // 给接单人点赞 (再点一次取消)
        on(9998, "/uc/neighboursHelp/praiseCount", q -> {
            JSONObject h = help(q.s("neighbourshelpid"));
            if (h.getString("acceptuid").isEmpty()) {
                throw refuse("还没有人接单");
            }
            return like(h, user(q.s("praiseuserid")));
        });

        // data[0] = 求助 (点赞状态对 friendid), object = 接单人 (无人接单时没有)
        on(9998, "/uc/neighboursHelpComment/index", q -> {
            JSONObject h = help(q.s("neighbourshelpid"));
            JSONObject me = user(q.s("friendid"));
            List<JSONObject> data = new ArrayList<>();
            data.add(shown(h, me, HELP));
            Reply r = ok().data(data);
            JSONObject helper = table("users").get(h.getString("acceptuid"));
            if (helper != null) {
                JSONObject a = author(obj("id", helper.getString("id")), helper);
                a.put("praisecount", csv(h.getString("likers")).size());
                r.object(a);
            }
            return r;
        });

        comments("/uc/neighboursHelpComment", HELP, "neighbourshelpcommentid", SocialApi::help);

        // 接单: 不是自己的, 无人接过, 未过结束时间
        on(9998, "/uc/neighboursHelpComment/accpetTask", q -> {
            JSONObject h = help(q.s("neighbourshelpid"));
            JSONObject me = user(q.s("acceptuid"));
            if (h.getString("userinfoid").equals(me.getString("id"))) {
                throw refuse("不能接自己的求助");
            }
            if (h.getIntValue("status") != 0) {
                throw refuse("该求助已有人接单");
            }
            if (time(h.getString("endtime")).isBefore(LocalDateTime.now())) {
                throw refuse("该求助已过期");
            }
            h.put("acceptuid", me.getString("id"));
            h.put("status", 1);
            return ok("接单成功");
        });

        // 完成: 发布人确认, 酬谢的积分从发布人转给接单人
        on(9998, "/uc/neighboursHelpComment/finishTask", q -> {
            JSONObject h = help(q.s("neighbourshelpid"));
            if (!h.getString("userinfoid").equals(q.s("userinfoid"))) {
                throw refuse("只有发布人可以确认完成");
            }
            if (h.getIntValue("status") == 2) {
                throw refuse("该求助已完成");
            }
            JSONObject helper = table("users").get(h.getString("acceptuid"));
            if (helper == null) {
                throw refuse("还没有人接单");
            }
            JSONObject owner = user(h.getString("userinfoid"));
            int score = h.getIntValue("score");
            if (owner.getIntValue("score") < score) {
                throw refuse("积分不足");
            }
            owner.put("score", owner.getIntValue("score") - score);
            helper.put("score", helper.getIntValue("score") + score);
            String time = now();
            table("points").insert(obj("userinfoid", owner.getString("id"),
                    "title", "邻里帮：酬谢" + helper.getString("nickname"), "score", -score, "status", -1, "createtime", time));
            table("points").insert(obj("userinfoid", helper.getString("id"),
                    "title", "邻里帮：帮助" + owner.getString("nickname"), "score", score, "status", 1, "createtime", time));
            h.put("status", 2);
            return ok("任务已完成");
        });

        // 撤销: 发布人, 无人接单时
        on(9998, "/uc/neighboursHelpComment/cancelTask", q -> {
            JSONObject h = help(q.s("neighbourshelpid"));
            if (!h.getString("userinfoid").equals(q.s("userinfoid"))) {
                throw refuse("只能撤销自己的求助");
            }
            if (h.getIntValue("status") != 0) {
                throw refuse("已有人接单，不能撤销");
            }
            table("helps").remove(h);
            table(commentsOf(HELP)).removeIf(c -> Table.same(c.get(HELP), h.get("id")));
            return ok("撤销成功");
        });
    }

    // ---- 动态与求助 ----

    private static JSONObject trend(String id) {
        JSONObject t = table("trends").get(id);
        if (t == null) {
            throw gone("该动态已被删除");
        }
        return t;
    }

    private static JSONObject help(String id) {
        JSONObject h = table("helps").get(id);
        if (h == null) {
            throw gone("该求助已被删除");
        }
        return h;
    }

    /** The posts or requests the viewer may see, in the order asked for, as the viewer sees them. */
    private static List<JSONObject> seen(List<JSONObject> rows, JSONObject viewer, String key, Req q) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : sorted(rows, q)) {
            if (visible(row, viewer)) {
                out.add(shown(row, viewer, key));
            }
        }
        return out;
    }

    /** A post or request as the viewer sees it: its author, like and comment counts, the viewer's like. */
    private static JSONObject shown(JSONObject row, JSONObject viewer, String key) {
        JSONObject v = author(new JSONObject(true), table("users").get(row.getString("userinfoid")));
        v.putAll(row);
        v.remove("likers");
        v.put("praisecount", csv(row.getString("likers")).size());
        v.put("praisestatus", csvHas(row.getString("likers"), viewer.getString("id")) ? "1" : "0");
        v.put("totalcomment", table(commentsOf(key)).where(key, row.get("id")).size());
        return v;
    }

    private static JSONObject author(JSONObject v, JSONObject user) {
        for (String key : AUTHOR) {
            v.put(key, user == null ? "" : user.get(key));
        }
        return v;
    }

    /** Whether the viewer sees the post or request: its author, or a neighbour or friend as its openstatus allows. */
    private static boolean visible(JSONObject row, JSONObject viewer) {
        JSONObject author = table("users").get(row.getString("userinfoid"));
        if (author == null) {
            return false;
        }
        if (author.getString("id").equals(viewer.getString("id"))) {
            return true;
        }
        if (ContactsApi.blocked(viewer, author)) {
            return false;
        }
        boolean neighbour = viewer.getIntValue("smallareaid") > 0
                && viewer.getIntValue("smallareaid") == author.getIntValue("smallareaid");
        boolean friend = csvHas(viewer.getString("friendid"), author.getString("id"));
        switch (row.getIntValue("openstatus")) {
            case 2:
                return friend;
            case 3:
                return neighbour;
            case 4:
                return false;
            default:
                return neighbour || friend;
        }
    }

    /** Likes it for the user, or takes the user's like back. */
    private static Reply like(JSONObject row, JSONObject u) {
        String id = u.getString("id");
        boolean liked = csvHas(row.getString("likers"), id);
        row.put("likers", liked ? csvRemove(row.getString("likers"), id) : csvAdd(row.getString("likers"), id));
        return ok(liked ? "已取消点赞" : "点赞成功").count(csv(row.getString("likers")).size());
    }

    private static int openstatus(Req q) {
        int open = q.i("openstatus", 1);
        return open >= 1 && open <= 4 ? open : 1;
    }

    /** The uploaded pictures, in order, as bpicpath1… (spicpath the same file). */
    private static void pictures(JSONObject row, Req q) {
        for (int i = 1; i <= PICTURES; i++) {
            String path = i <= q.files().size() ? q.files().get(i - 1).path : "";
            row.put("bpicpath" + i, path);
            row.put("spicpath" + i, path);
        }
    }

    // ---- 评论 ----

    /**
     * The comments of posts or of requests at path: /comment (paged, with their authors' names
     * and pictures), /add, and /del of one's own. parent finds what key names, or answers gone.
     */
    private void comments(String path, String key, String idParam, Function<String, JSONObject> parent) {
        on(9998, path + "/comment", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : sorted(table(commentsOf(key)).where(key, parent.apply(q.s(key)).get("id")), q)) {
                JSONObject v = author(new JSONObject(true), table("users").get(c.getString("userinfoid")));
                v.putAll(c);
                out.add(v);
            }
            return ok().page(out, q);
        });

        on(9998, path + "/add", q -> {
            JSONObject about = parent.apply(q.s(key));
            JSONObject me = user(q.s("userinfoid"));
            if (q.s("content").trim().isEmpty()) {
                throw refuse("评论不能为空");
            }
            table(commentsOf(key)).insert(obj(key, about.get("id"), "userinfoid", me.getString("id"),
                    "content", q.s("content"), "createtime", now()));
            return ok("评论成功");
        });

        on(9998, path + "/del", q -> {
            JSONObject c = table(commentsOf(key)).get(q.s(idParam));
            if (c == null) {
                throw gone("该评论已被删除");
            }
            parent.apply(c.getString(key));
            if (!c.getString("userinfoid").equals(q.s("userinfoid"))) {
                throw refuse("只能删除自己的评论");
            }
            table(commentsOf(key)).remove(c);
            return ok("删除成功");
        });
    }

    private static String commentsOf(String key) {
        return TREND.equals(key) ? "trendcomments" : "helpcomments";
    }

    // ---- 值 ----

    /** By createtime, newest first unless orderDirection is "0"; of one time, the later written first. */
    private static List<JSONObject> sorted(List<JSONObject> rows, Req q) {
        Comparator<JSONObject> byTime = Comparator.comparing(r -> r.getString("createtime"));
        if (!"0".equals(q.s("orderDirection"))) {
            Collections.reverse(rows);
            byTime = byTime.reversed();
        }
        rows.sort(byTime);
        return rows;
    }

    private static LocalDateTime time(String s) {
        try {
            return LocalDateTime.parse(s.trim(), LENIENT);
        } catch (DateTimeParseException e) {
            throw refuse("时间格式不正确");
        }
    }
}
