/*
 * Stand-in for the app's backend server (not part of the app): contacts on port 9998
 * (/uc/contacts …): friends, neighbours, blacklist, remarks, friend requests and group membership;
 * and the user look-ups /uc/user/getUser and /uc/user/getContactList.
 *
 * A user's friends are the ids in the user's "friendid" (comma-joined, kept on both users).
 * Neighbours are the residents of the user's community (the user among them) who are not friends yet.
 * Whom a user blacklisted is kept in "blacklists" (userid, friendid): they leave that user's friend
 * and neighbour lists (the friendship itself stays) until taken off. A remark (table "remarks")
 * replaces the nickname in the owner's lists. A friend request is a record of "friendapplies":
 * userinfoid (applicant), curuserid (addressee), status 0 pending / 1 accepted, createtime.
 * Groups are the records of the catalogue "groups" (see HomeApi): a group's members are the ids in its
 * "members", a user's groups the ids in the user's "groupsid"; joining and leaving change both.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class ContactsApi extends Api {

    /** Status of a request seen by its addressee: waiting for my answer, accepted, closed, not friends. */
    private static final int WAITING = 3, ACCEPTED = 1, CLOSED = 2, NOT_FRIENDS = 0;

    @Override
    protected void routes() {
        on(9998, "/uc/contacts/getFriend", q -> {
            JSONObject u = user(q.s("userid"));
            return ok().data(shown(u, friends(u)));
        });

        on(9998, "/uc/contacts/getMyNeighbourhood", q -> {
            JSONObject u = user(q.s("userid"));
            return ok().data(shown(u, neighbours(u)));
        });

        on(9998, "/uc/contacts/getBlacklist", q -> {
            JSONObject u = user(q.s("userid"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject b : table("blacklists").where("userid", u.getString("id"))) {
                JSONObject x = table("users").get(b.get("friendid"));
                if (x != null) {
                    out.add(x);
                }
            }
            return ok().data(shown(u, out));
        });

        on(9998, "/uc/contacts/blacklist", q -> {
            JSONObject u = user(q.s("userid"));
            JSONObject x = user(q.s("friendid"));
            if (u == x) {
                throw refuse("不能拉黑自己");
            }
            if (!blocked(u, x)) {
                table("blacklists").insert(obj("userid", u.getString("id"), "friendid", x.getString("id"),
                        "createtime", now()));
            }
            return ok("已加入黑名单");
        });

        on(9998, "/uc/contacts/quitBlacklist", q -> {
            String me = user(q.s("userid")).getString("id");
            String other = q.s("friendid");
            table("blacklists").removeIf(b -> me.equals(b.getString("userid")) && other.equals(b.getString("friendid")));
            return ok("已移出黑名单");
        });

        on(9998, "/uc/contacts/remarkFriend", q -> {
            JSONObject u = user(q.s("userinfoid"));
            JSONObject x = user(q.s("friendid"));
            String remark = q.s("remark").trim();
            if (remark.isEmpty()) {
                throw refuse("备注不能为空");
            }
            JSONObject r = remarkOf(u, x);
            if (r == null) {
                r = table("remarks").insert(obj("userinfoid", u.getString("id"), "friendid", x.getString("id")));
            }
            r.put("remark", remark);
            return ok("备注成功");
        });

        // 加好友: 对方已向我申请时直接成为好友 (count 1), 否则留下待对方验证的申请 (count 0)
        on(9998, "/uc/contacts/applyFriend", q -> {
            JSONObject u = user(q.s("userinfoid"));
            JSONObject x = user(q.s("curuserid"));
            if (u == x) {
                throw refuse("不能添加自己为好友");
            }
            if (areFriends(u, x)) {
                return ok("你们已经是好友").count(1).object(view(u));
            }
            if (pending(x, u) != null) {
                befriend(u, x);
                return ok("已成为好友").count(1).object(view(u));
            }
            JSONObject a = pending(u, x);
            if (a == null) {
                a = table("friendapplies").insert(obj("userinfoid", u.getString("id"), "curuserid", x.getString("id"),
                        "status", 0));
            }
            a.put("createtime", now());
            return ok("好友申请已发送，等待对方验证").count(0).object(view(u));
        });

        // 通过好友申请: userinfoid 是我, curuserid 是申请人
        on(9998, "/uc/contacts/replyFriend", q -> {
            JSONObject u = user(q.s("userinfoid"));
            JSONObject x = user(q.s("curuserid"));
            JSONObject a = pending(x, u);
            if (!"1".equals(q.s("status"))) {
                table("friendapplies").remove(a);
                return ok().object(view(u));
            }
            if (a == null && !areFriends(u, x)) {
                throw gone("该好友申请已失效");
            }
            befriend(u, x);
            return ok("已通过验证").object(view(u));
        });

        on(9998, "/uc/contacts/applyFriendList", q -> {
            JSONObject u = user(q.s("userinfoid"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : table("friendapplies").where("curuserid", u.getString("id"))) {
                JSONObject x = table("users").get(a.get("userinfoid"));
                if (x == null) {
                    continue;
                }
                JSONObject row = view(x);
                row.putAll(a);
                row.put("smallarea", x.getString("smallareas"));
                row.put("status", a.getIntValue("status") == 0 ? WAITING
                        : blocked(u, x) ? CLOSED : areFriends(u, x) ? ACCEPTED : NOT_FRIENDS);
                out.add(0, row);
            }
            return ok().data(out);
        });

        on(9998, "/uc/contacts/deleteReply", q -> {
            if (!table("friendapplies").remove(q.s("replyid"))) {
                throw gone("该好友申请已不存在");
            }
            return ok("已删除");
        });

        // 删好友: 两边都删; count 1 表示对方仍是邻居
        on(9998, "/uc/contacts/deleteFriend", q -> {
            JSONObject u = user(q.s("userid"));
            JSONObject x = user(q.s("friendid"));
            u.put("friendid", csvRemove(u.getString("friendid"), x.getString("id")));
            x.put("friendid", csvRemove(x.getString("friendid"), u.getString("id")));
            return ok("已删除好友").count(neighbours(u).contains(x) ? 1 : 0).object(view(u));
        });

        // 新的好友申请数: lastseen 之后收到且还在等待验证的
        on(9998, "/uc/contacts/newFriendCount", q -> {
            String me = user(q.s("userinfoid")).getString("id");
            String lastseen = q.s("lastseen");
            return ok().count(table("friendapplies").where(a -> me.equals(a.getString("curuserid"))
                    && a.getIntValue("status") == 0 && a.getString("createtime").compareTo(lastseen) > 0).size());
        });

        // 本地好友/邻居数与服务器不同时 count > 0, 应用便重新下载通讯录
        on(9998, "/uc/contacts/refreshMyFriendList", q -> {
            JSONObject u = user(q.s("userinfoid"));
            int changed = (friends(u).size() == q.i("friendcount", -1) ? 0 : 1)
                    + (neighbours(u).size() == q.i("neighboursCount", -1) ? 0 : 1);
            return ok().count(changed);
        });

        on(9998, "/uc/contacts/getGroups", q -> {
            JSONObject u = user(q.s("userid"));
            List<JSONObject> out = new ArrayList<>();
            for (String id : csv(u.getString("groupsid"))) {
                JSONObject g = table("groups").get(id);
                if (g != null) {
                    out.add(HomeApi.group(g));
                }
            }
            return ok().data(out);
        });

        // 群成员
        on(9998, "/uc/contacts/getGroupsById", q -> {
            JSONObject g = group(q.s("groupsid"));
            return ok().data(views(usersIn(g.getString("members"))));
        });

        on(9998, "/uc/contacts/addGroups", q -> {
            JSONObject u = user(q.s("userid"));
            JSONObject g = group(q.s("groupsid"));
            u.put("groupsid", csvAdd(u.getString("groupsid"), g.getString("id")));
            g.put("members", csvAdd(g.getString("members"), u.getString("id")));
            return ok("加入成功").object(view(u));
        });

        on(9998, "/uc/contacts/deleteGroups", q -> {
            JSONObject u = user(q.s("userid"));
            JSONObject g = group(q.s("groupsid"));
            u.put("groupsid", csvRemove(u.getString("groupsid"), g.getString("id")));
            g.put("members", csvRemove(g.getString("members"), u.getString("id")));
            return ok("已退出该群").object(view(u));
        });

        // 按 id 或手机号查用户; 手机号查不到时 object 为空, 应用显示 rtnMsg
        on(9998, "/uc/user/getUser", q -> {
            if (!q.s("userid").isEmpty()) {
                return ok().object(view(user(q.s("userid"))));
            }
            JSONObject u = AccountApi.resident(q.s("mobilephone").trim());
            return u == null ? ok("用户不存在") : ok().object(view(u));
        });

        // 手机通讯录里已注册的用户; col4 "1" 已是好友, "0" 可以添加
        on(9998, "/uc/user/getContactList", q -> {
            JSONObject u = user(q.s("userinfoid"));
            List<String> phones = new ArrayList<>();
            for (String p : q.s("contactlist").split("[,;\\s]+")) {
                phones.add(p.replaceAll("\\D", ""));
            }
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject x : table("users").where(x -> phones.contains(x.getString("mobilephone"))
                    && x.getIntValue("usertype") != -1 && x != u)) {
                out.add(obj("id", x.getString("id"), "nickname", x.getString("nickname"), "photo", x.getString("photo"),
                        "col4", areFriends(u, x) ? "1" : "0"));
            }
            return ok().data(out);
        });
    }

    /** The user's friends, less those the user blacklisted. */
    static List<JSONObject> friends(JSONObject u) {
        List<JSONObject> out = usersIn(u.getString("friendid"));
        out.removeIf(x -> blocked(u, x));
        return out;
    }

    /** The residents of the user's community (the user too), friends and blacklisted left out. */
    static List<JSONObject> neighbours(JSONObject u) {
        int community = u.getIntValue("smallareaid");
        return table("users").where(x -> community > 0
                && x.getIntValue("smallareaid") == community
                && x.getIntValue("usertype") != -1
                && !csvHas(u.getString("friendid"), x.getString("id"))
                && !blocked(u, x));
    }

    static boolean blocked(JSONObject u, JSONObject x) {
        return table("blacklists").find(b -> u.getString("id").equals(b.getString("userid"))
                && x.getString("id").equals(b.getString("friendid"))) != null;
    }

    private static boolean areFriends(JSONObject u, JSONObject x) {
        return csvHas(u.getString("friendid"), x.getString("id"));
    }

    /** Makes the two friends both ways; their requests to each other count as accepted. */
    private static void befriend(JSONObject u, JSONObject x) {
        u.put("friendid", csvAdd(u.getString("friendid"), x.getString("id")));
        x.put("friendid", csvAdd(x.getString("friendid"), u.getString("id")));
        for (JSONObject a : table("friendapplies").where(a -> a.getIntValue("status") == 0
                && (sent(a, u, x) || sent(a, x, u)))) {
            a.put("status", 1);
        }
    }

    /** The pending request from one to the other, or null. */
    private static JSONObject pending(JSONObject from, JSONObject to) {
        return table("friendapplies").find(a -> a.getIntValue("status") == 0 && sent(a, from, to));
    }

    private static boolean sent(JSONObject apply, JSONObject from, JSONObject to) {
        return from.getString("id").equals(apply.getString("userinfoid"))
                && to.getString("id").equals(apply.getString("curuserid"));
    }

    private static JSONObject remarkOf(JSONObject owner, JSONObject x) {
        return table("remarks").find(r -> owner.getString("id").equals(r.getString("userinfoid"))
                && x.getString("id").equals(r.getString("friendid")));
    }

    /** The users as the owner sees them: the owner's remark, if any, as the nickname. */
    private static List<JSONObject> shown(JSONObject owner, List<JSONObject> users) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject x : users) {
            JSONObject v = view(x);
            JSONObject r = remarkOf(owner, x);
            if (r != null) {
                v.put("nickname", r.getString("remark"));
            }
            out.add(v);
        }
        return out;
    }

    /** The group of the catalogue, or "004" when it is gone. */
    private static JSONObject group(String id) {
        JSONObject g = table("groups").get(id);
        if (g == null) {
            throw gone("该群已不存在");
        }
        return g;
    }
}
